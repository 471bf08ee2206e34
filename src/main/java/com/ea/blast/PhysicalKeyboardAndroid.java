/*
 * Turns hardware key events and configuration changes into native keyboard calls inherited from
 * KeyboardAndroid. Keys that IsSystemKey reports are forwarded but returned as unprocessed, so
 * Android still applies its own handling; all other keys are consumed. Visibility changes of the
 * hardware keyboard and of navigation are reported to native code only when the value differs from
 * the last one seen.
 */
package com.ea.blast;

import android.content.res.Configuration;
import android.util.Log;
import android.view.KeyEvent;

class PhysicalKeyboardAndroid extends KeyboardAndroid
{
	PhysicalKeyboardAndroid()
	{
	}

	@Override
	int GetModuleId()
	{
		return ModuleCatalog.kModuleTypeIdPhysicalKeyboard;
	}

	static private final boolean DEBUG_LOG_ENABLED = false;
	static private final String DEBUG_LOG_TAG = "EAMCore/PhysicalKeyboard";

	private static void Log(String msg)
	{
		if (DEBUG_LOG_ENABLED)
		{
			Log.v(DEBUG_LOG_TAG, msg);
		}
	}

	protected boolean OnKeyDown(int keyCode, KeyEvent event)
	{
		boolean eventProcessed = false;

		Log("physical keyboard OnKeyDown: " + keyCode);

		if (IsSystemKey(keyCode))
		{
			NativeOnKeyDown(keyCode, event.isAltPressed());
			// Returning false leaves the key to the framework's default handling even though
			// native code was told about it.
			eventProcessed = false;
		}
		else
		{
			// A repeat count of 0 marks the initial press; auto-repeats of a held key (counts 1,
			// 2, …) are consumed without being forwarded.
			if (event.getRepeatCount() == 0)
			{
				NativeOnKeyDown(keyCode, event.isAltPressed());
			}
			eventProcessed = true;
		}

		return eventProcessed;
	}

	protected boolean OnKeyUp(int keyCode, KeyEvent event)
	{
		boolean eventProcessed = false;

		Log("physical keyboard OnKeyUp: " + keyCode);

		if (IsSystemKey(keyCode))
		{
			NativeOnKeyUp(keyCode, event.isAltPressed());
			eventProcessed = false;
		}
		else
		{
			NativeOnKeyUp(keyCode, event.isAltPressed());

			// generate character event.
			int unicode = event.getUnicodeChar();
			// getUnicodeChar returns 0 for keys with no character, so those send only the key-up;
			// pressing 'a' sends NativeOnCharacter(97).
			if (unicode != 0)
			{
				NativeOnCharacter(unicode);
			}

			eventProcessed = true;
		}

		return eventProcessed;
	}

	/**
	 * Starting at UNDEFINED makes the first defined configuration value trigger a notification.
	 */
	private int mPhysicalKeyboardVisibility	= Configuration.HARDKEYBOARDHIDDEN_UNDEFINED;
	private int mNavigationVisibility		= Configuration.NAVIGATIONHIDDEN_UNDEFINED;

	protected void onConfigurationChanged(Configuration newConfig)
	{
		if (mPhysicalKeyboardVisibility != newConfig.hardKeyboardHidden)
		{
			// Values other than NO and YES fire nothing but are still recorded below.
			switch (newConfig.hardKeyboardHidden)
			{
			case Configuration.HARDKEYBOARDHIDDEN_NO:
				NativeOnKeyboardVisibilityChanged(true);
				break;

			case Configuration.HARDKEYBOARDHIDDEN_YES:
				NativeOnKeyboardVisibilityChanged(false);
				break;
			}

			mPhysicalKeyboardVisibility = newConfig.hardKeyboardHidden;
		}

		if (mNavigationVisibility != newConfig.navigationHidden)
		{
			switch (newConfig.navigationHidden)
			{
			case Configuration.NAVIGATIONHIDDEN_NO:
				NativeOnNavigationVisibilityChanged(true);
				break;

			case Configuration.NAVIGATIONHIDDEN_YES:
				NativeOnNavigationVisibilityChanged(false);
				break;
			}

			mNavigationVisibility = newConfig.navigationHidden;
		}
	}
}
