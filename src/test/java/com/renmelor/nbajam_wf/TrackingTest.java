/*
 * Checks how NBAJamActivity passes engine events and activity lifecycle calls to the tracking SDK,
 * by reading the lines logged under the tag Nimble. An engine code becomes either a plain numbered
 * event or a custom event that carries a key type and value for each argument present. Once
 * tracking is disabled, events are dropped. tearDown re-enables tracking and resets the roster
 * screen, since both stay set across tests.
 */
package com.renmelor.nbajam_wf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ea.nimble.tracking.Tracking;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    @After
    public void tearDown() {
        Tracking.getComponent().setEnable(true);
        AppHarness.resetRosterUpdate();
    }

    /**
     * Returns the last Nimble line; it throws an index error if nothing was logged.
     */
    private static String lastEvent() {
        List<String> logs = AppHarness.logs("Nimble");
        return logs.get(logs.size() - 1);
    }

    @Test
    public void engineEventsAreLoggedPlainOrCustom() {
        AppHarness.launch(0);
        // Code 30025 with no arguments becomes event 201 with empty data.
        NBAJamActivity.logEvent(30025, -1, null, -1, null);
        AppHarness.idle(0);
        assertEquals("tracking event 201 {}", lastEvent());

        // Code 30032 becomes custom event 205, in which argument types 14 and 15 appear as key
        // types 101 and 102 and the values are kept as strings.
        NBAJamActivity.logEvent(30032, 14, "1200", 15, "3");
        AppHarness.idle(0);
        String custom = lastEvent();
        assertTrue(custom, custom.startsWith("tracking event SYNERGYTRACKING::CUSTOM {"));
        for (String pair : new String[] {"eventType=205", "keyType01=101", "keyValue01=1200", "keyType02=102", "keyValue02=3"}) {
            assertTrue(pair, custom.contains(pair));
        }

        NBAJamActivity.logEvent(30034, 14, "5", -1, null);
        AppHarness.idle(0);
        assertTrue(lastEvent().contains("keyValue01=5"));
        assertTrue("only the present argument", !lastEvent().contains("keyType02"));

        NBAJamActivity.setEnabled(false);
        NBAJamActivity.logEvent(30025, -1, null, -1, null);
        AppHarness.idle(0);
        assertEquals("tracking dropped 201", lastEvent());
    }

    @Test
    public void lifecycleReachesTheSdkAndBackFollowsItsAnswer() {
        // setup runs create, start and resume, and the later steps add pause, restart, start and
        // resume; the first seven lines must come in that order.
        ActivityController<NBAJamActivity> controller = Robolectric.buildActivity(NBAJamActivity.class).setup();
        controller.pause().stop().restart().resume();
        List<String> logs = AppHarness.logs("Nimble");
        assertEquals(List.of("lifecycle create NBAJamActivity", "lifecycle start NBAJamActivity",
                "lifecycle resume NBAJamActivity", "lifecycle pause NBAJamActivity",
                "lifecycle restart NBAJamActivity", "lifecycle start NBAJamActivity",
                "lifecycle resume NBAJamActivity"), logs.subList(0, 7));

        // The lifecycle hook logs backPressed, and the activity then finishes.
        controller.get().onBackPressed();
        assertEquals("lifecycle backPressed", lastEvent());
        assertTrue(controller.get().isFinishing());
    }
}
