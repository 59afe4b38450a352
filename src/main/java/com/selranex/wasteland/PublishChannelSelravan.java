/*
 * Connects the game's publish-channel hooks to the Selravan SDK. Login copies the stored Selravan
 * user credentials into native code. pay posts a one-item payment from a background task, and a
 * successful result opens the SDK's transaction dialog. Completion comes back either through
 * onComplete with a SelravanPayment or through the inner event listener with a string id under
 * "__RESULT"; both end in Native.nativeFinishPayment. onCreate must run first, since it stores the
 * activity every UI and SDK call uses and registers the listener that onDestroy removes.
 */
package com.selranex.wasteland;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.selravan.game.sdk.auth.entity.UserInfo;
import com.selravan.game.sdk.event.SelravanEventPayment;
import com.selravan.game.sdk.osapi.SelravanApi;
import com.selravan.game.sdk.osapi.SelravanResponse;
import com.selravan.game.sdk.osapi.model.SelravanPayment;
import com.selravan.game.sdk.osapi.model.SelravanPaymentItem;
import com.selravan.game.sdk.osapi.payment.SelravanPaymentRequest;
import com.selravan.game.sdk.osapi.payment.SelravanPaymentResponse;
import com.selranex.wasteland.selravan.ApiTask;
import com.selranex.wasteland.selravan.SelravanResultListener;
import com.selranex.zombie.AbstractPublishChannel;
import com.selranex.zombie.IPublishChannelExt;
import com.selranex.zombie.Native;
import com.selranex.zombie.ZombieActivity;

import java.util.Locale;
import java.util.Map;

