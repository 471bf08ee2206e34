// Stand-in for the tracking SDK's tracking component: while enabled it logs (tag "Nimble")
// each event with its parameters; while disabled it drops them.
package com.ea.nimble.tracking;

import android.util.Log;

import java.util.Map;

public class Tracking {
    private static final Tracking sComponent = new Tracking();

    private boolean mEnabled = true;

    public static Tracking getComponent() {
        return sComponent;
    }

    public void setEnable(boolean enable) {
        mEnabled = enable;
        Log.i("Nimble", "tracking enabled " + enable);
    }

    public void logEvent(String type, Map<String, String> parameters) {
        if (!mEnabled) {
            Log.i("Nimble", "tracking dropped " + type);
            return;
        }
        Log.i("Nimble", "tracking event " + type + " " + parameters);
    }
}
