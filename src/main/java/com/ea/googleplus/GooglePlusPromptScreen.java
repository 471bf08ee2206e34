/*
 * Shows a dialog that invites the user to sign in to Google+, with Sign In, Later and a Never
 * checkbox, and reports each choice to the MultiplayerActivity. The activity and the dialog are
 * kept in static fields. onPause hides the dialog and onResume shows it again and resizes it, so
 * the activity's lifecycle calls must be forwarded here. Sign In, Later and cancel each dismiss
 * the dialog and clear dialogWindow, so a later onResume does not bring it back. The splash
 * background and the image-size choice work as in the connection prompt.
 */
package com.ea.googleplus;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;

public class GooglePlusPromptScreen 
{
	public static void showPrompt( MultiplayerActivity activity )
	{
		mActivity = activity;
		
		final Dialog d = new Dialog( mActivity, R.style.FullHeightDialog );
		d.setContentView( R.layout.googleplus_prompt_screen );
		d.setCanceledOnTouchOutside(false);
		
		String imgName = "adcui/" + _getSplashImage();
		Bitmap bmp = null;
		try
		{
		    InputStream is = mActivity.getAssets().open( imgName );
		    try { bmp = BitmapFactory.decodeStream( is ); }
		    finally { is.close(); }
		}
		catch( IOException ioEx ) {}
		BitmapDrawable drw = new BitmapDrawable( bmp );
		drw.setAlpha( 75 );
		
		LinearLayout linearLayout = (LinearLayout)d.findViewById( R.id.gp_prompt_layout );
		if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN )
			linearLayout.setBackground( drw );
		else
			linearLayout.setBackgroundDrawable( drw );

		d.setOnCancelListener( new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				d.dismiss();
				// Cancelling, for example with the back key, is reported as Later; clearing the
				// field keeps onResume from showing a dismissed dialog.
				dialogWindow = null;
				
				mActivity.onGooglePlusPromptLater();
			}
		});
		
		// setup actions
		Button signInButton = (Button)d.findViewById( R.id.buttonSignin );
		signInButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				d.dismiss();
				dialogWindow = null;
				
				mActivity.onGooglePlusPromptSignIn();
			}
		});
		
		Button laterButton = (Button)d.findViewById( R.id.buttonLater );
		laterButton.setText( R.string.btn_caption_later );
		laterButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				d.dismiss();
				dialogWindow = null;
				
				mActivity.onGooglePlusPromptLater();
			}
		});
		
		CheckBox neverCheckBox = (CheckBox)d.findViewById( R.id.checkNever );
		// Each tap reports the new checked state right away; the dialog stays open.
		neverCheckBox.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				CheckBox checkBox = (CheckBox)v;
				boolean never = checkBox.isChecked();
				
				mActivity.onGooglePlusPromptNever( never );
			}
		});
		
        // The checkbox starts from the stored never-prompt flag, which is false when absent.
        SharedPreferences settings = mActivity.getSharedPreferences( MultiplayerActivity.GP_PREFS_NAME, Activity.MODE_PRIVATE );
		boolean neverPrompt = settings.getBoolean( MultiplayerActivity.GP_PREF_NEVERPROMPT_NAME, false );
		neverCheckBox.setChecked( neverPrompt );
		
		d.show();
		
		dialogWindow = d;
		_resizeIfShownPrompt();
		
		linearLayout.invalidate();
	}
	
	public static void onPause()
	{
		// hide keeps the Dialog object, so onResume can show the same one again.
		if( dialogWindow != null ) dialogWindow.hide();
	}
	
	public static void onResume()
	{
		if( dialogWindow != null )
		{
			dialogWindow.show();
			// The resize is done again after the dialog is shown, as in showPrompt.
			_resizeIfShownPrompt();
		}
	}

	private static void _resizeIfShownPrompt()
	{
		if( dialogWindow != null && mActivity != null )
		{
			// resize it
			Display display = mActivity.getWindowManager().getDefaultDisplay();
			final int w = Math.max( display.getWidth(),  display.getHeight() );
			final int h = Math.min( display.getWidth(),  display.getHeight() );
			float hRatio = 0.95F;
			// The short side sets the height ratio: 736 gives 0.85, 768 gives 0.9, 1080 or more
			// gives 0.88, and anything else keeps 0.95. For example, 1920x1080 gives 1881x950.
			if( h == 736  ) hRatio = 0.85F;
			if( h == 768  ) hRatio = 0.9F;
			if( h >= 1080 ) hRatio = 0.88F;
			dialogWindow.getWindow().setLayout((int)( w * 0.98 ), (int)( h * hRatio ));
		}
	}
	
	private static String _getSplashImage()
	{
	    int[] SIZES = new int[] { 480, 800, 960, 1024, 1280, 1920, 2560 };
	    DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
	    int screenWidth = Math.max( dm.widthPixels, dm.heightPixels );

	    int iSplashImage = 0;
	    while( iSplashImage < (SIZES.length-1) && SIZES[iSplashImage] < screenWidth ) ++iSplashImage;

	    return( SIZES[iSplashImage] + ".png" );
	}
	
	private static MultiplayerActivity mActivity = null;
	private static Dialog dialogWindow = null;

}
