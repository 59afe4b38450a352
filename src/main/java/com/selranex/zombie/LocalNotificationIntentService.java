/*
 * Handles the intent that a tapped notification starts. It first stores the click data through a
 * new LocalNotificationManager. It then records in that class's static fields that a notification
 * was selected, together with its code and action data. Last, it opens the activity whose class
 * name the intent carries.
 */
package com.selranex.zombie;

import android.app.IntentService;
import android.content.Intent;

/**
 * Started when a notification is tapped: records the click and opens the game activity.
 */
public class LocalNotificationIntentService extends IntentService {

	public LocalNotificationIntentService() {
		// IntentService needs a name for its worker thread, so the class name is used.
		super(LocalNotificationIntentService.class.getName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Without an intent there is no click data or activity name, so nothing is recorded or
		// opened.
		if (intent == null) {
			return;
		}
		new LocalNotificationManager(this).setPushClickData(intent.getStringExtra(LocalNotificationManager.PUSH_CLICK_DATA));
		LocalNotificationManager.wasNotificationSelected = true;
		LocalNotificationManager.selectedNotificationCode = intent.getStringExtra(LocalNotificationManager.NOTIFICATION_CODE_KEY);
		LocalNotificationManager.selectedNotificationData = intent.getByteArrayExtra(LocalNotificationManager.ACTION_DATA_KEY);

		Intent gameIntent = new Intent();
		gameIntent.setClassName(this, intent.getStringExtra(LocalNotificationManager.MAIN_ACTIVITY_CLASS_NAME_KEY));
		// NEW_TASK is needed because startActivity is called from a service rather than an
		// activity. SINGLE_TOP lets an instance already on top receive onNewIntent instead of a
		// second copy being started.
		gameIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(gameIntent);
	}
}
