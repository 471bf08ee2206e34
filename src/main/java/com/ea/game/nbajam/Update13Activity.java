package com.ea.game.nbajam;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.ea.googleplus.MultiplayerActivity;
import com.ea.incrementalupdates.IncrementaUpdatesGroupHelper;
import com.ea.incrementalupdates.IncrementalUpdates;
import com.renmelor.nbajam_wf.RosterUpdate;

import java.util.Locale;

/**
 * Brings the game's assets up to date before the game shows: finds the texture group the device
 * can use, runs the incremental update with the roster screen as its UI, then shows the game view
 * again, or closes when the user cancelled the download.
 */
public class Update13Activity extends MultiplayerActivity implements IncrementaUpdatesGroupHelper.IResult,
		IncrementalUpdates.IResult, IncrementalUpdates.IExtendedHandler
{
	/** Size of the asset update the game asks for, in bytes. */
	static final int UPDATE_BYTE_SIZE = 8 * 1024 * 1024;
	/** No signature ships with this build: the update is not signature checked. */
	static final String UPDATE_PUBFILE = "";
	static final int UPDATE_SIGNATURE = 0;
	static final String UPDATE_COMMIT_SHA = "";

	/** The running activity; the static tracking calls run on its UI thread. */
	protected static Activity context = null;

	private String mTextureFormat = null;
	private RosterUpdate mRosterUpdate = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = this;

		IncrementaUpdatesGroupHelper.findGroup(this, "2", null, this);
	}

	@Override
	public void onGroupFound(String textureFormat, int screenWidth, int screenHeight)
	{
		mTextureFormat = textureFormat;

		Locale locale = Locale.getDefault();
		IncrementalUpdates.init(UPDATE_PUBFILE, UPDATE_COMMIT_SHA, this, UPDATE_SIGNATURE, UPDATE_BYTE_SIZE,
				locale.getCountry(), locale.toString(), 0, this);
	}

	@Override
	public void onIncrementalUpdatesResult(boolean assetsInstalled)
	{
		mRosterUpdate = null;
		// Only the user's own cancel closes the game; otherwise it runs with the assets it has.
		if (!assetsInstalled && RosterUpdate.isCancelPressed())
		{
			finish();
			return;
		}
		setContentView(mFrameLayout);
	}

	@Override
	public IncrementalUpdates.IExtendedHandler getExtendedHandler()
	{
		return this;
	}

	@Override
	public boolean useMercuryUI()
	{
		return false;
	}

	@Override
	public boolean useMercuryPrompt()
	{
		return false;
	}

	@Override
	public boolean checkForUpdate(String updateURL)
	{
		return true;
	}

	@Override
	public boolean adc1xGroupCheck(String softGroupId, String appVersion, int _byteMajor, int _byteMinor)
	{
		return softGroupId.equalsIgnoreCase(mTextureFormat);
	}

	@Override
	public void onStartDownload(Activity act, Handler hndl, IncrementalUpdates.IExtendedHandlerCallback download_cb)
	{
		mRosterUpdate = new RosterUpdate(act, hndl, download_cb);
	}

	@Override
	public void onProgress(float download, float total)
	{
		// Once every byte is in, the update is being applied.
		RosterUpdate.setMercuryInfo(download < total ? (int) (download * 100 / total) : -1);
	}

	@Override
	public void onGoodbyeToADC1x(String softGroupId)
	{
	}

	@Override
	public void onMercuryDestroy()
	{
		RosterUpdate.stop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK && mRosterUpdate != null)
		{
			mRosterUpdate.BackButtonPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
