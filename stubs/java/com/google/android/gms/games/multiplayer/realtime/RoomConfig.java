// Stand-in for the online games service: what a room is created or joined with.
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import java.util.ArrayList;

public class RoomConfig {
    RoomUpdateListener mRoomUpdateListener;
    RoomStatusUpdateListener mStatusListener;
    RealTimeMessageReceivedListener mMessageListener;
    boolean mSocketEnabled;
    final ArrayList<String> mInvitees = new ArrayList<>();
    Bundle mAutoMatchCriteria;
    String mInvitationId;

    public static Bundle createAutoMatchCriteria(int minPlayers, int maxPlayers, long exclusiveBitMask) {
        Bundle criteria = new Bundle();
        criteria.putInt("min_automatch_players", minPlayers);
        criteria.putInt("max_automatch_players", maxPlayers);
        criteria.putLong("exclusive_bit_mask", exclusiveBitMask);
        return criteria;
    }

    public static Builder builder(RoomUpdateListener listener) {
        return new Builder(listener);
    }

    public static class Builder {
        private final RoomConfig mConfig = new RoomConfig();

        Builder(RoomUpdateListener listener) {
            mConfig.mRoomUpdateListener = listener;
        }

        /**
         * The variant is dropped because no config field records it, so rooms never depend on it.
         */
        public Builder setVariant(int variant) {
            return this;
        }

        public Builder setMessageReceivedListener(RealTimeMessageReceivedListener listener) {
            mConfig.mMessageListener = listener;
            return this;
        }

        public Builder setSocketCommunicationEnabled(boolean enabled) {
            mConfig.mSocketEnabled = enabled;
            return this;
        }

        public Builder setRoomStatusUpdateListener(RoomStatusUpdateListener listener) {
            mConfig.mStatusListener = listener;
            return this;
        }

        public Builder setAutoMatchCriteria(Bundle criteria) {
            mConfig.mAutoMatchCriteria = criteria;
            return this;
        }

        public Builder addPlayersToInvite(ArrayList<String> playerIds) {
            mConfig.mInvitees.addAll(playerIds);
            return this;
        }

        public Builder setInvitationIdToAccept(String invitationId) {
            mConfig.mInvitationId = invitationId;
            return this;
        }

        public RoomConfig build() {
            return mConfig;
        }
    }
}
