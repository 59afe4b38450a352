package com.selranex.zombie;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarm that LocalNotificationManager.notify schedules and shows the notification.
 */
public class NotificationReceiver extends BroadcastReceiver {

	/**
	 * The alarm's extras reach fireNotificationNew unchanged.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		new LocalNotificationManager(context).fireNotificationNew(context, intent);
	}
}
