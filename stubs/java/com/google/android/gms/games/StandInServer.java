// Stand-in for the online games service's server side, in-process: the player's account, the
// opponent, the invitations sent, unlocked achievements, leaderboard scores and the messages sent
// to each participant. Tests act through it as the user (signing in) and as the other player.
package com.google.android.gms.games;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class StandInServer {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.games.SIGN_IN";
    public static final String ACTION_SELECT_OPPONENTS = "com.google.android.gms.games.SELECT_OPPONENTS";
    public static final String ACTION_WAITING_ROOM = "com.google.android.gms.games.SHOW_WAITING_ROOM";
    public static final String ACTION_INVITATIONS = "com.google.android.gms.games.SHOW_INVITATIONS";
    public static final String ACTION_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    public static final String ACTION_LEADERBOARD = "com.google.android.gms.games.VIEW_LEADERBOARD_SCORES";

    public static boolean signedIn;
    public static String playerId = "player_local";
    public static String opponentId = "player_remote";
    public static int opponentStatus = Participant.STATUS_JOINED;
    /** Handed to the next successful connect in its connection hint (a cold-start invitation). */
    public static Invitation pendingInvitation;
    public static OnInvitationReceivedListener invitationListener;
    /** Every invitation sent, by id: joining by one seats its inviter. */
    public static final Map<String, Invitation> invitations = new HashMap<>();
    public static final Set<String> unlockedAchievements = new HashSet<>();
    public static final Map<String, Long> scores = new HashMap<>();
    public static final Map<String, List<byte[]>> messages = new HashMap<>();

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void keep(String participantId, byte[] data) {
        messages.computeIfAbsent(participantId, id -> new ArrayList<>()).add(data);
    }

    public static void sendInvitation(Invitation invitation) {
        invitations.put(invitation.getInvitationId(), invitation);
        post(() -> invitationListener.onInvitationReceived(invitation));
    }

    public static void removeInvitation(String invitationId) {
        post(() -> invitationListener.onInvitationRemoved(invitationId));
    }
}
