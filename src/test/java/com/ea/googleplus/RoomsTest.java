/*
 * Tests the life of a real-time room: quick and invite games through the waiting room, which side
 * becomes host, refusal without a network, a peer leaving, disconnections and failed room
 * creation. Each test launches signed in and calls launchGmsGame, with true for a quick game and
 * false for an invite game. It lets posted callbacks run with AppHarness.idle, then answers each
 * started screen with GamesHarness.answer in the order the app opens them: opponent selection
 * (invite games only), then the waiting room.
 */
package com.ea.googleplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.StandInServer;
import com.renmelor.nbajam_wf.AppHarness;
import com.renmelor.nbajam_wf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RoomsTest extends GamesHarness {
    /** A quick game up to the waiting room, answered OK. */
    private void quickGame() {
        // Assumes the activity is already launched and signed in.
        activity.launchGmsGame(true);
        AppHarness.idle(0);
        answer(StandInServer.ACTION_WAITING_ROOM, Activity.RESULT_OK, null);
    }

    @Test
    public void quickGameRunsThroughTheWaitingRoomAndElectsTheHost() {
        launch(true);
        activity.launchGmsGame(true);
        // The loading view appears at once, before idling lets the room be made.
        assertNotNull("loading view while the room is made", activity.mGPLoadingView);
        AppHarness.idle(0);
        // After one idle the room exists with the opponent and the bridge is alive, but the game
        // has not started until the waiting room answers.
        assertEquals("p_player_remote", activity.GetRecipientParticipantId());
        assertTrue(MultiplayerBridge.mRoomAlive);
        assertFalse(activity.isMultiplayerStarted());

        assertEquals(MultiplayerActivity.RC_WAITING_ROOM, answer(StandInServer.ACTION_WAITING_ROOM, Activity.RESULT_OK, null).requestCode);
        assertTrue(activity.isMultiplayerStarted());
        // "player_local" sorts before "player_remote", so the local player hosts.
        assertTrue("the first sorted id is host", activity.isMultiplayerHost());
        assertNull(activity.mGPLoadingView);

        activity.closeGmsGame();
        AppHarness.idle(0);
        assertFalse(activity.isMultiplayerStarted());
        assertFalse(MultiplayerBridge.mRoomAlive);
    }

    @Test
    public void quickGamePlayerSortedSecondIsClient() {
        // "zed" sorts after "player_remote", so in a quick game the local player becomes the
        // client.
        StandInServer.playerId = "zed";
        launch(true);
        quickGame();
        assertTrue(activity.isMultiplayerStarted());
        assertFalse(activity.isMultiplayerHost());
    }

    @Test
    public void inviteGameInvitesTheChosenPlayerAndHosts() {
        // The local player sorts second again, yet in an invite game the inviting side hosts.
        StandInServer.playerId = "zed";
        launch(true);
        activity.launchGmsGame(false);
        AppHarness.idle(0);
        ArrayList<String> players = new ArrayList<>(List.of("player_remote"));
        // The selection screen returns the chosen player ids in the "players" extra.
        answer(StandInServer.ACTION_SELECT_OPPONENTS, Activity.RESULT_OK, new Intent().putStringArrayListExtra("players", players));
        assertEquals("p_player_remote", activity.GetRecipientParticipantId());
        answer(StandInServer.ACTION_WAITING_ROOM, Activity.RESULT_OK, null);
        assertTrue(activity.isMultiplayerStarted());
        assertTrue(activity.isMultiplayerInvitator());
        assertTrue("the inviting side hosts", activity.isMultiplayerHost());
    }

    @Test
    public void withoutNetworkNoRoomIsMade() {
        launch(true);
        // The network is cut after launch, so the sign-in has already succeeded. Launching then
        // only shows the network prompt and starts no screen or room.
        disconnectNetwork();
        activity.launchGmsGame(true);
        AppHarness.idle(0);
        assertTrue(showing(R.id.gp_network_prompt_layout));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertNull(activity.GetActualRoomId());
    }

    @Test
    public void peerLeavingTurnsTheIndicatorRedAndStopsSending() {
        launch(true);
        quickGame();
        // While the peer is present, a 4-byte write is sent whole.
        assertEquals(4, MultiplayerBridge.writeBridgeBytes(new byte[] {1, 2, 3, 4}, 4, 0));

        Games.RealTimeMultiplayer.peerLeaves();
        AppHarness.idle(0);
        assertTrue(activity.isPeerLeftRoom());
        MultiplayerNetSemaphor indicator = overlay(MultiplayerNetSemaphor.class);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        // The indicator is found among the game view's children and shows the red drawable. From
        // then on writes return 0.
        assertEquals(R.drawable.net_semaphor_red, shadowOf(indicator.mImageView.getDrawable()).getCreatedFromResId());
        assertEquals(0, MultiplayerBridge.writeBridgeBytes(new byte[] {1, 2, 3, 4}, 4, 0));
        // After 2000 ms the indicator hides again.
        AppHarness.idle(2000);
        assertEquals(View.GONE, indicator.getVisibility());
    }

    @Test
    public void disconnectionsEndTheGame() {
        launch(true);
        quickGame();
        // The handler is called with no room at all and still ends the game.
        activity.onDisconnectedFromRoom(null);
        AppHarness.idle(0);
        assertFalse(activity.isMultiplayerStarted());
        assertNull(activity.GetActualRoomId());

        // A second quick game in the same activity shows that closing leaves the room ready for
        // another start.
        quickGame();
        disconnectNetwork();
        // The connectivity broadcast, sent with no active network, reaches the app's connection
        // listener.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHarness.idle(0);
        assertFalse("the connection listener closes a running game", activity.isMultiplayerStarted());
    }

    @Test
    public void failedRoomCreationShowsTheConnectionPromptOrTheGameProblem() {
        launch(true);
        // A real-time connection failure brings up the network prompt, while another status code
        // such as 7007 brings up the game_problem alert.
        activity.onRoomCreated(GamesStatusCodes.STATUS_REAL_TIME_CONNECTION_FAILED, null);
        AppHarness.idle(0);
        assertTrue(showing(R.id.gp_network_prompt_layout));

        activity.onRoomCreated(7007, null);
        AppHarness.idle(0);
        assertEquals(activity.getString(R.string.game_problem),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // As a launch leaves it, then any other failure.
        activity.showGPLoadingView();
        // The loading view and keep-screen-on flag are set as a launch leaves them. The alert
        // shadow is reset so the assertion below sees a new dialog.
        activity.keepScreenOn();
        ShadowAlertDialog.reset();
        activity.onRoomCreated(1, null);
        AppHarness.idle(0);
        assertNull(activity.mGPLoadingView);
        // The failure clears FLAG_KEEP_SCREEN_ON as well as the loading view.
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertEquals(activity.getString(R.string.game_problem),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
