/*
 * Static bridge from its caller to Android and to the active publish channel. Calls that touch the
 * UI or start channel flows are posted with runOnUiThread and return at once, while queries such
 * as needPlatformLogin or the Device lookups run on the caller's thread and return directly. Every
 * call goes through GameContext, so its activity and publisher must be set first. Local
 * notifications share a lazily built LocalNotificationManager and a running badge counter, and a
 * single-thread scheduler holds at most one pending delayed network disconnect.
 */
package com.selranex.zombie;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.selranex.zombie.net.Net;
import com.selranex.zombie.util.Device;
import com.selranex.zombie.util.PhotoPicker;

import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class CppCallJava {

	private static final String TAG = CppCallJava.class.getName();
	/**
	 * Incremented once per sendNotify and used as the notification's number; nothing here resets
	 * it, so it keeps rising for the life of the process.
	 */
	private static int notifyCount = 0;

	/**
	 * Handle of the disconnect scheduled by pushNotification type 987; cancelNotification(987)
	 * cancels it without interrupting a run already in progress.
	 */
	private static ScheduledFuture<?> disconnectFuture;
	private static LocalNotificationManager manager = null;
	/**
	 * One worker thread, so scheduled disconnects run one after another and off the UI thread.
	 */
	private static ScheduledExecutorService disconnectService = Executors.newSingleThreadScheduledExecutor();

	/**
	 * Built on first use with whatever activity GameContext holds then, and reused afterwards even
	 * if that activity is later replaced.
	 */
	private static LocalNotificationManager getManager() {
		if (manager == null) {
			manager = new LocalNotificationManager(GameContext.getGameActivity());
		}
		return manager;
	}

	public static String getAndroidId() {
		return Settings.Secure.getString(GameContext.getGameActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	public static String getPublishChannel(){
		return GameContext.getGamePublisher().getPublishChannel();
	}

	/**
	 * srcCode picks the source: 0 camera, 1 gallery, 2 gallery without crop; any other value does
	 * nothing. uid and idx pass through to PhotoPicker, and anything the picker throws is logged,
	 * not rethrown.
	 */
	public static void onUploadPhoto(final int uid, final int srcCode, final int idx) {
		GameContext.getGameActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					if (srcCode == 0) {
						PhotoPicker.getInstance().showCameraPicker(uid, idx);
					} else if (srcCode == 1) {
						PhotoPicker.getInstance().showGalleryPicker(uid, idx);
					} else if (srcCode == 2) {
						PhotoPicker.getInstance().showGalleryPickerWithoutCrop(uid, idx);
					}
				} catch (Exception e) {
					Log.e(TAG, "onUploadPhoto", e);
				}
			}
		});
	}
	
	public static void doPlatformLoading(){
		GameContext.getGameActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameContext.getGamePublisher().doPlatformLoading();
			}
		});
	}
	
	public static void doPlatformLogin() {
		GameContext.getGameActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				GameContext.getGamePublisher().doPlatformLogin();
			}
		});
	}

	/**
	 * Unlike the do* methods, these queries run on the caller's thread and return the channel's
	 * answer directly.
	 */
	public static boolean needPlatformLogin() {
		return GameContext.getGamePublisher().needPlatformLogin();
	}

	public static boolean needPlatformQuit() {
		return GameContext.getGamePublisher().needPlatformQuit();
	}

	public static void doPlatformQuit() {
		GameContext.getGameActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				GameContext.getGamePublisher().doPlatformQuit();
			}
		});
	}

	public static void doPlatformChangeAccount() {
		GameContext.getGameActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				GameContext.getGamePublisher().doPlatformChangeAccount();
			}
		});
	}

	/**
	 * Posts the purchase to the UI thread; price arrives as text and is parsed there, so "4.99"
	 * reaches the channel as 4.99f, and text that does not parse throws NumberFormatException
	 * inside the runnable rather than to the caller.
	 */
	public static void pay(final String uid, final String productId, final String productName, final String gameOrderId,
			final String price) {
		GameContext.getGameActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				float fprice = Float.parseFloat(price);
				GameContext.getGamePublisher().pay(uid, productId, productName, gameOrderId, fprice);

			}
		});
	}

	public static void printThreadPriority() {
		Thread th = Thread.currentThread();
		int curPriority = th.getPriority();
		Log.d(TAG, "thread{" + th.getName() + "@" + th.getId() + "} priority=" + curPriority);
	}

	/**
	 * pri takes android.os.Process priority values and applies only to the calling thread.
	 */
	public static void setThreadPriority(int pri) {
		android.os.Process.setThreadPriority(pri);

		Thread th = Thread.currentThread();
		int prePriority = th.getPriority();
		int curPriority = th.getPriority();
		Log.d(TAG, "change thread{" + th.getName() + "@" + th.getId() + "} priority from " + prePriority + " to " + curPriority);
	}

	public static boolean hasEnoughSpace(int needSize) {
		return Device.hasEnoughSpace(needSize);
	}

	public static String getDeviceId() {
		return Device.getDeviceId();
	}

	/**
	 * A fixed value, separate from getPublishChannel, which asks the publisher.
	 */
	public static String getChannel() {
		return "Android";
	}

	public static String getLanguage() {
		return Device.getLanguage();
	}

	public static String getDeviceModel() {
		return Device.getDeviceModel();
	}

	public static String getAppVersionName() {
		return Device.getAppVersionName();
	}

	public static String getAppVersionCode() {
		return Device.getAppVersionCode();
	}

	public static String getHandSetInfo() {
		return Device.getHandSetInfo();
	}

	public static String getDeviceAccountInfo() {
		return Device.getDeviceAccountInfo();
	}

	/**
	 * The *_Platform methods ignore type: each returns an empty string or false, or does nothing.
	 */
	public static String getLoginedInfo_Platform(int type) {
		return "";
	}

	public static void login_Platform(int type) {
	}

	public static void logout_Platform(int type) {
	}

	public static boolean isAvailable_Platform(int type) {
		return false;
	}

	public static boolean isConnected_Platform(int type) {
		return false;
	}

	public static void resetContentView() {
	}

	public static void finishGame() {
		GameContext.getGameActivity().finish();
	}

	public static void showToast(String str) {
		GameContext.getGameActivity().showToast(str);
	}

	public static boolean isDeviceNetworkAvailable() {
		return Device.isDeviceNetworkAvailable(GameContext.getGameActivity());
	}

	public static int getNetWorkType() {
		return Device.getNetWorkType(GameContext.getGameActivity());
	}

	/**
	 * Type 987 cancels the pending scheduled disconnect; if none was ever scheduled it falls
	 * through to cancel notification "987", and for every other type the number as text is the
	 * identifier.
	 */
	public static void cancelNotification(int type) {
		if (type == 987 && disconnectFuture != null) {
			disconnectFuture.cancel(false);
		} else {
			cancel(Integer.toString(type));
		}
	}

	public static void pushNotification(int type, int time, String msg, String soundKey, String pushType) {
		Log.d(TAG, String.format("pushNotification, type=%d, time=%d, text=%s, soundKey=%s, pushType=%s", type, time, msg, soundKey, pushType));

		// Type 987 schedules a delayed network disconnect instead of a notification
		if (type == 987 && (disconnectFuture == null || disconnectFuture.isCancelled() || disconnectFuture.isDone())) {
			// A new disconnect is scheduled only when none is pending; after 60 seconds it logs
			// out first and then disconnects.
			disconnectFuture = disconnectService.schedule(new Runnable() {
				@Override
				public void run() {
					Log.d("pushNotification:TimerTask", "Net disconnect");
					Net.logout();
					Net.disconnect();
				}
			}, 60, TimeUnit.SECONDS);
		}else {
            // Every other type becomes a local notification identified by the type as text, so
            // type 5 can later be removed with cancel("5").
            sendNotify(msg, msg, time, Integer.toString(type), soundKey, pushType);
        }
	}

	/**
	 * Builds a one-shot local notification due delaySeconds from now, with the app name as its
	 * title and the running count as its number.
	 */
	public static void sendNotify(String title, String text, int delaySeconds, String identify, String soundKey, String pushType) {
		Log.d(TAG, String.format("sendNotify, title=%s, body=%s, seconds=%d, identify=%s, soundKey=%s, pushType=%s", title, text, delaySeconds, identify, soundKey, pushType));
		++notifyCount;

		Class intentClass = GameContext.getGameActivity().getClass();
		LocalNotification notification = new LocalNotification(intentClass.getName());
		notification.code = identify;
		
		// The delay is widened to long before the multiplication; for example, 60 seconds gives
		// 60000 ms.
		notification.fireDate = new Date(System.currentTimeMillis() + (delaySeconds * 1000L));
		notification.repeatInterval = 0;
		notification.body = text;
		notification.pushType = pushType;
		notification.title = GameContext.getGameActivity().getString(R.string.app_name);
		notification.numberAnnotation = notifyCount;
		notification.iconResourceId = R.drawable.notification_icon;
		notification.soundKey = soundKey;
		notification.vibrate = true;
		
		notification.actionData = new byte[0];
		
		// Both steps use the same code, which cancel() later uses to remove the notification and
		// its persisted record.
		getManager().notify(notification);
		getManager().persistNotification(notification);
	}

	public static String getNotifyToken() {
		return GameContext.getNotifyToken();
	}

	/**
	 * Both getters read the notification record preferences file and return an empty string when
	 * the key was never written.
	 */
	public static String getPushRecordData() {
		return GameContext.getGameActivity().
				getSharedPreferences(LocalNotificationManager.CACHE_NOTIF_RECORD_KEY, Context.MODE_PRIVATE)
				.getString(LocalNotificationManager.PUSH_RECORD, "");
	}

	public static String getPushClickData() {
		return GameContext.getGameActivity().
				getSharedPreferences(LocalNotificationManager.CACHE_NOTIF_RECORD_KEY, Context.MODE_PRIVATE)
				.getString(LocalNotificationManager.PUSH_CLICK_DATA, "");
	}

	/**
	 * Wipes every key in that file, records and click data alike; commit writes synchronously on
	 * the calling thread.
	 */
	public static void clearPushCache() {
		Log.d(TAG, "clearPushCache");
		SharedPreferences sharedPreferences = GameContext.getGameActivity().
				getSharedPreferences(LocalNotificationManager.CACHE_NOTIF_RECORD_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * The identifier "-1" cancels and unpersists every notification; any other value affects only
	 * the one with that code.
	 */
	public static void cancel(String identify) {
		Log.d(TAG, "cancel, identify=" + identify);
		if ("-1".equals(identify)) {
			getManager().cancelAll();
			getManager().unpersistAllNotifications();
		} else {
			getManager().cancel(identify);
			getManager().unpersistNotification(identify);
		}
	}

	/**
	 * Does what cancel("-1") does and also clears the current notification content.
	 */
	public static void cancelAll() {
		Log.d(TAG, "cancelAll: start cancel all");
		getManager().cancelAll();
		getManager().unpersistAllNotifications();
        getManager().clearCurrentNotificationContent();
		Log.d(TAG, "cancelAll: end cancel all");
	}

	/**
	 * Opens the URL with an app that handles ACTION_VIEW; a bad URL or no matching app is logged
	 * rather than thrown.
	 */
	public static void gotoMarket(String url) {
		try {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			GameContext.getGameActivity().startActivity(intent);
		} catch (Exception e) {
			Log.e(TAG, "redirect to market failed", e);
		}
	}

	/**
	 * Country code of the default locale, such as "US", or an empty string when the locale has
	 * none.
	 */
	public static String getLocalCountry() {
		return Locale.getDefault().getCountry();
	}

	/**
	 * Runs on the UI thread; the text replaces the primary clip under the label "Label".
	 */
	public static void copyTextToPasteBoard(final String text) {
		GameContext.getGameActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ClipData clip = ClipData.newPlainText("Label", text);
				ClipboardManager clipboard = (ClipboardManager)GameContext.getGameActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setPrimaryClip(clip);
			}
		});

	}




}
