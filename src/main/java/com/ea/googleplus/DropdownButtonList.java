/*
 * A layout that holds the multiplayer buttons. A sign-in button shows while signed out. A main
 * button shows once signed in, with a drop list of achievements, leaderboard and accept-game
 * buttons. Signed-in state decides which group is visible, and toggleDropDown slides the drop list
 * up or down with an 800 ms animation. Every button sends its clicks to the listener given to the
 * constructor. Button visibility is copied into public static int flags and passed to a native
 * method, so the game side can follow what is on screen.
 */
package com.ea.googleplus;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.Timer;

public class DropdownButtonList extends LinearLayout implements View.OnClickListener{
	
	
	
	/**
	 * Only the main button's id is handled here, where it toggles the drop list; any other id does
	 * nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case MP_BUTTON_MAIN:{
				toggleDropDown();
			}
			break;
		}
	}
	
	public DropdownButtonList(Context context) {
		super(context);
		// With no listener, createButton attaches none and the sign-in button gets null, so the
		// buttons react to no clicks.
		mOnClickListener = null;
		setupButtons();
	}

	public DropdownButtonList (Context context,	View.OnClickListener  onClickListener) {
		super(context);
		// Must be set before setupButtons, which hands this listener to every button it creates.
		mOnClickListener = onClickListener;
		setupButtons();
	}
	

	static final String TAG = "Nba Jam Multiplayer";

	/**
	 * Each button gets one of these through setId, so a shared listener can tell buttons apart by
	 * getId().
	 */
	public static final int  MP_BUTTON_SIGNIN = 5001;
	public static final int  MP_BUTTON_MAIN = 5002;
	public static final int  MP_BUTTON_ACHIEVEMENTS = 5003;
	public static final int  MP_BUTTON_LEADERBOARD = 5004;
	public static final int  MP_BUTTON_CREATEGAME = 5005;
	public static final int  MP_BUTTON_ACCEPTGAME = 5006;

	
	private LinearLayout mMainLayout = null;
	private LinearLayout mListLayout = null;
	private LinearLayout mDropLayout = null;
	/**
	 * Starts true, so the first toggle plays the slide-up and collapses the list.
	 */
	private boolean isDropped = true;

	Button mSignInButton = null;
	ImageButton mMainButton = null;
	ImageButton mAchievementsButton = null;
	ImageButton mLeaderboardButton = null;
	ImageButton mAcceptGameButton = null;
	private  OnClickListener	mOnClickListener=null;
	private boolean isSignedIn = false;
	private Timer m_timerCreateBtn = null;
	private int m_timerCounter = 0;
	
	private Handler m_activityHandler;

	//Updated by updateGPMPButtonVisibility() when any of these buttons appears/disappears.
	public static int signInButtonVisible    = 1; //visible
	public static int mpMainButtonVisible        = 0; //invisible
	public static int mpAchievementButtonVisible    = 0; //invisible
	public static int mpLeaderboardButtonVisible     = 0; //invisible
	public static int mpCreateGameButtonVisible  = 0; //invisible
	public static int mpAcceptGameButtonVisible  = 0; //invisible
	
	/**
	 * Achievements and leaderboard both read mListLayout, because they sit in the same drop list;
	 * accept-game reads its own button, so it can be 1 while the list is hidden.
	 * mpCreateGameButtonVisible is not changed here.
	 */
	public void updateGPMPButtonVisibility()
	{
		signInButtonVisible    = (mSignInButton.getVisibility() == View.VISIBLE)?1:0;
		
		mpMainButtonVisible    = (mMainButton.getVisibility() == View.VISIBLE)?1:0;
		
		mpAchievementButtonVisible    = (mListLayout.getVisibility() == View.VISIBLE)?1:0;
		
		mpLeaderboardButtonVisible        = (mListLayout.getVisibility() == View.VISIBLE)?1:0;
		
		mpAcceptGameButtonVisible = (mAcceptGameButton.getVisibility() == View.VISIBLE)?1:0;
	}
	
	/**
	 * The flags are refreshed first, so the native side receives the current state and not the
	 * last stored one.
	 */
	public void notifyNativeGameGPMPButtonVisibilityChanged()
	{
		updateGPMPButtonVisibility();
		notifyNativeGameGPMPButtonVisibilityChanged( signInButtonVisible, mpMainButtonVisible, 
				mpAchievementButtonVisible, mpLeaderboardButtonVisible, mpAcceptGameButtonVisible );
		
	}
	
