package com.ea.googleplus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.games.StandInServer;
import com.google.android.gms.games.multiplayer.Participant;
import com.renmelor.nbajam_wf.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Shared set-up of the online games tests: a fresh stand-in service and the launched app. */
public abstract class GamesHarness {
    protected MultiplayerActivity activity;

    @Before
    public void resetService() {
        StandInServer.signedIn = false;
        StandInServer.playerId = "player_local";
        StandInServer.opponentId = "player_remote";
        StandInServer.opponentStatus = Participant.STATUS_JOINED;
        StandInServer.pendingInvitation = null;
        StandInServer.invitationListener = null;
        StandInServer.invitations.clear();
        StandInServer.unlockedAchievements.clear();
        StandInServer.scores.clear();
        StandInServer.messages.clear();
        MultiplayerBridge.mBais = null;
        MultiplayerBridge.mBaos = null;
        MultiplayerBridge.mRoomAlive = false;
    }

    @After
    public void tearDown() {
        AppHarness.resetRosterUpdate();
    }

    /** Launches the app (the update runs to its end) with the player signed in on the service or not. */
    protected MultiplayerActivity launch(boolean signedIn) {
        StandInServer.signedIn = signedIn;
        activity = AppHarness.launch(10000);
        return activity;
    }

    /** The screen the app started for a result, answered as the user would. */
    protected ShadowActivity.IntentForResult answer(String action, int resultCode, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        AppHarness.idle(200);
        return started;
    }

    protected static void disconnectNetwork() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** The latest dialog, if it is showing the layout with this root id. */
    protected static boolean showing(int layoutId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(layoutId) != null;
    }

    protected <T extends View> T overlay(Class<T> type) {
        ViewGroup game = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < game.getChildCount(); i++) {
            if (type.isInstance(game.getChildAt(i))) {
                return type.cast(game.getChildAt(i));
            }
        }
        return null;
    }
}
