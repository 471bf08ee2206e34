/*
 * Runs the screen shown while an update downloads and applies. It counts the numbered background
 * drawables and shows them as an auto-advancing slideshow with a gallery strip and touch controls,
 * scrolls a message, and shows either a percentage or a spinning progress image fed by the update
 * callback. Nearly all state is static, so every method works on the screen set up by the latest
 * constructor's OnCreate. Three java.util.Timer threads drive the slideshow, spinner and text: the
 * spinner and text timers post their work to the handler, while the slideshow timer calls
 * setNextBackground on its own thread. Image loads go through setBackground, which keeps one
 * AsyncTask at a time, and each finished load moves the gallery to match.
 */
package com.renmelor.nbajam_wf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.TextView;

import com.ea.incrementalupdates.IncrementalUpdates;

import java.util.Timer;
import java.util.TimerTask;

public class RosterUpdate {
	private static final boolean bLogOn = false;

	/**
	 * Delay and period, in milliseconds, of the slideshow's automatic advance.
	 */
	private static final int m_timer_interval = 5000;
	private static Activity m_activity = null;
	private static IncrementalUpdates.IExtendedHandlerCallback m_cb = null;
	private static Handler m_activityHandler = null;
	/**
	 * The text window's start position in m_RotateString; rotateString moves it on one character
	 * per call.
	 */
	private int m_RotateIndex = 0;
	private String m_RotateString = "";
	private int m_RotateLength = 0;
	/**
	 * Index of the background last requested, set when its load starts rather than when it
	 * appears; -1 means none, so the first setBackground(0) is not skipped.
	 */
	private static int m_curr_background_id = -1;
	/**
	 * Highest n for which drawable background_n exists; it stays -1 when background_0 is absent,
	 * which leaves the screen unbuilt and the navigation methods inert.
	 */
	private static int m_LastID = -1;
	/**
	 * Set only by the confirmation dialog's Yes button and read through isCancelPressed.
	 */
	private static boolean m_CancelPressed = false;

	private static TextView m_Caption = null;
	private static TextView m_Header = null;

	private static String m_RS_Downloader_Message;
	private static String m_RS_Downloader_Confirmation;
	private static String m_RS_Downloader_Sure;
	private static String m_RS_Downloader_Yes;
	private static String m_RS_Downloader_No;
	private static String m_RS_Downloader_Applying;
	private static String m_RS_Downloader_Downloading;

	private static Timer timerBackground = null;
	private static int currProgress = 0;
	private static Timer timerProgress = null;
	private static Timer timerScrollText = null;

	/**
	 * Adapter position that shows background 0, placed near the middle of the gallery's count so
	 * the user can scroll either way.
	 */
	private static int galleryOffsetIndex = 0;
	private static Gallery gallery = null;
	/**
	 * When true, the next onItemSelected is treated as coming from code rather than from the user.
	 */
	private static boolean doSkipItemSelection = true;
	private static View mRosterUpdateView = null;
	private static View mUpdateTextView = null;

	/**
	 * The body is empty, so log calls only build their strings.
	 */
	private static final void _log(String msg) {
	}

	/**
	 * Storing into static fields makes a later instance replace what every static method uses.
	 * OnCreate is posted rather than called so that layout and resource work runs on the handler's
	 * thread.
	 */
	public RosterUpdate(Activity activity, Handler activityHandler, IncrementalUpdates.IExtendedHandlerCallback cb) {
		m_activity = activity;
		m_activityHandler = activityHandler;
		m_cb = cb;

		m_activityHandler.post(new Runnable() {
			public void run() {
				OnCreate();
			}
		});
	}

    /**
     * Looked up once and cached; OnCreate clears the cache after it sets a new content view.
     */
    private static final View getRosterUpdateCaption(){
        if (mUpdateTextView == null) {
            mUpdateTextView = m_activity.findViewById(R.id.roster_update_caption);
        }

        return mUpdateTextView;
    }
	
