// Stand-in for the GL renderer host (a Robolectric shadow of GLSurfaceView, whose GL thread never
// runs here): once the view is attached and laid out, its renderer gets onSurfaceCreated and
// onSurfaceChanged (the view's size) and a first frame on a "GLThread" of its own; requestRender
// draws a frame, queueEvent runs there too. The GL10 it hands over answers
// glGetString(GL_EXTENSIONS) from the system property "stub.gl.extensions".
package stubs;

import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;

import java.lang.reflect.Proxy;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.microedition.khronos.opengles.GL10;

@Implements(GLSurfaceView.class)
public class ShadowGLRenderer extends ShadowGLSurfaceView {
    static final String DEFAULT_EXTENSIONS = "GL_OES_compressed_ETC1_RGB8_texture GL_OES_depth24 GL_OES_rgb8_rgba8";

    static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
            (proxy, method, args) -> {
                if (method.getName().equals("glGetString")) {
                    return (Integer) args[0] == GL10.GL_EXTENSIONS
                            ? System.getProperty("stub.gl.extensions", DEFAULT_EXTENSIONS) : "";
                }
                Class<?> type = method.getReturnType();
                return type == int.class ? (Object) 0 : type == boolean.class ? (Object) false : null;
            });

    @RealObject
    private GLSurfaceView view;
    private GLSurfaceView.Renderer renderer;
    private ExecutorService glThread;
    private boolean created;
    private int width = -1;
    private int height = -1;

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer newRenderer) {
        renderer = newRenderer;
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                created = false;
                width = -1;
                height = -1;
            }
        });
        view.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> surface(v.getWidth(), v.getHeight()));
    }

    private void surface(int newWidth, int newHeight) {
        if (!view.isAttachedToWindow() || (newWidth == width && newHeight == height)) {
            return;
        }
        width = newWidth;
        height = newHeight;
        final boolean create = !created;
        created = true;
        Log.i("GLStub", "surface " + (create ? "created " : "changed ") + newWidth + "x" + newHeight
                + " for " + renderer.getClass().getName());
        onGlThread(() -> {
            if (create) {
                renderer.onSurfaceCreated(GL, null);
            }
            renderer.onSurfaceChanged(GL, newWidth, newHeight);
            renderer.onDrawFrame(GL);
        });
    }

    @Implementation
    protected void requestRender() {
        if (created) {
            onGlThread(() -> renderer.onDrawFrame(GL));
        }
    }

    @Implementation
    protected void queueEvent(Runnable r) {
        onGlThread(r);
    }

    /** Frames are drawn when asked for, whatever the mode. */
    @Implementation
    protected void setRenderMode(int mode) {
    }

    private void onGlThread(Runnable r) {
        if (glThread == null) {
            glThread = Executors.newSingleThreadExecutor(task -> {
                Thread t = new Thread(task, "GLThread");
                t.setDaemon(true);
                return t;
            });
        }
        try {
            glThread.submit(r).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
