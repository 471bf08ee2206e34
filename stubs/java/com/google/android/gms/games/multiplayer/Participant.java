// Stand-in for the online games service: a player in a room or the sender of an invitation.
package com.google.android.gms.games.multiplayer;

public class Participant {
    public static final int STATUS_JOINED = 2;

    private final String mParticipantId;
    private final String mDisplayName;
    private final int mStatus;

    public Participant(String playerId, String displayName, int status) {
        mParticipantId = "p_" + playerId;
        mDisplayName = displayName;
        mStatus = status;
    }

    public String getParticipantId() {
        return mParticipantId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public int getStatus() {
        return mStatus;
    }
}
