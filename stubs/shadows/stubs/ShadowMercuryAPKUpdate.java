// Stand-in for the "mercury" native library's side of MercuryAPKUpdate: Deinit logs and reports
// completion at once.
package stubs;

import com.renmelor.mercurylib.MercuryAPKUpdate;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MercuryAPKUpdate.class)
public class ShadowMercuryAPKUpdate {
    @Implementation
    protected static void Deinit() {
        NativeLog.call("MercuryAPKUpdate.Deinit");
        MercuryAPKUpdate.onDeinitCompleted();
    }
}
