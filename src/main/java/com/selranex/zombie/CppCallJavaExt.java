/*
 * Static forwarders to the extension channel held in GameContext, which must be set before any
 * call. Account screens, unbinding, logout and the FAQ view are posted to the UI thread and return
 * at once, while the login check, progress and payment events, stats tracking and the callback URL
 * setter run directly on the caller's thread.
 */
package com.selranex.zombie;

public class CppCallJavaExt {

	/**
	 * Each posted method queues one runnable and returns before the channel has acted.
	 */
	public static void showFacebookLogin() {
		GameContext.getGameActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameContext.getGamePublisherExt().showFacebookLogin();
			}
		});
	}

	public static void showFacebookBinding() {
		GameContext.getGameActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameContext.getGamePublisherExt().showFacebookBinding();
			}
		});
	}

	public static void unbindFacebook() {
		GameContext.getGameActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameContext.getGamePublisherExt().unbindFacebook();
			}
		});
	}

	public static void showGooglePlayLogin() {
		GameContext.getGameActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameContext.getGamePublisherExt().showGooglePlayLogin();
			}
		});
	}

	public static void showGooglePlayBinding() {
		GameContext.getGameActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameContext.getGamePublisherExt().showGooglePlayBinding();
			}
		});
	}

	public static void unbindGooglePlay() {
		GameContext.getGameActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameContext.getGamePublisherExt().unbindGooglePlay();
			}
		});
	}

	public static void logout() {
		GameContext.getGameActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameContext.getGamePublisherExt().logout();
			}
		});
	}

	/**
	 * Answers synchronously on the caller's thread, unlike the posted methods above.
	 */
	public static boolean hasLoggedIn() {
		return GameContext.getGamePublisherExt().hasLoggedIn();
	}

	/**
	 * These event hooks pass their arguments through unchanged and return once the channel's
	 * method returns.
	 */
	public static void onMainCityLevelChanged(int lvl) {
		GameContext.getGamePublisherExt().onMainCityLevelChanged(lvl);
	}

	public static void onRoleRegistered() {
		GameContext.getGamePublisherExt().onRoleRegistered();
	}

	public static void onRoleLoggedInSucceeded(String serverId, String uid, String uname) {
		GameContext.getGamePublisherExt().onRoleLoggedInSucceeded(serverId, uid, uname);
	}

	public static void onPaymentRequest() {
		GameContext.getGamePublisherExt().onPaymentRequest();
	}

	public static void trackStatsEvent37(String event, String key, String value) {
		GameContext.getGamePublisherExt().trackStatsEvent37(event, key, value);
	}

	/**
	 * Posted to the UI thread like the account screens.
	 */
	public static void showFAQView() {
		GameContext.getGameActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameContext.getGamePublisherExt().showFAQView();
			}
		});
	}

	public static void setPaymentCallbackUrl(String callbackUrl) {
		GameContext.getGamePublisherExt().setPaymentCallbackUrl(callbackUrl);
	}
}
