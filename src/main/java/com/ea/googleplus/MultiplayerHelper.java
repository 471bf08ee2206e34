/*
 * Keeps the GoogleApiClient of one activity: setup builds it from flag bits and extra scopes,
 * onStart and onStop connect and disconnect it, and the connection callbacks report the outcome to
 * the listener. A failed connection opens the resolution screen only when beginUserInitiatedSignIn
 * started the attempt; that screen answers through onActivityResult, which connects again or
 * records the failure. An invitation found in the connection hint is kept until resetInvitation
 * clears it. setup must run before onStart or any other call that uses the client, because the
 * client stays null until then.
 */
package com.ea.googleplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;

/**
 * Keeps the games client of one activity: connects it on start, resolves a failed sign-in when the
 * user asked for it (request code RC_RESOLVE), tells the listener the outcome and keeps the
 * invitation that came with the connection.
 */
public class MultiplayerHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Called from onConnected, from onConnectionFailed and onActivityResult through signInFailed,
	 * and at once from beginUserInitiatedSignIn when already connected.
	 */
	public interface MultiplayerHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	/**
	 * Why the last sign-in failed: the service's error code, or the sign-in screen's result code.
	 */
	public static class SignInFailureReason {
		/**
		 * onConnectionFailed fills these with the client's error code and RESULT_CANCELED;
		 * onActivityResult fills them with SIGN_IN_REQUIRED and the screen's response code.
		 */
		final int mServiceErrorCode;
		final int mActivityResultCode;

		SignInFailureReason(int serviceErrorCode, int activityResultCode) {
			mServiceErrorCode = serviceErrorCode;
			mActivityResultCode = activityResultCode;
		}

		@Override
		public String toString() {
			return "SignInFailureReason(serviceErrorCode=" + mServiceErrorCode + ", activityResultCode=" + mActivityResultCode + ")";
		}
	}

	/**
	 * Passed to startResolutionForResult; onActivityResult ignores every other request code, so
	 * the activity can hand it all of its results.
	 */
	static final int RC_RESOLVE = 9001;

	// the invitation the player opened the game with, or the last one received
	String mInvitationId = null;
	/**
	 * Holds the invitation's variant, not a version; -1 together with null id means no invitation
	 * is kept.
	 */
	int mInvitationVersion = -1;
	Invitation mInvitation = null;

	private final Activity mActivity;
	private MultiplayerHelperListener mListener = null;
	private GoogleApiClient mGoogleApiClient = null;
	/**
	 * Cleared before the resolution screen opens, so a second failure after that screen is
	 * reported to the listener instead of opening another screen.
	 */
	private boolean mUserInitiatedSignIn = false;
	private SignInFailureReason mSignInFailureReason = null;
	private boolean mDebugLog = false;
	private String mDebugTag = "MultiplayerHelper";

	public MultiplayerHelper(Activity activity) {
		mActivity = activity;
	}

	public void enableDebugLog(boolean enabled, String tag) {
		mDebugLog = enabled;
		mDebugTag = tag;
	}

	/**
	 * Each bit adds its own API or scope; for example, with both the games and plus bits set the
	 * client gets Games.API, the games scope and the plus-login scope, and then each extra scope.
	 */
	public void setup(MultiplayerHelperListener listener, int clientsToUse, String... additionalScopes) {
		mListener = listener;
		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(mActivity, this, this);
		if ((clientsToUse & MultiplayerBaseActivity.CLIENT_GAMES) != 0) {
			builder.addApi(Games.API).addScope(Games.SCOPE_GAMES);
		}
		if ((clientsToUse & MultiplayerBaseActivity.CLIENT_PLUS) != 0) {
			builder.addScope(new Scope(Scopes.PLUS_LOGIN));
		}
		if ((clientsToUse & MultiplayerBaseActivity.CLIENT_APPSTATE) != 0) {
			builder.addScope(new Scope(Scopes.APP_STATE));
		}
		if (additionalScopes != null) {
			for (String scope : additionalScopes) {
				builder.addScope(new Scope(scope));
			}
		}
		mGoogleApiClient = builder.build();
	}

	public GoogleApiClient getApiClient() {
		return mGoogleApiClient;
	}

	public void onStart(Activity activity) {
		debugLog("onStart: connecting");
		mGoogleApiClient.connect();
	}

	public void onStop() {
		debugLog("onStop: disconnecting");
		mGoogleApiClient.disconnect();
	}

	public boolean isSignedIn() {
		return mGoogleApiClient != null && mGoogleApiClient.isConnected();
	}

	/**
	 * When the client is not connected, the flag marks this attempt so that a resolvable failure
	 * opens the sign-in screen rather than just failing.
	 */
	public void beginUserInitiatedSignIn() {
		if (isSignedIn()) {
			mListener.onSignInSucceeded();
			return;
		}
		mUserInitiatedSignIn = true;
		mGoogleApiClient.connect();
	}

	/**
	 * Clearing the flag means a later failed automatic connect from onStart only reports failure.
	 */
	public void signOut() {
		if (isSignedIn()) {
			Games.signOut(mGoogleApiClient);
		}
		mUserInitiatedSignIn = false;
		mGoogleApiClient.disconnect();
	}

	/**
	 * The whole client reconnects; whatClients only appears in the debug log.
	 */
	public void reconnectClients(int whatClients) {
		debugLog("reconnectClients " + whatClients);
		mGoogleApiClient.reconnect();
	}

	public void killConnections() {
		mGoogleApiClient.disconnect();
	}

	/**
	 * RESULT_OK connects again, which ends in onConnected or onConnectionFailed; any other answer,
	 * such as RESULT_CANCELED, records SIGN_IN_REQUIRED with that code and tells the listener.
	 */
	public void onActivityResult(int requestCode, int responseCode, Intent data) {
		if (requestCode != RC_RESOLVE) {
			return;
		}
		if (responseCode == Activity.RESULT_OK) {
			debugLog("sign-in resolved, connecting");
			mGoogleApiClient.connect();
		} else {
			debugLog("sign-in screen answered " + responseCode);
			mUserInitiatedSignIn = false;
			signInFailed(new SignInFailureReason(ConnectionResult.SIGN_IN_REQUIRED, responseCode));
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		debugLog("onConnected");
		// Only a non-null invitation replaces the kept one, so an earlier invitation survives a
		// connection without one.
		if (connectionHint != null) {
			Invitation invitation = connectionHint.getParcelable(Multiplayer.EXTRA_INVITATION);
			if (invitation != null) {
				mInvitation = invitation;
				mInvitationId = invitation.getInvitationId();
				mInvitationVersion = invitation.getVariant();
			}
		}
		// A success clears the last failure, so hasSignInError turns false.
		mSignInFailureReason = null;
		mUserInitiatedSignIn = false;
		mListener.onSignInSucceeded();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		debugLog("onConnectionFailed " + result.getErrorCode());
		// A failure that has no resolution, or that follows the automatic connect from onStart,
		// goes straight to the listener.
		if (mUserInitiatedSignIn && result.hasResolution()) {
			mUserInitiatedSignIn = false;
			result.startResolutionForResult(mActivity, RC_RESOLVE);
			return;
		}
		signInFailed(new SignInFailureReason(result.getErrorCode(), Activity.RESULT_CANCELED));
	}

	/**
	 * The reason is stored before the listener runs, so onSignInFailed can read it through
	 * getSignInError.
	 */
	private void signInFailed(SignInFailureReason reason) {
		mSignInFailureReason = reason;
		mListener.onSignInFailed();
	}

	public boolean hasSignInError() {
		return mSignInFailureReason != null;
	}

	public SignInFailureReason getSignInError() {
		return mSignInFailureReason;
	}

	public String getInvitationId() {
		return mInvitationId;
	}

	public int getInvitationVersion() {
		return mInvitationVersion;
	}

	public void resetInvitation() {
		mInvitationId = null;
		mInvitationVersion = -1;
		mInvitation = null;
	}

	/**
	 * The OK button has no listener, so it only dismisses the dialog.
	 */
	public void showAlert(String title, String message) {
		new AlertDialog.Builder(mActivity).setTitle(title).setMessage(message)
				.setNeutralButton(android.R.string.ok, null).create().show();
	}

	public void showAlert(String message) {
		new AlertDialog.Builder(mActivity).setMessage(message)
				.setNeutralButton(android.R.string.ok, null).create().show();
	}

	void debugLog(String message) {
		if (mDebugLog) {
			Log.d(mDebugTag, message);
		}
	}
}
