// Stand-in for the tracking SDK's lifecycle hub: follows the activity's state by logging each call
// (tag "Nimble") and lets the back key through.
package com.ea.nimble;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class ApplicationLifecycle {
    private static void state(String state, Activity activity) {
        Log.i("Nimble", "lifecycle " + state + " " + activity.getClass().getSimpleName());
    }

    public static void onActivityCreate(Bundle savedInstanceState, Activity activity) { state("create", activity); }
    public static void onActivityStart(Activity activity) { state("start", activity); }
    public static void onActivityRestoreInstanceState(Bundle savedInstanceState, Activity activity) { state("restoreInstanceState", activity); }
    public static void onActivityResume(Activity activity) { state("resume", activity); }
    public static void onActivityRestart(Activity activity) { state("restart", activity); }
    public static void onActivityPause(Activity activity) { state("pause", activity); }
    public static void onActivityDestroy(Activity activity) { state("destroy", activity); }
    public static void onActivitySaveInstanceState(Bundle outState, Activity activity) { state("saveInstanceState", activity); }
    public static void onActivityWindowFocusChanged(boolean hasFocus, Activity activity) { state("windowFocus " + hasFocus, activity); }

    public static void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        state("result " + requestCode + " " + resultCode, activity);
    }

    public static void onActivityRetainNonConfigurationInstance() {
        Log.i("Nimble", "lifecycle retainNonConfigurationInstance");
    }

    public static boolean onBackPressed() {
        Log.i("Nimble", "lifecycle backPressed");
        return true;
    }
}
