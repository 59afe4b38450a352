/*
 * Holds the game configuration taken from the parsed map: required appId, gameName and
 * mainActivity, an environment that defaults to the release value, and an optional signature
 * public key. All checks happen in the package-private constructor, which throws
 * SelravanSdkInitializationException on the first missing required key, in the order appId,
 * gameName, mainActivity, so a constructed instance has all three set. User id and adult flag are
 * not stored here but read live from SelravanSdkCore's settings on each call.
 */
package com.selravan.game.sdk;

import com.selravan.game.sdk.core.SelravanSdkCore;
import com.selravan.game.sdk.exception.SelravanSdkInitializationException;
import com.selravan.game.sdk.util.SelravanDefine;

import java.io.Serializable;
import java.util.Map;

public class SelravanSdkSetting implements Serializable {
    private static final long serialVersionUID = -3425318789280368847L;
    private static final String CONFIG_KEY_APPID = "appId";
    private static final String CONFIG_KEY_ENVIRONMENT = "environment";
    private static final String CONFIG_KEY_MAINACTIVITY = "mainActivity";
    private static final String CONFIG_KEY_GAMENAME = "gameName";
    private String mAppId;
    private String mEnvironment;
    private String mMainClassName;
    private String mGameName;
    private String oauthSignaturePublicKey;

    SelravanSdkSetting(Map<String, String> config) {
        String appid = config.get(CONFIG_KEY_APPID);
        if (appid == null) {
            throw new SelravanSdkInitializationException("appId is not found in selravan_game_configuration.xml.");
        } else {
            this.mAppId = appid;
            String gameName = config.get(CONFIG_KEY_GAMENAME);
            if (gameName == null) {
                throw new SelravanSdkInitializationException("gameName is not found in selravan_game_configuration.xml.");
            } else {
                this.mGameName = gameName;
                // Environment is optional; when absent it falls back to the release value, so
                // getEnvironment never returns null and isDevelopmentMode cannot hit a null.
                this.mEnvironment = config.get(CONFIG_KEY_ENVIRONMENT);
                if (this.mEnvironment == null) {
                    this.mEnvironment = SelravanDefine.ENVIRONMENT_RELEASE;
                }

                String mainActivity = config.get(CONFIG_KEY_MAINACTIVITY);
                if (mainActivity == null) {
                    throw new SelravanSdkInitializationException("mainActivity is not found in selravan_game_configuration.xml.");
                } else {
                    this.mMainClassName = mainActivity;
                    // Optional; stays null when the element is absent or has no text.
                    this.oauthSignaturePublicKey = config.get("oauthSignaturePublicKey");
                }
            }
        }
    }

    public String getMainClassName() {
        return this.mMainClassName;
    }

    public String getGameName() {
        return this.mGameName;
    }

    public String getEnvironment() {
        return this.mEnvironment;
    }

    /**
     * Any environment string other than the release constant counts as development, while an
     * absent environment counts as release through the constructor default.
     */
    public boolean isDevelopmentMode() {
        return !this.getEnvironment().equals(SelravanDefine.ENVIRONMENT_RELEASE);
    }

    public String getAppId() {
        return this.mAppId;
    }

    /**
     * Delegates to SelravanSdkCore's settings rather than this object, so the value is not part of
     * this serialized state.
     */
    public String getUserId() {
        return SelravanSdkCore.getSettings().getUserId();
    }

    /**
     * Like getUserId, read from the core's settings on every call rather than from this object's
     * fields.
     */
    public boolean isAdult() {
        return SelravanSdkCore.getSettings().isAdult();
    }

    public String getOauthSignaturePublicKey() {
        return this.oauthSignaturePublicKey;
    }
}