public class PublishChannelSelravan extends AbstractPublishChannel
		implements IPublishChannelExt, SelravanResultListener {
	private static final String TAG = PublishChannelSelravan.class.getName();

	/**
	 * Set in onCreate and null until then; doPlatformLogin and the role hooks dereference it
	 * directly.
	 */
	private ZombieActivity gameActivity;

	/**
	 * Becomes true only in doPlatformLogin and is never reset in this class, so logout leaves it
	 * true.
	 */
	private boolean hasLoggedIn = false;
	private boolean initializationComplete = false;
	private Runnable delayedTask;
	/**
	 * Read by PostPaymentTask while it builds the payment; it stays null if setPaymentCallbackUrl
	 * was not called before pay.
	 */
	private String callbackUrl;
	/**
	 * Kept in a field so onDestroy can remove the same instance that onCreate registered.
	 */
	private PaymentEventListener paymentEventListener;

	public void onCreate(ZombieActivity activity) {
		gameActivity = activity;
		initializationComplete = true;
		paymentEventListener = new PaymentEventListener();
		SelravanEventPayment.addEventListener(paymentEventListener);
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
		SelravanEventPayment.removeEventListener(paymentEventListener);
	}

	public void onRestart() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onNewIntent(Intent intent) {
	}

	@Override
	public boolean needPlatformLogin() {
		return true;
	}

	@Override
	public String getPublishChannel() {
		return PUBLISH_SELRAVAN;
	}

	@Override
	public void pay(String uid, String productId, String productName,
					String gameOrderId, float price) {
		Log.d(TAG, "statistic point: pay");
		Log.d(TAG, String.format("SELRAVAN doPay, uid=%s, productId=%s, productName=%s, price=%f, gameOrder=%s",
				uid, productId, productName, price, gameOrderId));

		// Post the payment to the Selravan payment api
		PostPaymentTask postPaymentTask = new PostPaymentTask(gameActivity,
				this, productId, productName, (int) price);
		// The (int) cast drops the fraction of price, so 4.99 is sent as unit price 4. The outcome
		// is handled later in the task's onPostExecute, not here.
		postPaymentTask.execute();
	}

	@Override
	public void doPlatformLogin() {
		UserInfo userInfo = new UserInfo(gameActivity.getApplicationContext());
		String uid = userInfo.getUserId();
		String accessToken = userInfo.getOauthToken();
		String accessSecret = userInfo.getOauthTokenSecret();
		// Arguments go in the order token, uid, secret, matching the native method's name rather
		// than the order they were read in.
		Native.nativeSetPlatformTokenAndUidAndSecret(accessToken, uid,
				accessSecret);
		// Set after the native hand-off without checking that the user id or tokens are present.
		hasLoggedIn = true;
	}

	@Override
	public void doPlatformQuit() {
		// Only logs an error; no platform quit is carried out by this channel.
		Log.e(TAG, "MCHSDK logout, illegal operation");
	}

	@Override
	public void doPlatformChangeAccount() {
		Log.e(TAG, "MCHSDK changeAccount, illegal operation");
	}

	@Override
	public void showFacebookLogin() {
	}

	@Override
	public void showFacebookBinding() {
	}

	@Override
	public void unbindFacebook() {
	}

	@Override
	public void showGooglePlayLogin() {
	}

	@Override
	public void showGooglePlayBinding() {
	}

	@Override
	public void unbindGooglePlay() {
	}

	@Override
	public void logout() {
		Log.d(TAG, "MCHSDK account logout");
	}

	@Override
	public boolean hasLoggedIn() {
		return hasLoggedIn;
	}

	@Override
	public void onRoleLoggedInSucceeded(String serverId, String uid,
										String uname) {


		// Null ids and names are replaced by placeholder text, so the game uid, server id and name
		// passed on are never null.
		final String fuid = (uid == null) ? "unknownUid" : uid;
		final String fserverId = (serverId == null) ? "unknownServerId"
				: serverId;
		// Server name and level come from native code, not from the arguments. They are read on
		// the calling thread before the log task is queued.
		final String fserverName = Native.nativeGetServerName();
		final String funame = (uname == null) ? "unknownUname" : uname;
		final int fulevel = Native.nativeGetLevel();
		final Runnable uiTask = new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "statistic point: onRoleLoggedInSucceeded, serverId="
						+ fserverId + ", uid=" + fuid + ", uname=" + funame);
				Log.d(TAG,
						String.format(
								"upload role info, uid=%s, serverId=%s, serverName=%s, uname=%s, ulevel=%d",
								fuid, fserverId, fserverName, funame, fulevel));
			}
		};
		// Only the logging runs on the UI thread. The Crashlytics keys below are set on the
		// calling thread and may be written before that log line appears.
		gameActivity.runOnUiThread(uiTask);

		// The platform user id is read again from UserInfo so crash reports carry both the
		// platform id and the game's own uid.
		String selravanUid = new UserInfo(gameActivity.getApplicationContext()).getUserId();
		Crashlytics.setString("selravanUid", selravanUid);
		Crashlytics.setString("gameUId", fuid);
		Crashlytics.setString("gameUName", funame);
		Crashlytics.setInt("gameLevel", fulevel);
		Crashlytics.setString("serverId", fserverId);
		Crashlytics.setString("serverName", fserverName);
	}

	@Override
	public void onMainCityLevelChanged(int level) {
		Log.d(TAG, "statistic point: onMainCityLevelChanged, level="
				+ level);
		// The level argument only appears in the first log line. The uploaded role line uses fresh
		// values from native code, including the native level.
		final String fuid = Native.nativeGetUID();
		final String fserverId = String.valueOf(Native.nativeGetServerId());
		final String fserverName = Native.nativeGetServerName();
		final String funame = Native.nativeGetNickname();
		final int fulevel = Native.nativeGetLevel();
		gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, String.format(
						"upload role info, uid=%s, serverId=%s, serverName=%s, uname=%s, ulevel=%d",
						fuid, fserverId, fserverName, funame, fulevel));
			}
		});

	}

	@Override
	public void onRoleRegistered() {
		Log.d(TAG, "statistic point: onRoleRegistered");
	}

	@Override
	public void onPaymentRequest() {
		Log.d(TAG, "statistic point: onPaymentRequest");
	}

	@Override
	public void trackStatsEvent37(String group, String key, String value) {
		Log.d(TAG, "statistic point: trackStatsEvent {name="
				+ group + ", key=" + key + ", value=" + value + "}");
	}

	@Override
	public void showFAQView() {
		Log.d(TAG, "MCHSDK showCustomerServiceView");
	}

	@Override
	public void onComplete(Object result) {
		// This is called through SelravanResultListener with a SelravanPayment result; any other type
		// makes the cast throw ClassCastException.
		gameActivity.showToast(gameActivity.getString(R.string.on_complete_payment_message));
		SelravanPayment payment = (SelravanPayment) result;
		// Finishes the payment with the id of the SDK's returned payment; the event listener makes
		// the same call with its "__RESULT" string.
		Native.nativeFinishPayment(payment.getPaymentId());
	}

	@Override
	public void setPaymentCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}

	private class PostPaymentTask extends ApiTask {
		private SelravanResultListener mListener;
		private SelravanPayment mLastPayment;
		private String productId;
		private String productName;
		private int price;

		/**
		 * Instantiates a new post selravan payment task.
		 * 
		 * @param context
		 *            the context
		 * @param listener
		 *            the listener
		 * @param productId
		 *            the product id
		 * @param productName
		 *            the product name
		 * @param price
		 *            the unit price
		 */
		public PostPaymentTask(Context context, SelravanResultListener listener,
				String productId, String productName, int price) {
			super(context);
			this.mListener = listener;
			this.productId = productId;
			this.productName = productName;
			this.price = price;
		}

		@Override
		protected String getNextTitle() {
			return "Open payment page";
		}

		@Override
		public boolean hasNext() {
			// True once doInBackground has recorded a returned payment; it stays false if the post
			// failed or threw.
			if (mLastPayment != null) {
				return true;
			}
			return false;
		}

		@Override
		protected SelravanResponse doInBackground(Void... params) {
			SelravanResponse response = null;
			try {
				SelravanPayment payment = new SelravanPayment();
				// Uses the outer callbackUrl as it is at the moment the task runs, not when pay
				// was called.
				payment.setCallbackUrl(callbackUrl);
				payment.setFinishPageUrl("");
				payment.setMessage(getContext().getString(R.string.payment_post_message));

				final SelravanPaymentItem item = new SelravanPaymentItem();
				item.setItemId(productId);
				item.setItemName(productName);
				item.setUnitPrice(price);
				item.setQuantity(1);
				// Each post carries exactly one item with quantity 1, so the unit price is the
				// whole amount. The icon url is looked up per product in native code.
				String imageUrl = Native.nativeGetProductIcon(productId);
				item.setImageUrl(imageUrl);
				item.setDescription("");
				payment.getPaymentItems().add(item);

				SelravanPaymentRequest req = SelravanApi.getRequestApi()
						.postPayment(payment);
				SelravanPaymentResponse res = req.execute();
				if (res.isSuccess()) {
					// If the response lists several payments, the loop leaves the last one in
					// mLastPayment.
					for (SelravanPayment resPayment : res.getPayments()) {
						mLastPayment = resPayment;
					}
				}
				response = res;
			} catch (Exception e) {
				// Any exception leaves response null, which onPostExecute treats as nothing to
				// report: no dialog and no toast.
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(SelravanResponse result) {
			if (result != null) {
				if (result.isSuccess()) {
					Log.d(TAG, "post payment success, responseCode="
							+ result.getResponseCode());
					mLastPayment.openTransactionDialog(gameActivity);
				} else {
					Log.e(TAG, "post payment fail, responseCode="
							+ result.getResponseCode() + ", errorMessage="
							+ result.getErrorMessage());
					// The toast shows the response code in brackets followed by the message, e.g.
					// a code of 400 gives "[400]" and then the error text.
					gameActivity.showToast(String.format(Locale.CHINA, "[%d]%s", result.getResponseCode(), result.getErrorMessage()));
				}
			}
		}
	}

	/**
	 * Registered in onCreate and removed in onDestroy. Only completion is acted on; the other
	 * payment events are ignored.
	 */
	private class PaymentEventListener implements SelravanEventPayment.PaymentEventListener {

		@Override
		public void onCreatePayment() {
		}

		@Override
		public void onDestroyPayment() {
		}

		@Override
		public void onCompletePayment(Map<String, Object> args) {
			Log.d(TAG, "onCompletePayment");
			// The SDK puts the payment id under "__RESULT". Only a String value finishes the
			// payment; any other value, including a missing key, only logs and shows a toast.
			Object objResult = args.get("__RESULT");
			if (objResult instanceof String) {
				String strResult = (String) objResult;
				gameActivity.showToast("Payment Successful: " + strResult);
				Native.nativeFinishPayment(strResult);
			} else {
				Log.d(TAG, "onCompletePayment: paymentId variable inside args map is NOT a string object");
				gameActivity.showToast("onCompletePayment: paymentId variable inside args map is NOT a string object");
			}
		}

		@Override
		public void onCancelPayment(Map<String, Object> map) {
		}

		@Override
		public void onErrorPayment(Exception exception) {
		}
	}
}