	/**
	 * The pressed and focused states both use imageIdA. StateListDrawable picks the first state
	 * that matches, so the empty state set goes last as the fallback; added first, it would match
	 * every time.
	 */
	private ImageButton createButton( int ID, View.OnClickListener onClickListener
			, int imageIdReg,int imageIdA,int imageIdD ){
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT );
		p.gravity =  Gravity.LEFT|Gravity.TOP;
		ImageButton btn = new ImageButton( getContext() );
		btn.setLayoutParams( p );
		btn.setId(ID);

		Resources res=getResources();
		StateListDrawable states = new StateListDrawable();
		states.addState( new int[]{android.R.attr.state_pressed},
				res.getDrawable( imageIdA ) );
		states.addState(new int[]{android.R.attr.state_focused}, 
				res.getDrawable( imageIdA ) );
		states.addState(new int[]{}, 
				res.getDrawable( imageIdReg) ); 

		btn.setImageDrawable(states);
		// A transparent background leaves only the state image drawn.
		btn.setBackgroundColor(Color.TRANSPARENT);
		if( onClickListener!=null)
			btn.setOnClickListener( onClickListener );
		return btn;
	}
	
	/**
	 * mMainLayout holds the sign-in and main buttons. mListLayout wraps mDropLayout, which holds
	 * the achievements, leaderboard and accept-game buttons. Both outer layouts are added to this
	 * view.
	 */
	protected void setupButtons() {
	
		mMainLayout = new LinearLayout( getContext() );
		mMainLayout.setOrientation( LinearLayout.VERTICAL  );
		// The 0x80 alpha byte makes the gray background half transparent.
		mMainLayout.setBackgroundColor(0x80808080);
		
		mMainLayout.setLayoutParams( new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT ));
		 
		mListLayout = new LinearLayout( getContext());
		mListLayout .setOrientation(LinearLayout.VERTICAL);
		mListLayout.setLayoutParams( new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT) );
		 
		mDropLayout = new LinearLayout( getContext() );
		mDropLayout.setOrientation( LinearLayout.VERTICAL );
		mDropLayout.setBackgroundColor(0x80808080);
		mDropLayout.setLayoutParams( 
				new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT ) );
		
		mSignInButton = new Button( getContext() );
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT );
		p.gravity =  Gravity.LEFT|Gravity.TOP;
		mSignInButton.setLayoutParams( p  );
		
		mSignInButton.setBackgroundResource( R.drawable.common_signin_btn_text_dark );
		mSignInButton.setText( getContext().getString( R.string.common_signin_button_text ) );
		mSignInButton.setId(MP_BUTTON_SIGNIN);
		mSignInButton.setOnClickListener( mOnClickListener );
		mMainLayout.addView( mSignInButton );

		// set image and callback
		mMainButton = createButton( MP_BUTTON_MAIN, mOnClickListener, 
				R.drawable.button_mp, 
				R.drawable.button_mp_a, 
				R.drawable.button_mp_d );
		mMainLayout.addView( mMainButton );
		
		// set image and callback
		 mAchievementsButton = createButton( MP_BUTTON_ACHIEVEMENTS, mOnClickListener,
				 R.drawable.button_achievements,
				 R.drawable.button_achievements_a,
				 R.drawable.button_achievements_d );
		mDropLayout.addView( mAchievementsButton );
		
		// set image and callback
		 mLeaderboardButton = createButton( MP_BUTTON_LEADERBOARD, mOnClickListener,
				 R.drawable.button_leaderboard,
				 R.drawable.button_leaderboard_a,
				 R.drawable.button_leaderboard_d  );
		mDropLayout.addView( mLeaderboardButton );
		
		// set image and callback
		 mAcceptGameButton = createButton( MP_BUTTON_ACCEPTGAME, mOnClickListener,
				 R.drawable.button_mp_game, 
				 R.drawable.button_mp_game_a,
				 R.drawable.button_mp_game_d );
		mDropLayout.addView( mAcceptGameButton );
		// Hidden until setInviteVisible shows it.
		mAcceptGameButton.setVisibility( View.GONE );

		// The wrapper is kept apart so the animation moves mDropLayout while mListLayout's
		// visibility decides whether the list takes up space.
		mListLayout.addView( mDropLayout ); 
		
		// system UI visibility
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
			mMainLayout.setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN );
		}
		
		
		// isSignedIn is still false here, so the sign-in button starts visible and the rest start
		// gone, which matches the static flag defaults.
		mSignInButton.setVisibility(isSignedIn?View.GONE:View.VISIBLE);
		mMainButton.setVisibility(isSignedIn?View.VISIBLE:View.GONE);
		mListLayout.setVisibility(isSignedIn?View.VISIBLE:View.GONE);
		
		addView(mMainLayout);
		addView(mListLayout);
		
		 
	}

	public void setInviteVisible( boolean bVisible, String strText )
	{
		
		// Native code is told at once, with flags taken from the new visibility.
		mAcceptGameButton.setVisibility(bVisible?View.VISIBLE:View.GONE);
		notifyNativeGameGPMPButtonVisibilityChanged();
		mDropLayout.invalidate();
	
	}
	
	public void setSignInBtnPressed( int bPressed )
	{
		Log.d("NBAJAM", "DropdownButtonList.setSignInBtnPressed " + bPressed);
	}

	
	/**
	 * The list appears only when signed in and dropped; while collapsed it stays gone even after
	 * sign-in. This method does not notify native code.
	 */
	public void setSignedIn( boolean bOn ) {
		isSignedIn = bOn;
		
		
		mSignInButton.setVisibility(isSignedIn?View.GONE:View.VISIBLE);
		mMainButton.setVisibility(isSignedIn?View.VISIBLE:View.GONE);
		if( isDropped ) {
			mListLayout.setVisibility(isSignedIn?View.VISIBLE:View.GONE);
		}
		else{
			mListLayout.setVisibility(View.GONE);
		}
		
	}
	
	public void toggleDropDown()
	{
		
		if ( isDropped ){
			doSlideUp( mDropLayout );
		}
		else{
			doSlideDown( mDropLayout ); 
		}
		// The flag flips when the animation starts, not when it ends, so a second tap within 800
		// ms plays the opposite slide straight away.
		isDropped = !isDropped;
		
	}
	public void doSlideDown(View view ){
		
		// The list is made visible before animating so the drop layout has room to slide into.
		mListLayout.setVisibility( View.VISIBLE );  
		
		Animation a = setLayoutAnim_slidedown( );
		view.startAnimation( a );
	}
	
	public void doSlideUp( View view ){
	    
		// The list stays visible here; the slide-up's end listener hides it, so the motion can be
		// seen.
		Animation a = setLayoutAnim_slideup();
		view.startAnimation(a); 
		
	}

	/**
	 * Builds the slide-down animation.
	 * @return Animation - the slide-down translation.
	 */
	public  Animation setLayoutAnim_slidedown( ) {
		
	    AnimationSet set = new AnimationSet( true );
	    
	    // Moves the view from one of its own heights above its place (-1.0) down to its place
	    // (0.0).
	    Animation animation = new TranslateAnimation(
	            TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
	            TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
	            TranslateAnimation.RELATIVE_TO_SELF, -1.0f,      
	            TranslateAnimation.RELATIVE_TO_SELF, 0.0f
	            );
	            animation.setDuration( 800 );
	            animation.setAnimationListener( new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {}
					@Override
					public void onAnimationRepeat(Animation animation) {}
					@Override
					public void onAnimationEnd(Animation animation) { }
				});
	            
		set.addAnimation(animation);
		
	    return animation;
	}

	/**
	 * Builds the slide-up animation; the list is hidden when it ends.
	 * @return Animation - the slide-up translation.
	 */
	public  Animation setLayoutAnim_slideup( ) {
	    AnimationSet set = new AnimationSet( true );
	    // Moves the view from its place up by one of its own heights; when it ends, the list is
	    // hidden and native code is notified.
	    Animation animation = new TranslateAnimation(
	            TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
	            TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
	            TranslateAnimation.RELATIVE_TO_SELF, 0.0f,      
	            TranslateAnimation.RELATIVE_TO_SELF, -1.0f

	            );
	            animation.setDuration( 800 );

	            animation.setAnimationListener( new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {}
					@Override
					public void onAnimationRepeat(Animation animation) {}
					@Override
					public void onAnimationEnd(Animation animation) {
						mListLayout.setVisibility(View.GONE);  
						notifyNativeGameGPMPButtonVisibilityChanged();
					}
				});
		set.addAnimation(animation);
		
	    return animation;
    
	}
	
	/**
	 * Implemented through JNI; the overload with no arguments supplies the current flags.
	 */
	public native void notifyNativeGameGPMPButtonVisibilityChanged(int signIn,int main,int achievements, int leaderboard,int acceptGame);
}
