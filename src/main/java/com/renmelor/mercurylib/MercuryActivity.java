/*
 * Hosts a full-screen WebView page that drives a native download core through a JavaScript bridge.
 * onCreate gets the config and background paths from the native library, builds the WebView on the
 * handler made by initADCActivity, attaches the bridge objects and loads index.htm from the first
 * of three places that exists. Most page calls are posted to mHandler and forwarded to native
 * methods. Results come back as broadcasts whose msg extra sendMessageToWebView passes to the
 * JavaScript function the page registered. onResume registers the receiver, starts the native side
 * and waits for the page's setJSInitialized before sending ON_UI_DISPLAY; onPause undoes the
 * registration and start.
 */
package com.renmelor.mercurylib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class MercuryActivity extends Activity {

	private final static String TAG = "ADC_ACTIVITY";
	/**
	 * Set at the end of onCreate; getLocale and getLanguage read resources through it rather than
	 * through this.
	 */
	static MercuryActivity activity;

	boolean downloading;
	int packageNum;

	private MsgType msgType = new MsgType();

	private String configPath = null;
	private String backgroundPath = "";
	/**
	 * Set by the page through setJSInitialized on a WebView bridge thread and polled by the thread
	 * started in onResume, hence volatile.
	 */
	private volatile boolean isJSInitialized = false;

	/**
	 * Assigned in createLayout and read from the onResume polling thread, so it is volatile.
	 */
	volatile WebView webView = null;
	/**
	 * Every page load and most bridge calls are posted through this handler, so it must exist
	 * before any of them run.
	 */
	Handler mHandler = null;

	/**
	 * Also holds the registered JavaScript handler name that sendMessageToWebView and onResume
	 * read.
	 */
	JavaScriptInterface jsc = null;
	private String logMsg;

	static {
		// Loads the library behind every native method declared at the end of the class, before
		// any instance exists.
		System.loadLibrary("mercury");
	}

	/**
	 * onCreate calls this on the UI thread, so runOnUiThread runs the Runnable at once and
	 * mHandler is set before onCreate posts to it.
	 */
	public void initADCActivity(Object act) {
		final Activity activity = (Activity) act;

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mHandler = new Handler();
			}
		});
	}

	/**
	 * Called by both bridge startDownload overloads; clears the message extra of the launching
	 * intent before handing the request to the native StartDownload.
	 */
	public void StartDownloadEx(int pacNum, String destPath, int priority) {
		Intent intent = this.getIntent();
		if (intent != null) {
			intent.removeExtra("message");
		}

		StartDownload(pacNum, destPath, priority);
	}

	public boolean isConnected() {
		return MercuryUtils.isConnected();
	}

	public boolean is3G() {
		return MercuryUtils.is3G();
	}

	public boolean is4G() {
		return MercuryUtils.is4G();
	}

	/**
	 * Bytes free on the given file system, or on external storage when path is null or empty.
	 * Computed in long, so 3,000,000 blocks of 4096 bytes give 12,288,000,000 instead of
	 * overflowing int.
	 */
	public long getFreeSpace(String path) {
		StatFs stat = new StatFs(path == null || path.length() == 0 ? Environment.getExternalStorageDirectory()
				.getPath() : path);
		return (long) stat.getAvailableBlocks() * stat.getBlockSize();
	}

	public void runConnectionManagment() {
		startActivity(new Intent(Settings.ACTION_SETTINGS));
	}

	/**
	 * Native download with an empty destination path and priority 0.
	 */
	public void StartDownload(int pacNum) {
		StartDownload(pacNum, "", 0);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle icicle) {

		super.onCreate(icicle);

		MercuryLOG("[JAVA] MercuryActivity.onCreate() : " + this);
		isJSInitialized = false;

		// Keep the screen on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		initADCActivity(this);
		
		// configPath is prefixed directly to adcui/index.htm in reloadUI, so a trailing separator
		// is needed for it to name a folder.
		configPath = GetConfigPath();
		backgroundPath = GetBackgroundPath();

		// no config path, nothing to show
		if (configPath == null) {
			finish();
			return;
		}

		String welcomeMsg = null;
		Intent intent = getIntent();
		if (intent != null) {
			// The welcome message is read once and removed from the intent; JavaScriptInterface
			// sends it when the page registers its handler.
			welcomeMsg = intent.getStringExtra("message");
			intent.removeExtra("message");
		}

		jsc = new JavaScriptInterface(this, welcomeMsg);

		// Layout and WebView setup run as a posted task, after onCreate returns, once the main
		// looper reaches them.
		mHandler.post(new Runnable() {
			public void run() {
				try {
					// On an IOException from the background asset the trace is printed and no
					// content view is set, though createLayout has already assigned webView.
					setContentView(createLayout());
				} catch (IOException e) {
					e.printStackTrace();
				}

				WebSettings webSettings = webView.getSettings();
				webSettings.setJavaScriptEnabled(true);
				// Pages are never served from the WebView cache, so an updated index.htm is read
				// on every load.
				webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
				webSettings.setDomStorageEnabled(true);
				webSettings.setRenderPriority(RenderPriority.HIGH);

				webView.requestFocusFromTouch();
				webView.getSettings().setBuiltInZoomControls(false);
				webView.getSettings().setSupportZoom(false);
				webView.getSettings().setDomStorageEnabled(true);

				// Hide scroll bar
				webView.setVerticalScrollBarEnabled(false);
				webView.setHorizontalScrollBarEnabled(false);

				// The page sees ADC for the bridge methods, MSG_TYPE for message type codes, and
				// the CONNECTION_TYPE and ERROR_CODE objects.
				webView.addJavascriptInterface(jsc, "ADC");
				webView.addJavascriptInterface(msgType, "MSG_TYPE");
				webView.addJavascriptInterface(new ConnectionType(),
						"CONNECTION_TYPE");
				webView.addJavascriptInterface(new ErrorCode(), "ERROR_CODE");
				
				// Consuming ACTION_MOVE stops the page from being scrolled or panned by dragging,
				// while taps still reach the WebView.
				webView.setOnTouchListener(new OnTouchListener() {
					
					@Override
					public boolean onTouch(View view, MotionEvent event) {
						return (event.getAction() == MotionEvent.ACTION_MOVE);
						
					}
				});

				// The page is loaded only after the bridge objects are attached, so its first
				// scripts can use them.
				reloadUI();
				// Long presses are consumed, so no text selection or context menu appears.
				webView.setOnLongClickListener(new View.OnLongClickListener() {
					public boolean onLongClick(View v) {
						return true;
					}
				});

			}
		});

		activity = this;
	}

	/**
	 * Relays the msg extra of each broadcast registered in onResume to the page; broadcasts with
	 * no extras are ignored.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			Bundle b = intent.getExtras();
			if (b == null) {
				return;
			}
			String msg = b.getString("msg");

			MercuryLOG("[JAVA] MercuryActivity.mReceiver.onRecive() msg=" + msg);
			sendMessageToWebView(msg);
		}
	};

	/**
	 * Builds a LinearLayout holding a new WebView sized to the display in landscape, with
	 * JavaScript alert and confirm shown as native dialogs. Throws IOException when the adcui
	 * asset folder cannot be listed or the background cannot be opened.
	 */
	private LinearLayout createLayout() throws IOException {
		final LinearLayout layout = new LinearLayout(this);
		webView = new WebView(this);

		webView.setWebChromeClient(new WebChromeClient() {
			// Returning true tells the WebView the dialog is handled; the page stays blocked until
			// OK confirms the result, and the dialog cannot be dismissed otherwise.
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {

				AlertDialog.Builder dlg = new AlertDialog.Builder(
						view.getContext())
						.setTitle("Information")
						.setMessage(message)
						.setPositiveButton(android.R.string.ok,
								new AlertDialog.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										mHandler.post(new Runnable() {
											@Override
											public void run() {
												result.confirm();
											}
										});
									}
								}).setCancelable(false);
				AlertDialog d = dlg.create();
				d.show();
				return true;
			}

			// Like onJsAlert, but OK resolves the page's confirm() to true and Cancel to false.
			public boolean onJsConfirm(WebView view, String url,
					String message, final JsResult result) {
				AlertDialog.Builder dlg = new AlertDialog.Builder(
						view.getContext())
						.setTitle("Confirm")
						.setMessage(message)
						.setPositiveButton(android.R.string.ok,
								new AlertDialog.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										mHandler.post(new Runnable() {
											@Override
											public void run() {
												result.confirm();
											}
										});
									}
								})
						.setNegativeButton(android.R.string.cancel,
								new AlertDialog.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										mHandler.post(new Runnable() {
											@Override
											public void run() {
												result.cancel();
											}
										});
									}
								}).setCancelable(false);
				AlertDialog d = dlg.create();
				d.show();
				return true;
			}
		});

		DisplayMetrics dm = getResources().getDisplayMetrics();

		// The larger side becomes the width whatever the orientation: a 1080×2340 portrait display
		// gives a 2340×1080 layout.
		int width = Math.max(dm.widthPixels, dm.heightPixels);
		int height = Math.min(dm.widthPixels, dm.heightPixels);

		layout.setLayoutParams(new LayoutParams(width, height));
		webView.setLayoutParams(new LayoutParams(width, height));
		// A null background path leaves both views with their default backgrounds.
		if (backgroundPath != null){
			
			// check assets before opening
			if (backgroundPath.length() > 0
					&& Arrays.asList(getAssets().list("adcui")).contains(backgroundPath))
			{
				// Only names listed directly in the adcui asset folder are opened, so a name with
				// a subfolder gets the gray fallback.
				InputStream is = getAssets().open("adcui/" + backgroundPath);
				Bitmap bitmap;
				try {
					bitmap = BitmapFactory.decodeStream(is);
				} finally {
					is.close();
				}
				
				// The top-left pixel colours the layout, so any area the WebView does not cover
				// matches the image's corner.
				int pixel = bitmap.getPixel(0, 0);
	
				layout.setBackgroundColor(pixel);
	
				// setBackground needs API 16, and the WebView is made transparent so the bitmap
				// shows through; older versions get only the corner colour.
				if (getCurrentApiVersion() >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
					Drawable backgroundDrawable = new BitmapDrawable(getResources(),
							bitmap);
					webView.setBackgroundColor(Color.TRANSPARENT);
					webView.setBackground(backgroundDrawable);
				} else {
					webView.setBackgroundColor(pixel);
				}
			}
			else // backgroundPath empty or not in assets
			{
				webView.setBackgroundColor(Color.rgb(0x66, 0x66, 0x66));
			}
		}

		layout.addView(webView);
		return layout;
	}

	@Override
	protected void onStop() {
		super.onStop();
		MercuryLOG("[JAVA] MercuryActivity.onStop() : " + this);
	}

	@Override
	protected void onResume() {

		super.onResume();
		MercuryLOG("[JAVA] MercuryActivity.onResume() : " + this);
		// Registered here and unregistered in onPause, so broadcasts reach the page only while the
		// activity is resumed.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.renmelor.mercurylib.BROADCAST");
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
			// On API 33 and above the receiver takes only broadcasts sent by this app.
			registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			// Only senders that hold the app's own signature permission reach the page.
			registerReceiver(mReceiver, filter, getPackageName() + ".permission.MERCURY_BROADCAST", null);
		}
		// Native start, paired with StopActivity in onPause.
		StartActivity();

		// Polls every 100 ms for setJSInitialized; after 101 sleeps (10,100 ms) without it the
		// thread exits silently. On success it sends ON_UI_DISPLAY (101) with empty data.
		Thread jsThread = new Thread() {
			public void run() {
				int timeSlept = 0;

				while (isJSInitialized == false) {
					try {
						Thread.sleep(100);
						timeSlept += 100;

					} catch (Exception e) {
					}
					
					// give up after about 10 sec
					if (timeSlept > 10000){
						return;
					}
				}

				if (webView != null) {
					sendMessageToWebView(createEmptyMessage(msgType
							.ON_UI_DISPLAY()));
				}
			}

		};
		jsThread.start();

		// When the page registered its handler on an earlier resume, the native core checks for a
		// pending broadcast here; on first launch registerMessageHandler does this with true
		// instead.
		if (jsc.handlerName != null) {
			// handler already registered - check the broadcast here
			CheckBroadcastMsg(false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		MercuryLOG("[JAVA] MercuryActivity.onPause() : " + this);

		// Native counterpart of StartActivity in onResume.
		StopActivity();
		unregisterReceiver(mReceiver);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * super is not called, so back never closes the activity itself; the page gets CANCEL_REQUEST
	 * (9) and may respond through close or onCancelUI.
	 */
	@Override
	public void onBackPressed() {
		String msg = "{type: " + msgType.CANCEL_REQUEST() + ", data:[]}";
		sendMessageToWebView(msg);
	}

	// IMPLEMENTATIONS AND CALLBACKS
	class JavaScriptInterface {

		/**
		 * Bridge methods run on a WebView thread, not the UI thread, which is why most of them
		 * post their work to mHandler; allowed3g is only stored and returned for the page.
		 */
		boolean allowed3g = false;
		/**
		 * Page function that receives messages; until registerMessageHandler sets it,
		 * sendMessageToWebView drops every message.
		 */
		String handlerName = null;
		private String welcomeMsg = null;

		MercuryActivity adc;

		JavaScriptInterface(MercuryActivity adc) {
			this.adc = adc;
		}

		JavaScriptInterface(MercuryActivity adc, String welcomeMsg) {
			this.adc = adc;
			this.welcomeMsg = welcomeMsg;
		}
		@JavascriptInterface
		public void showToast(String toast) {
			Toast.makeText(adc, toast, Toast.LENGTH_SHORT).show();
		}
		@JavascriptInterface
		public void log(final String msg) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					MercuryLOG("[JAVASCRIPT] " + msg);
				}
			});
		}
		/**
		 * If a welcome message came with the launching intent, it is sent and the native core
		 * checks pending broadcasts with true; without external storage the message is dropped
		 * instead.
		 */
		@JavascriptInterface
		public void registerMessageHandler(String handler) {
			handlerName = handler;

			if (welcomeMsg != null) {
				if (adc.isExternalStorageAvailable()) {
					sendMessageToWebView(welcomeMsg);
					// check the broadcast here as well
					CheckBroadcastMsg(true);
				} else {
					welcomeMsg = null;
				}
			}
		}
		@JavascriptInterface
		public void close() {
			adc.finish();
		}
		@JavascriptInterface
		public void runInBackground() {
			adc.runInBackground();
		}
		/**
		 * Posted to the UI thread, unlike the single-argument overload, which calls
		 * StartDownloadEx directly on the bridge thread.
		 */
		@JavascriptInterface
		public void startDownload(final int packageNumber, final String destPath, final int priority) {
			MercuryLOG("[JAVA] JavaScriptInterface.startDownload() : Package id " + packageNumber + ", Destination path " + destPath + ", Priority " + priority);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					adc.StartDownloadEx(packageNumber, destPath, priority);
				}
			});
		}
		@JavascriptInterface
		public void startDownload(int packageNumber) {
			MercuryLOG("[JAVA] JavaScriptInterface.startDownload() : Package id " + packageNumber);
			adc.StartDownloadEx(packageNumber, "", 0);
		}
		@JavascriptInterface
		public void cancelDownload(final int packageNum) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					adc.CancelDownload(packageNum);
				}
			});
		}
		@JavascriptInterface
		public void cancelAllDownloads() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					adc.CancelAllDownloads();
				}
			});
		}
		@JavascriptInterface
		public void requestDownload(final int packageNumber, final String destPath) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					adc.RequestDownload(packageNumber, destPath);
				}
			});
		}
		@JavascriptInterface
		public void stopDownload(final int packageNum) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					adc.PauseDownload(packageNum);
				}
			});
		}
		@JavascriptInterface
		public void resumeDownload(final int packageNum) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					adc.ResumeDownload(packageNum);
				}
			});
		}
		@JavascriptInterface
		public void stopAllDownloads() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					adc.PauseAllDownloads();
				}
			});
		}
		@JavascriptInterface
		public void resumeAllDownloads() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					adc.ResumeAllDownloads();
				}
			});
		}
		@JavascriptInterface
		public void getPackages() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					adc.GetPackages();
				}
			});
		}
		@JavascriptInterface
		public void getQueue() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// The queue is requested only while external storage is neither unmounted nor
					// shared.
					if (adc.isExternalStorageAvailable()) {
						adc.GetQueue();
					}
				}
			});
		}
		@JavascriptInterface
		public void getProgress(final int packageNum) {
			// Package 0 is logged as wrong but is still passed to the native core.
			if(packageNum == 0) {
				MercuryLOG("[JAVA] JavaScriptInterface.getProgress() : Wrong package ID!");
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					adc.GetProgress(packageNum);
				}
			});
		}
		/**
		 * Called straight from the bridge thread, as are the getters and UI callbacks below, which
		 * return their values to the page synchronously.
		 */
		@JavascriptInterface
		public void setEnable(boolean enable) {
			adc.SetEnable(enable);
		}
		@JavascriptInterface
		public boolean isConnected() {
			return adc.isConnected();
		}
		@JavascriptInterface
		public boolean is3G() {
			return adc.is3G();
		}
		/**
		 * loadUI posts the actual load, so the WebView is not touched from the bridge thread.
		 */
		@JavascriptInterface
		public void reloadUI() {
			adc.reloadUI();
		}
		@JavascriptInterface
		public void requestApplicationClose() {
			adc.RequestApplicationClose();
		}
		@JavascriptInterface
		public void onUIError(int error) {
			adc.OnUIError(error);
		}
		@JavascriptInterface
		public void onCancelUI(boolean backButtonPressed) {
			adc.OnCancelUI(backButtonPressed);
		}
		@JavascriptInterface
		public void onUIFinished(int error, long id) {
			adc.OnUIFinished(error, id);
		}
		@JavascriptInterface
		public long getFreeSpace(String path) {
			return adc.getFreeSpace(path);
		}
		@JavascriptInterface
		public void runConnectionManagment() {
			adc.runConnectionManagment();
		}
		@JavascriptInterface
		public String getLanguage() {
			return adc.getLanguage();
		}
		@JavascriptInterface
		public String getLocale() {
			return adc.getLocale();
		}
		@JavascriptInterface
		public String getBackground() {
			return adc.getBackground();
		}
		@JavascriptInterface
		public int getCurrentApiVersion() {
			return adc.getCurrentApiVersion();
		}
		@JavascriptInterface
		public boolean is3gAllowed() {
			return allowed3g;
		}
		@JavascriptInterface
		public void set3gAllowed(boolean allowed) {
			allowed3g = allowed;
		}
		@JavascriptInterface
		public boolean isUnpacking() {
			return MercuryUtils.getIsUnpacking();
		}
		@JavascriptInterface
		public void getTotalProgress() {
			adc.GetTotalProgress();
		}
		@JavascriptInterface
		public String getUiDisplayName() {
			return adc.GetUIDisplayName();
		}
		@JavascriptInterface
		public String getConfirmationText() {
			return adc.GetConfirmationText();
		}
		@JavascriptInterface
		public String getProcessingText() {
			return adc.GetProcessingText();
		}
		@JavascriptInterface
		public boolean is4G() {
			return adc.is4G();
		}
		@JavascriptInterface
		public long getUiUncompressedSize() {
			return adc.GetUIUncompressedSize();
		}
		@JavascriptInterface
		public boolean get3GConfirmOnStartup(){
			return adc.Get3GConfirmOnStartup();
		}
		/**
		 * Ends the wait loop started in onResume.
		 */
		@JavascriptInterface
		public void setJSInitialized() {
			adc.SetJSInitialized();
		}
	}

	/**
	 * Tries configPath + adcui/index.htm, then the AdcUI spelling, then the bundled asset; the
	 * first that exists is loaded. With configPath /data/x/ the first try is
	 * /data/x/adcui/index.htm.
	 */
	private void reloadUI() {
		if (loadUI(configPath + "adcui/index.htm") == false) {
			if (loadUI(configPath + "AdcUI/index.htm") == false) {
				if (loadUI("android_asset/adcui/index.htm") == false) {
					MercuryLOG("[JAVA] MercuryActivity.reloadUI() : Failed to load UI!");
				}
			}
		}
	}

	/**
	 * Any failure to open, such as a missing asset or an absolute file path, counts as absent.
	 */
	public boolean assetExists(String path) {
		// Remove "android_asset" from path so we can use with AssetManager
		String s = path.replace("android_asset/", "");
		boolean bAssetOk = false;
		try {
			InputStream stream = getAssets().open(s);
			stream.close();
			bAssetOk = true;
		} catch (Exception e) {
		}

		return bAssetOk;
	}

	private boolean loadUI(final String path) {
		File f = new File(path);

		// Check if path is a valid asset or a path in internal storage. If not,
		// return false.
		if ((f.exists() == false) && (assetExists(path) == false)) {
			return false;
		}

		mHandler.post(new Runnable() {
			public void run() {
				webView.loadUrl("file:///" + path);
			}
		});
		return true;
	}

	/**
	 * Full locale string such as en_US, where getLanguage gives only en.
	 */
	public String getLocale() {
		return activity.getResources().getConfiguration().locale.toString();
	}

	public String getLanguage() {
		return activity.getResources().getConfiguration().locale.getLanguage();
	}

	public String getBackground() {
		return backgroundPath;
	}

	public int getCurrentApiVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}

	/**
	 * True for every state other than unmounted or shared, so states such as removed or read-only
	 * also count as available.
	 */
	public boolean isExternalStorageAvailable() {
		return !Environment.getExternalStorageState().equals(
				Environment.MEDIA_UNMOUNTED)
				&& !Environment.getExternalStorageState().equals(
						Environment.MEDIA_SHARED);
	}

	/**
	 * Posts a javascript: URL calling the registered handler with msg as its argument: handler
	 * onMsg and msg {type: 9, data:[]} give javascript:onMsg({type: 9, data:[]}). The handler is
	 * checked when the task runs; with none the message is dropped. Always returns true.
	 */
	public boolean sendMessageToWebView(final String msg) {

		mHandler.post(new Runnable() {
			public void run() {
				if (jsc.handlerName != null) {
					final String jsCall = "javascript:" + jsc.handlerName + "("
							+ msg + ");";
					webView.loadUrl(jsCall);
				}
			}
		});
		return true;
	}

	/**
	 * Id 101 gives {type: 101, data:[]}.
	 */
	private String createEmptyMessage(int id) {
		return "{type: " + id + ", data:[]}";
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No options menu is shown.
		return false;
	}

	public void SetJSInitialized() {
		MercuryLOG("[JAVA] MercuryActivity.SetJSInitialized()");
		isJSInitialized = true;
	}
	
	/**
	 * moveTaskToBack keeps the activity alive behind other tasks; when it returns false the home
	 * screen is launched instead.
	 */
	public void runInBackground() {
		boolean sentAppToBackground = moveTaskToBack(true);

		if (!sentAppToBackground) {
			// fall back to showing the home screen
			Intent i = new Intent();
			i.setAction(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);	
			startActivity(i);
		}

	}
	// IMPLEMENTED IN THE CORE
	public static native void MercuryLOG(String msg);

	/**
	 * Null makes onCreate finish the activity.
	 */
	public native String GetConfigPath();

	/**
	 * Name of an image in the adcui asset folder; an empty or unlisted name gives a gray
	 * background.
	 */
	public native String GetBackgroundPath();
	
	public native boolean Get3GConfirmOnStartup();

	public native String GetConfirmationText();
	
	public native String GetProcessingText();

	public native String GetUIDisplayName();

	public native long GetUIUncompressedSize();

	public native void StartDownload(int pacInt, String destPath, int priority);

	public native void StopActivity();

	public native void StartActivity();

	/**
	 * Called with true from registerMessageHandler and with false from onResume.
	 */
	public native void CheckBroadcastMsg(boolean onClickAction);

	public native void GetPackages();

	public native void CancelDownload(int pacInt);

	public native void CancelAllDownloads();

	public native void RequestDownload(int pacInt, String destPath);

	public native void PauseDownload(int pacInt);

	public native void ResumeDownload(int pacInt);

	public native void SetEnable(boolean enable);

	public native void PauseAllDownloads();

	public native void ResumeAllDownloads();

	public native void GetProgress(int pacInt);
	
	public native void GetTotalProgress();	

	public native void GetQueue();

	public native void RequestApplicationClose();

	public native void OnUIFinished(int errorCode, long unpackedSize);

	public native void OnUIError(int errorCode);

	public native void OnCancelUI(boolean back);


}
