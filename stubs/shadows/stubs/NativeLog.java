// Part of the native-library stand-ins (Robolectric shadows): logs each native call with its
// arguments under the tag "NativeStub".
package stubs;

import android.util.Log;

import java.util.Arrays;

final class NativeLog {
    static final String TAG = "NativeStub";

    static void call(String method, Object... args) {
        String list = Arrays.deepToString(args);
        Log.i(TAG, method + "(" + list.substring(1, list.length() - 1) + ")");
    }
}
