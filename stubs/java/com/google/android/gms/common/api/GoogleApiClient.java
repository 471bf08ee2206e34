// Stand-in for the online games service's client, in-process (its APIs and scopes are taken and not checked): connect succeeds on the main looper
// while the stand-in's player is signed in (handing over a pending invitation in the connection
// hint) and fails with a resolvable SIGN_IN_REQUIRED otherwise.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.StandInServer;
import com.google.android.gms.games.multiplayer.Multiplayer;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final GoogleApiClient mClient;

        public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
            mClient = new GoogleApiClient(callbacks, failedListener);
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            return mClient;
        }
    }

    private final ConnectionCallbacks mCallbacks;
    private final OnConnectionFailedListener mFailedListener;
    private boolean mConnecting;
    private boolean mConnected;

    GoogleApiClient(ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
        mCallbacks = callbacks;
        mFailedListener = failedListener;
    }

    public void connect() {
        if (mConnected || mConnecting) {
            return;
        }
        mConnecting = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!mConnecting) {
                return;
            }
            mConnecting = false;
            if (!StandInServer.signedIn) {
                mFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
                return;
            }
            mConnected = true;
            Bundle hint = null;
            if (StandInServer.pendingInvitation != null) {
                hint = new Bundle();
                hint.putParcelable(Multiplayer.EXTRA_INVITATION, StandInServer.pendingInvitation);
                // The invitation moves into invitations, so a later join by its id can find the
                // inviter.
                StandInServer.invitations.put(StandInServer.pendingInvitation.getInvitationId(), StandInServer.pendingInvitation);
                StandInServer.pendingInvitation = null;
            }
            mCallbacks.onConnected(hint);
        });
    }

    /**
     * Calls no listener. A connect still queued on the main looper is dropped, because its task
     * finds mConnecting cleared.
     */
    public void disconnect() {
        mConnecting = false;
        mConnected = false;
    }

    public void reconnect() {
        disconnect();
        connect();
    }

    public boolean isConnected() {
        return mConnected;
    }
}
