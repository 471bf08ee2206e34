/*
 * Tests signing in to the games service: the failed-start counter and the "never" flag kept in the
 * GP_PREFS_NAME preferences, when the sign-in prompt dialog shows, the sign-in screen and its
 * result, and the network prompt. Tests seed the preferences before or between calls and launch
 * signed in or out through GamesHarness. They answer the sign-in screen with GamesHarness.answer
 * after setting StandInServer.signedIn, so the service agrees with the result.
 */
package com.ea.googleplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;

import com.google.android.gms.games.StandInServer;
import com.renmelor.nbajam_wf.AppHarness;
import com.renmelor.nbajam_wf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends GamesHarness {
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(MultiplayerActivity.GP_PREFS_NAME, 0);
    }

    private static int attempts() {
        // Returns -1 when no counter is stored, which tells never-tried apart from zero failures.
        return prefs().getInt(MultiplayerActivity.GP_PREF_ATTEMPTPROMPT_NAME, -1);
    }

    private void showButtons() {
        activity.setGooglePlusButtonsVisible(1);
        AppHarness.idle(500);
    }

    @Test
    public void failedStartIsCountedOncePerRun() {
        // Seeded at 2, a failed start raises the counter to 3, and a later onSignInFailed in the
        // same run leaves it at 3.
        prefs().edit().putInt(MultiplayerActivity.GP_PREF_ATTEMPTPROMPT_NAME, 2).commit();
        launch(false);
        assertEquals(3, attempts());
        activity.onSignInFailed();
        assertEquals(3, attempts());
        assertFalse(activity.isClientSignedIn());
    }

    @Test
    public void promptShowsAfterThreeFailuresOrWhenNeverTriedUnlessNever() {
        launch(false);
        // With no stored counter, the launch leaves it absent.
        assertEquals("a never-tried counter is not counted", -1, attempts());
        // Showing the buttons with a never-tried counter opens the prompt and stores 0.
        showButtons();
        assertTrue(showing(R.id.gp_prompt_layout));
        assertEquals(0, attempts());
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonLater).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        int shown = ShadowDialog.getShownDialogs().size();
        // With the counter at 0, showing the buttons again opens no prompt, and with 3 and "never"
        // set none opens either, so the number of shown dialogs stays the same.
        showButtons();
        prefs().edit().putInt(MultiplayerActivity.GP_PREF_ATTEMPTPROMPT_NAME, 3)
                .putBoolean(MultiplayerActivity.GP_PREF_NEVERPROMPT_NAME, true).commit();
        showButtons();
        assertEquals("below three failures, or never", shown, ShadowDialog.getShownDialogs().size());

        // With the counter at 3 and "never" cleared, the prompt shows. Ticking the never box
        // stores the flag at once.
        prefs().edit().putBoolean(MultiplayerActivity.GP_PREF_NEVERPROMPT_NAME, false).commit();
        showButtons();
        assertTrue(showing(R.id.gp_prompt_layout));
        ShadowDialog.getLatestDialog().findViewById(R.id.checkNever).performClick();
        assertTrue(prefs().getBoolean(MultiplayerActivity.GP_PREF_NEVERPROMPT_NAME, false));
    }

    @Test
    public void promptSignInOpensTheSignInScreenAndItsOkSignsIn() {
        launch(false);
        activity.initiateGoogleLogin();
        assertTrue(showing(R.id.gp_prompt_layout));
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonSignin).performClick();
        AppHarness.idle(100);

        // The service must report signed in before the screen is answered OK. The screen is
        // expected under request code 9001, and afterwards the activity receives the service's
        // invitations.
        StandInServer.signedIn = true;
        assertEquals(9001, answer(StandInServer.ACTION_SIGN_IN, Activity.RESULT_OK, null).requestCode);
        assertTrue(activity.isClientSignedIn());
        assertTrue(activity.isSignedIn());
        assertSame("invitations reach the game", activity, StandInServer.invitationListener);

        activity.initiateGoogleLogin();
        // Once signed in, no prompt opens and the earlier one stays dismissed.
        assertFalse("no prompt once signed in", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void signInButtonAndACancelledSignInScreen() {
        launch(false);
        // The sign-in button goes through onClick. A cancelled screen leaves a sign-in error and
        // keeps the button visible.
        activity.onClick(activity.mDropdownButtonList.mSignInButton);
        AppHarness.idle(100);
        answer(StandInServer.ACTION_SIGN_IN, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isClientSignedIn());
        assertTrue(activity.hasSignInError());
        assertEquals(View.VISIBLE, activity.mDropdownButtonList.mSignInButton.getVisibility());
    }

    @Test
    public void withoutNetworkTheConnectionPromptShows() {
        launch(false);
        disconnectNetwork();
        activity.onClick(activity.mDropdownButtonList.mSignInButton);
        AppHarness.idle(100);
        // Without a network, no sign-in screen is started.
        assertNull("no sign-in without a network", shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(showing(R.id.gp_network_prompt_layout));

        Dialog prompt = ShadowDialog.getLatestDialog();
        // The settings button opens the system settings and closes the prompt, and the cancel
        // button closes a new prompt too.
        prompt.findViewById(R.id.buttonNetSettings).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(prompt.isShowing());

        activity.checkConnectionAndPrompt();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonCancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
