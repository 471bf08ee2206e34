package com.ea.incrementalupdates;

import android.app.Activity;
import android.os.Handler;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

/**
 * Main class of Incremental Updates.
 * 
 */
@Keep
public final class IncrementalUpdates {

	/** No verification of extracted files */
	public static final int VERIFY_NONE = 0;
	/** Only verifying if the file exists */
	public static final int VERIFY_FILE_EXISTS = 1;
	/** Also verifying extracted file size */
	public static final int VERIFY_FILE_SIZE = 2;
	/** File CRC verification */
	public static final int VERIFY_FILE_CRC32 = 3;
	
	/**
	 * Callback interface
	 * 
	 */
	@Keep
	@KeepClassMembers
	public static interface IResult {

		/**
		 * IncrementalUpdates process finished
		 * 
		 * @param assetsInstalled
		 *            <code>true</code> if Asset Group was installed or already
		 *            present. <code>false</code> if there was some error or
		 *            download has been cancelled by user.
		 */
        public void onIncrementalUpdatesResult(final boolean assetsInstalled);

        /**
         * @return Extended handler to take manual control via Mercury
         */
        public IExtendedHandler getExtendedHandler();
	}
	
	/**
	 * Extended Handler for custom UI
	 * 
	 */
	@Keep
	@KeepClassMembers
	public static interface IExtendedHandler {
		
		/**
		 * Notifies about used UI controlled by Mercury
		 * @return <code>true</code> to use Mercury's ProgressBar
		 */
		public boolean useMercuryUI();
		
		/**
		 * @return <code>false</code> if you want to display your own update
		 * required prompt/fullscreen UI
		 */
		public boolean useMercuryPrompt();

		/**
		 * Checks for update on local client side before downloading so game can
		 * opt-out of forced update if necessary
		 * 
		 * @param updateURL
		 * 			URL of update
		 * @return	Whether or not we should proceed with download of new assets
		 */
		public boolean checkForUpdate(String updateURL);
		
		/**
		 * Group check callback for EA Client Data v1.x
		 *  
		 * @param softGroupId
		 *            Suggested group identifier
		 * @param appVersion
		 * 			  Application version
		 * @param _byteMajor
		 * 			  Major version of the platform
		 * @param _byteMinor
		 * 			  Minor version of the platform
		 * @return	If the function implementation returns <code>true</code> then
		 * softGroupId is used as group for downloading assets.
		 */
		public boolean adc1xGroupCheck(String softGroupId, String appVersion, int _byteMajor, int _byteMinor);
		
		/**
		 * Indicates beginning of download process
		 * 
		 * @param act
		 *            Current activity context
		 * @param hndl
		 *            <code>Handler</code> object reference to the same
		 *            <code>Handler</code> for which the update process was
		 *            initiated at
		 * @param download_cb
		 *            Download callback implementation for resuming/cancellation
		 */
		public void onStartDownload(Activity act, Handler hndl,
				IExtendedHandlerCallback download_cb);
		
		/**
		 * Called onProgress of asset downloading.
		 * 
		 * @param download
		 *            Downloaded bytes so far
		 * @param total
		 *            Total download size
		 */
		public void onProgress(float download, float total);
		
		/**
		 * Called when leaving the EA Client Data v1.x flow
		 */
		public void onGoodbyeToADC1x(String softGroupId);
		
		/**
		 * Called when the update check code is finished and Mercury is about to be destroyed
		 */
		public void onMercuryDestroy();
	}
	
	/**
	 * Callback handler for extended UI
	 * 
	 */
	@Keep
	@KeepClassMembers
	public static interface IExtendedHandlerCallback {
		
		/**
		 * Method should cancel download callback initiated by onStartDownload()
		 * 
		 * @param force Request synchronous cancel
		 */
		public void cancel(boolean force);
	}
	
	/*
	 * Native calls
	 */
	
	public static native void init(String signatureStringPUBFILE, String commitSHA, Activity activity, int signature, int requiredByteSize, String countryCode, String localeCode, int flags, IResult result);
	
	/**
	 * verifyMode takes one of the VERIFY_* constants above.
	 */
	public static native boolean verifyAssets(String currentCommitSHA, int verifyMode);
	
	static {
		// Both libraries load when the class is first initialised, in this order. If either load
		// fails, initialisation fails and no native method here can be called.
		System.loadLibrary("mercury");
		System.loadLibrary("incrementalupdates");
	}

}
