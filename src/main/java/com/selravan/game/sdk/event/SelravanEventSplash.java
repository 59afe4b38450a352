package com.selravan.game.sdk.event;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.Map;

/**
 * Singleton dispatcher for splash events; the listener list is static and shared.
 */
public class SelravanEventSplash extends SelravanEventBase {

    private static SelravanEventSplash self = new SelravanEventSplash();
    /**
     * Duplicate listeners are allowed and are each notified.
     */
    private static ArrayList<SplashEventListener> s_listeners = new ArrayList<SplashEventListener>();

    private SelravanEventSplash() {
    }

    /**
     * {@link SelravanEventBase#getInstance()} implementation.
     */
    public static SelravanEventBase getInstance() {
        return self;
    }

    /**
     * Adds a listener for the {@link SelravanEventSplash} events.  When a Splash event occurs, an appropriate Splash
     * method will be called to notify the listeners.
     *
     * @param listener A listener to register.
     */
    public static void addEventListener(SplashEventListener listener) {
        s_listeners.add(listener);
    }

    /**
     * Removes a listener for the {@link SelravanEventSplash} events.
     *
     * @param listener The listener to remove.
     */
    public static void removeEventListener(SplashEventListener listener) {
        s_listeners.remove(listener);
    }

    public void onCreate() {
        for (SplashEventListener listener : s_listeners) {
            listener.onCreateSplash();
        }
    }

    public void onDestroy() {
        for (SplashEventListener listener : s_listeners) {
            listener.onDestroySplash();
        }
    }

    public void onComplete(Map<String, Object> result) {
        // The result map is passed to listeners as is, so listeners share the same map.
        for (SplashEventListener listener : s_listeners) {
            listener.onCompleteSplash(result);
        }
    }

    public void onCancel(Map<String, Object> result) {
        for (SplashEventListener listener : s_listeners) {
            listener.onCancelSplash(result);
        }
    }

    public void onError(Exception e) {
        for (SplashEventListener listener : s_listeners) {
            listener.onErrorSplash(e);
        }
    }

    /**
     * Error maps are ignored for splash, so listeners get no callback for them.
     */
    public void onError(Map<String, Object> e)
    {

    }

    /**
     * Events for Splash
     */
    public interface SplashEventListener extends EventListener {
        /**
         * Triggers when splash is created.
         */
        void onCreateSplash();

        /**
         * Triggers when splash is destroyed (closed).
         */
        void onDestroySplash();

        /**
         * Triggers when splash is completed successfully.
         *
         * @param result The result parameters.
         */
        void onCompleteSplash(Map<String, Object> result);

        /**
         * Triggers when splash is cancelled.
         *
         * @param result The result parameters.
         */
        void onCancelSplash(Map<String, Object> result);

        /**
         * Triggers when splash has an error.
         *
         * @param e The exception that occurred.
         */
        void onErrorSplash(Exception e);
    }
}
