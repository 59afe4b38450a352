/*
 * Static entry point holding the SDK's process-wide state: the OAuth consumer, the configs fetched
 * by Config.Get, the shared settings object and an autologin result. initializeConsumer must run
 * before initializeUser, which dereferences the consumer, and before getConsumer or newConsumer,
 * which throw SelravanSdkNotInitializedException while it is unset. Likewise the config getters
 * throw until initializeEndpoints has succeeded. callAutoLoginApiIfNeeded sends at most one Login
 * request per process and leaves its outcome for getAutoLoginResponse. The fields are plain
 * statics with no locking.
 */
package com.selravan.game.sdk.core;

import android.content.Context;
import android.os.SystemClock;

import com.selravan.game.sdk.auth.entity.LoginResponse;
import com.selravan.game.sdk.auth.entity.UserInfo;
import com.selravan.game.sdk.core.api.SelravanApiConfigGetRequest;
import com.selravan.game.sdk.core.api.SelravanApiConfigGetResponse;
import com.selravan.game.sdk.core.api.SelravanApiLoginRequest;
import com.selravan.game.sdk.core.api.SelravanApiLoginResponse;
import com.selravan.game.sdk.core.api.config.MaintenanceConfig;
import com.selravan.game.sdk.core.api.config.SocialApiEndpointConfig;
import com.selravan.game.sdk.core.api.config.VersionConfig;
import com.selravan.game.sdk.exception.SelravanSdkNotInitializedException;
import com.selravan.game.sdk.oauth.OAuthConsumer;
import com.selravan.game.sdk.oauth.SigningStrategy;
import com.selravan.game.sdk.osapi.SelravanApi;
import com.selravan.game.sdk.util.Log;
import com.selravan.game.sdk.util.SelravanUtil;

import java.io.IOException;

public final class SelravanSdkCore {

    /**
     * Set before any request is sent, so a failed or thrown attempt is not repeated later in the
     * process.
     */
    private static boolean mAutoLoginAlreadyCalled;
    private static OAuthConsumer sConsumer;
    private static SocialApiEndpointConfig sSocialApiEndpoints;
    private static MaintenanceConfig sMaintenanceConfig;
    /**
     * Created eagerly, so getSettings never returns null, unlike the other getters, which guard
     * against null.
     */
    private static SelravanCoreSetting sSettings = new SelravanCoreSetting();
    private static VersionConfig sVersionConfig;
    private static LoginResponse sAutoLoginResponse;


    private SelravanSdkCore() {
    }

    public static void initializeConsumer(final String consumerKey, final String consumerSecret) {
        sConsumer = new OAuthConsumer(consumerKey, consumerSecret);
        sConsumer.setSigningStrategy(new SigningStrategy());
    }

    /**
     * Sends Config.Get, and on any exception waits one second and sends it exactly once more; an
     * exception from that second try propagates to the caller. A reply that is not successful (see
     * SelravanApiResponse.isSuccess) becomes SelravanSdkNotInitializedException carrying the
     * server message. On success the adult and maintenance flags go into the shared settings and
     * the configs are stored, which lets the guarded getters return.
     */
    public static void initializeEndpoints(final Context context) throws IOException {
        SelravanApiConfigGetRequest configGetRequest;
        SelravanApiConfigGetResponse configGetResponse = null;
        boolean wasError = false;
        try {
            configGetRequest = new SelravanApiConfigGetRequest(SelravanApi.getBatchApi(), context);
            configGetResponse = configGetRequest.execute();
        } catch (Exception e) {
            // retry once if needed
            wasError = true;
        }

        if (wasError) {
            try {
                // SystemClock.sleep ignores interruption and declares no checked exception, so
                // this is a fixed one-second pause before the single retry.
                SystemClock.sleep(1000);
            } catch (Exception e) {
                // ignore
            }

            configGetRequest = new SelravanApiConfigGetRequest(SelravanApi.getBatchApi(), context);
            configGetResponse = configGetRequest.execute();
        }

        if (!configGetResponse.isSuccess()) {
            throw new SelravanSdkNotInitializedException(configGetResponse.getErrorMessage());
        }
        SelravanSdkCore.sSettings.setAdult(configGetResponse.isAdult());
        SelravanSdkCore.sSettings.setMaintenance(configGetResponse.isMaintenance());

        sMaintenanceConfig = configGetResponse.getMaintenanceConfig();
        sVersionConfig = configGetResponse.getVersionConfig();
        sSocialApiEndpoints = new SocialApiEndpointConfig();
    }

