// Stand-in for the online games service: status codes of room callbacks.
package com.google.android.gms.games;

public final class GamesStatusCodes {
    public static final int STATUS_OK = 0;
    public static final int STATUS_REAL_TIME_CONNECTION_FAILED = 7000;
}
