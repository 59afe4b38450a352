/*
 * Extension contract that CppCallJavaExt forwards to: account login, binding and unbinding
 * screens, logout and a login check, progress and payment hooks, a stats event, a FAQ screen and a
 * payment callback URL.
 */
package com.selranex.zombie;

public interface IPublishChannelExt {
	public void showFacebookLogin();
	public void showFacebookBinding();
	public void unbindFacebook();

	public void showGooglePlayLogin();
	public void showGooglePlayBinding();
	public void unbindGooglePlay();

	public void logout();
	public boolean hasLoggedIn();

	public void onMainCityLevelChanged(int lvl);
	public void onRoleRegistered();
	public void onRoleLoggedInSucceeded(String serverId, String uid, String uname);
	public void onPaymentRequest();
	public void trackStatsEvent37(String event, String key, String value);
	public void showFAQView();
	public void setPaymentCallbackUrl(String callbackUrl);
}
