package com.renmelor.nbajam_wf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @After
    public void tearDown() {
        RosterUpdate.stop();
    }

    @Test
    public void launcherRunsTheUpdateThenShowsTheGameView() {
        NBAJamActivity activity = Robolectric.buildActivity(NBAJamActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        TextView caption = activity.findViewById(R.id.roster_update_caption);
        assertNotNull("the roster screen shows while the update downloads", caption);
        assertEquals("25%", caption.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        ViewGroup content = activity.findViewById(android.R.id.content);
        FrameLayout game = (FrameLayout) content.getChildAt(0);
        assertTrue(game.getChildAt(0) instanceof GLSurfaceView);
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) System.out.println(item.tag + ": " + item.msg);
    }
}
