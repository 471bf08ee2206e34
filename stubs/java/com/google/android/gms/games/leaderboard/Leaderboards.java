// Stand-in for the online games service's leaderboards: keeps the player's best score per board;
// a null or empty id names no board.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.StandInServer;

public class Leaderboards {
    public interface LoadPlayerScoreResult {
        LeaderboardScore getScore();
    }

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        return new Intent(StandInServer.ACTION_LEADERBOARD).putExtra("leaderboard_id", leaderboardId);
    }

    public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        if (leaderboardId != null && !leaderboardId.isEmpty()) {
            StandInServer.scores.merge(leaderboardId, score, Math::max);
        }
    }

    public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client,
            String leaderboardId, int span, int leaderboardCollection) {
        // Span and collection are ignored, and the score is read when this is called, not when the
        // result arrives.
        final Long raw = StandInServer.scores.get(leaderboardId);
        return new PendingResult<LoadPlayerScoreResult>(() -> raw == null ? null : new LeaderboardScore(raw));
    }
}
