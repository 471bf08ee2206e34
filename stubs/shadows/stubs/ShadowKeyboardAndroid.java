// Stand-in for the game's native library behind KeyboardAndroid: logs each key, character and
// visibility call.
package stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.ea.blast.KeyboardAndroid")
public class ShadowKeyboardAndroid {
    @Implementation
    protected void NativeOnKeyDown(int keyCode, boolean altPressed) {
        NativeLog.call("KeyboardAndroid.NativeOnKeyDown", keyCode, altPressed);
    }

    @Implementation
    protected void NativeOnKeyUp(int keyCode, boolean altPressed) {
        NativeLog.call("KeyboardAndroid.NativeOnKeyUp", keyCode, altPressed);
    }

    @Implementation
    protected void NativeOnCharacter(int unicode) {
        NativeLog.call("KeyboardAndroid.NativeOnCharacter", unicode);
    }

    @Implementation
    protected void NativeOnKeyboardVisibilityChanged(boolean visible) {
        NativeLog.call("KeyboardAndroid.NativeOnKeyboardVisibilityChanged", visible);
    }

    @Implementation
    protected void NativeOnNavigationVisibilityChanged(boolean visible) {
        NativeLog.call("KeyboardAndroid.NativeOnNavigationVisibilityChanged", visible);
    }
}
