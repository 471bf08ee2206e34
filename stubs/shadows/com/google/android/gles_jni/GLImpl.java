// Stand-in for the GL host's context object, which has no native side under Robolectric: replaces
// the platform's GLImpl on the test class path, without its native class initialization.
package com.google.android.gles_jni;

import javax.microedition.khronos.opengles.GL;

public class GLImpl implements GL {
}
