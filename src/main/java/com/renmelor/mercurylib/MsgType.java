/*
 * Numeric message type codes shared with the page through the MSG_TYPE bridge object, so its
 * script can compare the type field of incoming messages; each method returns a fixed number.
 */
package com.renmelor.mercurylib;

import android.webkit.JavascriptInterface;

class MsgType {
	@JavascriptInterface
	public int UPDATES_RETRIEVED() {
		return 0;
	}

	@JavascriptInterface
	public int PACKAGE_FINISHED() {
		return 1;
	}

	@JavascriptInterface
	public int PACKAGE_PROGRESS() {
		return 2;
	}

	@JavascriptInterface
	public int ERROR() {
		return 3;
	}

	@JavascriptInterface
	public int QUEUE_RETRIEVED() {
		return 4;
	}

	@JavascriptInterface
	public int CONNECTION_CHANGE() {
		return 7;
	}

	@JavascriptInterface
	public int DOWNLOAD_REQUEST() {
		return 8;
	}

	@JavascriptInterface
	public int CANCEL_REQUEST() {
		// Sent with empty data by onBackPressed.
		return 9;
	}

	@JavascriptInterface
	public int UNPACK() {
		return 10;
	}

	@JavascriptInterface
	public int PACKAGE_CANCELLED() {
		return 11;
	}

	@JavascriptInterface
	public int PACKAGE_PAUSED() {
		return 12;
	}

	@JavascriptInterface
	public int PROCESSING_SCREEN() {
		return 13;
	}
	
	@JavascriptInterface
	public int STOP_PROCESSING_SCREEN() {
		return 14;
	}

	@JavascriptInterface
	public int ON_UI_DISPLAY() {
		return 101; // internal message, UI has been shown
	}
}
