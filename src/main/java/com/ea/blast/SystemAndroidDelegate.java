package com.ea.blast;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.InputDevice;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * The Android system module.
 * It provides:
 * - OS version
 * - Application version
 * - User SIM-card id
 * - Device model
 * - Device name
 * - Device manufacturer
 * - Firmware version
 * - User phone number
 * - User selected-language
 * - Hardware details (cpu architecture, chipset...)
 * - Device capabilities: available devices and supported features.
 */
public class SystemAndroidDelegate
{
	/**
	 * Field initializers read MainActivity.instance, so the activity must exist before this
	 * delegate is constructed.
	 */
	private final MainActivity 	    mMainActivity 	    = MainActivity.instance;
	private final PackageManager 	mPackageManager		= mMainActivity.getPackageManager();
	private PackageInfo 			mPackageInfo;
	private final TelephonyManager 	mTelephonyManager 	= (TelephonyManager) mMainActivity.getSystemService(Context.TELEPHONY_SERVICE);
	private boolean 				kClass_InputDevice  = false;
	private static final String 	kInputDeviceStr     = "android.view.InputDevice";

	SystemAndroidDelegate()
	{
		try
		{
			// If the lookup throws, the exception is swallowed and mPackageInfo stays null.
			mPackageInfo = mPackageManager.getPackageInfo(mMainActivity.getPackageName(), 0);
		}
		catch (Exception ex) {}

		try
		{
			// Probes for InputDevice by name. The flag decides whether the touch pad, touch screen
			// and trackball counts query input devices or fall back.
			Class.forName(kInputDeviceStr);
			kClass_InputDevice = true;
		}
		catch (Exception ex) {}
	}

	/**
	 * Gets the platform version.
	 * @return It returns the platform version.
	 */
	public String GetPlatformVersion()
	{
		return Build.VERSION.RELEASE;
	}

	/**
	 * Gets the API level.
	 * @return It returns the current API level.
	 */
	public String GetApiLevel()
	{
		return Build.VERSION.SDK;
	}

	/**
	 * Gets the current application version.
	 * @return It returns the current application version.
	 */
	public String GetApplicationVersion()
	{
		return mPackageInfo.versionName;
	}

	/**
	 * Gets the phone sim-card subscriber id.
	 * @return It returns the current sim-card subscriber id.
	 */
	public String GetDeviceSubscriberID()
	{
		String str = mTelephonyManager.getSubscriberId();
		// A null subscriber id is returned as an empty string.
		return (str != null) ? str : "";
	}

	/**
	 * Gets the device name.
	 * @return It returns the current device name.
	 */
	public String GetDeviceName()
	{
		return Build.DEVICE;
	}

	/**
	 * Gets the device id reported by the telephony service.
	 * @return It returns the current device id, or "-1" if access is denied.
	 */
	public String GetDeviceUniqueId()
	{
		// "-1" is returned only when the call throws SecurityException; a null from getDeviceId is
		// passed through.
		String deviceUniqueId = "-1";
		try
		{
			deviceUniqueId = mTelephonyManager.getDeviceId();
		}
		catch (SecurityException ex) {}
		
		return deviceUniqueId;
	}

	/**
	 * Gets the device model.
	 * @return It returns the current device model.
	 */
	public String GetDeviceModel()
	{
		return Build.MODEL;
	}

	/**
	 * Gets the firmware version.
	 * @return It returns the current firmware version.
	 */
	public String GetFirmware()
	{
		return Build.ID;
	}

	/**
	 * Gets the device manufacturer.
	 * @return It returns the current device manufacturer.
	 */
	public String GetManufacturer()
	{
		return Build.MANUFACTURER;
	}

	/**
	 * Gets the current phone number.
	 * @return It returns the current phone number.
	 */
	public String GetPhoneNumber()
	{
		return "";
	}

	/**
	 * Gets the selected locale.
	 * @return It returns the current locale.
	 */
	public String GetLocale()
	{
		return Locale.getDefault().toString();
	}

	/**
	 * Gets the selected language.
	 * @return It returns the current language, in ISO 639 alpha-2 or alpha-3 code.
	 */
	public String GetLanguage()
	{
		return Locale.getDefault().getLanguage();
	}


