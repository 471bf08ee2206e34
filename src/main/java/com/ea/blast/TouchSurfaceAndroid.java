package com.ea.blast;

import android.content.pm.PackageManager;
import android.os.Build;
import android.view.InputDevice;
import android.view.MotionEvent;

/**
 * Module to receive Touch Screen screen input from the device.
 *
 */
class TouchSurfaceAndroid
{
	/**
	 * These ids are fetched from native code during class initialization, so the native library
	 * must be loaded before this class is first used.
	 */
	private static final int kIdUndefined		= NativeGetIdUndefined();
	private static final int kIdRawPointerCancel= NativeGetIdRawPointerCancel();
	private static final int kIdRawPointerDown  = NativeGetIdRawPointerDown();
	private static final int kIdRawPointerMove  = NativeGetIdRawPointerMove();
	private static final int kIdRawPointerUp    = NativeGetIdRawPointerUp();
	private boolean kMotionEvent_GetSource      = false;
	/**
	 * After forwarding each touch event, the calling thread sleeps for this many milliseconds.
	 */
	private static final int UI_SLEEP_TIME 		= 12;

	TouchSurfaceAndroid()
	{
		try
		{
			// Probes for MotionEvent.getSource. Without it, every event is attributed to the touch
			// screen.
			MotionEvent.class.getMethod("getSource");
			kMotionEvent_GetSource = true;
		}
		catch (Exception ex) {}
	}

	/**
	 * Returns the pointer index of the motion event action.
	 * @param motionEvent The motion event.
	 * @return The pointer index of the motion event action.
	 */
	private int GetActionIndex(MotionEvent motionEvent)
	{
		// The action field combines the action type (ACTION_MASK bits) with the pointer index (ACTION_POINTER_INDEX_MASK bits).
		int index = (motionEvent.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		// For example, action 0x0105 is ACTION_POINTER_DOWN (5) for pointer index 1, since (0x0105
		// & 0xff00) >> 8 = 1.
		return index;
	}

	/**
	 * Returns the masked action of the motion event, without the pointer index.
	 * @param motionEvent The motion event.
	 * @return The masked action of the motion event.
	 */
	private int GetActionMasked(MotionEvent motionEvent)
	{
		// For example, 0x0105 & 0xff gives 5, ACTION_POINTER_DOWN, whatever the pointer index.
		int actionMasked = motionEvent.getAction() & MotionEvent.ACTION_MASK;

		return actionMasked;
	}

	/**
	 * Returns the blast id module associated to the motion event.
	 * @param motionEvent The motion event.
	 * @return The module ID associated to the motion event.
	 */
	private int GetBlastModuleId(MotionEvent motionEvent)
	{
		int id = ModuleCatalog.kModuleTypeIdInvalid;

		if (kMotionEvent_GetSource)
		{
			switch (motionEvent.getSource())
			{
			// The source must equal the constant exactly; any other source value leaves
			// kModuleTypeIdInvalid.
			case InputDevice.SOURCE_TOUCHSCREEN:  id = ModuleCatalog.kModuleTypeIdTouchScreen; break;
			case InputDevice.SOURCE_TOUCHPAD:     id = ModuleCatalog.kModuleTypeIdTouchPad; break;
			default:
			}
		}
		else
		{
			id = ModuleCatalog.kModuleTypeIdTouchScreen;
		}

		return id;
	}

	/**
	 * Converts Android motion event ids to raw event ids.
	 * @param androidAction The Android motion event id.
	 * @return The raw event id.
	 */
	private static int ActionToRawEvent(int androidAction)
	{
		switch (androidAction)
		{
		case MotionEvent.ACTION_DOWN:				 return kIdRawPointerDown;
		case MotionEvent.ACTION_UP:					 return kIdRawPointerUp;
		case MotionEvent.ACTION_MOVE:				 return kIdRawPointerMove;
		case MotionEvent.ACTION_CANCEL:				 return kIdRawPointerCancel;
		// Secondary pointer down and up share the primary raw ids; the pointer id sent with the
		// event tells them apart. Unlisted actions map to kIdUndefined and are still sent.
		case MotionEvent.ACTION_POINTER_DOWN:		 return kIdRawPointerDown;
		case MotionEvent.ACTION_POINTER_UP:			 return kIdRawPointerUp;
		default:                                     return kIdUndefined;
		}
	}

	/**
	 * Sends a raw event, with the info contained in the motion event.
	 * @param motionEvent The motion event that holds all the event info.
	 * @param index The index of the touch point in the motion event to extract info from.
	 * @param rawEventId The raw event id to send.
	 * @param moduleId The module id to send.
	 */
	private void SendRawPointerEvent(MotionEvent motionEvent, int index, int rawEventId, int moduleId)
	{
		// The pointer id stays stable through a gesture, while the index can change as other
		// pointers go up or down.
		int id			= motionEvent.getPointerId(index);
		float x			= motionEvent.getX(index);
		float y			= motionEvent.getY(index);

		NativeOnPointerEvent(rawEventId, moduleId, id, x, y);
	}

	/**
	 * Handles a touch event, forwarding each affected touch point to the native side.
	 */
	public boolean onTouchEvent( MotionEvent motionEvent )
	{
		int actionMasked	= GetActionMasked(motionEvent);
		int rawEventId		= ActionToRawEvent(actionMasked);
		int moduleId		= GetBlastModuleId(motionEvent);


		if (actionMasked == MotionEvent.ACTION_MOVE)
		{
			// BLAST input architecture needs individual input events per touch point, even if an event is tagged as
			// ACTION_MOVE there may be several points moving. Therefore, it is split into one raw event per point.
			int pointerCount = motionEvent.getPointerCount();

			for (int i = 0; i < pointerCount; i++)
			{
				SendRawPointerEvent(motionEvent, i, rawEventId, moduleId);
			}
		}
		else
		{
			// Every action other than a move sends one pointer, the one at the action index. For
			// DOWN, UP and CANCEL that index is 0.
			int index = GetActionIndex(motionEvent);
			SendRawPointerEvent(motionEvent, index, rawEventId, moduleId);
		}

		try
		{
			Thread.sleep(UI_SLEEP_TIME);
		}
		catch (Exception e) {}

		// Always reports the event as consumed, including undefined actions.
		return true;
	}

	/**
	 * Returns if the touch screen is multi-touch or not.
	 */
	public static boolean IsTouchScreenMultiTouch()
	{
		// Before Froyo multi-touch is assumed.
		boolean multiTouch =
				MainActivity.instance.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH) ||
				Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO;

		return multiTouch;
	}

	// Native calls into the Blast core.
	protected static native int  NativeGetIdUndefined();
	protected static native int  NativeGetIdRawPointerCancel();
	protected static native int  NativeGetIdRawPointerDown();
	protected static native int  NativeGetIdRawPointerMove();
	protected static native int  NativeGetIdRawPointerUp();
	protected static native void NativeOnPointerEvent(int eventId, int moduleId, int touchId, float x, float y);
}
