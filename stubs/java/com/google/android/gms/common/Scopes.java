// Stand-in for the online games service: scope names.
package com.google.android.gms.common;

public final class Scopes {
    public static final String PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";
    public static final String APP_STATE = "https://www.googleapis.com/auth/appstate";
    public static final String GAMES = "https://www.googleapis.com/auth/games";
}
