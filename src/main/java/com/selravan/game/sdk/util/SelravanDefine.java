/*
 * Shared string constants: keys named EXTRA_KEY_*, a login-cancel marker, an empty string, and the
 * three environment names.
 */
package com.selravan.game.sdk.util;

public interface SelravanDefine {
    String EXTRA_KEY_LOGIN_RESULT = "loginResult";
    String EXTRA_KEY_APP_ID = "appId";
    String EXTRA_KEY_CONSUMER_KEY = "consumerKey";
    String EXTRA_KEY_CONSUMER_SECRET = "consumerSecret";
    String EXTRA_KEY_LOGIN_REFERER_USER_RESULT = "loginActivityRefererUserOnResult";
    String EXTRA_KEY_ENVIRONMENT = "environment";
    String EXTRA_KEY_LOGIN_R18 = "extraLoginToR18";
    String EXTRA_KEY_ERROR_MSG = "loginErrorMessageFromPortalApp";
    String CANCELLED_LOGIN = "CANCELLED_LOGIN";
    String EMPTY_STR = "";
    /**
     * These are the environment values develop, release and sandbox.
     */
    String ENVIRONMENT_DEVELOP = "develop";
    String ENVIRONMENT_RELEASE = "release";
    String ENVIRONMENT_SANDBOX  = "sandbox";

}
