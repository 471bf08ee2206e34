package com.ea.blast;

import android.app.Activity;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Hosts the game: its GL view inside mFrameLayout, where overlays are added too. Touches, keys and
 * configuration changes are handed on to the input modules.
 */
public class MainActivity extends Activity
{
	public static MainActivity instance = null;

	protected FrameLayout mFrameLayout = null;
	private GLSurfaceView mGLView = null;
	private TouchSurfaceAndroid mTouchSurface = null;
	private PhysicalKeyboardAndroid mPhysicalKeyboard = null;

	static
	{
		System.loadLibrary("nbajam");
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Set before anything else, because the native modules read it while they are built.
		instance = this;

		mTouchSurface = new TouchSurfaceAndroid();
		mPhysicalKeyboard = new PhysicalKeyboardAndroid();
		mPhysicalKeyboard.onConfigurationChanged(getResources().getConfiguration());

		mGLView = new GLSurfaceView(this);
		mGLView.setEGLContextClientVersion(2);
		mGLView.setRenderer(new AndroidRenderer(this));

		mFrameLayout = new FrameLayout(this);
		mFrameLayout.addView(mGLView);
		setContentView(mFrameLayout);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		mGLView.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		mGLView.onResume();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return mTouchSurface.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return mPhysicalKeyboard.OnKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return mPhysicalKeyboard.OnKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		mPhysicalKeyboard.onConfigurationChanged(newConfig);
	}
}
