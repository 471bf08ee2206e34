/*
 * Collects device, network, locale and CPU details for the app, and shows localized progress and
 * message notifications for updates. The constructor runs in a fixed order: it loads localized
 * strings from assets/notificationStrings.json, builds a NotificationCompat builder as a fallback,
 * tries to build two custom RemoteViews notifications from resources found by name through
 * reflection on the app's R class, and reads the system's notification text color. initADCUtils
 * must then receive an Activity before updateNotification, getResolution, getRealSize or
 * getDensity are used; updateNotification drops updates until the UI-thread Handler exists. The
 * static context is shared with isConnected and is replaced by each new instance.
 */
package com.renmelor.mercurylib;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MercuryUtils {
	/**
	 * Used whenever the matching custom-layout notification is null; one builder is created in
	 * createNotifications and mutated by every update, so settings such as ongoing carry over from
	 * one call to the next until overwritten.
	 */
	NotificationCompat.Builder notificationBuilder;
	
	enum ConnectionType {
		NO_CONNECTION,
		CONNECTION_3G,
		UNKNOWN_CONNECTION,
		UNDEFINED
	}
	
	public final static int CONNECTION_NO_CONNECTION    = 0;
	public final static int CONNECTION_3G               = 1;
	public final static int CONNECTION_WIFI             = 2;
	public final static int CONNECTION_ETHERNET         = 3;
	public final static int CONNECTION_UNDEFINED        = 4;
	
	/**
	 * Static so that static isConnected can reach it; every constructed instance overwrites it.
	 */
	private static Context context;
	
	/**
	 * Stays null until the runnable posted by initADCUtils has run on the UI thread.
	 */
	private Handler mHandler = null;
	
	/**
	 * Custom-layout notifications are null when a required layout resource is missing; the two
	 * *Built fields hold the latest builder output.
	 */
	Notification notificationProgress = null;
	Notification notificationMsg = null;
	Notification notificationProgressBuilt = null;
	Notification notificationMsgBuilt = null;
	
	/**
	 * Counts posts of the custom progress notification; once it exceeds 10 (the 11th post) the
	 * notification is rebuilt from its layout and the count resets to 0.
	 */
	int timeToRecreatenotificationProgress = 0;
	
	/**
	 * Maps the keys TITLE, POPUPTITLE, DOWNLOADING, PAUSED, CANCELED, FINISHED and UNPACKING to
	 * display text; updateNotification looks its title and msg up here, so callers pass keys, and
	 * an unknown key yields null text.
	 */
	private HashMap<String, String> notificationHashMap = null;
	
	private Activity adcActivity = null;
	
	/**
	 * Null until the color search finds the sample TextView; while null, the custom layouts keep
	 * their own text colors.
	 */
	private Integer notification_text_color = null;
	/**
	 * Title put into a throwaway notification so the view search can tell which TextView holds the
	 * title.
	 */
	private final String COLOR_SEARCH_RECURSE_TAG = "SOME_SAMPLE_TEXT";
	
	/**
	 * Resource ids resolved by name at runtime; 0 means the resource was not found.
	 */
	private int adc_notification_icon_id;
	private int adc_status_text_id;
	private int adc_status_title_id;
    private int adc_status_progress_id;
	
	private int adc_notification_message_id;
	private int adc_notificationprogress_id;
	
	private String PACKAGE_NAME;
	
	private NotificationManager notificationManager;
	
	/**
	 * Static flag written by updateNotification on the caller's thread and read through
	 * getIsUnpacking.
	 */
	private static boolean isUnpacking = false;
	
	public MercuryUtils(Context _context) {
		MercuryActivity.MercuryLOG("[JAVA] MercuryUtils.ADCUtils()");
		
		if(_context == null) {
			MercuryActivity.MercuryLOG("[JAVA] MercuryUtils.ADCUtils() : INVALID CONTEXT");
		}
		
		context = _context;
		
		// Must be set before createNotifications and the layout builders, because every
		// getResourseIdByName call uses it.
		PACKAGE_NAME = context.getPackageName();
		
		// Must run before the layout builders, which read POPUPTITLE from the map for the ticker
		// text.
		initNotificationStrings();
		
		notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// Builder-based notification, used when no custom layout is available
		createNotifications(); 
		
		// Order matters: the progress builder fills adc_status_text_id first, and the message
		// builder only looks up "adc_status" when that id is still 0.
		notificationProgress = createProgressNotificationFromLayout();
		notificationMsg = createMsgNotificationFromLayout();
		
		if(notificationProgress == null) {
			MercuryActivity.MercuryLOG("[JAVA] MercuryUtils.ADCUtils() : No notification progress bar layout!");
		}
		if(notificationMsg == null) {
			MercuryActivity.MercuryLOG("[JAVA] MercuryUtils.ADCUtils() : No notification message layout!");
		}
		
		MercuryAPKUpdate.setContext(context);

		// Any failure here is swallowed and leaves notification_text_color null.
		extractNotificationDefaultTextColor();
		
	}

	/**
	 * Initilization of the message handler. We need it to post a runnable in the UI(main) 
	 * thread to process the updates notification
	 */
	public void initADCUtils(Object act) {
		MercuryActivity.MercuryLOG("[JAVA] MercuryUtils.initADCUtils() received activity " + act);
		// The cast throws ClassCastException when the object is not an Activity.
		adcActivity = (Activity) act;
		// A Handler created with no arguments binds to the looper of the thread creating it, so
		// building it on the UI thread makes later posts run there. The assignment happens later
		// on that thread, so updates sent right after this call may still find mHandler null and
		// be dropped.
		adcActivity.runOnUiThread(new Runnable() {
			public void run() {
				mHandler = new Handler();
			}
		});
	}

	/**
	 * @return connection type WiFi,mobile if connected, NO_CONNECTION if not.
	 */
	public int getConnectionType() {
		// Maps the connected active network to 1 (mobile), 2 (Wi-Fi) or 3 (Ethernet); any other
		// network type, a network that is not connected, or a missing service all give 0.
		if(context != null) {
			ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		    if (conMgr != null) {
		    	NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
				if (activeNetwork != null) {
					if (activeNetwork.isAvailable() && activeNetwork.isConnected()) {
			            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
			                return CONNECTION_3G;
			            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
			                return CONNECTION_WIFI;
			            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET) {
			                return CONNECTION_ETHERNET;
			            }
			        } 
			    }
		    }
		}
		return CONNECTION_NO_CONNECTION;
	}
	
	 /**
	  * Returns the raw ConnectivityManager type constant of the active network even when it is not
	  * connected, or -1 when there is no context, service or active network.
	  */
	 public int getActiveConnectionType() {
		if(context != null) {
			ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		    if (conMgr != null) {		
		    	NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
				if (activeNetwork != null) {
					return activeNetwork.getType();
			    }
		    }
		}
		return -1;
	}
	
	/**
	 * Builds "manufacturer-model"; if reading either field throws, the default "Unknown" or the
	 * part already built stays and the dash is still appended.
	 */
	public String getDevice() {
		String device = "Unknown";
		
		try {
			device = Build.MANUFACTURER;
		} catch(Exception e) {
			MercuryActivity.MercuryLOG("[JAVA] MercuryUtils.getDeviceInfo() : manufacturer exception " + e);
		}
		
		device = device + "-";
		
		try {
			device += Build.MODEL;
		} catch(Exception e) {
			MercuryActivity.MercuryLOG("[JAVA] MercuryUtils.getDeviceInfo() : model exception " + e);
		}
		
		return device;
	}
	
	public String getFirmware() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * Needs adcActivity from initADCUtils. Height comes first, so a portrait screen 1080 wide and
	 * 1920 high gives "1920X1080".
	 */
	public String getResolution() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		adcActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		return Integer.toString(displaymetrics.heightPixels) + "X" + Integer.toString(displaymetrics.widthPixels);
	}
	
	/**
	 * From API 17 it uses getRealSize, from API 13 to 16 it calls getRawHeight and getRawWidth by
	 * reflection, and below that it falls back to getResolution. If reflection fails the point
	 * stays at 0,0 and "0X0" is returned; height is always written first.
	 */
	public String getRealSize() {
		Point screenSize = new Point(0,0);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
			adcActivity.getWindowManager().getDefaultDisplay().getRealSize(screenSize);
		} else if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
			try {
				Method mGetRawH = Display.class.getMethod("getRawHeight");
				Method mGetRawW = Display.class.getMethod("getRawWidth");
				screenSize.x = (Integer) mGetRawW.invoke(adcActivity.getWindowManager().getDefaultDisplay());
				screenSize.y = (Integer) mGetRawH.invoke(adcActivity.getWindowManager().getDefaultDisplay());
			} catch (Exception e) {
				
			}
		} else {
			return getResolution();
		}
		return Integer.toString(screenSize.y) + "X" + Integer.toString(screenSize.x);
	}
	
	public String getDensity() {
		// Scale factor as text, for example "2.0" on a screen with twice the baseline density.
		return Float.toString(adcActivity.getResources().getDisplayMetrics().density);
	}

	/**
	 * Reads every line of /proc/cpuinfo; name is the value after the last colon on the last line
	 * containing "Hardware", type is the value after the last colon on the first line. For a first
	 * line "Processor : ARMv7" the type is "ARMv7". A missing file or any read error leaves name
	 * and type empty, but the ABI is always filled.
	 */
	public String getCPU() {
		String cpuname = "";
		String cputype = "";
		String cpuabi = "";
		
		// First check to see if there is a /proc/cpuinfo file
		File cpuinfofile = new File("/proc/cpuinfo");
		if(cpuinfofile.exists()) {
			// Read all of the lines in /proc/cpuinfo into a List<String>
			BufferedReader reader = null;
			try {
				List<String> cpuinfodata = new ArrayList<String>();
				FileReader fr = new FileReader(cpuinfofile);
				reader = new BufferedReader(fr);
				String line;
				while((line = reader.readLine()) != null) {
					cpuinfodata.add(line);
				}
				// Look for the CPU name
				for(int i=0; i<cpuinfodata.size(); i++) {
					if(cpuinfodata.get(i).contains("Hardware")) {
						// Taking the last token means a line with no colon yields the whole
						// trimmed line.
						String cpunametoken[] = cpuinfodata.get(i).split(":");
						cpuname = cpunametoken[cpunametoken.length - 1].trim();
					}
				}
				// Set the CPU type
				String cputypetoken[] = cpuinfodata.get(0).split(":");
				cputype = cputypetoken[cputypetoken.length - 1].trim();
			} catch(Exception e) {
				Log.v("CPU Info", "Error trying to read /proc/cpuinfo");
			} finally {
				if(reader != null) {
					try {
						reader.close();
					} catch(IOException e) {
					}
				}
			}
		}
		// Get the Device ABI
		cpuabi = Build.CPU_ABI;
		
		return "name " + cpuname + "; type " + cputype + "; abi " + cpuabi;
	}
	
	/**
	 * Walks the children in order; a TextView whose text equals the tag has its default color
	 * stored and the walk returns true. On reaching the first nested ViewGroup it returns that
	 * subtree's result, so siblings after that group are not examined.
	 */
	private boolean getDefaultTextColor(ViewGroup gp) {
	    final int count = gp.getChildCount();
	    for (int i = 0; i < count; ++i) {		    	
		    if (gp.getChildAt(i) instanceof TextView)  {
		        TextView text = (TextView)gp.getChildAt(i);
		        String szText = text.getText().toString();
		        if(COLOR_SEARCH_RECURSE_TAG.equals(szText)) {
		        	notification_text_color = text.getTextColors().getDefaultColor();
					return true;
		        }
		    } else if (gp.getChildAt(i) instanceof ViewGroup) {
		    	return getDefaultTextColor((ViewGroup) gp.getChildAt(i));
		    }
	    }
	    
	    return false;
	}
		
	// Inflates a default notification with a sample title to read the system's notification text color
	private void extractNotificationDefaultTextColor() {
		
		if (notification_text_color == null) {
			try {
				Notification ntf = new Notification();
				ntf.setLatestEventInfo(context, COLOR_SEARCH_RECURSE_TAG ,"Utest", null);
				LinearLayout group = new LinearLayout(context);
				ViewGroup event = (ViewGroup) ntf.contentView.apply(
						context, group);
				getDefaultTextColor(event);
				// Detaches the inflated views, which were only needed for the color lookup.
				group.removeAllViews();
			} catch (Exception e) {
			}
		}
		
	}
	
	public String getLocale() {
		// Full locale such as "pt_BR"; getLanguage below gives only the language part, such as
		// "pt".
		return context.getResources().getConfiguration().locale.toString();
	}
	
	public String getLanguage() {
		return context.getResources().getConfiguration().locale.getLanguage();
	}
	
	/**
	 * Read the localized strings from assets/notificationStrings.json.
	 */
	private void initNotificationStrings() {
		notificationHashMap = new HashMap<String, String>();	
		// Code for reading the json file with the notificationStrings
		BufferedReader reader = null;
		String notificationStringsFile = "";
		String[] availableLanguages = {
			"en",
			"fr",
			"it",
			"de",
			"es",
			"ja",
			"zh_CN",
			"zh_TW",
			"ko",
			"ru",
			"pt_BR",
			"pl",
			"es_CO",
			"nl"
		};
		
		// Tries the full locale, then the language alone, then English. "zh_TW" matches directly;
		// "fr_CA" is not listed, so "fr" is used; "sv_SE" falls through to "sv", which is not
		// listed either, so "en" is used.
		String lang = getLocale();
		if (!Arrays.asList(availableLanguages).contains(lang)) {
			lang = getLanguage();
		        if(!Arrays.asList(availableLanguages).contains(lang)) {
				MercuryActivity.MercuryLOG("[JAVA] MercuryUtils.initNotificationStrings() : Language " + lang + " is not currently supported by Mercury. Setting the notification language to en.");
			        lang = "en";
		         }
		}
		// The file is expected to hold {"notificationStrings": {"<lang>": {...seven keys...}}}. A
		// missing file, bad JSON, a missing language or a missing key throws before any put runs,
		// and the catch then fills all seven keys with English defaults.
		try {
			InputStream is = context.getAssets().open("notificationStrings.json");
			reader = new BufferedReader(new InputStreamReader(is));
			StringBuilder sbuilder = new StringBuilder(notificationStringsFile);
			String sCurrentLine;
			// Lines are joined without newlines, which JSON parsing tolerates because line breaks
			// are only whitespace between tokens.
			while ((sCurrentLine = reader.readLine()) != null){
					sbuilder.append(sCurrentLine);
			}
			notificationStringsFile = sbuilder.toString();
			JSONObject rootJson = new JSONObject(notificationStringsFile);
			JSONObject langJson = rootJson.getJSONObject("notificationStrings");
			langJson = langJson.getJSONObject(lang);
			MercuryActivity.MercuryLOG("[JAVA] MercuryUtils.initNotificationStrings() : Setting language to " + lang);
			String titleString = langJson.getString("TITLE");
			String popupTitleString = langJson.getString("POPUPTITLE");
			String downloadingString = langJson.getString("DOWNLOADING");
			String pausedString = langJson.getString("PAUSED");
			String canceledString = langJson.getString("CANCELED");
			String finishedString = langJson.getString("FINISHED");
			String unpackingString = langJson.getString("UNPACKING");
			
			notificationHashMap.put("TITLE", titleString);
			notificationHashMap.put("POPUPTITLE", popupTitleString);
			notificationHashMap.put("DOWNLOADING", downloadingString);
			notificationHashMap.put("PAUSED", pausedString);
			notificationHashMap.put("CANCELED", canceledString);
			notificationHashMap.put("FINISHED", finishedString);
			notificationHashMap.put("UNPACKING", unpackingString);
			
		} catch(Exception e) {
			MercuryActivity.MercuryLOG("[JAVA] MercuryUtils.initNotificationStrings() : Found the following exception while getting settings from assets/notificationStrings.json : " + e.toString());
			// If there was an error finding the string file then just use use English localisations
			MercuryActivity.MercuryLOG("[JAVA] MercuryUtils.initNotificationStrings() : Setting default Mercury English values for notification strings");
			notificationHashMap.put("TITLE", "Mercury");
			notificationHashMap.put("POPUPTITLE", "Mercury notification");
			notificationHashMap.put("DOWNLOADING", "Downloading");
			notificationHashMap.put("PAUSED", "Paused");
			notificationHashMap.put("CANCELED", "Game update canceled!");
			notificationHashMap.put("FINISHED", "Game update finished!");
			notificationHashMap.put("UNPACKING", "Unpacking");
		} finally{
			if(reader != null) {
				try {
					reader.close();
				} catch(IOException e) {
				}
			}
		}
	}

	public static boolean isWiFi() {
		return false;
	}
	
	/**
	 * @return always "false".
	 */
	
	public static boolean is3G() {
		return false;
	}
	
	/**
	 * @return always "false".
	 */
	public static boolean is4G() {
		return false;
	}
	
	/**
	 * Static, so it depends on the context set by the most recently constructed instance; each
	 * failing step logs its own reason and returns false.
	 */
	public static boolean isConnected() {
		if(context != null) {
			ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		    if (conMgr != null) {		
		    	NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
				if (activeNetwork != null) {
					if (activeNetwork.isAvailable() && activeNetwork.isConnected()) {
						MercuryActivity.MercuryLOG("[JAVA] MercuryUtils.isConnected():connected with " + activeNetwork.getTypeName());
			            return true;
			        } else {
			        	MercuryActivity.MercuryLOG("[JAVA] MercuryUtils.isConnected():Not connected");
			        }
			    } else {
			    	MercuryActivity.MercuryLOG("[JAVA] MercuryUtils.isConnected():Invalid NetworkInfo!");
			    }
		    } else {
		    	MercuryActivity.MercuryLOG("[JAVA] MercuryUtils.isConnected():Invalid ConnectivityManager!");
		    }
		} else {
			MercuryActivity.MercuryLOG("[JAVA] MercuryUtils.isConnected() : Invalid context !");
		}
		
		return false;
	}
	
	/**
	 * title and msg are map keys, not display text. The unpacking flag is set on the caller's
	 * thread before posting, while all notification work runs later on the UI thread through
	 * mHandler.
	 */
	public void updateNotification(final int id, final int progress, final String title, final String msg) {
		//The variables passed to the nested class must be final!
	
		if(mHandler == null) {
			MercuryActivity.MercuryLOG("[JAVA] MercuryUtils.updateNotification() : mHandler is NULL !");
			return;
		}
		
		if(msg.compareTo("UNPACKING") == 0) {			
			isUnpacking = true;
		} else {
			isUnpacking = false;
		}
		
		// Looked up on the calling thread; a key missing from the map gives null, which is then
		// shown as empty text.
		final String titleNotification = notificationHashMap.get(title);
		final String messageNotification = notificationHashMap.get(msg);
			
		mHandler.post(new Runnable() {
			public void run() {
				//if progress is 100 or above, or negative, then don't display the notification progress bar
				int range = 100; // display notification bar
				// For example, progress 42 shows a bar at 42 out of 100, while 100 or -1 switches
				// to the message notification with no bar.
				if(progress >= 100 || progress < 0) {
					range = 0; // don't display notification bar
				}
					
				if(range != 0) { // if it's within the range then display notification bar
					if(notificationProgress == null) {
						// No custom layout: use the builder notification
						notificationBuilder
								.setProgress(100,progress,false)
								.setContentText(messageNotification)
								.setContentTitle(titleNotification)
								.setOngoing(true);
						notificationProgressBuilt = notificationBuilder.build(); 
						notificationManager.notify(id, notificationProgressBuilt);
					} else {
						// Each set call adds an action to the same RemoteViews, so its action list
						// grows with every update; rebuilding every 11 posts replaces it with a
						// fresh one.
						notificationProgress.contentView.setTextViewText(adc_status_title_id, titleNotification);																				
						notificationProgress.contentView.setTextViewText(adc_status_text_id, messageNotification);
						notificationProgress.contentView.setProgressBar(adc_status_progress_id, 100, progress, false);	
						if(notification_text_color != null) {
							notificationProgress.contentView.setTextColor(adc_status_title_id, notification_text_color);
							notificationProgress.contentView.setTextColor(adc_status_text_id, notification_text_color);
						}
						
						notificationManager.notify(id, notificationProgress);
						timeToRecreatenotificationProgress ++;
						if(timeToRecreatenotificationProgress > 10) {
							notificationProgress = createProgressNotificationFromLayout();
							timeToRecreatenotificationProgress = 0;
						}
					}
				} else  { // if it's not within the range don't display the notification progress bar
					if(notificationMsg == null) {
						// A maximum of 0 hides the bar, and setOngoing(false) lets a finished or
						// canceled message be dismissed; the next progress update on the shared
						// builder sets ongoing back to true.
						notificationBuilder
								.setProgress(0,progress,false)
								.setContentText(messageNotification)
								.setContentTitle(titleNotification)
								.setOngoing(false);
						notificationMsgBuilt = notificationBuilder.build(); 
						notificationManager.notify(id, notificationMsgBuilt);
						
					}else {
						// Reuses the title and text ids resolved by the layout builders.
						notificationMsg.contentView.setTextViewText(adc_status_title_id, titleNotification);																				
						notificationMsg.contentView.setTextViewText(adc_status_text_id, messageNotification);
						if(notification_text_color != null) {
							notificationMsg.contentView.setTextColor(adc_status_title_id, notification_text_color);
	       					notificationMsg.contentView.setTextColor(adc_status_text_id, notification_text_color);
	       				}
						
						notificationManager.notify(id, notificationMsg);
					}
				}	
			}
		});
	}
	
	public void removeNotification(int id) {
		// Pass the same id that was given to updateNotification to clear it.
		notificationManager.cancel(id);
	}
	
	/**
	 * creates a compatible form of notification that supports all android versions
	 */
	private void createNotifications() {
		
		if(context == null) {
			MercuryActivity.MercuryLOG("[JAVA] MercuryUtils.createNotifications() : INVALID CONTEXT");
		}
		
		Intent adcintent = new Intent(context, MercuryActivity.class);
		Intent activityintent = new Intent(context, context.getClass());
		PendingIntent pendingIntent;
					
		// If MercuryActivity class is not declared in the manifest, then use the context's own class
		if(context.getPackageManager().resolveActivity(adcintent, 0) == null) {
			pendingIntent = PendingIntent.getActivity(context, 0, activityintent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			pendingIntent = PendingIntent.getActivity(context, 0, adcintent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		
	    // The placeholder title and message are replaced on the first update; the icon id is 0 if
	    // the drawable is missing.
	    notificationBuilder = new NotificationCompat.Builder(context)
				.setSmallIcon(getResourseIdByName(PACKAGE_NAME,"drawable", "adc_notification_icon"))
				.setWhen(0)
				.setContentTitle("title")
				.setContentText("message")
			    .setAutoCancel(true)
			    .setOnlyAlertOnce(true)
			    .setOngoing(true)
			    .setContentIntent(pendingIntent)
				.setProgress(100, 0, false);

	}

	/**
	 * Resolves five resource ids and returns null if any is 0, which sends updates down the
	 * builder path. The id fields are written even when null is returned, and
	 * createMsgNotificationFromLayout and updateNotification rely on them.
	 */
	private Notification createProgressNotificationFromLayout(){
		
		if(context == null) {
			MercuryActivity.MercuryLOG("[JAVA] MercuryUtils.createProgressNotificationFromLayout() : INVALID CONTEXT");
		}
	
		try {
			// Get the resource IDs for the custom notification layout
			adc_notification_icon_id           = getResourseIdByName(PACKAGE_NAME,"drawable","adc_notification_icon");
			adc_status_text_id = getResourseIdByName(PACKAGE_NAME,"id","adc_status_text");
			
			adc_status_title_id = getResourseIdByName(PACKAGE_NAME,"id", "adc_status_title");
		    adc_status_progress_id = getResourseIdByName(PACKAGE_NAME,"id", "adc_status_progress");
			
			adc_notificationprogress_id = getResourseIdByName(PACKAGE_NAME,"layout","adc_notificationprogress");
			
			if(adc_notification_icon_id == 0 || adc_status_text_id == 0 || adc_status_title_id == 0 || adc_status_progress_id == 0 || adc_notificationprogress_id == 0){
					return null;
			}
				
			String popupTitleNotification = notificationHashMap.get("POPUPTITLE");
			// The ticker text is the localized POPUPTITLE.
			Notification notificationProgress = new Notification(adc_notification_icon_id, popupTitleNotification, System.currentTimeMillis());
		
			try {
				//Removes the notification when it is clicked and other flags
				notificationProgress.flags |= Notification.FLAG_ONGOING_EVENT;
				notificationProgress.flags |= Notification.FLAG_AUTO_CANCEL;
				notificationProgress.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
			
				// Load the notification progressbar RemoteViews that contains our custom layout and icon
				notificationProgress.contentView = new RemoteViews(context.getPackageName(), adc_notificationprogress_id);
				Intent adcintent = new Intent(context, MercuryActivity.class);
				Intent activityintent = new Intent(context, context.getClass());
				PendingIntent pendingIntent;
				
				// If MercuryActivity class is not declared in the manifest, then use the context's own class
				if(context.getPackageManager().resolveActivity(adcintent, 0) == null) {
					pendingIntent = PendingIntent.getActivity(context, 0, activityintent, PendingIntent.FLAG_UPDATE_CURRENT);
				} else {
					pendingIntent = PendingIntent.getActivity(context, 0, adcintent, PendingIntent.FLAG_UPDATE_CURRENT);
				}
				notificationProgress.contentIntent = pendingIntent;
				
				// The adc_status_icon view id is looked up here without a zero check; any failure
				// falls through to return null.
				notificationProgress.contentView.setImageViewResource(getResourseIdByName(PACKAGE_NAME,"id", "adc_status_icon"), adc_notification_icon_id);
				return notificationProgress;
			} catch(Exception e2) {
    	    }
		}catch(Exception e){

		}
		return null;
	}

	/**
	 * Builds the dismissible message notification from the "adc_notification" layout; unlike the
	 * progress one it has no ongoing flag. It returns null when the icon, text id or layout is
	 * missing.
	 */
	private Notification createMsgNotificationFromLayout(){
		try {
			// Get the resource IDs for the custom notification layout
			adc_notification_icon_id           = getResourseIdByName(PACKAGE_NAME,"drawable","adc_notification_icon");
			
			if(adc_status_text_id == 0) {
				adc_status_text_id = getResourseIdByName(PACKAGE_NAME,"id","adc_status");
			}						
			adc_notification_message_id = getResourseIdByName(PACKAGE_NAME,"layout","adc_notification");
			
			if(adc_notification_icon_id == 0 || adc_status_text_id == 0 || adc_notification_message_id == 0){
					return null;
			}
				
			String popupTitleNotification = notificationHashMap.get("POPUPTITLE");
			Notification notificationMsg = new Notification(adc_notification_icon_id, popupTitleNotification, System.currentTimeMillis());
		
			try {
				//Removes the notification when it is clicked
			   	notificationMsg.flags |= Notification.FLAG_AUTO_CANCEL;
			   	notificationMsg.flags |= Notification.FLAG_ONLY_ALERT_ONCE;

			   	// Load the notification RemoteViews that contains our custom layout and icon
			   	notificationMsg.contentView = new RemoteViews(context.getPackageName(), adc_notification_message_id);
			   	Intent adcintent = new Intent(context, MercuryActivity.class);
				Intent activityintent = new Intent(context, context.getClass());
				PendingIntent pendingIntent;
				
				// If MercuryActivity class is not declared in the manifest, then use the context's own class
				if(context.getPackageManager().resolveActivity(adcintent, 0) == null) {
					pendingIntent = PendingIntent.getActivity(context, 0, activityintent, PendingIntent.FLAG_UPDATE_CURRENT);
				} else {
					pendingIntent = PendingIntent.getActivity(context, 0, adcintent, PendingIntent.FLAG_UPDATE_CURRENT);
				}
				notificationMsg.contentIntent = pendingIntent;
				
				notificationMsg.contentView.setImageViewResource(getResourseIdByName(PACKAGE_NAME,"id","adc_status_icon"), adc_notification_icon_id);
				return notificationMsg;
			} catch(Exception e2) {
    	    }
		} catch(Exception e){
		}
		return null;
	}

	/**
	 * returns resource id. Used to search and return layout, drawable, id, etc...
	 * @param packageName - package whose R class is searched
	 * @param className  - 	string index name to search the resource id 
	 * @param name - name of resource
	 * @return the resource id, or 0 if it is not found
	 */
	
	public static int getResourseIdByName(String packageName, String className, String name){
	
		try{
			int id = 0;
		
        	Class[] classes = Class.forName(packageName + ".R").getClasses();
        	Class desiredClass = null;

        	for (int i = 0; i < classes.length; ++i) {
   				if (classes[i].getName().split("\\$")[1].equals(className)){
        			desiredClass = classes[i];
        			break;
        		}
        	}
        	if (desiredClass != null)
  					id = desiredClass.getField(name).getInt(desiredClass);

			return  id;
		} catch (Exception e) {
		}
		return 0;
	}
    
    public static boolean getIsUnpacking(){
    	// Reflects whether the last updateNotification call used the UNPACKING message key.
    	return isUnpacking;
    }

	/**
	 * @return the external storage directory
	 */
	public static String getExternalDirectory(){
		// Path of the primary shared storage directory, as text.
		return Environment.getExternalStorageDirectory().toString();
	}
}
