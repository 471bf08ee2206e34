// Stand-in for the online games service: bytes a participant sent.
package com.google.android.gms.games.multiplayer.realtime;

public class RealTimeMessage {
    private final byte[] mData;

    RealTimeMessage(byte[] data) {
        mData = data;
    }

    public byte[] getMessageData() {
        return mData;
    }
}
