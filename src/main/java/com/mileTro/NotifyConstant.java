/*
 * String keys shared by the JSON that schedules a local notification and the Intent extras the
 * alarm receiver reads back, so both sides look values up by the same names.
 */
package com.mileTro;

class NotifyConstant
{
	static public String keyTitle						= "title";
	static public String keySubtitle					= "subtitle";
	static public String keyFireSecondsFromNow			= "secondsFromNow";
	static public String keyNotificationKey				= "notificationKey";
	static public String keyTickerText					= "tickerText";
	static public String keyColor						= "color";
	static public String keyID							= "NotificationId";
	static public String keySmallIcon					= "smallIcon";
	static public String keyLargeIcon					= "largeIcon";
	static public String keyGroupKey 					= "groupKey";
	static public String keyRequestCode					= "requestCode";
	static public String keyExtraData					= "extraData";
	static public String keyIsGroupSummury 				= "isGroupSummary";
	/**
	 * Only the presence of this key and the next matters: the receiver turns on sound or vibration
	 * when the key exists, whatever its value.
	 */
	static public String keyisSound						= "isSound";
	static public String keyisVibrate					= "isVibrate";
}
