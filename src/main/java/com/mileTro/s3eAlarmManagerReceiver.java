package com.mileTro;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.io.InputStream;

/**
 * BroadcastReceiver that receives the alarms set in AlarmManager
 * and posts the local notification when the App is not running.
 */
public class s3eAlarmManagerReceiver extends BroadcastReceiver {

	
	/**
	 * Runs when the alarm scheduled by s3eAndroidLocalNotify fires. The notification is posted
	 * only if the activity is gone or not in the foreground. Otherwise the alarm is only logged
	 * and dropped.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// Get The Extras from Intent pushed to this
		Bundle b = intent.getExtras();
		/*
		 * Only post the notification to the user if the App is not in the foreground
		 */
		if (s3eAndroidLocalNotify.instance().receivedNotification(b.getString(NotifyConstant.keyExtraData)))
        {
            Log.d(TAG,"got notification while running");
        }
        else
        {
            // create and send the notification
        	Log.d( TAG, "got notification while we are NOT running so posting now" );
			try {
				// Any exception while building or posting is logged here, so the receiver does not
				// crash and no notification is shown.
				sendNotification( context, b );
			} // end try
			catch ( Exception e ) {
				Log.d( TAG, "Exception creating and sending notification: " + e );
			} // end catch
		} // end if then else
    } // end onReceive() 
	
	// local static variables
	static final String TAG = "s3eAlarmManagerReceiver";
	/*
	 * **************** * INT HELPER METHODS * ****************
	 */
	/**
	 * Reads a string parameter from the bundle and parses it as an integer
	 * @param b, bundle object with notification parameter 
	 * @return the parsed value, defaultValue if absent, 0 if not a number
	 */
	private int getInt(Bundle b, String paramName, int defaultValue) {
		int retVal = defaultValue;
		String strVal = b.getString(paramName);
		if (strVal != null) {
			try {
				retVal = Integer.parseInt(strVal);
			} // end try
			catch (Exception e) {
				Log.i(TAG, "The value you sent for " + paramName + " cannot be converted to an integer");
				retVal = 0;
			} // end catch
		}
		return retVal;
	}

	@SuppressLint("NewApi")
	private void sendNotification(Context context, Bundle b) {
		// Bundle.getInt yields 0 when the extra is absent. The same code is both the PendingIntent
		// request code and the posted notification id, so a later alarm with the same code
		// replaces this notification.
		int requestCode = b.getInt(NotifyConstant.keyRequestCode);
		// the notification was scheduled from the mileTro instance, not the actual App class,
		// so look up the launch activity of the package
		Intent packageIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		String mainActivityClassName = packageIntent.getComponent().getClassName();
		//finally create our intent
		Intent notifyIntent = new Intent().setComponent(new ComponentName(context.getPackageName(), mainActivityClassName));
		notifyIntent.putExtra("notificationData", b.getString(NotifyConstant.keyExtraData));
		// FLAG_UPDATE_CURRENT rewrites the extras of an existing PendingIntent with this request
		// code. Tapping an older notification with that code therefore opens the activity with the
		// newest notificationData.
		PendingIntent contentIntent = PendingIntent.getActivity(context, requestCode, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// keyID is present only when the scheduler got a positive id. Any alarm and any shown
		// notification with that id are cancelled before this one is posted.
		if (b.containsKey(NotifyConstant.keyID)){
			int notificationId =b.getInt(NotifyConstant.keyID);
			Log.i(TAG, "going to cancel notification with id: "+notificationId);
			s3eAndroidLocalNotify.cancelLocalNotification(notificationId);
		}
		NotificationManager mNotificationManager =(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		//create the actual notification via the builder
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setContentIntent(contentIntent);
		builder.setAutoCancel(true);
		//build a generic small icon using the App's icon
		int smallIconResourceID = context.getApplicationInfo().icon;
		builder.setSmallIcon(smallIconResourceID);
		//custom notification color is only logged (if used)
		if (b.containsKey(NotifyConstant.keyColor)){
			int notificationColor = b.getInt(NotifyConstant.keyColor, -1);
			Log.i(TAG, "found a custom color for the notification: "+notificationColor);
		}
		//custom groupKey and group summary are only logged (if used)
		if (b.containsKey(NotifyConstant.keyGroupKey)){
			String groupKey = b.getString(NotifyConstant.keyGroupKey);
			Log.i(TAG, "- found a custom groupKey for the notification: "+groupKey);
			if (b.containsKey(NotifyConstant.keyIsGroupSummury)){
				boolean bIsGroupSummary = b.getBoolean(NotifyConstant.keyIsGroupSummury);
				if (bIsGroupSummary) {
					Log.i(TAG, "-- marking notification as a group summary for groupKey: "+groupKey);
				}
			}
		}
		//apply title to notification (if present)
		if (b.containsKey(NotifyConstant.keyTitle)) {
			builder.setContentTitle(b.getString(NotifyConstant.keyTitle));
		} else {
			builder.setContentTitle("Default title (title parameter not sent with notification)");
		}
		//apply subtitle to notification (if present)
		if (b.containsKey(NotifyConstant.keySubtitle)) {
			builder.setContentText(b.getString(NotifyConstant.keySubtitle));
		} else {
			builder.setContentText("Default subtitle (subtitle parameter not sent with notification)");
		}
		//apply smallIcon if present, looked up as a drawable resource name
		if (b.containsKey(NotifyConstant.keySmallIcon)) {
			String smallIconAssetID = b.getString(NotifyConstant.keySmallIcon);
			try {
				Log.i(TAG,"attempting to find smallIcon resource ID dynamically...");
				int resID = context.getResources().getIdentifier(smallIconAssetID, "drawable", context.getPackageName());
				// getIdentifier returns 0 for an unknown name, so a wrong name shows the platform
				// reminder icon rather than the app icon.
				if (resID==0) {//no image found, use Android's built in reminder icon
					resID =android.R.drawable.ic_popup_reminder;
				}
				Log.i(TAG, "smallIcon resource ID: " + resID);
				builder.setSmallIcon(resID);
			} catch (Exception e) {
				Log.i(TAG, "Exception loading smallIcon via asset ID: " + e);
			}
		}
		//apply largeIcon if present, as a drawable resource name or an asset path
		if (b.containsKey(NotifyConstant.keyLargeIcon)) {
			boolean bLargeIconLoaded = false;
			String largeIconAssetID = b.getString(NotifyConstant.keyLargeIcon);
			Log.i(TAG, "found largeIcon path: " + largeIconAssetID);
			//first try for a resource ID or otherwise asset path
			try {
				Log.i(TAG,"attempting to find largeIcon resource ID dynamically...");
				int resID = context.getResources().getIdentifier(largeIconAssetID, "drawable", context.getPackageName());
				Log.i(TAG, "resource ID: " + resID);
				//if our resource ID is valid, create a bitmap of it
				if (resID>0) {
					Bitmap bm = BitmapFactory.decodeResource(context.getResources(), resID);
					Log.i(TAG, "found large icon: " + bm);
					builder.setLargeIcon(bm);
					bLargeIconLoaded = true;
				}
			} catch (Exception e) {
				Log.i(TAG, "Exception loading largeIcon via asset ID: " + e);
			}
			//we either don't have a resource ID or there was an error finding it, try assumed path
			if (!bLargeIconLoaded) {
				Log.i(TAG, "attempting to load icon via path...");
				AssetManager am = context.getAssets();
				try (InputStream is = am.open(largeIconAssetID)) {
					Bitmap bm = BitmapFactory.decodeStream(is);
					builder.setLargeIcon(bm);

				} catch (Exception e) {
					Log.i(TAG, "Exception loading largeIcon via InputStream: " + e);
				}
			}
		}
		boolean isSound = false;
		boolean isVibrate = false;
		// Only the presence of isSound or isVibrate matters; the stored value is never read.
		if (b.containsKey(NotifyConstant.keyisSound)){
			isSound = true;
		}
		if (b.containsKey(NotifyConstant.keyisVibrate)){
			isVibrate = true;
		}
		// Check if notification is vibrate only/ sound only/ both
		int notificationDefaults =(isSound? Notification.DEFAULT_SOUND:0) | (isVibrate? Notification.DEFAULT_VIBRATE:0);
		Log.i(TAG, "using notification defaults value: "+notificationDefaults);
		builder.setDefaults(notificationDefaults);
		// No need to look up a sound if there is no sound for notification
		if (isSound){
			try{
				// Falls back from the notification sound to the alarm sound, then to the ringtone.
				// If all three are null, only the default sound flag applies.
				Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				if (notificationUri==null){notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);}
				if (notificationUri==null){notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);}
				if (notificationUri!=null){
					Log.i(TAG, "notification Uri: "+notificationUri);
					builder.setSound(notificationUri);
				}
			}catch (Exception e){
				Log.i(TAG,"couldn't find Uri for a sound: "+e);
			}
		}
		//if ticker text present, apply to notification
		String tickerText = "Push Notification Received (default tickerText)";
		if (b.containsKey(NotifyConstant.keyTickerText)) {
			tickerText = b.getString(NotifyConstant.keyTickerText);
		}
		builder.setTicker(tickerText);
		// The timestamp is when the alarm fired, not when it was scheduled.
		long when = System.currentTimeMillis();
		builder.setWhen(when);
		mNotificationManager.notify(requestCode,builder.build());
		Log.i(TAG, "notification posted with requestCode/notification Id: " + requestCode);
	} // end sendNotification()
	
}// end class
