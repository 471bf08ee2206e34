// Stand-in for the online games service: a real-time room and its participants.
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

public class Room {
    private final String mRoomId;
    private final ArrayList<Participant> mParticipants;

    Room(String roomId, ArrayList<Participant> participants) {
        mRoomId = roomId;
        mParticipants = participants;
    }

    public String getRoomId() {
        return mRoomId;
    }

    public ArrayList<Participant> getParticipants() {
        return new ArrayList<>(mParticipants);
    }

    public ArrayList<String> getParticipantIds() {
        ArrayList<String> ids = new ArrayList<>();
        for (Participant p : mParticipants) {
            ids.add(p.getParticipantId());
        }
        return ids;
    }

    /**
     * Builds the id from the "p_" prefix rule, not from a stored mapping, and gives null when no
     * such participant is seated.
     */
    public String getParticipantId(String playerId) {
        String id = "p_" + playerId;
        return getParticipantIds().contains(id) ? id : null;
    }

    public int getParticipantStatus(String participantId) {
        for (Participant p : mParticipants) {
            if (p.getParticipantId().equals(participantId)) {
                return p.getStatus();
            }
        }
        return -1;
    }
}
