// Stand-in for the game's native library behind DropdownButtonList: logs each button visibility
// notification.
package stubs;

import com.ea.googleplus.DropdownButtonList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLinearLayout;

@Implements(DropdownButtonList.class)
public class ShadowDropdownButtonList extends ShadowLinearLayout {
    @Implementation
    protected void notifyNativeGameGPMPButtonVisibilityChanged(int signin, int mySelf, int achi, int score, int acceptGame) {
        NativeLog.call("DropdownButtonList.notifyNativeGameGPMPButtonVisibilityChanged", signin, mySelf, achi, score, acceptGame);
    }
}
