package com.mileTro;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ideaworks3d.marmalade.LoaderActivity;

import org.json.JSONObject;

/*
 * Main Class to handle the Notification Load Local Notification to Android System
 * in case exception is thrown warn and return without creating notification.
 */
 class s3eAndroidLocalNotify {
	
	 // TAG to append in logcat
	private static String TAG = "s3eAndroidLocalNotify";	
	
	//Check if Activity Is in foreground
	private static boolean _isAppInForeground = false;
	
	/*
	 * Range of notification ids derived from a notification key
	 */
	 private static int MAX_NOTIFICATIONS = 100;
	 
	 // To  make it as singleton class
	 private static s3eAndroidLocalNotify _instance = null;
	 
	 /**
	  * Creates the shared instance on first use. The foreground flag it reads is static, so the
	  * answer does not depend on which instance asks.
	  */
	 public static s3eAndroidLocalNotify instance() {
	        if (_instance == null)
	        {
	            _instance = new s3eAndroidLocalNotify();
	        }
	        return _instance;
	    }
	 
	 /*
	     * On Activity Start
	     */
	    static public void onStart(Activity act)
	    {
	        Log.d(TAG, "On activity start " + _isAppInForeground);
	        // Start and resume mark the App as foreground, and pause and stop clear it. The
	        // receiver reads this flag to decide whether to post.
	        _isAppInForeground = true;
	    }
	    
	    /*
	     * On Activity Resumed
	     */
	    static public void onResume(Activity act)
	    {
	        Log.d(TAG,"On activity resume " + _isAppInForeground);
	        _isAppInForeground = true;
	    }
	    
	    /**
	     * On Activity Stop, App is no longer in foreground
	     */	    
	    static public void  onStop(Activity act)	    
	    {
	    	 Log.d(TAG, "On activity stop " + _isAppInForeground);
		     _isAppInForeground = false;
		}

	    
	    /**
	     * On Activity Pause, App is no longer in foreground
	     */    
	    static public void onPause(Activity act)
	    {
	    	Log.d(TAG, "On activity pause " + _isAppInForeground);
		    _isAppInForeground = false;
	    }

	    /**
	     * check whether App is in foreground or not
	     */
	    private boolean isAppInForeground()
	    {
	        boolean appInForeground = false;
	        try
	        {
	            Log.d(TAG, "isAppInForeground");       
	            appInForeground = isAppInForeground(LoaderActivity.m_Activity);
	        }
	        catch(Exception ex)
	        {
	            Log.d(TAG, "Exception isAppInForeground " + ex.getMessage());
	        }
	        return appInForeground;
	    }
	    
	    private boolean isAppInForeground(Context context)
	    {
	        boolean appInForeground = false;
	        if (context == null)
	        {
	            // no way to determine so report the App as not in the foreground
	            Log.d(TAG, "isAppInForeground no context");
	        }
	        else
	        {
	            try
	            {
	                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	                ActivityManager.RunningTaskInfo foregroundTaskInfo = am.getRunningTasks(1).get(0);
	                String foregroundTaskPackageName = foregroundTaskInfo.topActivity.getPackageName();
	                appInForeground = context.getPackageName().equals(foregroundTaskPackageName);
	            }
	            catch(Exception ex)
	            {
	                Log.d(TAG, "isAppInForeground " + ex.getMessage());
	            }
	        }
	        return appInForeground;
	    }
	    
	    /**
	     * True only when LoaderActivity.m_Activity is non-null. It says nothing about whether that
	     * activity is visible.
	     */
	    public boolean isActivityAlive()
	    {
	        boolean isAlive = false;
	        try
	        {
	            Activity a = LoaderActivity.m_Activity;
	            if (a != null) isAlive = true;
	        }
	        catch(Exception ex)
	        {
	            isAlive = false;
	        }
	        return isAlive;
	    }
	    
	    /**
	     * Returns true if the activity is alive and the App is in foreground
	     */
	    public boolean  receivedNotification(String extraData){
	    	    boolean appIsRunning = false;
	    	    // Both conditions must hold. The receiver posts a system notification only when
	    	    // this returns false.
	    	    if (isActivityAlive() && _isAppInForeground)
	    		{
	    			Log.d(TAG,"app IS in the foreground");
	    			appIsRunning = true;
	            }
	    	
	            return appIsRunning;
	    }
	    
	    /**
	     * Helper function check if string is empty or not
	     * @param str
	     * @return true if the string is not null and not empty
	     */
	    private static boolean isStringNotEmpty(String str) {
			// True only for a non-null string of length at least one.
			return (str != null && str != "" && str.length() > 0);
		}
	    
	    /**
		 * Helper Function to get a NotificationId from the notification key if
		 * none provided by user
		 * 
		 * @param notificationKey
		 *            Key
		 * @return NotificationId derived from the NotificationKey.
		 */
	    public static int getNotifyIDFromString(String notificationKey) {
	    	// Java's remainder keeps the sign of the hash, so ids fall in -99..99; a hash of -1234
	    	// gives -34. Different keys can share an id.
	    	int hashCode = notificationKey.hashCode();
			return hashCode % MAX_NOTIFICATIONS;
		 }
	
	    /**
		 * Create the notification
		 * @param json String to create the notification
		 */
	    public void s3eAndroidNotificationCreateLocalNotification(final String json) {
		// get an object from the String
		JSONObject object;
		try {
			object = new JSONObject(json);
			// if the JSON object doesn't exist, then return
			if (object == null) {
				return;
			} // end if
		} // end try
		catch (final Exception exception) {
			Log.d(TAG, "Error, invalid JSon param");
			// unable to load JSON string, return...
			return;
		} // end catch
		try {
			Activity currentActivity = LoaderActivity.m_Activity;
			// title, subtitle, secondsFromNow, notificationKey and tickerText are required. A
			// missing one throws JSONException, which is caught below, and no alarm is set.
			String notifyTitle = object.getString(NotifyConstant.keyTitle);
			String notifySubtitle = object.getString(NotifyConstant.keySubtitle);
			long notifyFireFromNow = object.getInt(NotifyConstant.keyFireSecondsFromNow);
			String notificationKey = object.getString(NotifyConstant.keyNotificationKey);
			// A tickerText that is not a string throws ClassCastException, which is also caught
			// below.
			String notifyTickertext=(String) object.get(NotifyConstant.keyTickerText);
			// Without requestCode, the id is derived from notificationKey.
			// s3eAndroidNotificationEraceLocalNotification relies on this to cancel by key.
			int notifyRequestCode =object.optInt(NotifyConstant.keyRequestCode,getNotifyIDFromString(notificationKey));
			// extra data as string
			String notifyExtraValue = object.optString(NotifyConstant.keyExtraData, "");
			// checking group summary and group key if available.
			Boolean isGroup = object.optBoolean(NotifyConstant.keyIsGroupSummury);
			String notifyGroup = object.optString(NotifyConstant.keyGroupKey, "");
			//by default small and large icon
			String notifySmallIcon = object.optString(NotifyConstant.keySmallIcon, "");
			String notifyLargeIcon = object.optString(NotifyConstant.keyLargeIcon, "");
			int notifyColor = object.optInt(NotifyConstant.keyColor, -1);
			int notificationid = object.optInt(NotifyConstant.keyID,-1);
			    Intent notifyIntent = new Intent( currentActivity, s3eAlarmManagerReceiver.class );

				notifyIntent.putExtra(NotifyConstant.keyTitle, notifyTitle);
				notifyIntent.putExtra(NotifyConstant.keySubtitle, notifySubtitle);
				if(!isStringNotEmpty(notifyTickertext)){
					notifyTickertext="default ticker text";
					
				}
				notifyIntent.putExtra(NotifyConstant.keyTickerText, notifyTickertext);
			
				//if extra is not available add the default extra data
				if (notifyExtraValue==null || notifyExtraValue.length() ==0){
					notifyExtraValue = "default extra data";
				}
				notifyIntent.putExtra(NotifyConstant.keyExtraData, notifyExtraValue);
				notifyIntent.putExtra(NotifyConstant.keyIsGroupSummury, isGroup);
				notifyIntent.putExtra(NotifyConstant.keyRequestCode, notifyRequestCode);
				// we are storing the smallIcon and largeIcon and color incase we need them later
				if(isStringNotEmpty(notifySmallIcon)){
					Log.i(TAG,"using smallIcon value: "+notifySmallIcon);
					notifyIntent.putExtra(NotifyConstant.keySmallIcon, notifySmallIcon);
				}
				if(isStringNotEmpty(notifyLargeIcon)){
					Log.i(TAG,"using largeIcon value: "+notifyLargeIcon);
					notifyIntent.putExtra(NotifyConstant.keyLargeIcon, notifyLargeIcon);
				}
				// The -1 defaults mean the value is absent. A given color (opaque ARGB is negative)
				// and positive id values are forwarded, because the receiver tests these keys with
				// containsKey.
				if (object.has(NotifyConstant.keyColor)) {
					notifyIntent.putExtra(NotifyConstant.keyColor, notifyColor);
				}
				if (notificationid > 0) {
					notifyIntent.putExtra(NotifyConstant.keyID, notificationid);
				}
				
				if (isStringNotEmpty(notifyGroup)) {
						notifyIntent.putExtra(NotifyConstant.keyGroupKey, notifyGroup);
				}
				notifyIntent.putExtra("contextClassName", currentActivity.getClass().getName());
				// set the notification to vibrate if present parameter was provided in JSon
				if (object.has(NotifyConstant.keyisVibrate)) {
					notifyIntent.putExtra(NotifyConstant.keyisVibrate, 1);
				} // end if
				// set notification to play sound if present parameter was provided in JSon
				if (object.has(NotifyConstant.keyisSound)) {
					notifyIntent.putExtra(NotifyConstant.keyisSound,1);
				} // end if

				// Schedule the intent using AlarmManager
				PendingIntent pendingNotificationIntent = PendingIntent.getBroadcast(currentActivity,notifyRequestCode, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				AlarmManager alarmManager = (AlarmManager)currentActivity
				.getSystemService(Context.ALARM_SERVICE);
				
				// notifyFireFromNow is a long, so the product is computed in long arithmetic; 90
				// seconds gives now + 90000 ms.
				long triggerTime = System.currentTimeMillis()+ (1000 * notifyFireFromNow);
				
				// RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires.
				alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime,pendingNotificationIntent);
				
			} // end checks
		 catch (Exception e) {
				Log.d(TAG, "Failed to create notification " + e.getMessage());
			}
	    }
	 
	 // Using static as this is called by s3eAlarmManagerReceiver
	    public static void cancelLocalNotification(int notificationId) {
			try {
				// remove the schedule entry...
				Activity currentActivity = LoaderActivity.m_Activity;
				// Extras are not part of PendingIntent matching, so this bare Intent with the same
				// request code matches the alarm scheduled for the id.
				Intent notifyIntent = new Intent( currentActivity, s3eAlarmManagerReceiver.class );
				PendingIntent pendingNotificationIntent = PendingIntent.getBroadcast(currentActivity, notificationId, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				AlarmManager alarmManager = (AlarmManager) currentActivity.getSystemService(Activity.ALARM_SERVICE);
				alarmManager.cancel(pendingNotificationIntent);
			} catch (Exception e) {
				Log.e(TAG, "Error cancelling notification: " + e.getMessage());
			}
			// ...then remove any posted notification with this ID
			try {
				// This is in its own try, so a failed alarm cancel still removes a posted
				// notification.
				NotificationManager mNotificationManager =(NotificationManager) LoaderActivity.m_Activity.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
				mNotificationManager.cancel(notificationId);
			}catch (Exception e) {
				Log.e(TAG, "Error cancelling notification part deux: " + e.getMessage());
			}
		} 

	    
		/**
		 * Remove Notification from System
		 * 
		 * @param notificationKey
		 *            Associated with notification to remove from system
		 */
		public void s3eAndroidNotificationEraceLocalNotification(final String notificationKey) {
			try{
				Activity currentActivity = LoaderActivity.m_Activity;
				// Cancels by the key-derived id, so a notification scheduled with an explicit
				// requestCode is not reached through its key.
				cancelLocalNotification(getNotifyIDFromString(notificationKey));
			}catch (Exception e) {
				Log.d(TAG, "Failed to remove notification");
			}
		}
}
