/*
 * Stores and reads the values of a LoginResponse in the private shared preferences file
 * "SelravanUserInfo", encrypting each value with EncryptorUtil on write and decrypting it on read.
 * UserInfo is a facade whose save and get methods forward to an inner UserInfoEntity that uses the
 * outer Context. No value is cached in memory: every getter reopens the preferences, so any
 * instance in the app reads the last value written through any other.
 */
package com.selravan.game.sdk.auth.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.selravan.game.sdk.util.EncryptorUtil;

public class UserInfo {

	/**
	 * Used by the inner entity for every preferences lookup and every EncryptorUtil call, so it
	 * must not be null.
	 */
	private  Context mContext;
	private  UserInfoEntity mUserInfoEntity;
	
	public UserInfo(Context context) {
		this.mContext = context;
		mUserInfoEntity = new UserInfoEntity();
	}
	
	/**
	 * Save UserInfo when login was completed.
	 * @param loginResponse
	 */
	public void saveUserInfo(LoginResponse loginResponse) {
		// Expects parseResult to have run on the response; otherwise every getter here returns
		// null and those nulls are passed on to encryption.
		mUserInfoEntity.setSessionId(loginResponse.getSessionId());
		mUserInfoEntity.setAutoLoginToken(loginResponse.getAutoLoginToken());
		mUserInfoEntity.setOauthToken(loginResponse.getOauthToken());
		mUserInfoEntity.setOauthTokenSecret(loginResponse.getOauthTokenSecret());
		mUserInfoEntity.setUserId(loginResponse.getUserId());
	}

	/**
	 * Writes only the session and autologin token plus the OAuth pair, leaves the stored user id
	 * as it was, and discards any exception from the two OAuth writes so the first two stay
	 * stored.
	 */
	public void saveAutoLoginInfo(LoginResponse loginResponse) {
		mUserInfoEntity.setSessionId(loginResponse.getSessionId());
		mUserInfoEntity.setAutoLoginToken(loginResponse.getAutoLoginToken());
		try {
			mUserInfoEntity.setOauthToken(loginResponse.getOauthToken());
			mUserInfoEntity.setOauthTokenSecret(loginResponse.getOauthTokenSecret());
		} catch (Exception e) {}
	}
	
	public String getSessionId() {
		return mUserInfoEntity.getSessionId();
	}

	public String getOauthToken() {
		return mUserInfoEntity.getOauthToken();
	}

	public String getOauthTokenSecret() {
		return mUserInfoEntity.getOauthTokenSecret();
	}

	public String getAutoLoginToken() {
		return mUserInfoEntity.getAutoLoginToken();
	}

	public String getUserId() {
		return mUserInfoEntity.getUserId();
	}

	public void clearAutoLoginToken() {
		mUserInfoEntity.clearAutoLoginToken();
	}


	/**
	 * Encrypted persistence of the login values in shared preferences.
	 */
	public class UserInfoEntity {

		/**
		 * All entries share this one file, so each key name below must stay unique within it.
		 */
		private static final String PREF_NAME = "SelravanUserInfo";
		private static final String PREF_KEY_SESSIONID = "pref_sessionId";
		private static final String PREF_KEY_AUTO_LOGIN_TOKEN = "pref_autoLoginToken";
		private static final String PREF_KEY_OAUTH_TOKEN = "pref_oauthToken";
		private static final String PREF_KEY_OAUTH_TOKEN_SECRET = "pref_oauthTokenSecret";
		private static final String PREF_KEY_USERID = "pref_userId";

		String getSessionId() {
			// A key never written is read as the empty default, and that string is still passed
			// through decryption.
			SharedPreferences selravanPref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        	return EncryptorUtil.getDecryptedString(mContext, selravanPref.getString(PREF_KEY_SESSIONID, ""));
		}
		
		void setSessionId(String sessionId) {
			SharedPreferences selravanPref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			// apply() updates the in-memory preferences at once and writes to disk in the
			// background, so a getter called right after sees the new value.
			selravanPref.edit().putString(PREF_KEY_SESSIONID, EncryptorUtil.getEncryptString(mContext, sessionId)).apply();
		}
		
		String getAutoLoginToken() {
			SharedPreferences selravanPref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			return EncryptorUtil.getDecryptedString(mContext, selravanPref.getString(PREF_KEY_AUTO_LOGIN_TOKEN, ""));
		}
		
		void setAutoLoginToken(String autoLoginToken) {
			SharedPreferences selravanPref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			selravanPref.edit().putString(PREF_KEY_AUTO_LOGIN_TOKEN,
					EncryptorUtil.getEncryptString(mContext, autoLoginToken)).apply();
		}

		String getOauthToken() {
			SharedPreferences selravanPref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			return EncryptorUtil.getDecryptedString(mContext, selravanPref.getString(PREF_KEY_OAUTH_TOKEN, ""));
		}

		void setOauthToken(String oauthToken) {
			SharedPreferences selravanPref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			selravanPref.edit().putString(PREF_KEY_OAUTH_TOKEN,
					EncryptorUtil.getEncryptString(mContext, oauthToken)).apply();
		}

		String getOauthTokenSecret() {
			SharedPreferences selravanPref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			return EncryptorUtil.getDecryptedString(mContext, selravanPref.getString(PREF_KEY_OAUTH_TOKEN_SECRET, ""));
		}

		void setOauthTokenSecret(String oauthTokenSecret) {
			SharedPreferences selravanPref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			selravanPref.edit().putString(PREF_KEY_OAUTH_TOKEN_SECRET,
					EncryptorUtil.getEncryptString(mContext, oauthTokenSecret)).apply();
		}

		public String getUserId() {
			SharedPreferences selravanPref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			return EncryptorUtil.getDecryptedString(mContext, selravanPref.getString(PREF_KEY_USERID, ""));
		}

		void setUserId(String userId) {
			SharedPreferences selravanPref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			selravanPref.edit().putString(PREF_KEY_USERID,
					EncryptorUtil.getEncryptString(mContext, userId)).apply();
		}

		void clearAutoLoginToken() {
			SharedPreferences selravanPref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			// Removing the key instead of storing an empty value makes later getAutoLoginToken
			// reads fall back to the default.
			selravanPref.edit().remove(PREF_KEY_AUTO_LOGIN_TOKEN).apply();
		}

	}
	
}
