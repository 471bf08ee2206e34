// Stand-in for the game's native library behind AndroidRenderer: logs each surface and frame call.
package stubs;

import com.ea.blast.AndroidRenderer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Only logs: no frame is drawn and no GL state is touched.
 */
@Implements(AndroidRenderer.class)
public class ShadowAndroidRenderer {
    @Implementation
    protected void NativeOnSurfaceCreated() {
        NativeLog.call("AndroidRenderer.NativeOnSurfaceCreated");
    }

    @Implementation
    protected void NativeOnSurfaceChanged(int newWidth, int newHeight) {
        NativeLog.call("AndroidRenderer.NativeOnSurfaceChanged", newWidth, newHeight);
    }

    @Implementation
    protected void NativeOnDrawFrame() {
        NativeLog.call("AndroidRenderer.NativeOnDrawFrame");
    }
}
