/*
 * Checks under Robolectric how the com.ea.blast glue forwards rendering, touch, keys and
 * configuration changes to native code, and what the display and system delegates report. Before
 * each test AppHarness launches the game activity; native calls show up as strings logged under
 * the NativeStub tag, so most checks count or read those strings and their exact text, spacing
 * included. Display checks change the shadow display and read back sizes and requested
 * orientations, and the system checks set package features and a resolver for a web URL before
 * asking the delegate.
 */
package com.ea.blast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.view.Display;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;

import com.renmelor.nbajam_wf.AppHarness;
import com.renmelor.nbajam_wf.NBAJamActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EngineGlueTest {
    private NBAJamActivity activity;

    @Before
    public void setUp() {
        activity = AppHarness.launch(10000);
    }

    @After
    public void tearDown() {
        // As an @After method this runs even when a test fails, so the roster update is reset
        // before the next test.
        AppHarness.resetRosterUpdate();
    }

    /**
     * Counts exactly equal log entries; "NativeOnSurfaceChanged(320, 470)" matches only with the
     * comma and single space in that place.
     */
    private static int count(String call) {
        return Collections.frequency(AppHarness.logs("NativeStub"), call);
    }

    @Test
    public void rendererForwardsSurfaceAndFramesAndGuardsTheGlThreadOnce() {
        // Launch creates the surface once and sizes it at 320 by 470, the same size the display
        // delegate reports below.
        assertEquals(1, count("AndroidRenderer.NativeOnSurfaceCreated()"));
        assertEquals(1, count("AndroidRenderer.NativeOnSurfaceChanged(320, 470)"));
        GLSurfaceView view = (GLSurfaceView) activity.mFrameLayout.getChildAt(0);
        int frames = count("AndroidRenderer.NativeOnDrawFrame()");
        // No idle sits between these two lines, so the test expects requestRender to draw one
        // frame before it returns.
        view.requestRender();
        assertEquals(frames + 1, count("AndroidRenderer.NativeOnDrawFrame()"));

        // A two-slot array lets the lambdas store results from the GL thread: slot 0 before the
        // view is reattached, slot 1 after.
        Thread.UncaughtExceptionHandler[] handler = new Thread.UncaughtExceptionHandler[2];
        view.queueEvent(() -> handler[0] = Thread.currentThread().getUncaughtExceptionHandler());
        assertTrue(handler[0] instanceof AndroidRenderer.GLExceptionHandler);

        // Reattaching the view creates the surface again; assertSame then shows the exception
        // handler from the first creation is still the one on the GL thread, not a second one.
        activity.mFrameLayout.removeView(view);
        activity.mFrameLayout.addView(view);
        AppHarness.idle(100);
        assertEquals("the surface was created again", 2, count("AndroidRenderer.NativeOnSurfaceCreated()"));
        view.queueEvent(() -> handler[1] = Thread.currentThread().getUncaughtExceptionHandler());
        assertSame(handler[0], handler[1]);
    }

    /**
     * Pointer i gets id 4 + i at (10 + 20i, 20 + 20i); for two pointers that is id 4 at (10, 20)
     * and id 5 at (30, 40). The source decides the module id in the expected strings.
     */
    private static MotionEvent touch(int action, int source, int pointers) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = 4 + i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 10 + 20 * i;
            coords[i].y = 20 + 20 * i;
        }
        return MotionEvent.obtain(0, 0, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, source, 0);
    }

    /**
     * Arguments in order: event code, module id, pointer id, then x and y as floats.
     */
    private static String pointer(int event, int module, int id, String xy) {
        return "TouchSurfaceAndroid.NativeOnPointerEvent(" + event + ", " + module + ", " + id + ", " + xy + ")";
    }

    @Test
    public void touchesBecomeOneRawEventPerPointer() {
        // A move reports every pointer with event 3 and module 1, the touch screen id in
        // ModuleCatalog.
        assertTrue(activity.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, InputDevice.SOURCE_TOUCHSCREEN, 2)));
        assertEquals(1, count(pointer(3, 1, 4, "10.0, 20.0")));
        assertEquals(1, count(pointer(3, 1, 5, "30.0, 40.0")));

        // Pointer index 1 is packed into the action bits, so only the pointer at index 1, id 5, is
        // reported, with event 2.
        int pointerDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        activity.dispatchTouchEvent(touch(pointerDown, InputDevice.SOURCE_TOUCHSCREEN, 2));
        assertEquals("only the pointer at the action index", 1, count(pointer(2, 1, 5, "30.0, 40.0")));
        assertEquals(0, count(pointer(2, 1, 4, "10.0, 20.0")));

        // A touchpad source gives module 2 and an up gives event 4; a mouse source gives module 0,
        // the invalid id, and a cancel gives event 1, yet both are still forwarded.
        activity.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, InputDevice.SOURCE_TOUCHPAD, 1));
        assertEquals(1, count(pointer(4, 2, 4, "10.0, 20.0")));
        activity.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL, InputDevice.SOURCE_MOUSE, 1));
        assertEquals(1, count(pointer(1, 0, 4, "10.0, 20.0")));
        // Even an outside action is consumed and reported, with event 0.
        assertTrue(activity.dispatchTouchEvent(touch(MotionEvent.ACTION_OUTSIDE, InputDevice.SOURCE_TOUCHSCREEN, 1)));
        assertEquals(1, count(pointer(0, 1, 4, "10.0, 20.0")));
    }

    @Test
    public void keysAreForwardedAndSystemKeysLeftToTheSystem() {
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        // The last constructor argument is a repeat count of 1, and the repeat adds no second
        // key-down.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 1)));
        assertEquals("repeats are dropped", 1, count("KeyboardAndroid.NativeOnKeyDown(29, false)"));
        // A key up sends NativeOnKeyUp and then the key's character, 97 for 'a', as the newest
        // entry.
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        List<String> calls = AppHarness.logs("NativeStub");
        assertEquals("KeyboardAndroid.NativeOnCharacter(97)", calls.get(calls.size() - 1));
        assertEquals("KeyboardAndroid.NativeOnKeyUp(29, false)", calls.get(calls.size() - 2));

        // META_ALT_ON makes the altPressed argument true for KEYCODE_X (52).
        activity.onKeyDown(KeyEvent.KEYCODE_X, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_X, 0, KeyEvent.META_ALT_ON));
        assertEquals(1, count("KeyboardAndroid.NativeOnKeyDown(52, true)"));

        // Volume up is still forwarded to native code, but onKeyDown returns false, so the key is
        // not reported as handled.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(1, count("KeyboardAndroid.NativeOnKeyDown(24, false)"));
        // Shift has no character, so no NativeOnCharacter with 0 is logged.
        activity.onKeyUp(KeyEvent.KEYCODE_SHIFT_LEFT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT));
        assertEquals("no character for a key without one", 0, count("KeyboardAndroid.NativeOnCharacter(0)"));
    }

    @Test
    public void keyboardAndNavigationChangesAreForwardedOncePerChange() {
        // A copy is changed so the resources' own configuration stays as it was; sending the same
        // values twice logs each visibility once.
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.hardKeyboardHidden = Configuration.HARDKEYBOARDHIDDEN_NO;
        config.navigationHidden = Configuration.NAVIGATIONHIDDEN_NO;
        activity.onConfigurationChanged(config);
        activity.onConfigurationChanged(config);
        assertEquals(1, count("KeyboardAndroid.NativeOnKeyboardVisibilityChanged(true)"));
        assertEquals(1, count("KeyboardAndroid.NativeOnNavigationVisibilityChanged(true)"));
        config.hardKeyboardHidden = Configuration.HARDKEYBOARDHIDDEN_YES;
        activity.onConfigurationChanged(config);
        assertEquals(1, count("KeyboardAndroid.NativeOnKeyboardVisibilityChanged(false)"));
    }

    @Test
    public void displayFactsAndOrientations() {
        DisplayAndroidDelegate display = new DisplayAndroidDelegate();
        assertEquals(320, display.GetDefaultWidth());
        assertEquals(470, display.GetDefaultHeight());
        assertEquals(320, display.GetRealWidth());
        assertEquals(470, display.GetRealHeight());
        assertEquals(activity.getResources().getDisplayMetrics().xdpi, display.GetDpiX(), 0);
        assertEquals(activity.getResources().getDisplayMetrics().ydpi, display.GetDpiY(), 0);
        // Nothing has asked for an orientation yet, and the activity already requests portrait.
        assertEquals("portrait by default", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        // SetStdOrientation(1) requests landscape and SetStdOrientation(2) portrait.
        display.SetStdOrientation(1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        display.SetStdOrientation(2);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        Display screen = activity.getWindowManager().getDefaultDisplay();
        // Surface rotations 0, 90, 180 and 270 degrees read back as 0, 1, 2 and 3.
        int[] expected = {0, 1, 2, 3};
        int[] rotations = {Surface.ROTATION_0, Surface.ROTATION_90, Surface.ROTATION_180, Surface.ROTATION_270};
        for (int i = 0; i < rotations.length; i++) {
            shadowOf(screen).setRotation(rotations[i]);
            assertEquals(expected[i], display.GetStdOrientation());
        }

        // Once the display is 800 wide and 480 high, a new delegate reads the new width, landscape
        // is requested, and SetStdOrientation(0) does not change it.
        shadowOf(screen).setRotation(Surface.ROTATION_0);
        shadowOf(screen).setWidth(800);
        shadowOf(screen).setHeight(480);
        DisplayAndroidDelegate wide = new DisplayAndroidDelegate();
        assertEquals(800, wide.GetDefaultWidth());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        wide.SetStdOrientation(0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void systemFactsAndIntentView() {
        // Features are set before the delegate is built; one accelerometer, no compass and a back
        // plus a front camera give counts of 1, 0 and 2.
        PackageManager pm = activity.getPackageManager();
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER, true);
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS, false);
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(pm).setSystemFeature("android.hardware.camera.front", true);
        SystemAndroidDelegate system = new SystemAndroidDelegate();
        assertEquals(Build.VERSION.RELEASE, system.GetPlatformVersion());
        assertEquals("35", system.GetApiLevel());
        assertEquals("1.0", system.GetApplicationVersion());
        assertEquals(Build.DEVICE, system.GetDeviceName());
        assertEquals(Build.MODEL, system.GetDeviceModel());
        assertEquals(Build.ID, system.GetFirmware());
        assertEquals(Build.MANUFACTURER, system.GetManufacturer());
        assertEquals("en_US", system.GetLocale());
        assertEquals("en", system.GetLanguage());
        assertEquals(Build.CPU_ABI + " " + Build.CPU_ABI2, system.GetProcessorArchitecture());
        // Only the form is checked: either string passes.
        assertTrue(List.of("true", "false").contains(system.GetHardwareFloatingPointSupport()));
        assertEquals(1, system.GetAccelerometerCount());
        assertEquals(0, system.GetCompassCount());
        assertEquals(2, system.GetCameraCount());

        // With checkActivities on, starting an intent that nothing resolves fails; only the web
        // URL has a resolver, so IntentView returns true for it and false for the nbajam scheme.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com/nbajam"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(pm).addResolveInfoForIntent(web, browser);
        assertTrue(system.IntentView("http://www.example.com/nbajam"));
        assertFalse(system.IntentView("nbajam://nowhere"));
    }
}
