package com.selranex.zombie;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * One local notification, as CppCallJava fills it and LocalNotificationManager schedules it.
 */
public class LocalNotification {

	/**
	 * This is the key under which serialize stores the notification, so two notifications with the
	 * same code overwrite each other.
	 */
	public String code = "";
	public String title;
	public String body;
	public String tickerText;
	public String pushType;
	public String soundKey;
	public String soundName;
	public String alertPolicy = "";
	public String activityClassName;
	public Date fireDate = new Date();
	public int repeatInterval;
	public int numberAnnotation;
	public int iconResourceId;
	public int messageType;
	public boolean playSound = true;
	public boolean vibrate;
	public boolean cancelOnSelect = true;
	public boolean repeatAlertUntilAcknowledged;
	public boolean ongoing;
	public boolean hasAction;
	public byte[] actionData = new byte[0];

	/**
	 * A tap on the notification opens the named activity.
	 */
	public LocalNotification(String activityClassName) {
		this.activityClassName = activityClassName;
		this.hasAction = true;
	}

	/**
	 * Stores the notification under its code, so that the codes can be read back as the keys.
	 */
	public void serialize(SharedPreferences prefs) {
		JSONObject json = new JSONObject();
		try {
			json.put("title", title);
			json.put("body", body);
			json.put("pushType", pushType);
			json.put("soundKey", soundKey);
			// Stored as epoch milliseconds.
			json.put("fireDate", fireDate.getTime());
			json.put("activityClassName", activityClassName);
		} catch (JSONException e) {
			// Rethrown unchecked so that callers need not handle JSONException.
			throw new IllegalStateException(e);
		}
		// commit writes synchronously, so the entry is on disk when this returns.
		prefs.edit().putString(code, json.toString()).commit();
	}
}
