/*
 * Runs the whole launch path. The roster update screen shows first while IncrementalUpdates is
 * initialised. After 10 more seconds of looper time the content becomes a FrameLayout whose first
 * child is the game's GLSurfaceView, and the renderer is given the screen size.
 */
package com.renmelor.nbajam_wf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @After
    public void tearDown() {
        AppHarness.resetRosterUpdate();
    }

    @Test
    public void launcherRunsTheUpdateThenShowsTheGameView() {
        NBAJamActivity activity = AppHarness.launch(1500);

        TextView caption = activity.findViewById(R.id.roster_update_caption);
        assertNotNull("the roster screen shows while the update downloads", caption);
        assertEquals("25%", caption.getText().toString());
        // Native calls are matched by their exact log line under the tag NativeStub, including
        // argument order and empty strings.
        assertTrue(AppHarness.logs("NativeStub").contains("IncrementalUpdates.init(, , 0, 8388608, US, en_US, 0)"));

        AppHarness.idle(10000);

        ViewGroup content = activity.findViewById(android.R.id.content);
        FrameLayout game = (FrameLayout) content.getChildAt(0);
        assertTrue(game.getChildAt(0) instanceof GLSurfaceView);
        assertFalse(activity.isFinishing());
        // 320 by 470 is Robolectric's default screen in portrait.
        assertTrue(AppHarness.logs("NativeStub").contains("AndroidRenderer.NativeOnSurfaceChanged(320, 470)"));
    }
}
