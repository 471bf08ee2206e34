// Stand-in for the online games service's entry points, in-process (see StandInServer).
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;

public final class Games {
    public static final Api API = new Api("Games");
    public static final Scope SCOPE_GAMES = new Scope(Scopes.GAMES);
    public static final RealTimeMultiplayer RealTimeMultiplayer = new RealTimeMultiplayer();
    public static final Leaderboards Leaderboards = new Leaderboards();

    /**
     * Ignores the client and only clears the server's sign-in flag, so the client still reports
     * isConnected() until disconnect().
     */
    public static void signOut(GoogleApiClient client) {
        StandInServer.signedIn = false;
    }

    public static final class Players {
        public static String getCurrentPlayerId(GoogleApiClient client) {
            return StandInServer.playerId;
        }
    }

    public static final class Invitations {
        public static void registerInvitationListener(GoogleApiClient client, OnInvitationReceivedListener listener) {
            StandInServer.invitationListener = listener;
        }

        public static Intent getInvitationInboxIntent(GoogleApiClient client) {
            return new Intent(StandInServer.ACTION_INVITATIONS);
        }
    }

    public static final class Achievements {
        public static Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent(StandInServer.ACTION_ACHIEVEMENTS);
        }

        /**
         * Records the id even while signed out or disconnected.
         */
        public static void unlock(GoogleApiClient client, String achievementId) {
            StandInServer.unlockedAchievements.add(achievementId);
        }
    }
}
