/*
 * A LinearLayout holding one ImageView that briefly flashes a green, yellow or red network
 * indicator. show(level) picks the image, makes the view visible and posts a Runnable to the
 * Handler that hides it again two seconds later. mVisibleNow ties these steps together and is what
 * isShowing() reports.
 */
package com.ea.googleplus;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class MultiplayerNetSemaphor extends LinearLayout {

	static final String TAG = "Nba Jam Multiplayer";

	private static final int NET_SEMAPHOR_DURATION_MS = 2000;
	public static final int NET_SEMAPHOR_LEVEL_0 = 1281;
	public static final int NET_SEMAPHOR_LEVEL_1 = 1282;
	public static final int NET_SEMAPHOR_LEVEL_2 = 1283;

	private boolean mVisibleNow = false;
	private int mCurrentLevel = NET_SEMAPHOR_LEVEL_0;
	private Handler mHandler = null;
	ImageView mImageView;

	public MultiplayerNetSemaphor(Context context) {
		super(context);
		mHandler = new Handler();
		mImageView = new ImageView(context);
		mImageView.setImageResource(R.drawable.net_semaphor_green);
		Drawable d = context.getResources().getDrawable(
				R.drawable.net_semaphor_green);
		int imageHeight = d.getIntrinsicHeight();
		int imageWidth = d.getIntrinsicWidth();

		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The image is offset by a quarter of its width on the left and four times its height on
		// top, so a 32x32 drawable sits 8 px in and 128 px down.
		params.setMargins(imageWidth / 4, imageHeight * 4, 0, 0);
		addView(mImageView, params);

	}

	public boolean isShowing() {
		return mVisibleNow;
	}

	public void show(int nLevel) {
		// While a flash is running, further calls are dropped, so the level cannot change until
		// the posted hide clears the flag.
		if (!mVisibleNow) {
			mVisibleNow = true;
			mCurrentLevel = nLevel;
			switch (mCurrentLevel) {
			case NET_SEMAPHOR_LEVEL_0:
				mImageView.setImageResource(R.drawable.net_semaphor_green);
				break;

			case NET_SEMAPHOR_LEVEL_1:
				mImageView.setImageResource(R.drawable.net_semaphor_yellow);
				break;

			case NET_SEMAPHOR_LEVEL_2:
				mImageView.setImageResource(R.drawable.net_semaphor_red);
				break;

			// Any level outside the three constants is shown as red.
			default:
				mImageView.setImageResource(R.drawable.net_semaphor_red);
			}

			setVisibility(VISIBLE);

			// hide the semaphor again after a short while
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mVisibleNow = false;
					setVisibility(GONE);
				}
			}, NET_SEMAPHOR_DURATION_MS);

		}

	}

}
