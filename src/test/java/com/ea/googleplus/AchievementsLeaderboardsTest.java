/*
 * Checks the achievement and leaderboard calls of the activity from GamesHarness, signed out and
 * signed in, by reading the activity started for a result and the unlocks and scores that
 * StandInServer records.
 */
package com.ea.googleplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.gms.games.StandInServer;
import com.renmelor.nbajam_wf.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AchievementsLeaderboardsTest extends GamesHarness {
    @Test
    public void achievementsShowAndUnlockOnlyWhenSignedIn() {
        // Signed out, neither showing nor unlocking achievements reaches anything.
        launch(false);
        activity.showAchievements();
        activity.unlockAchievement("first_dunk");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(StandInServer.unlockedAchievements.isEmpty());

        // Signed in, the dropdown's achievements button starts the achievements screen with
        // request code 9002.
        launch(true);
        activity.onClick(activity.mDropdownButtonList.mAchievementsButton);
        ShadowActivity.IntentForResult shown = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(StandInServer.ACTION_ACHIEVEMENTS, shown.intent.getAction());
        assertEquals(9002, shown.requestCode);
        assertTrue("the loading view covers the wait", activity.mGPLoadingView != null);
        activity.unlockAchievement("first_dunk");
        assertTrue(StandInServer.unlockedAchievements.contains("first_dunk"));
    }

    @Test
    public void leaderboardsShowSubmitAndAddPoints() {
        launch(true);
        // This id is both the board the leaderboard screen opens and the fallback for an empty id.
        String own = activity.getLeaderboardId();
        assertEquals("the package's own board", "CgkIvIKG38obEAIQLQ", own);
        activity.onClick(activity.mDropdownButtonList.mLeaderboardButton);
        ShadowActivity.IntentForResult shown = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(StandInServer.ACTION_LEADERBOARD, shown.intent.getAction());
        assertEquals(own, shown.intent.getStringExtra("leaderboard_id"));

        activity.updateLeaderboardScore("weekly", 300);
        assertEquals(Long.valueOf(300), StandInServer.scores.get("weekly"));
        activity.updateLeaderboardScore("", 7);
        assertEquals("an empty id falls back to the package's board", Long.valueOf(7), StandInServer.scores.get(own));

        // Points add to the current score once the main looper runs: 7 + 20 = 27 on the own board,
        // 300 + 25 = 325 on weekly, and 10 on season, which had no score.
        activity.addLeaderboardPoints("", 20);
        AppHarness.idle(0);
        assertEquals(Long.valueOf(27), StandInServer.scores.get(own));
        activity.addLeaderboardPoints("weekly", 25);
        activity.addLeaderboardPoints("season", 10);
        AppHarness.idle(0);
        assertEquals("each call adds to its own board", Long.valueOf(325), StandInServer.scores.get("weekly"));
        assertEquals(Long.valueOf(10), StandInServer.scores.get("season"));
        assertFalse(activity.isFinishing());
    }
}
