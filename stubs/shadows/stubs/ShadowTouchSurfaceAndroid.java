// Stand-in for the game's native library behind TouchSurfaceAndroid: distinct raw event ids, and
// each pointer event logged.
package stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.ea.blast.TouchSurfaceAndroid")
public class ShadowTouchSurfaceAndroid {
    @Implementation
    protected static int NativeGetIdUndefined() {
        return 0;
    }

    @Implementation
    protected static int NativeGetIdRawPointerCancel() {
        return 1;
    }

    @Implementation
    protected static int NativeGetIdRawPointerDown() {
        return 2;
    }

    @Implementation
    protected static int NativeGetIdRawPointerMove() {
        return 3;
    }

    @Implementation
    protected static int NativeGetIdRawPointerUp() {
        return 4;
    }

    @Implementation
    protected static void NativeOnPointerEvent(int eventId, int moduleId, int touchId, float x, float y) {
        NativeLog.call("TouchSurfaceAndroid.NativeOnPointerEvent", eventId, moduleId, touchId, x, y);
    }
}
