// Stand-in for the online games service: a byte stream to one participant of a room.
package com.google.android.gms.games.multiplayer.realtime;

import java.io.InputStream;
import java.io.OutputStream;

public class RealTimeSocket {
    private final InputStream mIn;
    private final OutputStream mOut;

    RealTimeSocket(InputStream in, OutputStream out) {
        mIn = in;
        mOut = out;
    }

    public InputStream getInputStream() {
        return mIn;
    }

    public OutputStream getOutputStream() {
        return mOut;
    }
}
