package com.ea.blast;

import android.view.KeyEvent;

/**
 * Base of the keyboard modules: tells system keys apart and forwards key events to native code.
 */
abstract class KeyboardAndroid
{
	abstract int GetModuleId();

	/**
	 * System keys keep their default action after being forwarded.
	 */
	boolean IsSystemKey(int keyCode)
	{
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_HOME:
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_SEARCH:
		case KeyEvent.KEYCODE_CALL:
		case KeyEvent.KEYCODE_ENDCALL:
		case KeyEvent.KEYCODE_POWER:
		case KeyEvent.KEYCODE_CAMERA:
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_VOLUME_MUTE:
		case KeyEvent.KEYCODE_MUTE:
		case KeyEvent.KEYCODE_HEADSETHOOK:
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
		case KeyEvent.KEYCODE_MEDIA_STOP:
		case KeyEvent.KEYCODE_MEDIA_NEXT:
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			return true;
		default:
			return false;
		}
	}

	native void NativeOnKeyDown(int keyCode, boolean altPressed);
	native void NativeOnKeyUp(int keyCode, boolean altPressed);
	native void NativeOnCharacter(int unicode);
	native void NativeOnKeyboardVisibilityChanged(boolean visible);
	native void NativeOnNavigationVisibilityChanged(boolean visible);
}
