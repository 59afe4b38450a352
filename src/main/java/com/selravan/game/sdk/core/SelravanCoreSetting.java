/*
 * Plain mutable holder for values the SDK core fills in at run time: the adult and maintenance
 * flags copied from the Config.Get result and the user id recorded when a user is initialized. It
 * also carries constant strings for request headers, the user agent and a cookie key. Fields have
 * no locking.
 */
package com.selravan.game.sdk.core;

import java.util.Date;

/**
 * Holds the values taken from Config.Get and the signed-in user; one shared instance lives in
 * SelravanSdkCore.
 */
public class SelravanCoreSetting {

	public static final String CUSTOM_USER_AGENT = "Selravan Android SDK";

	public static final String CUSTOM_HEADER_KEY = "NATIVE-APP-TYPE";

	public static final String CUSTOM_HEADER_SDK_VERSION = "1.3.0";

	public static final String CUSTOM_HEADER_OS_NAME = "Android";

	public static final String CUSTOM_HEADER_PACKAGE_NAME = "com.selravan.game";


	public static final String NUTAKUID_COOKIE_KEY = "NUTAKUID";
	/**
	 * Copied from the Config.Get response by SelravanSdkCore.initializeEndpoints, and false until
	 * that call succeeds.
	 */
	private boolean isAdult;
	/**
	 * True only when the Config.Get result held a maintenance block whose own flag was set; a
	 * missing block leaves this false.
	 */
	private boolean isMaintenance;
	/**
	 * Set from UserInfo in SelravanSdkCore.initializeUser, and null before that.
	 */
	private String mUserId;
	private String mSessionId;
	private String mSt;
	private Date mStUpdateTime;

	public boolean isAdult() {
		return isAdult;
	}

	public void setAdult(boolean adult) {
		isAdult = adult;
	}

	public boolean isMaintenance() {
		return isMaintenance;
	}

	public void setMaintenance(boolean maintenance) {
		isMaintenance = maintenance;
	}

	public String getUserId() {
		return mUserId;
	}

	public void setUserId(String userId) {
		this.mUserId = userId;
	}

	public String getSessionId() {
		return mSessionId;
	}

	public void setSessionId(String sessionId) {
		this.mSessionId = sessionId;
	}

	public String getSt() {
		return mSt;
	}

	public void setSt(String st) {
		this.mSt = st;
	}

	public Date getStUpdateTime() {
		return mStUpdateTime;
	}

	public void setStUpdateTime(Date stUpdateTime) {
		this.mStUpdateTime = stUpdateTime;
	}

}
