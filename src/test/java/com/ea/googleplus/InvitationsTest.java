/*
 * Tests how the app handles game invitations that StandInServer pushes: the toast and accept
 * button for a matching variant, accepting or cancelling from the inbox screen, an invitation that
 * comes with the sign-in, and a room closed because the opponent is not ready. Invitations are
 * sent with StandInServer.sendInvitation and delivered once AppHarness.idle runs the looper. The
 * inbox and waiting-room screens are answered through GamesHarness.answer, which requires the next
 * started activity to carry the expected action.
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
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.games.StandInServer;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Participant;
import com.renmelor.nbajam_wf.AppHarness;
import com.renmelor.nbajam_wf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InvitationsTest extends GamesHarness {
    /**
     * Every invitation comes from the service's default remote player. The variant decides whether
     * the app reacts: the tests expect 59 to be taken and 58 to be ignored.
     */
    private static Invitation invitation(String id, int variant) {
        return new Invitation(id, variant, new Participant("player_remote", "Remote Rick", Participant.STATUS_JOINED));
    }

    /**
     * The invitation must be delivered before the accept button is pressed. The inbox screen is
     * then answered OK with the chosen invitation in its "invitation" extra.
     */
    private void acceptFromTheInbox(Invitation picked) {
        StandInServer.sendInvitation(picked);
        AppHarness.idle(0);
        activity.mpButtonAcceptGamePressed();
        answer(StandInServer.ACTION_INVITATIONS, Activity.RESULT_OK, new Intent().putExtra("invitation", picked));
    }

    @Test
    public void invitationOfOurVariantShowsTheToastAndTheAcceptButton() {
        launch(true);
        StandInServer.sendInvitation(invitation("inv58", 58));
        AppHarness.idle(0);
        // For variant 58 no toast is counted and no invitation id is kept.
        assertEquals("another variant is ignored", 0, ShadowToast.shownToastCount());
        assertNull(activity.getInvitationId());

        StandInServer.sendInvitation(invitation("inv59", 59));
        AppHarness.idle(0);
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.gp_toast_text);
        assertEquals("Remote Rick invited you to a game", text.getText().toString());
        assertEquals(View.VISIBLE, activity.mDropdownButtonList.mAcceptGameButton.getVisibility());
        assertEquals("inv59", activity.getInvitationId());

        // Withdrawing the invitation on the service clears the kept id and hides the accept button
        // again.
        StandInServer.removeInvitation("inv59");
        AppHarness.idle(0);
        assertNull(activity.getInvitationId());
        assertEquals(View.GONE, activity.mDropdownButtonList.mAcceptGameButton.getVisibility());
    }

    @Test
    public void inboxAcceptJoinsTheRoomOfOurVariantOnly() {
        launch(true);
        acceptFromTheInbox(invitation("inv58", 58));
        // After variant 58 is refused, no waiting room is started and no room exists.
        assertNull("a wrong variant is refused", shadowOf(activity).getNextStartedActivityForResult());
        assertNull(activity.GetActualRoomId());

        // The inviter here is a different player, so the expected recipient id, the inviter's
        // player id with a "p_" prefix, shows it is taken from the invitation.
        acceptFromTheInbox(new Invitation("inv59", 59, new Participant("player_zoe", "Zoe", Participant.STATUS_JOINED)));
        assertEquals(View.GONE, activity.mDropdownButtonList.mAcceptGameButton.getVisibility());
        assertEquals("Zoe is seated", "p_player_zoe", activity.GetRecipientParticipantId());
        // The game only counts as started once the waiting room comes back OK.
        answer(StandInServer.ACTION_WAITING_ROOM, Activity.RESULT_OK, null);
        assertTrue(activity.isMultiplayerStarted());
        assertFalse("the accepting side is not host in an invite game", activity.isMultiplayerHost());
        assertTrue(activity.isPendingInviteGame());
    }

    @Test
    public void inboxCancelForgetsTheInvitation() {
        launch(true);
        StandInServer.sendInvitation(invitation("inv59", 59));
        AppHarness.idle(0);
        activity.mpButtonAcceptGamePressed();
        answer(StandInServer.ACTION_INVITATIONS, Activity.RESULT_CANCELED, null);
        assertNull(activity.getInvitationId());
        // A cancelled inbox is expected to leave the helper's invitation version at -1.
        assertEquals(-1, activity.mHelper.getInvitationVersion());
        assertEquals(View.GONE, activity.mDropdownButtonList.mAcceptGameButton.getVisibility());
    }

    @Test
    public void coldStartInvitationComesWithTheSignIn() {
        // The invitation is set before launch, so it is there when the sign-in completes.
        StandInServer.pendingInvitation = invitation("cold", 59);
        launch(true);
        assertEquals("cold", activity.getInvitationId());
        assertEquals(View.VISIBLE, activity.mDropdownButtonList.mAcceptGameButton.getVisibility());

        // Checking the initial invitation opens the inbox with RC_INVITATION_INBOX and leaves the
        // loading view up.
        activity.checkInitialInvitation();
        assertEquals(MultiplayerActivity.RC_INVITATION_INBOX, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertNotNull(activity.mGPLoadingView);
    }

    @Test
    public void roomWithAPlayerNotReadyIsClosedOnTheAcceptingSide() {
        // The opponent status is something other than STATUS_JOINED, and the accepting side is
        // expected to treat the room as failed.
        StandInServer.opponentStatus = 3;
        launch(true);
        acceptFromTheInbox(invitation("inv59", 59));
        assertEquals(activity.getString(R.string.game_problem),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Besides the game_problem alert, the room id is cleared and the bridge is marked dead.
        assertNull(activity.GetActualRoomId());
        assertFalse(MultiplayerBridge.mRoomAlive);
    }
}
