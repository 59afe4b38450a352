/*
 * Holds host names for two portals across the develop, sandbox and release environments. It also
 * holds REST base URLs and URL templates that take a host through String.format.
 */
package com.selravan.game.sdk.util;

public final class Constants {

    /**
     * Grouped first by portal, then by environment. The three names line up with the develop,
     * sandbox and release environment strings.
     */
    public static final class Domain {
        public static final class General {
            public static final String DEVELOP = "stage-frontend.portal-general.example";
            public static final String SANDBOX = "sbox-www.portal-general.example";
            public static final String RELEASE = "www.portal-general.example";
        }

        public static final class Adult {
            public static final String DEVELOP = "stage-frontend.portal-adult.example";
            public static final String SANDBOX = "sbox-www.portal-adult.example";
            public static final String RELEASE = "www.portal-adult.example";
        }
    }

    public static final class Urls {
        /**
         * %1$s is a positional placeholder for the host. With one argument it behaves like %s in
         * the templates below.
         */
        public static final String LOGIN_MEMBER = "https://%1$s/login/";
    }

    public static final class SocialNetEndpoint {
        public static final String DEVELOP = "http://stage-osapi.portal-info.example/social_android/rest/";
        public static final String SANDBOX = "https://sbox-osapi.portal-general.example/social_android/rest/";
        public static final String RELEASE = "https://osapi.portal-general.example/social_android/rest/";
    }

    public static final class AndroidApiNet {
        public static final String DEVELOP = "https://stage-mobileapi.portal-adult.example/";
        public static final String SANDBOX = "https://sbox-mobileapi.portal-general.example/";
        public static final String RELEASE = "https://mobileapi.portal-general.example/";
    }

    /**
     * Each template takes a single host, for example a Domain value, and formatting it yields the
     * full page URL for that environment.
     */
    public static final class MenuUrl {
        public static final String COOKIE_URL = "https://%s/";
        public static final String SELRAVAN_TOP = "https://%s/home/";
        public static final String FAQ = "https://%s/support/";
        public static final String TERMS_OF_USE = "https://%s/terms/";
        public static final String GOLD_PURCHASE = "https://%s/members/cart/purchase/gold/";
        public static final String WEBSITE_CONTACT = "https://%s/support/general-inquiries/";
        public static final String GAME_SUPPORT = "https://%s/support/game-inquiries/";
        public static final String PAYMENT_CONTACT = "https://%s/support/payment-inquiries/";
    }

    public static final class LogoutParams {
        public static final String LOGOUT_URL = "https://%s/logout";
        /**
         * Delay in milliseconds, so 1000 means one second.
         */
        public static final int INTERVAL_TIME_TO_RESTART_APPLICATION_IN_MILLISECONDS = 1000;
    }
}
