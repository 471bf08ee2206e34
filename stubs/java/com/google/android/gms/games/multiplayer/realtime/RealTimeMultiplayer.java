// Stand-in for the online games service's real-time rooms, in-process: create opens a room of the
// local player and the opponent(s), join one of the local player and the invitation's inviter,
// and both call the config's listeners on the main looper; the opponent's bytes reach the message
// listener, or the socket when sockets are enabled; bytes sent to a participant are kept for it
// in StandInServer.
package com.google.android.gms.games.multiplayer.realtime;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.StandInServer;
import com.google.android.gms.games.multiplayer.Participant;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class RealTimeMultiplayer {
    private int mRoomCount;
    private int mTokenCount;
    private Room mRoom;
    private RoomConfig mConfig;
    private PipedOutputStream mPeerOut;

    /**
     * The criteria values are ignored: auto-match adds exactly one player,
     * StandInServer.opponentId, whatever the min and max.
     */
    public void create(GoogleApiClient client, RoomConfig config) {
        ArrayList<String> others = new ArrayList<>(config.mInvitees);
        if (config.mAutoMatchCriteria != null) {
            others.add(StandInServer.opponentId);
        }
        open(config, others, true);
    }

    public void join(GoogleApiClient client, RoomConfig config) {
        // Participant ids are "p_" + the player id.
        String inviter = StandInServer.invitations.get(config.mInvitationId).getInviter().getParticipantId();
        open(config, new ArrayList<>(Collections.singletonList(inviter.substring(2))), false);
    }

    private void open(final RoomConfig config, ArrayList<String> others, final boolean created) {
        ArrayList<Participant> participants = new ArrayList<>();
        participants.add(new Participant(StandInServer.playerId, StandInServer.playerId, Participant.STATUS_JOINED));
        for (String playerId : others) {
            participants.add(new Participant(playerId, playerId, StandInServer.opponentStatus));
        }
        final Room room = new Room("room_" + (++mRoomCount), participants);
        mRoom = room;
        mConfig = config;
        mPeerOut = null;
        // Each open replaces the current room. The two connected callbacks are skipped if another
        // room was opened or the room was left before they ran, but the created or joined callback
        // always fires.
        StandInServer.post(() -> {
            if (created) {
                config.mRoomUpdateListener.onRoomCreated(GamesStatusCodes.STATUS_OK, room);
            } else {
                config.mRoomUpdateListener.onJoinedRoom(GamesStatusCodes.STATUS_OK, room);
            }
        });
        StandInServer.post(() -> {
            if (mRoom == room) config.mStatusListener.onConnectedToRoom(room);
        });
        StandInServer.post(() -> {
            if (mRoom == room) config.mRoomUpdateListener.onRoomConnected(GamesStatusCodes.STATUS_OK, room);
        });
    }

    public void leave(GoogleApiClient client, final RoomUpdateListener listener, final String roomId) {
        mRoom = null;
        mConfig = null;
        mPeerOut = null;
        StandInServer.post(() -> listener.onLeftRoom(GamesStatusCodes.STATUS_OK, roomId));
    }

    /**
     * Never fails and never delivers. The bytes are only copied into StandInServer's messages, and
     * the token just counts sends from 1.
     */
    public int sendUnreliableMessage(GoogleApiClient client, byte[] messageData, String roomId, String recipientParticipantId) {
        StandInServer.keep(recipientParticipantId, messageData.clone());
        return ++mTokenCount;
    }

    /**
     * Each call makes a new pipe and points mPeerOut at it, so peerSends reaches only the socket
     * obtained last, whichever participant that socket was asked for.
     */
    public RealTimeSocket getSocketForParticipant(GoogleApiClient client, String roomId, final String participantId) {
        PipedInputStream in = new PipedInputStream(1 << 16);
        try {
            mPeerOut = new PipedOutputStream(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        OutputStream out = new OutputStream() {
            @Override
            public void write(int b) {
                write(new byte[] {(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                StandInServer.keep(participantId, Arrays.copyOfRange(b, off, off + len));
            }
        };
        return new RealTimeSocket(in, out);
    }

    public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers) {
        return new Intent(StandInServer.ACTION_SELECT_OPPONENTS)
                .putExtra("min_players", minPlayers).putExtra("max_players", maxPlayers);
    }

    public Intent getWaitingRoomIntent(GoogleApiClient client, Room room, int minParticipantsToStart) {
        return new Intent(StandInServer.ACTION_WAITING_ROOM)
                .putExtra("room_id", room.getRoomId()).putExtra("min_participants", minParticipantsToStart);
    }

    /** The opponent sends bytes to the local player. */
    public void peerSends(final byte[] data) throws IOException {
        if (mConfig.mSocketEnabled) {
            mPeerOut.write(data);
            mPeerOut.flush();
        } else {
            final RealTimeMessageReceivedListener listener = mConfig.mMessageListener;
            StandInServer.post(() -> listener.onRealTimeMessageReceived(new RealTimeMessage(data)));
        }
    }

    /** The first opponent seated leaves the room. */
    public void peerLeaves() {
        final Room room = mRoom;
        final RoomStatusUpdateListener listener = mConfig.mStatusListener;
        StandInServer.post(() -> listener.onPeerLeft(room, Collections.singletonList(room.getParticipantIds().get(1))));
    }
}
