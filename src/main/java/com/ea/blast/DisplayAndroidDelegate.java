package com.ea.blast;

import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;

/**
 * The Android display module.
 * It provides:
 * - The real display size in pixels.
 * - The default display size.
 * - The DPI of the display.
 * - Display orientation handling: Current orientation in the device (portrait, landscape, inverted portrait, inverted landscape...)
 *   and the requested standard (STD) orientation (portrait, landscape at the moment).
 */
class DisplayAndroidDelegate
{
	/**
	 * Field initializers read MainActivity.instance, so the activity must be set before this class
	 * is constructed.
	 */
	private Display mDisplay = MainActivity.instance.getWindowManager().getDefaultDisplay();

	/**
	 * The real size is captured once, at construction; below KitKat both dimensions stay 0.
	 */
	private final int mRealWidth	= (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) ? GetRealDisplaySize().x : 0;
	private final int mRealHeight	= (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) ? GetRealDisplaySize().y : 0;

	private final int mDefaultHeight;
	private final int mDefaultWidth;
	private final boolean mPortraitByDefault;

	private final float mDpiX;
	private final float mDpiY;

	/* Orientation constants, provided by the native side. */
	private static final int kOrientationNormal		= NativeGetOrientationNormal();
	/**
	 * These constants and kOrientationNormal are fetched from native code during class
	 * initialization, so the native library must be loaded before this class is first used.
	 */
	private static final int kOrientationRotatedRight = NativeGetOrientationRotatedRight();
	private static final int kOrientationUpsideDown   = NativeGetOrientationUpsideDown();
	private static final int kOrientationRotatedLeft  = NativeGetOrientationRotatedLeft();
	private static final int kOrientationUnknown  = NativeGetOrientationUnknown();

	DisplayAndroidDelegate()
	{
		DisplayMetrics metrics = new DisplayMetrics();
		mDisplay.getMetrics(metrics);

		// Check whether the display is rotated away from its natural orientation.
		int orientation = mDisplay.getOrientation();
		boolean landscape = orientation == Surface.ROTATION_90 || orientation == Surface.ROTATION_270;
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;

		// A square display counts as portrait.
		boolean portrait = height >= width;
		// The natural orientation comes from comparing the current shape with the current
		// rotation. For example, 1080x1920 at ROTATION_0 is portrait by default, and so is
		// 1920x1080 at ROTATION_90.
		mPortraitByDefault = (portrait && !landscape) || (!portrait && landscape);

		// Store the DPI.
		mDpiX = metrics.xdpi;
		mDpiY = metrics.ydpi;

		// Store the default dimensions.
		if (mPortraitByDefault) // Portrait.
		{
			// Default dimensions follow the natural orientation whatever the current rotation. For
			// example, 1920x1080 seen while rotated gives a default width of 1080 and height of
			// 1920.
			mDefaultWidth = Math.min(width, height);
			mDefaultHeight = Math.max(width, height);

			// Construction locks the activity to its natural orientation until SetStdOrientation
			// is called.
			MainActivity.instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else // Landscape.
		{
			mDefaultWidth = Math.max(width, height);
			mDefaultHeight = Math.min(width, height);

			MainActivity.instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

	}

	/**
	 * Sets the STD orientation of the app.
	 */
	public void SetStdOrientation(int stdOrientation)
	{
		// Normal and upside-down both request the natural orientation, non-reversed. Rotated left,
		// rotated right and any other value, including unknown, request the other orientation.
		if(stdOrientation == kOrientationNormal || stdOrientation == kOrientationUpsideDown)
		{
			MainActivity.instance.setRequestedOrientation(mPortraitByDefault ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
		}
		else
		{
			MainActivity.instance.setRequestedOrientation(mPortraitByDefault ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
		}
	}

	/**
	 * Gets the real display width.
	 * @return It returns the real display width.
	 */
	public int GetRealWidth()
	{
		return mRealWidth;
	}

	/**
	 * Gets the real display height.
	 * @return It returns the real display height.
	 */
	public int GetRealHeight()
	{
		return mRealHeight;
	}

	/**
	 * Gets the default display width.
	 * @return It returns the default display width.
	 */
	public int GetDefaultWidth()
	{
		return mDefaultWidth;
	}

	/**
	 * Gets the default display height.
	 * @return It returns the default display height.
	 */
	public int GetDefaultHeight()
	{
		return mDefaultHeight;
	}

	/**
	 * Gets the horizontal DPI.
	 * @return It returns the default horizontal DPI.
	 */
	public float GetDpiX()
	{
		return mDpiX;
	}

	/**
	 * Gets the vertical DPI.
	 * @return It returns the default vertical DPI.
	 */
	public float GetDpiY()
	{
		return mDpiY;
	}

	/**
	 * Gets the current orientation.
	 * @return It returns the current orientation.
	 */
	public int GetStdOrientation()
	{
		// ROTATION_90 maps to rotated right and ROTATION_270 to rotated left; any unexpected value
		// maps to unknown.
		switch (mDisplay.getOrientation())
		{
		case Surface.ROTATION_90 	: return kOrientationRotatedRight;
		case Surface.ROTATION_180	: return kOrientationUpsideDown;
		case Surface.ROTATION_270 	: return kOrientationRotatedLeft;
		case Surface.ROTATION_0 	: return kOrientationNormal;
		default 					: return kOrientationUnknown;
		}
	}

	/**
	 * Returns the real resolution.
	 * @return The real resolution. It returns (0, 0) if API Level < 19.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private Point GetRealDisplaySize()
	{
		Point point = new Point();

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
		{
			// Invalidate the size.
			point.x = 0;
			point.y = 0;
		}
		else
		{
			mDisplay.getRealSize(point);
		}

		return point;
	}


	/* Native methods. */
	public static native int NativeGetOrientationNormal();
	public static native int NativeGetOrientationRotatedLeft();
	public static native int NativeGetOrientationRotatedRight();
	public static native int NativeGetOrientationUpsideDown();
	public static native int NativeGetOrientationUnknown();
}
