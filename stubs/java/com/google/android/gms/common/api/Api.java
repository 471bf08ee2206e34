// Stand-in for the online games service: an API a client is built with.
package com.google.android.gms.common.api;

public class Api {
    public Api(String name) {
    }
}