    private static final View getRosterUpdateLayout() {
    	if(mRosterUpdateView == null) {
    		mRosterUpdateView = m_activity.findViewById(R.id.roster_update_layout);
    	}
    	
    	return mRosterUpdateView;
    }

	/**
	 * Loads the dialog and status strings, then builds the screen only if at least one background
	 * drawable exists.
	 */
	private void OnCreate() {
		m_RS_Downloader_Message = m_activity.getResources().getString(
				R.string.RS_Downloader_Message);
		m_RS_Downloader_Confirmation = m_activity.getResources().getString(
				R.string.RS_Downloader_Confirmation);
		m_RS_Downloader_Sure = m_activity.getResources().getString(
				R.string.RS_Downloader_Sure);
		m_RS_Downloader_Yes = m_activity.getResources().getString(
				R.string.RS_Downloader_Yes);
		m_RS_Downloader_No = m_activity.getResources().getString(
				R.string.RS_Downloader_No);
		m_RS_Downloader_Applying = m_activity.getResources().getString(
				R.string.RS_Downloader_Applying);
		m_RS_Downloader_Downloading = m_activity.getResources().getString(
				R.string.RS_Downloader_Downloading);
        

		// Probes background_0, background_1, … until one is missing. With background_0 to
		// background_4 present, m_LastID ends at 4. A gap ends the count, so later numbers are
		// never shown.
		int i = 0;
		while (true) {
			String resource = "drawable/background_" + Integer.toString(i);
			int id = m_activity.getResources().getIdentifier(resource, null,
					m_activity.getPackageName());
			if (id == 0)
				break;
			m_LastID = i;

			i++;
		}

		if (m_LastID >= 0) {
			m_activity.setContentView(R.layout.activity_roster_update);
			// A new screen: forget the views and background of an earlier one in this process.
			mRosterUpdateView = null;
			mUpdateTextView = null;
			m_curr_background_id = -1;
            // roster_update_caption carries the percentage text and, through setProgress, the
            // spinner image as its background.
            RosterUpdate.m_Caption = (TextView) m_activity.findViewById(R.id.roster_update_caption);
            RosterUpdate.m_Caption.setText("");
            RosterUpdate.m_Header = (TextView)m_activity.findViewById(R.id.CaptionView);
            RosterUpdate.m_Header.setText(""); 

			CreateGallery();
			// The cancel, left and right controls act on release. The layout listener acts on
			// every touch event it receives.
			m_activity.findViewById(R.id.roster_update_cancel).setOnTouchListener(mCancelTouchListener);
			m_activity.findViewById(R.id.roster_update_layout).setOnTouchListener(mScrollTouchListener);
			m_activity.findViewById(R.id.roster_update_left).setOnTouchListener(mScrollLeftListener);
			m_activity.findViewById(R.id.roster_update_right).setOnTouchListener(mScrollRightListener);
		    
			// Starts the first image load; m_curr_background_id was just reset to -1, so index 0
			// is not skipped.
			setBackground(0);

			// Fade-in object
			Animation anim = new AlphaAnimation(1.0f, 0.5f);
			anim.setInterpolator(new DecelerateInterpolator());
			anim.setDuration(1500);

			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});

			startScrollTimer();

