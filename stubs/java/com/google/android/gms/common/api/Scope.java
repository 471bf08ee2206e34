// Stand-in for the online games service: an OAuth scope a client asks for.
package com.google.android.gms.common.api;

public class Scope {
    public Scope(String uri) {
    }
}