	/**
	 * Gets the processor architecture name.
	 * @return It returns the processor architecture name.
	 */
	public String GetProcessorArchitecture()
	{
		// From Froyo both ABIs are returned separated by a space, for example "armeabi-v7a
		// armeabi". From Donut only one is returned, and before that an empty string.
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) ? Build.CPU_ABI+" "+Build.CPU_ABI2 : ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) ? Build.CPU_ABI : "");
	}

	/**
	 * Gets if the device supports hardware floating point.
	 * @return It returns if the device supports hardware floating point.
	 */
	public String GetHardwareFloatingPointSupport()
	{
		// The answer is the string "true" or "false"; any exception while opening or reading
		// leaves "false".
		String result = "false";

		try
		{
			// Build the stream.
			InputStream inputStream = new BufferedInputStream(new FileInputStream("/proc/cpuinfo"));
			// The file is read 512 bytes at a time, and the text read so far is matched, so a line
			// split between two chunks still counts. Once it matches, the result stays "true".
			byte[] buffer = new byte[512];
			StringBuilder readSoFar = new StringBuilder();
			int count;

			// Read while something is readed.
			while((count = inputStream.read(buffer)) != -1)
			{
				readSoFar.append(new String(buffer, 0, count));
				String text = readSoFar.toString();
				// "." does not cross newlines, so "vfp" must appear on the same line as
				// "Features", after it.
				boolean fpuPresent = text.matches("[\\s\\S]*Features.*vfp(v3)?[\\s\\S]*");

				// The FPU has been detected, update the result.
				if(fpuPresent)
				{
					result = "true";
				}
			}

			// Close the stream.
			inputStream.close();
		}
		catch (Exception e) {}

		return result;
	}

	/**
	 * Gets the device chipset name.
	 * @return It returns the device chipset name.
	 */
	public String GetChipset()
	{
		return "";
	}

	/**
	 * Gets the accelerometre sensors count.
	 * @return It returns the accelerometre sensors count.
	 */
	public int GetAccelerometerCount()
	{
		// Before Froyo one accelerometer is assumed.
		return (mPackageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER) || Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) ? 1 : 0;
	}

	/**
	 * Gets the compass sensors count.
	 * @return It returns the compass sensors count.
	 */
	public int GetCompassCount()
	{
		return mPackageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS) ? 1 : 0;
	}

	/**
	 * Gets the gyroscope sensors count.
	 * @return It returns the gyroscope sensors count.
	 */
	public int GetGyroscopeCount()
	{
		return mPackageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE) ? 1 : 0;
	}

	/**
	 * Gets the vibrator count.
	 * @return It returns the vibrator count.
	 */
	public int GetVibratorCount()
	{
		Vibrator vibrator = (Vibrator) mMainActivity.getSystemService(Context.VIBRATOR_SERVICE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			try
			{
				// hasVibrator is looked up by reflection from Honeycomb on. If the lookup or call
				// fails, or on older versions, one vibrator is assumed.
				Method vibHas = vibrator.getClass().getMethod("hasVibrator");
				return ((Boolean)vibHas.invoke(vibrator)) ? 1 : 0;
			}
			catch (Exception e) { }
		}

		return 1;
	}

	/**
	 * Gets the touch pad sensors count.
	 * @return It returns the touch pad sensors count.
	 */
	public int GetTouchPadCount()
	{
		int count = 0;

		if (kClass_InputDevice)
		{
			for (int id : InputDevice.getDeviceIds())
			{
				InputDevice inputDevice = InputDevice.getDevice(id);
				// A device counts only if every bit of SOURCE_TOUCHPAD is set in its sources.
				// Without InputDevice the result is 0.
				if ((inputDevice.getSources() & InputDevice.SOURCE_TOUCHPAD) == InputDevice.SOURCE_TOUCHPAD)
				{
					++count;
				}
			}
		}

		return count;
	}

	/**
	 * Gets the touch screen sensors count.
	 * @return It returns the touch screen sensors count.
	 */
	public int GetTouchScreenCount()
	{
		// Starts at 1. With InputDevice the matching devices are counted; otherwise the count
		// drops to 0 only from Froyo on, when the touchscreen feature is absent.
		int count = 1;

		if (kClass_InputDevice)
		{
			count = 0;
			for (int id : InputDevice.getDeviceIds())
			{
				InputDevice inputDevice = InputDevice.getDevice(id);
				if ((inputDevice.getSources() & InputDevice.SOURCE_TOUCHSCREEN) == InputDevice.SOURCE_TOUCHSCREEN)
				{
					++count;
				}
			}
		}
		else
			if (!mPackageManager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)
					&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
			{
				count = 0;
			}

		return count;
	}

	/**
	 * Gets the track ball sensors count.
	 * @return It returns the track ball sensors count.
	 */
	public int GetTrackBallCount()
	{
		int count = 0;

		if (kClass_InputDevice)
		{
			for (int id : InputDevice.getDeviceIds())
			{
				InputDevice inputDevice = InputDevice.getDevice(id);
				if ((inputDevice.getSources() & InputDevice.SOURCE_TRACKBALL) == InputDevice.SOURCE_TRACKBALL)
				{
					++count;
				}
			}
		}

		return count;
	}


	/**
	 * Gets the camera count.
	 * @return It returns the camera sensors count.
	 */
	public int GetCameraCount()
	{
		// Rear facing camera.
		int count = mPackageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA) ? 1 : 0;

		// Front facing camera.
		count += mPackageManager.hasSystemFeature("android.hardware.camera.front") ? 1 : 0;
		// Ranges 0 to 2: one for the rear camera feature and one for the front camera feature.
		return count;
	}

	/**
	 * Gets the microphone count.
	 * @return It returns the microphone count.
	 */
	public int GetMicrophoneCount()
	{
		return mPackageManager.hasSystemFeature(PackageManager.FEATURE_MICROPHONE) ? 1 : 0;
	}

	/**
	 * Opens a link with a view intent.
	 * @param url A string containing the URL that you want to launch.
	 */
	public boolean IntentView(String url)
	{
		boolean result = false;
		try
		{
			// Only ActivityNotFoundException is caught; in that case, when no activity handles the
			// URI, false is returned.
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			mMainActivity.startActivity(i);
			result = true;
		}
		catch (ActivityNotFoundException anfe){}

		return result;
	}
}
