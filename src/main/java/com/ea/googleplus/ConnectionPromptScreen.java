/*
 * Checks whether the device has a network connection, and shows a full-height dialog with two
 * buttons: one opens the system settings and the other cancels. showPrompt stores the activity in
 * a static field, and the private helpers read it from there, so showPrompt must run before them.
 * The helpers pick a splash image to match the screen size, for a faint background, and size the
 * shown dialog to nearly fill the screen.
 */
package com.ea.googleplus;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;

public class ConnectionPromptScreen 
{
	public ConnectionPromptScreen() {}
	
	public static boolean checkConnection( MultiplayerActivity activity )
	{
		ConnectivityManager cm = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, so the null test
		// must come first; a network that is still connecting also counts as connected.
		return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
	}
	
	public static void showPrompt( MultiplayerActivity activity )
	{
		// Kept in a static field because _getSplashImage and _resizeIfShownPrompt read it instead
		// of taking a parameter.
		mActivity = activity;
		
		final Dialog d = new Dialog( mActivity, R.style.FullHeightDialog );
		d.setContentView( R.layout.connection_prompt_screen );

		d.setCanceledOnTouchOutside(false);
		
		// For example, a 1280x720 screen gives "adcui/1280.png".
		String imgName = "adcui/" + _getSplashImage();
		Bitmap bmp = null;
		try
		{
		    // If opening or decoding throws IOException, the exception is swallowed, bmp stays
		    // null and the dialog is still shown.
		    InputStream is = mActivity.getAssets().open( imgName );
		    try { bmp = BitmapFactory.decodeStream( is ); }
		    finally { is.close(); }
		}
		catch( IOException ioEx ) {}
		BitmapDrawable drw = new BitmapDrawable( bmp );
		// An alpha of 75 out of 255 fades the splash image so the buttons stay readable over it.
		drw.setAlpha( 75 );
		
		LinearLayout linearLayout = (LinearLayout)d.findViewById( R.id.gp_network_prompt_layout );
		// setBackground exists only from API 16, so older devices use setBackgroundDrawable.
		if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN )
			linearLayout.setBackground( drw );
		else
			linearLayout.setBackgroundDrawable( drw );
		linearLayout.invalidate();

		d.setOnCancelListener( new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				d.dismiss();
			}
		});
		
		// setup actions
		Button settingsButton = (Button)d.findViewById( R.id.buttonNetSettings );
		settingsButton.setText( R.string.gp_connection_preferences );
		settingsButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				// Opens the system settings screen and then dismisses the prompt; nothing in this
				// class shows the prompt again.
				mActivity.startActivity( new Intent( android.provider.Settings.ACTION_SETTINGS ) );
				d.dismiss();
			}
		});
		
		Button cancelButton = (Button)d.findViewById( R.id.buttonCancel );
		cancelButton.setText( android.R.string.cancel );
		cancelButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				d.dismiss();
			}
		});
		
		d.show();
		
		// Stored after show so the resize below runs against a dialog that has a window; this
		// class never clears the field.
		dialogWindow = d;
		_resizeIfShownPrompt();
	}

	private static void _resizeIfShownPrompt()
	{
		if( dialogWindow != null )
		{
			// resize it
			Display display = mActivity.getWindowManager().getDefaultDisplay();
			// w takes the long side and h the short side in either orientation; for example,
			// 1920x1080 gives a 1881x1026 layout (0.98 and 0.95, truncated).
			final int w = Math.max( display.getWidth(),  display.getHeight() );
			final int h = Math.min( display.getWidth(),  display.getHeight() );
			dialogWindow.getWindow().setLayout((int)( w * 0.98 ), (int)( h * 0.95 ));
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
