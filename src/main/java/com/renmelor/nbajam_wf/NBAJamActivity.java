/*
 * Game activity that relays Android lifecycle callbacks to the Nimble ApplicationLifecycle hooks
 * and exposes static entry points the game calls to switch tracking on or off and to send tracking
 * events. Both entry points hand their work to the UI thread of the shared context. The event
 * entry point translates the game's numeric codes into tracking identifiers through a static
 * lookup table before passing them to the Tracking component.
 */
package com.renmelor.nbajam_wf;

import android.content.Intent;
import android.os.Bundle;

import com.ea.game.nbajam.Update13Activity;
import com.ea.nimble.ApplicationLifecycle;
import com.ea.nimble.tracking.SynergyConstants;
import com.ea.nimble.tracking.Tracking;

import java.util.HashMap;

public class NBAJamActivity extends Update13Activity
{
    static final boolean ENABLE_DEBUG = false;
    static final String TAG = "Nimble-NBA";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Most hooks run after the base class has handled the callback; restore and activity
        // results are the exceptions, where the hook sees the data first.
        ApplicationLifecycle.onActivityCreate(savedInstanceState, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        ApplicationLifecycle.onActivityStart(this);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        ApplicationLifecycle.onActivityRestoreInstanceState(savedInstanceState, this);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        ApplicationLifecycle.onActivityResume(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        ApplicationLifecycle.onActivityRestart(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ApplicationLifecycle.onActivityPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ApplicationLifecycle.onActivityDestroy(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ApplicationLifecycle.onActivitySaveInstanceState(outState, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ApplicationLifecycle.onActivityResult(requestCode, resultCode, data, this);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ApplicationLifecycle.onActivityWindowFocusChanged(hasFocus, this);
    }

    @Override
    public void onBackPressed() {
        // The hook decides whether back navigation proceeds; when it returns false the press is
        // consumed and the base class never sees it.
        if (ApplicationLifecycle.onBackPressed()) {
            super.onBackPressed();
        }
    }
    @Deprecated
    @Override
    public Object onRetainNonConfigurationInstance() {
        // The base value is captured before notifying the hook and returned unchanged.
        Object retVal = super.onRetainNonConfigurationInstance();
        ApplicationLifecycle.onActivityRetainNonConfigurationInstance();
        return retVal;
    }

    /***********
     * Tracking *
     ***********/

    // Maps the game's native event/key codes to Synergy tracking identifiers
    private static HashMap<Integer, String> hmSynergyConstants = new HashMap<Integer, String>() {
        {
            // Codes 14 and 15 are key types used for event arguments, and the rest are event
            // codes. Codes 1255 to 1257 map to their own decimal text rather than a library
            // constant. Any code not listed makes get return null.
            put(14, String.valueOf(SynergyConstants.EVT_KEYTYPE_SCORE.value));
            put(15, String.valueOf(SynergyConstants.EVT_KEYTYPE_ENUMERATION.value));
            put(1255, "1255");
            put(1256, "1256");
            put(1257, "1257");
            put(30025, String.valueOf(SynergyConstants.EVT_GAMEPLAY_PROGRESSION_SPGAME_START.value));
            put(30028, String.valueOf(SynergyConstants.EVT_GAMEPLAY_PROGRESSION_SPGAME_CONTINUE.value));
            put(30029, String.valueOf(SynergyConstants.EVT_GAMEPLAY_PROGRESSION_SPGAME_QUIT.value));
            put(30030, String.valueOf(SynergyConstants.EVT_GAMEPLAY_PROGRESSION_SPGAME_COMPLETE.value));
            put(30032, String.valueOf(SynergyConstants.EVT_GAMEPLAY_PROGRESSION_SPGAME_SCORE.value));
            put(30034, String.valueOf(SynergyConstants.EVT_GAMEPLAY_PROGRESSION_TUTORIAL_COMPLETE.value));
            put(30038, String.valueOf(SynergyConstants.EVT_GAMEPLAY_PROGRESSION_MPGAME_START.value));
            put(30040, String.valueOf(SynergyConstants.EVT_GAMEPLAY_PROGRESSION_MPGAME_DISCONNECT.value));
            put(30041, String.valueOf(SynergyConstants.EVT_GAMEPLAY_PROGRESSION_MPGAME_COMPLETE.value));
            put(30042, String.valueOf(SynergyConstants.EVT_GAMEPLAY_PROGRESSION_MPGAME_TIME_SPENT.value));
            put(50008, String.valueOf(SynergyConstants.EVT_ACCESS_WIFI_MENU.value));
            put(50014, String.valueOf(SynergyConstants.EVT_MENU_PROGRESSION_MAINMENU_SUBMENU_SELECTED.value));
        }
    };

    public static void setEnabled(final boolean enable)
    {
        debugStaticLog("setEnabled call .. " + " " + enable);
        // The change is posted to the UI thread, so when called from another thread it takes
        // effect after this method returns.
        context.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                debugStaticLog("setEnabled perform .. " + " " + enable);
                Tracking.getComponent().setEnable(enable);
                debugStaticLog("setEnabled done .. " + " " + enable);
            }
        });
    }

    public static void logEvent(final int code,
                                final int argType1, final String argValue1,
                                final int argType2, final String argValue2)
    {
        debugStaticLog("logEvent call .. " + code);
        // When called from a thread other than the UI thread, the event is sent after this method
        // returns.
        context.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                debugStaticLog("logEvent perform ..  " + code);

                // Built per call on the UI thread, so each event owns its own parameters.
                HashMap<String, String> parameters = new HashMap<String, String>();
                // A type of -1 marks an absent argument; with both absent, the mapped code is
                // logged directly as the event name with an empty parameter map.
                if ((-1 == argType1) && (-1 == argType2)) {
                    debugStaticLog("Nimble will now log event " + hmSynergyConstants.get(code));
                    Tracking.getComponent().logEvent(hmSynergyConstants.get(code), parameters);
                } else {
                    // Otherwise a custom event is sent whose parameters carry the mapped event id
                    // and each present key type and value; for example, code 30032 with type 14,
                    // value 120 and type -1 gives eventType, keyType01 and keyValue01 entries
                    // only.
                    parameters.put("eventType", hmSynergyConstants.get(code));
                    if (argType1 != -1){
                        // An unmapped argument type stores a null value, which HashMap accepts.
                        parameters.put("keyType01", hmSynergyConstants.get(argType1));
                        parameters.put("keyValue01", argValue1);
                    }
                    if (argType2 != -1){
                        parameters.put("keyType02", hmSynergyConstants.get(argType2));
                        parameters.put("keyValue02", argValue2);
                    }
                    debugStaticLog("Nimble will now log CUSTOM event as " + parameters.toString());
                    Tracking.getComponent().logEvent("SYNERGYTRACKING::CUSTOM", parameters);
                }
                debugStaticLog("logEvent done ..  " + code);
            }
        });
    }

    /**********
     * Debug  *
     **********/
    private static void debugStaticLog(final String message)
    {
    }
}
