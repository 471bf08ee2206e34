/*
 * Checks the dropdown of online-game buttons on the launched app: when it appears, which buttons
 * it shows signed in or out, what it reports to the engine and how buttons get highlighted. Each
 * test launches through GamesHarness, drives the list through activity calls and clicks, and
 * advances the main looper with AppHarness.idle so posted work and animations finish. It then
 * reads the engine's view of the list back from the NativeStub log through lastNotice.
 */
package com.ea.googleplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.renmelor.nbajam_wf.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ButtonListTest extends GamesHarness {
    /**
     * Scans the NativeStub log from the end, so the newest DropdownButtonList entry wins. It
     * strips the notify method name and leaves only the argument tuple, such as "(0, 1, 1, 1, 0)",
     * or returns null when the list has logged nothing.
     */
    private static String lastNotice() {
        List<String> calls = AppHarness.logs("NativeStub");
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).startsWith("DropdownButtonList.")) {
                return calls.get(i).replace("DropdownButtonList.notifyNativeGameGPMPButtonVisibilityChanged", "");
            }
        }
        return null;
    }

    @Test
    public void listShowsTheSignInButtonUntilSignedIn() {
        launch(false);
        DropdownButtonList list = activity.mDropdownButtonList;
        // The list is still GONE right after the call and only turns VISIBLE after 300 ms of
        // idling, so its showing is posted or animated.
        activity.setGooglePlusButtonsVisible(1);
        assertEquals(View.GONE, list.getVisibility());
        AppHarness.idle(300);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.VISIBLE, list.mSignInButton.getVisibility());
        assertEquals(View.GONE, list.mMainButton.getVisibility());
        // Notifying directly adds a fresh log entry for the current state. Signed out, only the
        // first field is set.
        list.notifyNativeGameGPMPButtonVisibilityChanged();
        assertEquals("(1, 0, 0, 0, 0)", lastNotice());

        activity.setGooglePlusButtonsVisible(0);
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void mainButtonTogglesTheListAndTheAcceptButtonFollowsTheInvitation() {
        launch(true);
        DropdownButtonList list = activity.mDropdownButtonList;
        activity.setGooglePlusButtonsVisible(1);
        AppHarness.idle(300);
        assertEquals(View.GONE, list.mSignInButton.getVisibility());
        assertEquals(View.VISIBLE, list.mMainButton.getVisibility());
        // Signed in, the first field drops to 0 and the second follows the main button.
        assertEquals("(0, 1, 1, 1, 0)", lastNotice());

        list.mMainButton.performClick();
        // The 1000 ms idle covers the slide; the third and fourth fields only drop to 0 once the
        // list has slid up.
        AppHarness.idle(1000);
        assertEquals("the engine is told once the list has slid up", "(0, 1, 0, 0, 0)", lastNotice());
        list.mMainButton.performClick();
        // No idle is needed here: the slide-down notice is logged at once.
        assertEquals("the list slides down", "(0, 1, 1, 1, 0)", lastNotice());

        // The player name never shows in the tuple; only the fifth field follows the invitation.
        list.setInviteVisible(true, "Remote Rick");
        assertEquals(View.VISIBLE, list.mAcceptGameButton.getVisibility());
        assertEquals("(0, 1, 1, 1, 1)", lastNotice());
        list.setInviteVisible(false, "");
        assertEquals("(0, 1, 1, 1, 0)", lastNotice());
    }

    @Test
    public void buttonsAreHighlightedById() {
        launch(true);
        activity.setGooglePlusButtonsVisible(1);
        AppHarness.idle(300);
        DropdownButtonList list = activity.mDropdownButtonList;
        // The button is made focusable in touch mode so that the highlight, which the assertions
        // read as focus, can take effect.
        list.mLeaderboardButton.setFocusableInTouchMode(true);
        activity.setGPMPButtonsHighlighted(1, DropdownButtonList.MP_BUTTON_LEADERBOARD);
        assertTrue(list.mLeaderboardButton.isFocused());
        activity.setGPMPButtonsHighlighted(0, DropdownButtonList.MP_BUTTON_LEADERBOARD);
        assertTrue(!list.mLeaderboardButton.isFocused());
    }
}
