/*
 * Runs an APK self-update. UpdateAPK stores the file path and starts a background thread. That
 * thread pauses, calls the native Deinit, and polls every 500 ms until native code calls
 * onDeinitCompleted. It then pauses again and opens the package installer. State is shared through
 * static fields, and setContext must be called before the install step runs.
 */
package com.renmelor.mercurylib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MercuryAPKUpdate
{
    public static native void Deinit();

    // Load library.
    static
    {
        // Runs when the class is first initialized, so the native Deinit is bound before any
        // update thread can call it.
        System.loadLibrary("mercury");
    }

    private static String apkPath = "";

    /**
     * Volatile so that the update thread's polling loop sees the write made by onDeinitCompleted
     * on another thread.
     */
    private static volatile boolean deinitCompleted = false;

    private static Context context;

    // Prompt the user to install the APK.
    public static void InstallAPK()
    {
    	 	
        Intent promptInstall = new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(   Uri.parse("file://" + apkPath),
                                        "application/vnd.android.package-archive");
               
        // The intent is started from a background thread through a Context that need not be an
        // Activity, which requires a new task.
        promptInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        context.startActivity(promptInstall);
    }

    public static void UpdateAPK(String _apkPath)
    {
        MercuryActivity.MercuryLOG("[JAVA] MercuryAPKUpdate.UpdateAPK()");

        // Stored in a static field that InstallAPK reads later, so a second call before
        // installation replaces the path.
        apkPath = _apkPath;
                        
        startThread();
        
        MercuryActivity.MercuryLOG("[JAVA] MercuryAPKUpdate.UpdateAPK() finished");
    }
    
    public static void onDeinitCompleted()
    {
    	MercuryActivity.MercuryLOG("[JAVA] MercuryAPKUpdate.enableDeinitCompleted()");
    	
    	deinitCompleted = true;
    }
    
    public static void setContext(Context _context)
    {
    	MercuryActivity.MercuryLOG("[JAVA] MercuryAPKUpdate.setContext()");
    	context = _context;
    }
    
    private static void startThread()
    {
    	UpdateThread updateThread = new UpdateThread();
    	updateThread.start();
    }
    
    private static class UpdateThread extends Thread
    {
    	@Override
    	public void run()
    	{
    		MercuryActivity.MercuryLOG("[JAVA] MercuryAPKUpdate.UpdateThread.run() starting thread");
    		sleep();
    		
	        Deinit();
	        	        
	        // Wait until the native deinit reports completion.
	        while(deinitCompleted == false)
	        {
	        	sleep();
	        }
	        
	        MercuryActivity.MercuryLOG("[JAVA] MercuryAPKUpdate.UpdateThread.run() deinitCompleted true");
	        
    		sleep();
    		
	        InstallAPK();
    	}
    	
    	private void sleep()
    	{
    		try 
    		{
    			Thread.sleep(500);
			} 
    		catch (InterruptedException e) 
			{
    			MercuryActivity.MercuryLOG("[JAVA] MercuryAPKUpdate.UpdateThread.sleep() InterruptedException " +
    					e.toString());
			}
    	}
    }
}
