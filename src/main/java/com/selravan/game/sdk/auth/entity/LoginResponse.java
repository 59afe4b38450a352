/*
 * Holds the portal's login reply as Gson fills it: a status code, a raw result map and error
 * fields, from which parseResult lifts the session, autologin, OAuth and user values into typed
 * fields that the getters return.
 */
package com.selravan.game.sdk.auth.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class LoginResponse {

	private String mSessionId;
	private String mAutologinToken;
	private String mOauthToken;
	private String mOauthTokenSecret;
	private String mUserId;

	@SerializedName("code")
	private String mCode;
	@SerializedName("result")
	private Map<String, Object> mResult;
	@SerializedName("error_no")
	private int mErrorNo;
	@SerializedName("error_message")
	private String mErrorMessage;

	/**
	 * Until this runs, the five token getters return null; a key missing from the map leaves its
	 * field null, and a non-String value throws ClassCastException.
	 */
	public void parseResult() {
		if (mResult != null) {
			mSessionId = (String) mResult.get("session_id");
			mAutologinToken = (String) mResult.get("autologin_token");
			mOauthToken = (String) mResult.get("oauth_token");
			mOauthTokenSecret = (String) mResult.get("oauth_token_secret");
			mUserId = (String) mResult.get("user_id");

		}
	}

	public boolean isSuccess() {
		// A null code counts as failure; only exactly "ok" succeeds.
		return mCode != null && mCode.equals("ok");
	}

	public String getSessionId() {
		return mSessionId;
	}

	public String getAutoLoginToken() {
		return mAutologinToken;
	}

	public String getOauthToken() {
		return mOauthToken;
	}

	public String getOauthTokenSecret() {
		return mOauthTokenSecret;
	}

	public String getUserId() {
		return mUserId;
	}

	public String getCode() {
		return mCode;
	}

	public Map<String, Object> getResult() {
		return mResult;
	}

	public int getErrorNo() {
		return mErrorNo;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}

}