    /**
     * Does its work only on the first call per process. With no stored autologin token, the
     * response is set to null and no request is sent. With a token, it sends Login and, on
     * success, keeps the parsed LoginResponse. A rejected token or any exception is only logged
     * and leaves the response null.
     */
    public static void callAutoLoginApiIfNeeded(Context context) {
        if (mAutoLoginAlreadyCalled) {
            return;
        }
        mAutoLoginAlreadyCalled = true;

        try {
            UserInfo userInfo = new UserInfo(context);
            String autoLoginToken = userInfo.getAutoLoginToken();
            if (SelravanUtil.isEmpty(autoLoginToken)) {
                sAutoLoginResponse = null;
                return;
            }

            SelravanApiLoginRequest loginRequest = new SelravanApiLoginRequest(SelravanApi.getBatchApi(), autoLoginToken);
            SelravanApiLoginResponse loginResponse = loginRequest.execute();

            if (loginResponse.isSuccess()) {
                sAutoLoginResponse = loginResponse.getLoginResponse();
                // Parsed here so that callers of getAutoLoginResponse receive an object whose
                // result has already been processed.
                sAutoLoginResponse.parseResult();
            } else {
                Log.d("Autologin failed. Server did not accept the token");
            }
        } catch (Exception ex) {
            Log.d("Exception while attempting to autologin: " + ex.getMessage());
        }
    }

    /**
     * Needs initializeConsumer first, otherwise sConsumer is null and this throws
     * NullPointerException. Attaches the user's OAuth token and secret to the shared consumer
     * returned by getConsumer and records the user id in settings.
     */
    public static void initializeUser(final UserInfo userInfo) {
        sConsumer.setTokenWithSecret(userInfo.getOauthToken(), userInfo.getOauthTokenSecret());
        SelravanSdkCore.sSettings.setUserId(userInfo.getUserId());
    }

    public static OAuthConsumer getConsumer() {
        if (null == sConsumer) {
            throw new SelravanSdkNotInitializedException();
        }
        return sConsumer;
    }

    /**
     * This function return a new instance of OAuthConsumer, using the current
     * consumerKey and consumerSecret
     *
     * @return OAuthConsumer, new instance with signingStrategy
     */
    public static OAuthConsumer newConsumer() {
        if (null == sConsumer) {
            throw new SelravanSdkNotInitializedException();
        }
        // Only the key and secret are copied, so unlike the shared consumer this instance gets no
        // user token here.
        OAuthConsumer newConsumer = new OAuthConsumer(sConsumer.getConsumerKey(), sConsumer.getConsumerSecret());
        newConsumer.setSigningStrategy(new SigningStrategy());
        return newConsumer;
    }

    public static SocialApiEndpointConfig getSocialApiEndpoints() {
        if (null == sSocialApiEndpoints) {
            throw new SelravanSdkNotInitializedException();
        }
        return sSocialApiEndpoints;
    }

    public static MaintenanceConfig getMaintenanceConfig() {
        if (null == sMaintenanceConfig) {
            throw new SelravanSdkNotInitializedException();
        }
        return sMaintenanceConfig;
    }

    public static VersionConfig getVersionConfig() {
        if (null == sVersionConfig) {
            throw new SelravanSdkNotInitializedException();
        }
        return sVersionConfig;
    }

    public static SelravanCoreSetting getSettings() {
        return sSettings;
    }

    /**
     * Null when no token was stored, when autologin failed, or after clearAutoLoginResponse.
     */
    public static LoginResponse getAutoLoginResponse() {
        return sAutoLoginResponse;
    }

    /**
     * Drops this process's autologin response, so that the next login goes to the web login.
     */
    public static void clearAutoLoginResponse() {
        sAutoLoginResponse = null;
    }

}
