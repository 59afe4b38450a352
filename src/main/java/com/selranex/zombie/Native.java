/*
 * Declares the JNI entry points that the game's native library implements, used for player and
 * server details, payments, account binding, wait screens, view sizing, cache purging and
 * quitting. Most are called directly on the caller's thread. Only the two postNotification
 * wrappers are ordinary Java: they queue the call onto the game activity's GL thread through
 * runOnGLThread and return at once. The native side therefore receives posted notifications on the
 * same thread as its other rendering work.
 */
package com.selranex.zombie;

public class Native {
    // Native需要的函数，参数和返回值都是参照java代码，如果不和java代码完全匹配，会无法找到函数

    public static native String nativeGetProductIcon(String productId);

    public static native void nativeFinishPayment(String orderId);

    public static native void nativeBindingGooglePlayAccount(String name, String accessToken);

    public static native void nativeBindingFacebookAccount(String name, String accessToken);

    public static native String nativeGetUID();

    public static native String nativeGetNickname();

    public static native int nativeGetLevel();

    public static native int nativeGetServerId();

    public static native String nativeGetServerName();

    public static native void nativeOnBackPressed();

    public static native void nativeShowWaitInterface();

    public static native void logOut();

    public static native void nativeSetViewHeight(int iType, int iHeight);

    public static native void nativePurgeCachedData();

    public static native void nativeRemoveWaitInterface();

    public static native void showQuitGameDialog();

    public static native void quitGame();

    /**
     * Returns before the native call runs; the Runnable captures oid and forwards it on the GL
     * thread.
     */
    public static void postNotification(String oid) {
        GameContext.getGameActivity().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativePostNotification(oid);
            }
        });
    }

    /**
     * Same as the single-argument form, with the arguments passed along as one JSON string.
     */
    public static void postNotification(String oid, String _json) {
        GameContext.getGameActivity().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativePostNotificationArgs(oid, _json);
            }
        });
    }

    /**
     * The postNotification wrappers schedule these two onto the GL thread.
     */
    public static native void nativePostNotification(String oid);
    public static native void nativePostNotificationArgs(String oid, String _json);

    public static native void nativeSendHeadImgUrl(String url);

    public static native void nativeSetPlatformTokenAndUid(String token,String uid);
    public static native void nativeSetPlatformTokenAndUidAndSecret(String token,String uid,String secret);
}
