/*
 * Forwards the GLSurfaceView renderer callbacks (surface created, size changed, each frame) to
 * native methods, passing along the new width and height. On the first surface creation it
 * installs an uncaught-exception handler on the calling render thread, and that handler ends the
 * process. Debug logging is gated by bLogOn, which starts false.
 */
package com.ea.blast;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class AndroidRenderer implements GLSurfaceView.Renderer
{

	private MainActivity mActivity;
	public 		AndroidRenderer ( MainActivity activity )
	{
		mActivity=activity;
	}


	public native void NativeOnSurfaceCreated();
	public native void NativeOnSurfaceChanged(int newWidth, int newHeight);
	public native void NativeOnDrawFrame();
	private static final String LOG_TAG = "EAMCore/AndroidRenderer";
	private boolean mExceptionSet = false;
	private boolean bLogOn = false;

	public class GLExceptionHandler implements Thread.UncaughtExceptionHandler
	{
	    @Override
	    public void uncaughtException(Thread thread, Throwable throwable)
	    {
	    	mExceptionSet = false;
	        System.exit(0);
	    }
	}

	@Override
	public void onDrawFrame(GL10 gl)
	{
	    NativeOnDrawFrame();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		_log("AndroidRenderer.java: surfaceChanged() happened width= " + width + " height=" + height);
		NativeOnSurfaceChanged(width, height);

	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		// Only the first onSurfaceCreated installs the handler; later surface recreations skip it
		// while the flag stays set.
		if (!mExceptionSet)
		{
			Thread.currentThread().setUncaughtExceptionHandler(new GLExceptionHandler());
			mExceptionSet = true;
		}

		NativeOnSurfaceCreated();
	}

	private void _log(String msg)
	{
		// Messages are dropped unless bLogOn is set.
		if (bLogOn) 
		{
			Log.d(LOG_TAG, msg);
		}
	}

}