			// On low-density screens at most 35 characters show at once, otherwise the whole
			// message, clamped to the message length. A 20-character message gives a window of 20
			// on either kind of screen.
			m_RotateString = m_RS_Downloader_Message;
			if (is_ldpi_device()) {
				m_RotateLength = 35;
			} else {
				m_RotateLength = m_RotateString.length();
			}
			m_RotateLength = Math.min(m_RotateLength, m_RotateString
					.length());
			startScrollTextTimer();
		}
	}

	private void CreateGallery() {
		gallery = (Gallery) m_activity.findViewById(R.id.gallery1);

		gallery.setCallbackDuringFling(false);

		gallery.setUnselectedAlpha(0.5f);

		gallery.setAdapter(new ImageAdapter(m_activity));

		// With a count of 100, background 0 sits at position 47.
		galleryOffsetIndex = (gallery.getCount() / 2) - 3;
		gallery.setSelection(galleryOffsetIndex);

		Rect galleryRect = new Rect();
		gallery.getGlobalVisibleRect(galleryRect);

		// A tap on an item ends the automatic advance; the image change itself comes from the
		// selection listener.
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				_log("onItemClick will always STOP");

				stopScrollTimer();
			}
		});

		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				ImageAdapter ia = (ImageAdapter) gallery.getAdapter();

				// Only a user-driven selection stops auto-scrolling. The first call, from the
				// initial setSelection, is skipped because the flag starts true; a repeated
				// notice of the item already shown is not a pick either.
				if (!doSkipItemSelection && normIndex(position % ia.getRealCount()) != m_curr_background_id) {
					_log("onItemSelected, stopScrollTimer");

					stopScrollTimer();
				}

				doSkipItemSelection = false;

				// Maps a gallery position to a background index. With a real count of 5, position
				// 52 gives 52 % 5 = 2, and normIndex keeps 2. setBackground ignores the call if
				// that index is already current.
				setBackground(normIndex(position % ia.getRealCount()));
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Does nothing if the spinner already runs. Otherwise, every 100 ms after a 100 ms delay, it
	 * posts a step to the next frame, cycling 0 through 9. It also clears the caption text that
	 * held the percentage.
	 */
	protected static void startProgressTimer() {

		if (timerProgress == null) {
			TimerTask taskProgress = new TimerTask() {
				public void run() {
					m_activityHandler.post(new Runnable() {
						public void run() { 
							setProgress(currProgress + 1);
						}
					});
				}
			};

			RosterUpdate.m_Caption.setText("");

			timerProgress = new Timer();
			timerProgress.schedule(taskProgress, 100, 100);
		}
	}

	/**
	 * Every 200 ms, posts the next window of the rotating message to roster_update_downmsg. The
	 * view is looked up on each tick and the update is skipped if it is absent.
	 */
	protected void startScrollTextTimer() {
		if (timerScrollText == null) {
			TimerTask taskProgress = new TimerTask() {
				public void run() {
					m_activityHandler.post(new Runnable() {
						public void run() {
							String val = rotateString();

							TextView down = (TextView) m_activity
									.findViewById(R.id.roster_update_downmsg);

							if (down != null) {
								down.setText(val);
							}
						}
					});
				}
			};

			timerScrollText = new Timer();
			timerScrollText.schedule(taskProgress, 200, 200);
		}
	}

	/**
	 * setProgress(-1) paints top2 with no frame over it, so the spinner image disappears along
	 * with its timer.
	 */
	protected static void stopProgressTimer() {
		if (timerProgress != null) {
			timerProgress.cancel();
			setProgress(-1);
            RosterUpdate.m_Caption.setText("");
		}
		timerProgress = null;
	}

	protected static void stopScrollTextTimer() {
		if (timerScrollText != null) {
			timerScrollText.cancel();
			timerScrollText.purge();
		}
		timerScrollText = null;
	}

	/**
	 * Paints a copy of top2 with frame progress_n centered on it and sets the result as the
	 * caption's background. Values above 9 wrap to 0. A negative value, or a frame with no
	 * drawable, shows the plain base and leaves currProgress unchanged.
	 */
	protected static void setProgress(int newProgress) {
		_log("setProgress" + newProgress);
		if (newProgress > 9)
			newProgress = 0;
		Drawable back = m_activity.getResources().getDrawable(
				R.drawable.top2);

		if (back == null) {
			_log("cant find R.drawable.top2");
		}
		else {
			int rid = 0;
			if (newProgress >= 0) {
				String progressStr = "drawable/progress_"
						+ Integer.toString(newProgress);
				rid = m_activity.getResources().getIdentifier(progressStr,
						null, m_activity.getPackageName());
	
				if (rid != 0) {
					Drawable dr = m_activity.getResources().getDrawable(rid);
					// Both bitmaps are copied as mutable ARGB_8888 because a Canvas can only draw
					// into a mutable bitmap; the resource bitmaps stay as they are.
					Bitmap frontbmp = ((BitmapDrawable) dr).getBitmap().copy(
							Bitmap.Config.ARGB_8888, true);
	
					Bitmap backbmp = ((BitmapDrawable) back).getBitmap().copy(
							Bitmap.Config.ARGB_8888, true);
	
					Canvas itemCanvas = new Canvas(backbmp);
	
					int baseW = backbmp.getWidth();
					int baseH = backbmp.getHeight();
					int frontW = frontbmp.getWidth();
					int frontH = frontbmp.getHeight();
	
					// Centers the frame, then shifts it one pixel up and left: a 100x40 base and a
					// 20x20 frame put it at (39, 9).
					itemCanvas
							.drawBitmap(frontbmp, (baseW - frontW) / 2 - 1,
									(baseH - frontH) / 2 - 1, null);
	
					back = new BitmapDrawable(m_activity.getResources(), backbmp);
	
					currProgress = newProgress;
				}
	    	}
	
			_log("setBackgroundImage in setProgress, rid=" + rid);
			setBackgroundImage(getRosterUpdateCaption(), back);
    	}
	}

	/**
	 * Replaces any running slideshow timer. The first advance comes after 5000 ms, then one every
	 * 5000 ms after that.
	 */
	protected static void startScrollTimer() {
		_log("startScrollTimer m_timer_interval=" + m_timer_interval);

		TimerTask taskBackground = new TimerTask() {
			public void run() {
				_log("taskBackground will call setNextBackground()");

				setNextBackground();
			}
		};

		if (timerBackground != null) {
			timerBackground.cancel();
		}

		timerBackground = new Timer();
		timerBackground.schedule(taskBackground, m_timer_interval,
				m_timer_interval);
	}

	/**
	 * Only OnCreate calls startScrollTimer, so once the user stops the slideshow it stays stopped
	 * for that screen.
	 */
	protected static void stopScrollTimer() {
		_log("stopScrollTimer()");

		if (timerBackground != null) {
			timerBackground.cancel();

			timerBackground = null;
		}
	}

	public static void stop() {
		_log("GLOBAL stop()");
		stopScrollTimer();
		stopProgressTimer();
		stopScrollTextTimer();
	}

	
	/**
	 * mID is the background index used to move the gallery; the value passed to execute is the
	 * drawable's resource id.
	 */
	private static class LoadAndShowImage extends AsyncTask<Integer, Void, Drawable> {
		private int mID = 0;
		
		public LoadAndShowImage(int id) {
			mID = id;
		}
		
		@Override
		protected Drawable doInBackground(Integer... id){
			Drawable res = null;
			try{
				System.gc();
				System.gc();
				Thread.sleep(25);
				
				// A cancel that arrives during the pause is caught here before the decode starts.
				if(isCancelled()){
					return res;
				}
				
				// Decoded into a bitmap of its own, not the resources' cached one, so the recycle
				// below touches no background that is shown or loaded elsewhere.
				res = new BitmapDrawable(m_activity.getResources(),
						BitmapFactory.decodeResource(m_activity.getResources(), id[0]));
				
				if(isCancelled()){
					if(res != null){
						((BitmapDrawable)res).getBitmap().recycle();
					}
					res = null;
				}
			}
			catch (OutOfMemoryError e){
				_log("setBackground id=" + id + " has triggered OOME!");
				//Ignore
			}
			catch (InterruptedException ie){
				//Ignore
			}
			
			return res;
		}

		@Override
		protected void onPostExecute(Drawable image){
			// cancel(false) does not interrupt the task, so a replaced task can still finish, and
			// its image is recycled here instead of shown.
			if(image != null){
				if(isCancelled()){
					((BitmapDrawable)image).getBitmap().recycle();
				}
				else{
					setBackgroundImage(getRosterUpdateLayout(), image);		
					
					// Correct gallery
					doSkipItemSelection = true;
					gallery.setSelection(galleryOffsetIndex + mID);
				}
			}
		}
	}
    
	private static LoadAndShowImage mLoadAndShow = null;
	
	/**
	 * Synchronized because the slideshow timer thread and the UI thread both call it. A request
	 * for the current index does nothing, and an index with no drawable falls back to 0.
	 */
	protected static synchronized void setBackground(int id) {
		_log("setBackground id=" + id);

		if (m_curr_background_id != id) {
			String resource = "drawable/background_" + Integer.toString(id);
			int rid = m_activity.getResources().getIdentifier(resource, null,
					m_activity.getPackageName());
			if (rid == 0) {
				setBackground(0);
			}
			else {
				AsyncTask.Status status = null;
				
				// Only one load is tracked. A new request cancels the old one without interrupting
				// it and starts another, and the old one's isCancelled checks discard its image.
				if(mLoadAndShow == null){
					mLoadAndShow = new LoadAndShowImage(id);
					mLoadAndShow.execute(rid);
					
					m_curr_background_id = id;
				}
				else{
					status = mLoadAndShow.getStatus();
					switch(status){
						case PENDING:
							// Fall through (do the same as running/finished)
						case RUNNING:
							// Cancel
							mLoadAndShow.cancel(false);
							// Fall through
						case FINISHED:
							mLoadAndShow = new LoadAndShowImage(id);
							mLoadAndShow.execute(rid);	
							
							m_curr_background_id = id;
						default:
							break;
					}
				}

				_log("setBackground id=" + id + " has finished. AsyncStatus=" + status);
			}
		} else {
			_log("setBackground id=" + id
					+ " will be skipped as m_curr_background_id="
					+ m_curr_background_id);
		}
	}

	/**
	 * Wraps any index into 0..m_LastID: with m_LastID 4, -1 becomes 4, 5 becomes 0 and 12 becomes
	 * 2. Each step is m_LastID + 1, which is at least 1 on every path that reaches here.
	 */
	protected static int normIndex(int idx) {
		int res = idx;
		while (res < 0)
			res += m_LastID + 1;
		while (res > m_LastID)
			res -= m_LastID + 1;

		return res;
	}

	/**
	 * Passes true to the callback's cancel directly, with no confirmation and no timer stop here;
	 * the dialog path passes false.
	 */
	public void BackButtonPressed() {
		if (m_cb != null) {
			m_cb.cancel(true);
		}
	}

	/**
	 * Yes records the cancel, stops all three timers and passes false to the callback's cancel; No
	 * only closes the dialog.
	 */
	public static void showAlert() {
		AlertDialog alertDialog = new AlertDialog.Builder(m_activity)
				.setTitle(m_RS_Downloader_Confirmation)
				.setMessage(m_RS_Downloader_Sure)
				.setPositiveButton(m_RS_Downloader_Yes,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								m_CancelPressed = true;

								dialog.dismiss();

								stop();

								if (m_cb != null) {
									m_cb.cancel(false);
								}
							}
						})
				.setNegativeButton(m_RS_Downloader_No,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();

		alertDialog.show();
	}

	/**
	 * With m_LastID 4, stepping back from background 0 lands on 4.
	 */
	public static void setPrevBackground() {
		_log("setPrevBackground m_LastID=" + m_LastID);

		if (m_LastID >= 0) {
			setBackground(normIndex(m_curr_background_id - 1));
		}
	}

	public static String resString(int id) {
		return m_activity.getResources().getString(id);
	}

	public static void setNextBackground() {
		_log("setNextBackground m_LastID=" + m_LastID);

		if (m_LastID >= 0) {
			setBackground(normIndex(m_curr_background_id + 1));
		}
	}

	/**
	 * Safe to call from any thread because the work is posted to the handler. A negative value
	 * switches to the applying header and the spinner; otherwise the spinner stops and the caption
	 * shows the number, such as 42 becoming "42%".
	 */
	public static void setMercuryInfo(final int progress) {
		m_activityHandler.post(new Runnable() {
			public void run() {
				if (progress < 0) {
					m_Header.setText(m_RS_Downloader_Applying);
					startProgressTimer();
				} else {
					stopProgressTimer();
					m_Header.setText(m_RS_Downloader_Downloading);
                    m_Caption.setText(Integer.toString(progress) + "%");
				}
			}
		});
	}

	public static boolean isCancelPressed() {
		return m_CancelPressed;
	}

	View.OnTouchListener mCancelTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				showAlert();
				break;
			default:
				break;
			}

			// Returning false leaves the event unconsumed, so the view's other handling still
			// runs.
			return false;
		}
	};

	/**
	 * Steps once per touch event, which means on down, each move and up. Touches on the left half
	 * go back and the rest go forward; the slideshow timer keeps running.
	 */
	View.OnTouchListener mScrollTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			float x = event.getX(0);

			if (x < v.getWidth() / 2) {
				setPrevBackground();
			} else {
				setNextBackground();
			}

			return false;
		}
	};

	/**
	 * On release, stops the slideshow and steps back one background.
	 */
	View.OnTouchListener mScrollLeftListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				_log("onTouch()");

				stopScrollTimer();
				setPrevBackground();
				break;
			default:
				break;
			}

			return false;
		}
	};

	/**
	 * On release, stops the slideshow and steps forward one background.
	 */
	View.OnTouchListener mScrollRightListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				_log("MotionEvent.ACTION_UP");

				stopScrollTimer();
				setNextBackground();
				break;
			default:
				break;
			}

			return false;
		}
	};

	/**
	 * Every branch above 1.0 sets false, so the result is true only when density is at most 1.0.
	 */
	private static boolean is_ldpi_device() {
		float density = m_activity.getResources().getDisplayMetrics().density;
		boolean use_ldpi = true;
		if (density > 4)
			use_ldpi = false;
		else if (density > 3)
			use_ldpi = false;
		else if (density > 2)
			use_ldpi = false;
		else if (density > 1.5)
			use_ldpi = false;
		else if (density > 1.0)
			use_ldpi = false;
		return use_ldpi;
	}

	/**
	 * Returns m_RotateLength characters starting at m_RotateIndex and wraps to the start when it
	 * runs past the end: with "ABCDE", length 3 and index 4, it gives "E" + "AB" = "EAB", and the
	 * index then wraps to 0.
	 */
	private String rotateString() {
		String res = "";

		int lastidx = m_RotateIndex + m_RotateLength;
		if (lastidx > m_RotateString.length()) {
			res = m_RotateString.substring(m_RotateIndex, m_RotateString
					.length());
			res += m_RotateString.substring(0, lastidx
					- m_RotateString.length());
		} else {
			res = m_RotateString.substring(m_RotateIndex, lastidx);
		}

		m_RotateIndex++;

		if (m_RotateIndex >= m_RotateString.length()) {
			m_RotateIndex = 0;
		}

		return res;
	}
	
    /* 
     * ================================================================================ 
     * Utility functions
     * ================================================================================ 
     */
    private static final void setBackgroundImage(final View view, final Drawable image){
    	// PRE: Must run on main thread
    	
    	if((view != null) && (image != null)){
    		_setBackgroundImpl(view, image);
    	} else {
    		_log("NULL arrived in image or view");
    	}
    }
    
    @SuppressWarnings("deprecation")
    private static final void _setBackgroundImpl(View view, Drawable image){
    	// PRE: View and image must not be null

    	if(view.getBackground() != null){
    		// Unbind the callback from the old drawable
    		view.getBackground().setCallback(null);
    	}
    	
    	// Use the deprecated API below API level 16
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
    		view.setBackground(image);
    	} else{
    		view.setBackgroundDrawable(image);
    	}
    }	
}
