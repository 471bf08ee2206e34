package com.ea.googleplus;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeSocket;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MultiplayerActivity extends MultiplayerBaseActivity 
implements
	OnClickListener,
	OnInvitationReceivedListener,
	RealTimeMessageReceivedListener,
    RoomStatusUpdateListener,
    RoomUpdateListener 
{
	// ----------------------------------
	// Constant section
	// ----------------------------------
	static final	boolean ENABLE_DEBUG = false;
	static final	String TAG = "NBAJAM-MP";

	static final	int RC_SELECT_PLAYERS = 10000;
	static final	int RC_INVITATION_INBOX = 10001;
	static final	int RC_WAITING_ROOM = 10002;
    static final    int kProtocolVersion = 59;          // room variant, only matching versions play together
    
    public static final String GP_PREFS_NAME = "GpPrefName";
    public static final String GP_PREF_ATTEMPTPROMPT_NAME = "attemptPrompt";
    public static final String GP_PREF_NEVERPROMPT_NAME = "neverPrompt";
    /**
     * Counted sign-in failures needed before the prompt screen shows again.
     */
    public static final int GP_PREF_ATTEMPTPROMPT_LIMIT = 3;
	
    // ----------------------------------
    // Room ID where the currently active game is taking place; null if we're
    // not playing.
    String mRoomId = null;
    /**
     * Set when the room is created. Cleared when the game starts or the room is cleared.
     */
    String mCreatedRoomId = null;

    // Are we playing in multiplayer mode?
    boolean mMultiplayer = false;

    // Am I the ACTUAL HOST of the room, in a multiplayer game?
    boolean mIsHost = false;
    
    // Did we start the game by inviting the opponent?
    boolean mIsInvitator = false;
    
    // if quick-game launched
    boolean mIsQuickGame = false;
    
    // if peer left our room
    boolean mPeerLeftRoom = false;

   // Participants of the currently active game, or null if no such game is active
    ArrayList<Participant> mParticipants = null;

    // My participant ID in the currently active game
    String mMyId = null;
    
    // Participant ID in communication with
    String mRemoteId = null;
    
    // flag that we're using real time sockets
    boolean mbUseRealtimeSocket = false;
    
    // RealTimeSocket to our peer
    RealTimeSocket mRealTimeSocket = null;
    public boolean GetUseRealtimeSocket() { return mbUseRealtimeSocket;}
    
	boolean mWaitRoomDismissedFromCode = false;    
    
    DropdownButtonList mDropdownButtonList = null;
    MultiplayerBridge mMultiplayerBridge = null;
    GPLoadingView mGPLoadingView = null;
    Handler mHandler = null;

    // for cold start
    private boolean mIsInitialInvitationCheckDone = false; 
    
    // in case we launched from invite-pressed, waiting for result
    private boolean mIsPendingInvite = false;

    // sign-in state of the games client
    boolean mGamesClientSignedIn = false;
    
    /**
     * Touches mFrameLayout directly, so callers must be on the UI thread. A second call while the
     * view is shown does nothing.
     */
    public void showGPLoadingView()
    {
	    debugLog("showGPLoadingView()");
	
	    if (mGPLoadingView == null)
	    {
	        mGPLoadingView = new GPLoadingView(this, "file:///android_asset/loading.html");
	                
	        mGPLoadingView.setLayoutParams(new LinearLayout.LayoutParams(
	                                 LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	        mFrameLayout.addView(mGPLoadingView);
	    }
	
    }

    /**
     * Can be called from any thread. Does nothing when no loading view is shown.
     */
    public void hideGPLoadingView()
    {
    	debugLog("hideGPLoadingView()");
    		    
        runOnUiThread(new Runnable() {
        	@Override
		    public void run()
		    {	        
		        if (mGPLoadingView != null)
		        {
		            mFrameLayout.removeView(mGPLoadingView);
		            mGPLoadingView = null;
		        }
		    }
        });
    }
    
    /********** native layer access **********/
	
	protected void setupGooglePlusBridge()
	{		
		debugLog("setupGooglePlusBridge()");
		mMultiplayerBridge = new MultiplayerBridge(this);
	}

	protected void updateGooglePlusBridge()
	{
		debugLog("updateGooglePlusBridge()");
		MultiplayerBridge.update(this);
	}
	

	/********** drop down list button area - utilities **********/
	protected void setupGooglePlusButtons()
	{
	    debugLog("setupGooglePlusButtons()");
		mDropdownButtonList = new DropdownButtonList(this, this);
	    mDropdownButtonList.setLayoutParams(new LinearLayout.LayoutParams(
			  	LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	    mDropdownButtonList.setOrientation(LinearLayout.VERTICAL);
	    mDropdownButtonList.setVisibility(View.GONE);  
	    
	    mFrameLayout.addView(mDropdownButtonList);
	    mDropdownButtonList.notifyNativeGameGPMPButtonVisibilityChanged();
	}

	public void setGPMPButtonsHighlighted(int bPressed, int buttonID)
	{
        runOnUiThread(new Runnable() {
        	@Override
		    public void run()
		    {	        
		        View btn = null;
		        
		        // Uses the same IDs as onClick. 5005 and unknown IDs have no view here and are
		        // left alone.
		        switch (buttonID)
		        {
		        case 5001:       // google sign-in button
		        	btn = mDropdownButtonList.mSignInButton;
		        	break;
	
		        case 5002:       // master button
		        	btn = mDropdownButtonList.mMainButton;
		        	break;
	
		        case 5003:       // achievements button
		        	btn = mDropdownButtonList.mAchievementsButton;
		        	break;
		        case 5004:       // leaderboard button
		        	btn = mDropdownButtonList.mLeaderboardButton;
		        	break;
	
		        case 5006:       // accept game button
		        	btn = mDropdownButtonList.mAcceptGameButton;
		        	break;
		        }
		        
			    if (btn != null)
			    {
			    	// 1 gives focus; any other value clears it.
			    	if (bPressed == 1)
			    		btn.requestFocus();
			    	else
			    		btn.clearFocus();
			    }
			    
		    }
        });
		
	}

	public void setGooglePlusButtonsVisible(int bVisible)
	{
	    debugLog("setGooglePlusButtonsVisible " + bVisible);
	    
	    // buttons are shown with a short delay, the prompt screen a bit later
	    if (bVisible == 1)
	    {
	    	// The buttons appear after 300 ms and the prompt after 400 ms, so the prompt always
	    	// lands after the buttons. mHandler was created on the main thread, so both posts run
	    	// on the UI thread.
	    	mHandler.postDelayed(new Runnable() {
	    		@Override
	    		public void run()	{	        
	    	        mDropdownButtonList.setSignedIn(mGamesClientSignedIn);
	    	        mDropdownButtonList.setVisibility(View.VISIBLE);        
	    	        if (mGamesClientSignedIn)
	    	        {
	    	        	debugLog("setGooglePlusButtonsVisible - calling updateInviteButton()");
	    	        	updateInviteButton();
	    	        }
	    	    }
	    	}, 300);
	    	
		    // prompt screen delay
	    	mHandler.postDelayed(new Runnable() {
		    	
		    	@Override
	    		public void run()	{	        
		    		showGooglePlusPromptScreenIfNeeded();
        	     }
        	}, 400);
	    }
	    else
	    {	
            // Hiding goes through runOnUiThread rather than mHandler, so onCreate can call it as
            // soon as the button list exists.
            runOnUiThread(new Runnable() {
            	@Override
			    public void run()
			    {	        
                    mDropdownButtonList.setSignedIn(mGamesClientSignedIn);
                    mDropdownButtonList.setVisibility(View.GONE);            
			    }
               });
	    }
	    // The native side is told right away, before the delayed show has run.
	    mDropdownButtonList.notifyNativeGameGPMPButtonVisibilityChanged();
	    debugLog("setGooglePlusButtonsVisible finshed" + bVisible);
	}
	
	public void showGooglePlusInviteToast(String invitatorName)
	{
	    debugLog("showGooglePlusInviteToast() arg: " + invitatorName);
	    runOnUiThread(new Runnable() {
        	@Override
		    public void run()
		    {	        
		    	
			    // set up a new layout
			    LayoutInflater inflater = getLayoutInflater();
	
			    View layout = inflater.inflate(R.layout.googleplus_invite_toast,
			              		(ViewGroup) findViewById(R.id.gp_toast_layout));
	
	
			    Toast toast = new Toast(getApplicationContext());
			    
			    toast.setGravity(Gravity.TOP, 0, 0);
			    toast.setDuration(Toast.LENGTH_SHORT);
			    toast.setView(layout);
	
			    String stringInvitesYou = invitatorName + " " + getString(R.string.gp_str_invited_you);
			    debugLog("showGooglePlusInviteToast() stringInvitesYou: " + stringInvitesYou);
			    
			    // set message
			    TextView tv = (TextView) layout.findViewById(R.id.gp_toast_text);
			    tv.setText(stringInvitesYou);
	
			    toast.show();
		    }		    
        });
	}
	
    public boolean checkConnection() // for given activity
    {
        return ConnectionPromptScreen.checkConnection(this);
    }

    public boolean checkConnectionAndPrompt()
    {
    	boolean bConnection = checkConnection();
    	if ( ! bConnection )
    		ConnectionPromptScreen.showPrompt(this);
    	return bConnection;
    }
    
	public void launchGmsGame( final boolean bQuick )
	{
	    debugLog("launchGmsGame( " + (bQuick ? "quick" : "invite") + " )");

		runOnUiThread(new Runnable() {
			@Override
			public void run() { 	
				// A launch from the buttons is never a pending invite.
				mIsPendingInvite = false;  	
				if ( ! checkConnectionAndPrompt() )// no network connection at all
			    {	    
					debugLog("launchGmsGame() GamesClient not connected");
			    }
			    else   
				{			
				    setGooglePlusButtonsVisible(0);
				    showGPLoadingView();
				    
				    // Leaves any earlier room before a new one is created. mPeerLeftRoom is reset
				    // so sending is not blocked by the previous game.
				    mInstance.clearRoom();
				    
				    mPeerLeftRoom = false;
				    
				    if ( bQuick )
				    	startQuickGame();  
				    else
				    	startInviteGame();
				}
			}
		});
	}
	
	public void closeGmsGame()
	{
		debugLog("closeGmsGame()");
		    
	    mMultiplayer = false;
		
	    runOnUiThread(new Runnable() {
	    @Override
		public void run()	{	        
	        leaveRoom();
	    }
	    });
	}
	
	public void checkInitialInvitation()
	{
		if (mIsInitialInvitationCheckDone == true)
			return;
		
		debugLog("checkInitialInvitation()");
		
	    runOnUiThread(new Runnable() {
	    @Override
		public void run()	{
      
		    if (mGamesClientSignedIn)
		    {
		        debugLog("checkInitialInvitation() - Client signed");
		        
		        if (getInvitationId() != null)
		        {
		            debugLog("checkInitialInvitation() - show ball splash.");
		            
		            // Invitations with another variant than kProtocolVersion are neither offered
		            // nor accepted.
		            if (mHelper.getInvitationVersion() != kProtocolVersion)
		            {
		                debugLog("checkInitialInvitation() - invitation has invalid version.");
		                mIsPendingInvite = false;
		        
		                hideGPLoadingView();
		            }
		            else
		            {
		            	// Marked done only for a matching version, so a mismatched invitation is
		            	// checked again on the next call.
		            	mIsInitialInvitationCheckDone = true;
				        setGooglePlusButtonsVisible(0);
				        showGPLoadingView();
				        debugLog("checkInitialInvitation() - Sign-in accepting invitation.");
				        onInvitationButtonPressed();
				        // Set after the inbox is opened. A cancel in handleInvitationInboxResult
				        // clears it again.
				        mIsPendingInvite = true;
		            }
		        }
		    }
		    else
		    {
		        debugLog("checkInitialInvitation() - Client NOT signed");
		    }
    	}
	    });
	}

	public void updateInviteButton()
	{
	debugLog("updateInviteButton()");
	    if (!mGamesClientSignedIn)
	    {
	    debugLog("!!! Incorrect function call !!!");
		    mDropdownButtonList.setInviteVisible(false, "");
	    }
	    else
	    {
	        {
			    debugLog("set Invitebutton invisible 1");
			    // Hidden first, then shown again only when signed in with a stored invitation of
			    // version kProtocolVersion.
			    mDropdownButtonList.setInviteVisible(false, ""); // on/off + invitor name
	    
	            //check if valid invitation and if yes turn on button
	            if (! isSignedIn())
	            {
	                debugLog("updateInviteButton() - not signed");
	                
	            }
	            else
	            {
	                debugLog("updateInviteButton(), ID: " + getInvitationId());
	                debugLog("updateInviteButton(), version: " + mHelper.getInvitationVersion());
	                
	                if (getInvitationId() != null && mHelper.getInvitationVersion() == kProtocolVersion)
	                {
	                    debugLog("Invitation pending, set Invitebutton visible");
	                    	                    
	                	mDropdownButtonList.setInviteVisible(true, ""); // on/off + invitor name
	                }
	            }
	            
	        }
	    }
	}

	/***********************************/
    
    // A singleton instance of MultiplayerActivity which is created in onCreate() of the activity
    private static MultiplayerActivity mInstance = null;
    /**
     * Null until onCreate of an instance has run.
     */
    public static MultiplayerActivity getMultiplayerActivity() { return mInstance; }

    /**
     * Call when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	debugLog("onCreate()");
    	
        super.onCreate( savedInstanceState );
        
        // Set singleton
        mInstance = this;
        
        // Enable/disable debug mode
        enableDebugLog(ENABLE_DEBUG, TAG);
        
        // Only builds the receiver. It is registered in onResume and unregistered in onPause, and
        // those two calls must stay paired.
        createConnectionListener();
        
        // mHandler and the button list must exist before setGooglePlusButtonsVisible, which uses
        // both.
        mHandler = new Handler();
        setupGooglePlusButtons();
        
        setGooglePlusButtonsVisible(0);
    }
    
    @Override
    public void onPause()
    {
    	debugLog("onPause()");  
    	super.onPause();
	    GooglePlusPromptScreen.onPause();
	    unregisterConnectionListener();
	    setGooglePlusButtonsVisible(0);
    }
    
    @Override
    public void onResume()
    {
    	debugLog("onResume()"); 
    	super.onResume();
    	mFrameLayout.invalidate();
    	debugLog("update drop-down buttons() " + (mGamesClientSignedIn ? "SIGNED" : "NOT SIGNED"));
        mDropdownButtonList.setSignedIn(mGamesClientSignedIn);
        mDropdownButtonList.invalidate();
        
	    GooglePlusPromptScreen.onResume();
    	registerConnectionListener();
    }

    // Required implementation for sign-in failed (from MultiplayerBaseActivity)
    @Override
    public void onSignInFailed()
    {
    	debugLog( "GOOGLE Sign-in failed." );
        
        mGamesClientSignedIn = false;
        mDropdownButtonList.setSignedIn(mGamesClientSignedIn);
		// count failed sign-ins once per lifecycle, unless the counter is not set yet
		if ( bOnceUponALifecycle == false )
		{    
			bOnceUponALifecycle = true;
			int count = getSharedPreferences(GP_PREFS_NAME, MODE_PRIVATE).getInt(GP_PREF_ATTEMPTPROMPT_NAME, -1);
			debugLog("Prompt shower count: " + count);
		    // For example, a stored 2 becomes 3 here, which reaches GP_PREF_ATTEMPTPROMPT_LIMIT,
		    // so the prompt shows on the next check.
		    if ( count >= 0 ) 
		    	getSharedPreferences(GP_PREFS_NAME, MODE_PRIVATE).edit().putInt(GP_PREF_ATTEMPTPROMPT_NAME, count+1).commit();
		}

    }

    // Required implementation for sign-in success (from MultiplayerBaseActivity)
    @Override
    public void onSignInSucceeded()
    {
    	debugLog("GOOGLE Sign-in SUCCEEDED!");
    	
    	mGamesClientSignedIn = true;
        mDropdownButtonList.setSignedIn(mGamesClientSignedIn);
        Games.Invitations.registerInvitationListener(getApiClient(), this);  
        
		// reset the counter when we succeed to log in
		if ( bOnceUponALifecycle == false )
		{    
			bOnceUponALifecycle = true;
			debugLog("Prompt shower count was reset to ZERO.");
        	// A successful sign-in starts the failure count over at 0, so three more counted
        	// failures are needed before the prompt returns.
        	getSharedPreferences(GP_PREFS_NAME, MODE_PRIVATE).edit().putInt(GP_PREF_ATTEMPTPROMPT_NAME, 0).commit();
        }
		
        if (getInvitationId() != null)
        {
	        debugLog("Sign-in accepting invitation.");
	        updateInviteButton();
        }
        else
        {
        	debugLog("Sign-in. No pending invitation.");
        }

    }
    
    private void showLinkSpeed()
    {
    	WifiManager wifiManager =(WifiManager) this.getSystemService(Context.WIFI_SERVICE);
    	WifiInfo wifiInfo = wifiManager.getConnectionInfo();
    	int speedMbps = wifiInfo.getLinkSpeed();
    	String strSpeed = "Wifi link speed: " + speedMbps;
    	showAlert(getString(android.R.string.dialog_alert_title), strSpeed);
    }
    
    // Opens the invitation inbox.
    private void onInvitationButtonPressed()
    {    	
    	if ( ! checkConnectionAndPrompt() )// no network connection at all
    	{	    
			debugLog("launchGmsGame() GamesClient not connected");
		}
		else
		{
	        Intent intent = Games.Invitations.getInvitationInboxIntent(getApiClient());
	        startActivityForResult(intent, RC_INVITATION_INBOX);
	        updateInviteButton();
		}
    }
    
    public void mpButtonAchievementPressed()
    {
    	if ( ! checkConnectionAndPrompt() )// no network connection at all
	    {	    
			debugLog("launchGmsGame() GamesClient not connected");
	    }
	    else   
    	{
		    showGPLoadingView();
    	    showAchievements();
    	}
    }
    
    public void mpButtonLeaderboardPressed()
    {
    	if ( ! checkConnectionAndPrompt() )// no network connection at all
	    {	    
			debugLog("launchGmsGame() GamesClient not connected");
	    }
	    else   
    	{
		    showGPLoadingView();
	        showLeaderboard(getLeaderboardId());
    	}
    }
    
    public void mpButtonCreateGamePressed()
    {
    	if ( ! checkConnectionAndPrompt() )// no network connection at all
	    {	    
			debugLog("launchGmsGame() GamesClient not connected");
	    }
	    else   
    	{
		    showGPLoadingView();
    		startQuickGame();
    	}
    }
    
    public void mpButtonAcceptGamePressed()
    {
	    onInvitationButtonPressed();
    }
        
    public void mpButtonSignInPressed()
    {
	    if ( ! checkConnectionAndPrompt() ) // no network connection at all
	    {	    
			debugLog("launchGmsGame() GamesClient not connected");
	    }
	    else   
	    {
		    beginUserInitiatedSignIn();
	    }
    }
    
    // Handlers for button clicks (from View.OnClickListener)
	@Override
    public void onClick(View v)
    {
    	debugLog("onClick()");

        switch ( v.getId() )
        {
			case 5001:       // google sign-in button
            	mpButtonSignInPressed();
			break;
			case 5002:       // master button
				mDropdownButtonList.toggleDropDown();
				mDropdownButtonList.notifyNativeGameGPMPButtonVisibilityChanged();
			break;
			case 5003:       // achievements button
				if (mGamesClientSignedIn)
				{
					mpButtonAchievementPressed();
				}
				else
				{
					mDropdownButtonList.setSignedIn(mGamesClientSignedIn);
				}
			break;
	        case 5004:       // leaderboard button
	        	if (mGamesClientSignedIn)
	        	{
	        		mpButtonLeaderboardPressed();
	        	}
	        	else
				{
					mDropdownButtonList.setSignedIn(mGamesClientSignedIn);
				}
                break;
	        case 5005:       // create game button
	        	if (mGamesClientSignedIn)
	        	{
	        		mpButtonCreateGamePressed();
	        	}
	        	else
				{
					mDropdownButtonList.setSignedIn(mGamesClientSignedIn);
				}
                break;
            case 5006:       // accept game button
               	if (mGamesClientSignedIn) // invitations can't be fetched unless signed in
            	{
            		mpButtonAcceptGamePressed();
            	}
            	else
				{
					mDropdownButtonList.setSignedIn(mGamesClientSignedIn);
				}
            	break;
		}
    }
	
    void onGPMPButtonsPressed(final int buttonID)
    {   
        runOnUiThread(new Runnable() {
        	@Override
		    public void run()
		    {	        
        		 Log.d("NBAJAM","onGPMPBUttonsPressed " + buttonID);
        		 
		        // Unlike onClick, this native path does not check mGamesClientSignedIn first. Each
		        // handler still checks the connection, and the achievements and leaderboard
		        // screens check isSignedIn.
		        switch ( buttonID )
		        {
					case 5001:       // google sign-in button
		            	mpButtonSignInPressed();
					break;
					case 5002:       // master button
						mDropdownButtonList.toggleDropDown();
						mDropdownButtonList.notifyNativeGameGPMPButtonVisibilityChanged();
					break;
					case 5003:       // achievements button
						mpButtonAchievementPressed();
					break;
			        case 5004:       // leaderboard button
			        	mpButtonLeaderboardPressed();
		                break;
			        case 5005:       // create game button
			        	mpButtonCreateGamePressed();
		                break;
		            case 5006:       // accept game button
		            	mpButtonAcceptGamePressed();
		            	break;
				}
		    }		    
        });
    }

    /** networking section **/
    
    private IntentFilter mNetworkStateChangedFilter;
    private BroadcastReceiver mNetworkStateIntentReceiver;
    
    private void createConnectionListener()
    {
	    // registered while the activity is resumed
	    mNetworkStateChangedFilter = new IntentFilter();
	    mNetworkStateChangedFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
	    
	    mNetworkStateIntentReceiver = new BroadcastReceiver() {
        	@Override
	        public void onReceive(Context context, Intent intent)
	    	{
	            if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				    if ( checkConnection() )
				    {
					   debugLog("LISTENER -> Connected!");
					   MultiplayerActivity.getMultiplayerActivity().onListenerConnected();
				    }
				    else
				    {
					   debugLog("LISTENER -> Disconnected!");
					   MultiplayerActivity.getMultiplayerActivity().onListenerDisconnected();
				    }
	            }
	        }};
    }
    
    private void onListenerConnected()
    {
    }

    private void onListenerDisconnected()
    {
	    // a running game is closed when the connection drops
	    if (mMultiplayer == true)
	    {	        // We have to execute this on the UI thread
	        runOnUiThread(new Runnable() {
	        	@Override
	        	public void run()	{
		        debugLog("LISTENER -> Disconnected :: run()");
		        netInterruptAndCloseGame();
		        }});
	    }
    }

    private void netInterruptAndCloseGame()
    {
	    closeGmsGame();
		hideGPLoadingView();
    }
    
    private void registerConnectionListener()
    {
		registerReceiver(mNetworkStateIntentReceiver, mNetworkStateChangedFilter);
    }
    
    private void unregisterConnectionListener()
    {
    	unregisterReceiver(mNetworkStateIntentReceiver);
    }
    
    /** multiplayer section **/
    /** multiplayer bridge / mirror section **/
    public boolean isClientSignedIn()
    {
        return mGamesClientSignedIn;
    }

    // prompt section for google plus
    public void initiateGoogleLogin()
    {
		if ( mGamesClientSignedIn ) 
		{			
			return;// never show
		}

		final MultiplayerActivity activity = this;
		runOnUiThread(new Runnable() {
			@Override
			public void run()		{
				debugLog("Prompt shower FORCED to show by online button");
				GooglePlusPromptScreen.showPrompt(activity);
				mGooglePlusPromptScreenShown = true;
	        }
        });
	}
    
    private boolean bOnceUponALifecycle = false;
    private boolean mGooglePlusPromptScreenShown = false;
    
    void showGooglePlusPromptScreenIfNeeded()
    {
		debugLog("Prompt shower mGamesClientSignedIn " + mGamesClientSignedIn + ", mGooglePlusPromptScreenShown = " + mGooglePlusPromptScreenShown);

	    // Optionally, Prompt user and sign in with Game Service
	    if ( mGamesClientSignedIn ) return;
	    
	    // Keeps the prompt from stacking. The sign-in, later and never callbacks clear this flag.
	    if ( mGooglePlusPromptScreenShown ) return;
		
		int attemptPrompt = 0;
		boolean neverPrompt = false;
		
		SharedPreferences settings = getSharedPreferences(GP_PREFS_NAME, MODE_PRIVATE);
		neverPrompt = settings.getBoolean(GP_PREF_NEVERPROMPT_NAME, false);
		attemptPrompt = settings.getInt(GP_PREF_ATTEMPTPROMPT_NAME, -1);
		
		debugLog("Prompt shower attempt is " + attemptPrompt + ", neverPrompt is " + neverPrompt);
		
		// if sign in failed 3 times (or never tried) and never prompt is not checked, show google plus prompt screen
		if ( (attemptPrompt >= GP_PREF_ATTEMPTPROMPT_LIMIT || attemptPrompt == -1) && neverPrompt == false )
		{
			GooglePlusPromptScreen.showPrompt(this);
			mGooglePlusPromptScreenShown = true;
			settings.edit().putInt(GP_PREF_ATTEMPTPROMPT_NAME, 0).commit();
		}
	}
    
    // this will pop the google sign-in screen
	void onGooglePlusPromptSignIn()
	{
	    // Initiate signin here
	    beginUserInitiatedSignIn();
	    mGooglePlusPromptScreenShown = false;
	}
	
	void onGooglePlusPromptLater()
	{
	    mGooglePlusPromptScreenShown = false;
	}
	    
	void onGooglePlusPromptNever(boolean bSet)
	{
		// Save into local memory
	    SharedPreferences settings = getSharedPreferences(GP_PREFS_NAME, MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putBoolean(GP_PREF_NEVERPROMPT_NAME, bSet);
	    editor.commit();
	    
	    // Clean up
		mGooglePlusPromptScreenShown = false;
	}
   	    
    /** main game section **/
    
	// Start a quick-game against one random automatch opponent
	void startQuickGame() 
	{
	    debugLog("startQuickGame()");

    	// auto-match criteria to invite one random automatch opponent.
		Bundle am = RoomConfig.createAutoMatchCriteria(1, 1, 0);

		// build the room config:
		RoomConfig.Builder rtmConfigBuilder = RoomConfig.builder(this);
		rtmConfigBuilder.setVariant(kProtocolVersion);
		
		// Messages arrive through the listener or through a socket, never both at once.
		if (!mbUseRealtimeSocket)
		{
			debugLog("startQuickGame() - setup RealTimeMessageReceivedListener");
			rtmConfigBuilder.setMessageReceivedListener(this);
		}
		else
			rtmConfigBuilder.setSocketCommunicationEnabled(true);
			
		rtmConfigBuilder.setRoomStatusUpdateListener(this);
		rtmConfigBuilder.setAutoMatchCriteria(am);

		// keep screen on
		keepScreenOn();        

		// create room:
		Games.RealTimeMultiplayer.create( getApiClient(), rtmConfigBuilder.build());

		// Note: onRoomCreated() will be called, which in turn calls showWaitingRoom()
		mIsQuickGame = true;
	}
	
	void startInviteGame() 
	{
		debugLog("startInviteGame()");
		// let the user pick exactly one opponent
		Intent intent = Games.RealTimeMultiplayer.getSelectOpponentsIntent(getApiClient(), 1, 1);
		startActivityForResult(intent, RC_SELECT_PLAYERS);
		mIsInvitator = true;
		mIsQuickGame = false;        
		keepScreenOn();
	}

	public boolean isMultiplayerStarted()
	{
		return mMultiplayer;
	}
	
	/**
	 * Quick games use the sorted-ID election from onRoomConnected. In invite games the inviting
	 * side is host, whatever the sort order says.
	 */
	public boolean isMultiplayerHost()
	{
		// after joining room, save actual host information
		if ( mIsQuickGame )
		{
			debugLog("isMultiplayerHost() quick-game HOST " + mIsHost);
			return mIsHost;
		}
		debugLog("isMultiplayerHost() invitator" + mIsInvitator);
		return mIsInvitator;
	}
	
	public boolean isMultiplayerInvitator()
	{

		debugLog("isMultiplayerInvitator() " + mIsInvitator);
		// we started our game via pressing invite button
		return mIsInvitator;
	}
	
	public boolean isPendingInviteGame()
	{
		// True only while an accepted invitation is pending and the game has started.
		return (mIsPendingInvite == true && isMultiplayerStarted() == true);
	}
	
	public boolean isPeerLeftRoom()
	{
		return mPeerLeftRoom;
	}
	
	// Handle the results of the sign-in, achievements, leaderboard and multiplayer UIs.
	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent intent) 
	{
		debugLog("onActivityResult() requestCode: " + requestCode + " responseCode: " + responseCode);
		// The base class sees the result first, before the sign-in state is changed below.
		super.onActivityResult(requestCode, responseCode, intent);

		// reconnect required: drop the sign-in state
		if ( responseCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED )
		{
			mGamesClientSignedIn = false;
		    updateInviteButton();
	        mDropdownButtonList.setSignedIn(mGamesClientSignedIn);
        	mHelper.killConnections(); 
		}
		   
		if ( requestCode == MultiplayerHelper.RC_RESOLVE )
		{
			// we just returned from sign-in
        	debugLog("onActivityResult() check one more time: " + mGamesClientSignedIn);
        	if ( responseCode == Activity.RESULT_OK )
            {
        		// resolve sign-in with a small delay, the state might not be ready right away
        		mHandler.postDelayed(new Runnable() {
        			@Override
	                public void run() {
	            		debugLog("onActivityResult() - delayed resolve signin");
	            		beginUserInitiatedSignIn();
	                }
                }, 100);
            }
        	
            mDropdownButtonList.setSignedIn(mGamesClientSignedIn);
		}
		else
		if (requestCode == 9002 && responseCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED)
		{
			// same dialog
			hideGPLoadingView();
		}
		else
		{
		
		// Runs for every request code except the sign-in and 9002 paths above. 9002 is the request
		// code used by showAchievements and showLeaderboard.
		updateInviteButton();
		
		// any response other than RESULT_OK should hide the loading view.
		if ( responseCode != Activity.RESULT_OK )
			hideGPLoadingView();
		
		switch (requestCode)
		{
		case RC_SELECT_PLAYERS:
			debugLog("onActivityResult() requestCode = RC_SELECT_PLAYERS");
			// we got the result from the "Select players" UI -- ready to
			// create the room
			handleSelectPlayersResult(responseCode, intent);
			break;
		
		case RC_INVITATION_INBOX:
			debugLog("onActivityResult() requestCode = RC_INVITATION_INBOX");
			// we got the result from the "Select invitations" UI
			//(invitation inbox). We're ready to accept the selected invitation:
			handleInvitationInboxResult(responseCode, intent);
			updateInviteButton();
			break;
		case RC_WAITING_ROOM:
	        debugLog("onActivityResult() requestCode = RC_WAITING_ROOM");

			// we got the result from the "Waiting room" UI.
			hideGPLoadingView();
			// A waiting room closed by dismissWaitingRoom has its result ignored, so the game is
			// neither started nor left a second time.
			if (mWaitRoomDismissedFromCode)
				break;
			
			// startGame sets mMultiplayer. Until then writeBridgeBytes drops every outgoing
			// message.
			if (responseCode == Activity.RESULT_OK) {
				// ready to start playing 
				debugLog( "Starting game because user requested via waiting room UI." );
			        
				debugLog( "Starting game intent: " + intent );
				startGame(true);
			    	
			}
			else if (responseCode == GamesActivityResultCodes.RESULT_LEFT_ROOM) {
				// player indicated that they want to leave the room
				leaveRoom();
			}
			else if (responseCode == Activity.RESULT_CANCELED) {
				debugLog( "onActivityResult() close waiting room." );
				closeGmsGame();
			}
		    break;
		    
		default: // unhandled response
        	debugLog( "onActivityResult() unhabdled" );
    	    
    	    break;
		    
		}
		}
	}

	// Handle the result of the "Select players UI" we launched when the user
	// clicked the "Invite friends" button. We react by creating a room with those players.
	private void handleSelectPlayersResult(int response, Intent data)
	{
		if (response != Activity.RESULT_OK)
		{
			debugLog("*** select players UI cancelled, " + response);
			return;
		}

		debugLog("Select players UI succeeded.");

		// get the invitee list
		ArrayList<String> invitees = data.getStringArrayListExtra("players");
		debugLog("Invitee count: " + invitees.size());

		// no invitees picked, only auto-match
		if (invitees.size() == 0)
		{
			debugLog("Launching as quick-game.. ");
			mIsQuickGame = true;
			mIsHost = false;
			mIsInvitator = false;
		}

		// get the automatch criteria
		Bundle autoMatchCriteria = null;
		// Both extras default to 0. Criteria are built only when either one is positive; for
		// example, min 1 and max 1 adds one auto-matched opponent.
		int minAutoMatchPlayers = data.getIntExtra("min_automatch_players", 0);
		int maxAutoMatchPlayers = data.getIntExtra("max_automatch_players", 0);
		if (minAutoMatchPlayers > 0 || maxAutoMatchPlayers > 0)
		{
			autoMatchCriteria = RoomConfig.createAutoMatchCriteria(minAutoMatchPlayers, maxAutoMatchPlayers, 0);
			debugLog("Automatch criteria: " + autoMatchCriteria);
		}

		// create the room
		debugLog("Creating room...");
		RoomConfig.Builder rtmConfigBuilder = RoomConfig.builder(this);
		// The variant keeps matching limited to clients built with the same kProtocolVersion.
		rtmConfigBuilder.setVariant(kProtocolVersion);
		rtmConfigBuilder.addPlayersToInvite(invitees);

		if (!mbUseRealtimeSocket)
		{
			debugLog("handleSelectPlayersResult() - setup RealTimeMessageReceivedListener");
			rtmConfigBuilder.setMessageReceivedListener(this);
		}
		else
			rtmConfigBuilder.setSocketCommunicationEnabled(true);

		rtmConfigBuilder.setRoomStatusUpdateListener(this);
		if (autoMatchCriteria != null)
			rtmConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);

		keepScreenOn();
		Games.RealTimeMultiplayer.create(getApiClient(), rtmConfigBuilder.build());
		debugLog("Room created, waiting for it to be ready...");
	}

	// Handle the result of the invitation inbox UI, where the player can pick an invitation to accept.
	private void handleInvitationInboxResult(int response, Intent data)
	{
		debugLog("handleInvitationInboxResult() response=" + response + " intent=" + data);
		// On cancel the stored invitation is forgotten, so the invite button hides and
		// checkInitialInvitation is allowed to run again.
		if (response != Activity.RESULT_OK)
		{
			debugLog("handleInvitationInboxResult() *** invitation inbox UI cancelled, " + response);
			mHelper.mInvitationId = null;
			mHelper.mInvitationVersion = -1;
			mIsPendingInvite = false;
			resetInvitation();
			mIsInitialInvitationCheckDone = false;
			return;
		}

		// Marked done before joining, so the cold-start check does not open the inbox a second
		// time for the same launch.
		mIsInitialInvitationCheckDone = true;
		debugLog("handleInvitationInboxResult() Invitation inbox UI succeeded.");
		mIsPendingInvite = true;
		Invitation inv = (Invitation) data.getExtras().getParcelable("invitation");
		// The variant comes from the invitation the user picked, not from the one stored in
		// mHelper.
		int nVariant = inv.getVariant();
		resetInvitation();

		// accept invitation
		acceptInviteToRoom(inv.getInvitationId(), nVariant);
	}

	// Accept the given invitation, if it is of our protocol version.
	void acceptInviteToRoom(String invId, int nVariant)
	{
		debugLog("acceptInviteToRoom() invId: " + invId + ", variant: " + nVariant);
		// Other variants are refused. No room callback follows a refusal, so the loading view has
		// to be hidden here.
		if (nVariant != kProtocolVersion)
		{
			debugLog("acceptInviteToRoom() failed, version not supported! Received: " + nVariant + ", needed: " + kProtocolVersion);
			hideGPLoadingView();
			return;
		}

		// The joining side is never the inviter, so it is never host in an invite game.
		mIsInvitator = false;
		mHelper.mInvitationId = null;
		mHelper.mInvitationVersion = -1;

		RoomConfig.Builder roomConfigBuilder = RoomConfig.builder(this);
		roomConfigBuilder.setInvitationIdToAccept(invId).setRoomStatusUpdateListener(this);

		if (!mbUseRealtimeSocket)
		{
			debugLog("acceptInviteToRoom() - setup RealTimeMessageReceivedListener");
			roomConfigBuilder.setMessageReceivedListener(this);
		}
		else
			roomConfigBuilder.setSocketCommunicationEnabled(true);

		keepScreenOn();
		Games.RealTimeMultiplayer.join(getApiClient(), roomConfigBuilder.build());
	}

	@Override
	public void onStop()
	{
		debugLog("onStop()");
		// Lets the cold-start invitation check run again after the next start.
		mIsInitialInvitationCheckDone = false;

		// leave the room when the activity goes away
		leaveRoom();
		stopKeepingScreenOn();
		super.onStop();
	}

	@Override
	public void onStart()
	{
		debugLog("onStart()");
		super.onStart();
		// A new bridge is built on every start.
		setupGooglePlusBridge();
	}

	// Leave the connected room, or the one we created but haven't connected to yet.
	private void clearRoom()
	{
		debugLog("clearRoom() mRoomId: " + mRoomId + ", mCreatedRoomId: " + mCreatedRoomId);

		// The connected room ID wins over the created one, since a room is created before we
		// connect to it.
		String roomIdForClear = (mRoomId != null) ? mRoomId : mCreatedRoomId;
		if (roomIdForClear == null)
			return;

		try
		{
			debugLog("Leaving room .. " + roomIdForClear);
			if (mRoomId != null)
				Games.RealTimeMultiplayer.leave(getApiClient(), this, mRoomId);
			else if (mCreatedRoomId != null)
				Games.RealTimeMultiplayer.leave(getApiClient(), this, mCreatedRoomId);
		}
		catch (Exception e)
		{
			debugLog("Leaving room failed");
			e.printStackTrace();
		}

		// Both IDs are cleared even when leaving throws, so a later launch never tries to leave a
		// stale room again.
		mCreatedRoomId = null;
		mRoomId = null;
	}

	// Leave the room and reset the multiplayer state.
	void leaveRoom()
	{
		debugLog("Leaving room.");
		stopKeepingScreenOn();

		// Reads the state flags before they are reset below. Leaving while nothing is active, as
		// onStop does, shows no semaphore.
		if (mMultiplayer || mIsHost || mIsInvitator || mIsQuickGame)
			showNetSemaphor(MultiplayerNetSemaphor.NET_SEMAPHOR_LEVEL_2);

		// Must run before mMultiplayer and the other flags are cleared, so the check above still
		// sees the old state.
		clearRoom();

		mMultiplayer = false;
		mIsHost = false;
		mIsInvitator = false;
		mIsQuickGame = false;
		MultiplayerBridge.mRoomAlive = false;
		debugLog("Leaving room finished.");
	}

	// Show the waiting room UI to track the progress of other players as they enter the room.
	void showWaitingRoom(Room room)
	{
		debugLog("showWaitingRoom()");
		// Cleared each time the waiting room opens, so an earlier code dismissal does not swallow
		// this room's result.
		mWaitRoomDismissedFromCode = false;

		// the game can start once both players are in
		Intent i = Games.RealTimeMultiplayer.getWaitingRoomIntent(getApiClient(), room, 2);
		startActivityForResult(i, RC_WAITING_ROOM);
	}

	// Forcibly dismiss the waiting room UI.
	void dismissWaitingRoom()
	{
		debugLog("dismissWaitingRoom()");
		mWaitRoomDismissedFromCode = true;
		finishActivity(RC_WAITING_ROOM);
	}

	// Called when we get an invitation to play a game. We react by showing that to
	// the user.
	@Override
	public void onInvitationReceived(Invitation invitation) {
		debugLog("onInvitationReceived() " + invitation);
		debugLog("onInvitationReceived(), ID: " + invitation.getInvitationId());
        debugLog("onInvitationReceived(), version: " + invitation.getVariant());
		
        // Invitations of other variants are ignored entirely: no toast, no button, nothing stored.
        if (invitation.getVariant() != kProtocolVersion)
        {
            debugLog("onInvitationReceived() - Received invite from other version!");
        }
        else
        {
		showGooglePlusInviteToast(invitation.getInviter().getDisplayName());
		mDropdownButtonList.setInviteVisible(true, invitation.getInviter().getDisplayName()); // on/off + invitor name
        mDropdownButtonList.notifyNativeGameGPMPButtonVisibilityChanged();
        
		// Stored so updateInviteButton and checkInitialInvitation can find the pending invitation
		// later.
		mHelper.mInvitationId = invitation.getInvitationId();
		mHelper.mInvitationVersion = invitation.getVariant();
		mHelper.mInvitation = invitation;		
        }
    }
	
	@Override
	public void onInvitationRemoved(String invitationId) {
		debugLog("onInvitationRemoved() " + invitationId);
        mHelper.mInvitationId = null;
        mDropdownButtonList.setInviteVisible(false, invitationId); // on/off + invitor name
        mDropdownButtonList.notifyNativeGameGPMPButtonVisibilityChanged();
	}

	// A room is not ready while a participant is still invited or has declined.
	private boolean allParticipantsReady(Room room)
	{
		// Statuses 3 and 4 mark the room not ready. An empty ID list counts as ready.
		ArrayList<String> ids = room.getParticipantIds();
		boolean bAllAreReady = true;
		for (int i = 0; i < ids.size(); i++)
		{
			String pid = ids.get(i);
			int parStatus = room.getParticipantStatus(pid);
			if (parStatus == 4 || parStatus == 3)
				bAllAreReady = false;
		}
		return bAllAreReady;
	}

	/*
	 * CALLBACKS SECTION. This section shows how we implement the several games
	 * API callbacks. 
	 */

	// Called when we are connected to the room. We're not ready to play yet! (maybe not everybody is connected yet).
	@Override
	public void onConnectedToRoom(Room room) {
		debugLog( "onConnectedToRoom." );
		
		// get room ID, participants and my ID:
		mRoomId = room.getRoomId();
		mParticipants = room.getParticipants();
		// Must be set here, because onRoomConnected compares against mMyId when it elects the
		// host.
		mMyId = room.getParticipantId(Games.Players.getCurrentPlayerId(getApiClient()));

		// print out the room and my ID (for debug purposes)
		debugLog( "Room ID: " + mRoomId);
		debugLog( "My ID " + mMyId);
		debugLog("<< CONNECTED TO ROOM>>");
		debugLog( "-------------------------------" );
		// Only the accepting side, which is neither inviter nor quick-game player, closes the game
		// when a participant is not ready yet.
		if ( !mIsInvitator && !mIsQuickGame && !allParticipantsReady(room) )
		{
			showGameError();
			closeGmsGame();
		}
		debugLog( "-------------------------------" );
	}

	// Called when we've left the room
	@Override
	public void onLeftRoom(int statusCode, String roomId) {
		debugLog("onLeftRoom, code " + statusCode);
		
		MultiplayerBridge.mRoomAlive = false;
	}

	// Called when we get disconnected from the room.
	@Override
	public void onDisconnectedFromRoom(Room room) {
		debugLog("onDisconnectedFromRoom()");
		// Cleared before leaveRoom, so clearRoom falls back to mCreatedRoomId or does nothing.
		mRoomId = null;
		MultiplayerBridge.mRoomAlive = false;
		leaveRoom();
	
	}

	void showGameError() {
		showAlert(getString(android.R.string.dialog_alert_title), getString(R.string.game_problem));
	}

	// data receiving and delivery
	@Override
	public void onRealTimeMessageReceived(RealTimeMessage rtm)
	{		
		MultiplayerBridge.updateBridgeBytes(rtm.getMessageData());
	}
	
	// Data sending section
	public synchronized int writeBridgeBytes(byte[] data, int nSize, int nRWFlags)
	{
		// Data is sent only while a game is running and the peer is still in the room. Returns
		// nSize once the send is queued, or 0 when nothing is sent. The result of the actual send
		// is not passed back.
		if (mMultiplayer == true && mPeerLeftRoom == false)
		{
	   		 // The bytes are copied before posting because the send runs later on the UI thread,
	   		 // after this call has returned and the caller may have reused its buffer.
	   		 byte[] data_copy = new byte[nSize];
	   		 System.arraycopy(data, 0, data_copy, 0, nSize);
		    runOnUiThread(new Runnable()
		    {
		        	@Override
				    public void run()
				    {	        
	        	    // Checked again on the UI thread because the game can end, or the peer can
	        	    // leave, between queueing and running.
	        	    if (mMultiplayer == true && mPeerLeftRoom == false)
		        	{
			        	try
			        	{
			        		// send to the other party
		               		 Games.RealTimeMultiplayer.sendUnreliableMessage(getApiClient(), data_copy, mRoomId, mRemoteId);
		                }
						catch (IllegalArgumentException e)
						{
							e.printStackTrace();
						}
			        }
		    	}
		    });
		} 
		else 
		{
			nSize = 0;
		}			

		return nSize;
	}
	

	// called by Google Play when room creation either succeeded or failed
	@Override
	public void onRoomCreated(int statusCode, Room room) 
	{
		debugLog("onRoomCreated(" + statusCode + ", " + room + ")");
		if (statusCode == GamesStatusCodes.STATUS_REAL_TIME_CONNECTION_FAILED) 
		{
			debugLog("*** Error: STATUS_REAL_TIME_CONNECTION_FAILED.");
			netInterruptAndCloseGame();
			ConnectionPromptScreen.showPrompt(this);
		}
		else if  (statusCode == 7007)
		{
			debugLog("*** Error: leaving room..");
			closeGmsGame();
			
			showGameError();
			reconnectClients(1);
			hideGPLoadingView();
		}
		else if (statusCode != GamesStatusCodes.STATUS_OK) {
			debugLog("*** Error: onRoomCreated, status " + statusCode);
			showGameError();
			netInterruptAndCloseGame();
			return;
		}
		else
		{
			// Kept so clearRoom can leave the room before onConnectedToRoom has set mRoomId.
			mCreatedRoomId = room.getRoomId();
			
			// ready to show the room:
			debugLog("onRoomCreated( ID: " + mCreatedRoomId + " )");
			showWaitingRoom(room);
		}
	}

	// Called when room is fully connected.
	@Override
	public void onRoomConnected(int statusCode, Room room) 
	{
		debugLog("onRoomConnected(" + statusCode + ", " + room + ")");
		
		if (statusCode != GamesStatusCodes.STATUS_OK) 
		{
			debugLog("*** Error: onRoomConnected, status " + statusCode);
		    showGameError();
		    return;
		}
		
	    // Reset before the election so a true value left over from an earlier room cannot carry
	    // into this one.
	    mIsHost = false;

		// Both peers sort the same participant IDs with the same case-insensitive order, so each
		// side reaches the same host without sending a message. For example, IDs "p_B" and "p_a"
		// sort to "p_a" first, and the player holding "p_a" is host.
		ArrayList<String> aParticipantIDs = room.getParticipantIds();
		
		// Sort participants, the first one in order is the host
		Collections.sort(aParticipantIDs, String.CASE_INSENSITIVE_ORDER);

	    for (int i = 0; i < aParticipantIDs.size(); i++)
		{
			final String pid = aParticipantIDs.get(i);
			debugLog("Connected pids[" + i + "]= " + pid);
			
			// Only the first sorted ID can make us host. This needs mMyId, which onConnectedToRoom
			// sets; if mMyId is null, nobody is host on this device.
			if (i == 0 && pid.equals(mMyId))
				mIsHost = true;
		}
	    
		if (mIsHost)
			debugLog("onRoomConnected() I'M HOST");
		else
			debugLog("onRoomConnected() I'M CLIENT");
	    
	    MultiplayerBridge.mRoomAlive = true;
	    mPeerLeftRoom = false;
	    
	    String remoteId = null;
	    // Takes the first ID that is not ours as the opponent. In a two-player room that is the
	    // only other player. If we are alone, mRemoteId stays null.
	    for (int i = 0; i < aParticipantIDs.size(); i++)
		{
			final String aParticipantID = aParticipantIDs.get(i);
			// set opponent ID
			if (!aParticipantID.equals(mMyId)) {
				remoteId = aParticipantID;
		    	break;
			}
	    }
	    
	    mRemoteId = remoteId;
		debugLog("onRoomConnected() Room ID: " + mRoomId);
		debugLog("onRoomConnected() Participant ID: " + mRemoteId);
		
		if (mbUseRealtimeSocket)
		{
			mRealTimeSocket = Games.RealTimeMultiplayer.getSocketForParticipant(getApiClient(), mRoomId, mRemoteId);
			debugLog("onRoomConnected() mRealTimeSocket: " + mRealTimeSocket);
		}
		
		updateGooglePlusBridge();
		updateRoom(room);
	}
		
	public String GetActualRoomId()
	{
		return mRoomId;
	}
	
	public String GetRecipientParticipantId()
	{
		return mRemoteId;
	}
	
	RealTimeSocket GetRealTimeSocket() 
	{
		// Returns null whenever sockets are not in use, even if a socket was stored earlier.
		if (mbUseRealtimeSocket)
		{
			debugLog("GetRealTimeSocket() returns " + mRealTimeSocket);
			return mRealTimeSocket;
		}
		return null;
	}
	
	@Override
	public void onJoinedRoom(int statusCode, Room room) 
	{
		debugLog("onJoinedRoom("+ statusCode +", " + room + ")");
	
		if (statusCode != GamesStatusCodes.STATUS_OK) {
			debugLog("*** Error: onRoomConnected, status " + statusCode);
			showGameError();
		    return;
		}
		
		// Display the waiting room
		showWaitingRoom(room);
		MultiplayerBridge.mRoomAlive = true;		
	}	

	@Override
	public void onPeerDeclined(Room room, List<String> peers)
	{
		debugLog("onPeerDeclined()");
		updateRoom(room);
	}
	
	@Override
	public void onPeerInvitedToRoom(Room room, List<String> peers)
	{
		debugLog( "onPeerInvitedToRoom()" );
		updateRoom(room);
	}
	
	@Override
	public void onPeerJoined(Room room, List<String> peers)
	{
		debugLog( "onPeerJoined()" );
	    updateRoom(room);
    }
	
	@Override
	public void onPeerLeft(Room room, List<String> peersWhoLeft)
	{
		debugLog("onPeerLeft()");
		mPeerLeftRoom = true;
	    showNetSemaphor(MultiplayerNetSemaphor.NET_SEMAPHOR_LEVEL_2);
		updateRoom(room);
	}
	
	@Override
	public void onRoomAutoMatching(Room room)
	{
		debugLog( "onRoomAutoMatching()" );
		updateRoom(room);
	}
	
	@Override
	public void onRoomConnecting(Room room) 
	{
		debugLog("onRoomConnecting()" + room.getRoomId());
		updateRoom(room);
	}
	
	// Called when peer network p2p connection is established
	@Override
	public void onPeersConnected(Room room, List<String> peers)
	{
		debugLog( "onPeersConnected()" );
		updateRoom(room);
	}
	
	// Called when peer network p2p connection is dropped
	@Override
	public void onPeersDisconnected(Room room, List<String> peers)
	{
		debugLog( "onPeersDisconnected()" );
		updateRoom(room);
	}
	
	void updateRoom(Room room) 
	{
		mParticipants = room.getParticipants();
	}
	
	void startGame(boolean multiplayer) 
	{
        debugLog("startGame( multiplayer=" + multiplayer + " )" + ((mIsHost == true) ? (" AS HOST "):("AS CLIENT")));
	    
	    // hide drop down button list on main activity
        setGooglePlusButtonsVisible(0);
        
		mMultiplayer = multiplayer;
		
		// From here on mRoomId identifies the room, so the created ID is no longer needed.
		mCreatedRoomId = null;
	}
	
    @Override
    public void onP2PConnected(String participantId) 
    {
        debugLog("onP2PConnected(" + participantId + ")");
    }

    @Override
	public void onP2PDisconnected(String participantId) 
    {
    	debugLog("onP2PConnected(" + participantId + ")");
    }
   
    	
	// keep the screen on while a game is being set up or played
	void keepScreenOn() {
		// Set when room creation, an invite or a join starts. Cleared in leaveRoom and onStop.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	void stopKeepingScreenOn() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	void debugLog(String message) 
	{
		// ENABLE_DEBUG is false, so nothing is logged.
		if (ENABLE_DEBUG)
		{
			Log.d(TAG, message);
		}
	}
	
	public void showAchievements()
	{
		debugLog("showAchievements()");
		if (isSignedIn())
		{
			startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()), 9002);
		}
		else
		{
			debugLog("showAchievements() FAILED");
		}
	}

	//********** Achievement unlock function ********
	public void unlockAchievement(String acvStrId)
	{
		if (isSignedIn())
		{
			Games.Achievements.unlock(getApiClient(), acvStrId);
		}
	}
	
	//********* GAME LEADERBOARDS ***************
	
    private final String LEADERBOARD_NA_ID = "CgkIvIKG38obEAIQLQ";
    private final String LEADERBOARD_ROW_ID = "CgkIueao8c0aEAIQLQ";
    private final String LEADERBOARD_STAGE_ID = "CgkIorWQ9K4fEAIQAw";
    
	// leaderboard of this package, or null if unknown
	public String getLeaderboardId()
	{
		debugLog("getLeaderboardId() for " + getPackageName());
		// Three package names have a leaderboard; any other package gets null.
		return 
		getPackageName().equals("com.renmelor.nbajam_na_wf") ? 
				(LEADERBOARD_NA_ID) : 
				(getPackageName().equals("com.renmelor.nbajam_row_wf") ? 
						(LEADERBOARD_ROW_ID) :
						(getPackageName().equals("com.itmagiclab.itmagicgame") ? 
								(LEADERBOARD_STAGE_ID) :
								(null)));
	}
	
	public void showLeaderboard(String leaderboardID)
	{
		debugLog("showLeaderboard()");
		if (isSignedIn())
		{
			startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(), leaderboardID), 9002);
		}
		else
		{
			debugLog("showLeaderboard() FAILED");
		}
	}
	/****************************************************************************************************************************************************************************************/
	private String mLeaderboardToSend = null;
	private int mPointsToSend = 0;
	
	public void addLeaderboardPoints(String leaderboardID, int pts)
	{
		debugLog("showLeaderboard() begin ");
		
		// leaboardID must not be null; an empty string selects this package's leaderboard.
		if (leaderboardID.length() == 0)
			mLeaderboardToSend = this.getLeaderboardId();
		else
			mLeaderboardToSend = leaderboardID; 
		
		// These fields are read later on the UI thread, so a second call before the post runs
		// replaces the first call's values.
		mPointsToSend = pts;
        
			
			runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					debugLog("showLeaderboard() run begin ");
					final String leaderboard = mLeaderboardToSend;
					final int points = mPointsToSend;
					Games.Leaderboards.loadCurrentPlayerLeaderboardScore(getApiClient(), leaderboard, 2, 1).setResultCallback(
							new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
						@Override
						public void onResult(Leaderboards.LoadPlayerScoreResult result) {
							long current = (result.getScore() != null) ? result.getScore().getRawScore() : 0;
							Games.Leaderboards.submitScore(getApiClient(), leaderboard, current + points);
						}
					});
					debugLog("showLeaderboard() run end ");
				}
			});
		
		debugLog("showLeaderboard() end");		
	}
	
	public void updateLeaderboardScore(String leaderboardID, int score)
	{
		// Both null and empty fall back to this package's leaderboard, which is null for an
		// unknown package.
		if (leaderboardID == null || leaderboardID.length() == 0)
		{
			// no ID given, use the package's leaderboard
			Games.Leaderboards.submitScore(getApiClient(), getLeaderboardId(), score);
		}
		else
		{
			// has fixed ID
			Games.Leaderboards.submitScore(getApiClient(), leaderboardID, score);
		}
	}
    

	//************** MPNS CONSTRUCTIONS *******************
    
    private MultiplayerNetSemaphor mNetSemaphor = null;
  
    /**
     * Created on first use, added hidden, and touches views, so it is only called inside the
     * runnable in showNetSemaphor.
     */
    private MultiplayerNetSemaphor getNetSemaphor() // created on first use
    {
        if (mNetSemaphor == null)
        {
        		mNetSemaphor = new MultiplayerNetSemaphor(this);
        	
            mNetSemaphor.setLayoutParams(new LinearLayout.LayoutParams(
                                     LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
            mNetSemaphor.setOrientation(LinearLayout.VERTICAL);
            mNetSemaphor.setVisibility(View.GONE);
            
            mFrameLayout.addView(mNetSemaphor);
        }
        
        return mNetSemaphor;
    }
    
    // show function
    public boolean showNetSemaphor(final int nLevel)
    {
    	debugLog("showNetSemaphor( " + nLevel + " ) ");
        runOnUiThread(new Runnable() {
        	@Override
        	public void run()	{
    			getNetSemaphor().show(nLevel);
        	}
        });
        
        return true;
    }

}
