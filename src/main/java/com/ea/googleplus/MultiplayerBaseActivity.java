/*
 * A base activity that owns a MultiplayerHelper, creates it in onCreate with the requested client
 * flags and extra scopes, and forwards onStart, onStop and activity results to it. Most wrappers
 * check for the helper and return false, null or nothing when it is absent. Subclasses choose
 * clients through the constructor or setRequestedClients before onCreate, because onCreate reads
 * those fields once when it sets up the helper.
 */
package com.ea.googleplus;

import android.content.Intent;
import android.os.Bundle;

import com.ea.blast.MainActivity;
import com.google.android.gms.common.api.GoogleApiClient;

abstract public class MultiplayerBaseActivity extends MainActivity implements MultiplayerHelper.MultiplayerHelperListener {

	protected MultiplayerHelper mHelper;
    
    /**
     * The client values are bit flags (games 1, plus 2, appstate 4), and CLIENT_ALL is 7, all
     * three together; for example, CLIENT_GAMES | CLIENT_PLUS is 3.
     */
    public static final int CLIENT_GAMES = 1;

    public static final int CLIENT_APPSTATE = 4;

    public static final int CLIENT_PLUS = 2;

    public static final int CLIENT_ALL = 7;

    protected int mRequestedClients = CLIENT_ALL;

    protected String mDebugTag = "NBAJAM-MP";
    /**
     * When set before onCreate, the new helper gets debug logging turned on with mDebugTag.
     */
    protected boolean mDebugLog = false;

    protected MultiplayerBaseActivity() {
    }

    /** Constructs the activity requesting the API clients given by clientsToUse
    * (any combination of CLIENT_* flags).
    */
    protected MultiplayerBaseActivity( int clientsToUse ) {
        setRequestedClients( clientsToUse );
    }

    /** Sets the API clients and additional scopes requested when the helper is set up in onCreate. */
    protected void setRequestedClients( int clientsToUse, String... additionalScopes ) {
    	mRequestedClients = clientsToUse;
        mAdditionalScopes = additionalScopes;
    }

    /**
     * Stays null unless setRequestedClients has run, and is passed as it is to setup.
     */
    private String[] mAdditionalScopes;

    @Override
    public void onCreate( Bundle b ) {
    	super.onCreate( b );
    	
    	// The helper exists only from here on, so the null-checked wrappers return defaults before
    	// onCreate.
    	mHelper = new MultiplayerHelper( this );
    	if( mDebugLog ) mHelper.enableDebugLog( mDebugLog, mDebugTag );
        mHelper.setup( this, mRequestedClients, mAdditionalScopes );
    }

    @Override
    public void onStart() {
        super.onStart();
    	if( mHelper != null ) mHelper.onStart( this );
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mHelper!= null) mHelper.onStop();
    }

    @Override
    public void onActivityResult( int request, int response, Intent data ) {
        super.onActivityResult( request, response, data );
    	if( mHelper != null ) mHelper.onActivityResult( request, response, data );
    }

    protected boolean isSignedIn() {
    	return mHelper != null ? mHelper.isSignedIn() : false;
    }

    protected void beginUserInitiatedSignIn() {
    	if( mHelper != null ) mHelper.beginUserInitiatedSignIn();
    }

    protected void signOut() {
    	if( mHelper != null ) mHelper.signOut();
    }

    protected void showAlert( String title, String message ) {
    	if( mHelper != null ) mHelper.showAlert( title, message );
    }

    protected void showAlert( String message ) {
    	if( mHelper != null ) mHelper.showAlert( message );
    }

    protected void enableDebugLog( boolean enabled, String tag ) {
    	mDebugLog = enabled;
    	mDebugTag = tag; 
        // If the helper already exists, the change reaches it at once; if not, onCreate applies
        // the stored values.
        if( mHelper != null ) mHelper.enableDebugLog( enabled, tag );
    }


    protected GoogleApiClient getApiClient() {
        return mHelper.getApiClient();
    }

    protected String getInvitationId() {
    	return mHelper != null ? mHelper.getInvitationId() : null;
    }

    void resetInvitation() {
    	if( mHelper != null ) mHelper.resetInvitation();
    }

    protected void reconnectClients( int whatClients ) {
    	if( mHelper != null ) mHelper.reconnectClients( whatClients );
    }

    protected boolean hasSignInError() {
    	return mHelper != null ? mHelper.hasSignInError() : false;
    }

    protected MultiplayerHelper.SignInFailureReason getSignInError() {
    	return mHelper != null ? mHelper.getSignInError() : null;
    }

}
