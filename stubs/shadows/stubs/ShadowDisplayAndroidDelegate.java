// Stand-in for the game's native library behind DisplayAndroidDelegate: distinct orientation ids.
package stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each getter logs and returns a fixed id from 0 to 4, not the native library's values.
 */
@Implements(className = "com.ea.blast.DisplayAndroidDelegate")
public class ShadowDisplayAndroidDelegate {
    @Implementation
    protected static int NativeGetOrientationNormal() {
        NativeLog.call("DisplayAndroidDelegate.NativeGetOrientationNormal");
        return 0;
    }

    @Implementation
    protected static int NativeGetOrientationRotatedRight() {
        NativeLog.call("DisplayAndroidDelegate.NativeGetOrientationRotatedRight");
        return 1;
    }

    @Implementation
    protected static int NativeGetOrientationUpsideDown() {
        NativeLog.call("DisplayAndroidDelegate.NativeGetOrientationUpsideDown");
        return 2;
    }

    @Implementation
    protected static int NativeGetOrientationRotatedLeft() {
        NativeLog.call("DisplayAndroidDelegate.NativeGetOrientationRotatedLeft");
        return 3;
    }

    @Implementation
    protected static int NativeGetOrientationUnknown() {
        NativeLog.call("DisplayAndroidDelegate.NativeGetOrientationUnknown");
        return 4;
    }
}
