// Stand-in for the online games service: the connection hint's invitation key.
package com.google.android.gms.games.multiplayer;

public final class Multiplayer {
    public static final String EXTRA_INVITATION = "invitation";
}
