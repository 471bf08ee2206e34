package com.renmelor.nbajam_wf;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared steps of the tests: launching the app, running the main looper, reading the stand-ins' log. */
public final class AppHarness {
    /** Launches the app as the launcher does and lets the given looper time pass. */
    public static NBAJamActivity launch(long millis) {
        NBAJamActivity activity = Robolectric.buildActivity(NBAJamActivity.class).setup().get();
        idle(millis);
        return activity;
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits in real time (for timers and background threads) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle(0);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not reached");
        }
    }

    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Stops the roster screen's timers and forgets a cancel, as a new process would. */
    public static void resetRosterUpdate() {
        RosterUpdate.stop();
        ReflectionHelpers.setStaticField(RosterUpdate.class, "m_CancelPressed", false);
    }
}
