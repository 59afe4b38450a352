package com.selravan.game.sdk.event;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.Map;

/**
 * Singleton dispatcher; listeners are kept in a static list shared across the whole process.
 */
public class SelravanEventGold extends SelravanEventBase {

    private static SelravanEventGold self = new SelravanEventGold();
    private static ArrayList<GoldEventListener> s_listeners = new ArrayList<GoldEventListener>();

    private SelravanEventGold() {
    }

    /**
     * {@link SelravanEventBase#getInstance()} implementation.
     */
    public static SelravanEventBase getInstance() {
        return self;
    }

    /**
     * Adds a listener for the {@link SelravanEventGold} events.  When a Gold event occurs, an appropriate Gold
     * method will be called to notify the listeners.
     *
     * @param listener A listener to register.
     */
    public static void addEventListener(GoldEventListener listener) {
        // Duplicates are not filtered, so adding the same listener twice makes it receive each
        // event twice.
        s_listeners.add(listener);
    }

    /**
     * Removes a listener for the {@link SelravanEventGold} events.
     *
     * @param listener The listener to remove.
     */
    public static void removeEventListener(GoldEventListener listener) {
        // Only one occurrence is removed per call.
        s_listeners.remove(listener);
    }

    public void onCreate() {
        // Listeners must not add or remove themselves while being notified, or the iteration
        // throws ConcurrentModificationException.
        for (GoldEventListener listener : s_listeners) {
            listener.onCreateGold();
        }
    }

    public void onDestroy() {
        for (GoldEventListener listener : s_listeners) {
            listener.onDestroyGold();
        }
    }

    public void onComplete(Map<String, Object> result) {
        // Ignore the data, it is useless for gold
        for (GoldEventListener listener : s_listeners) {
            listener.onCompleteGold();
        }
    }

    public void onCancel(Map<String, Object> result) {
        // Ignore the data, it is useless for gold
        for (GoldEventListener listener : s_listeners) {
            listener.onCancelGold();
        }
    }

    public void onError(Exception e) {
        for (GoldEventListener listener : s_listeners) {
            listener.onErrorGold(e);
        }
    }

    /**
     * Error maps are ignored for gold, so listeners get no callback for them.
     */
    public void onError(Map<String, Object> e)
    {

    }

    /**
     * Events for Gold
     */
    public interface GoldEventListener extends EventListener {
        /**
         * Triggers when gold is created.
         */
        void onCreateGold();

        /**
         * Triggers when gold is destroyed (closed).
         */
        void onDestroyGold();

        /**
         * Triggers when gold is completed successfully.
         */
        void onCompleteGold();

        /**
         * Triggers when gold is cancelled.
         */
        void onCancelGold();

        /**
         * Triggers when gold has an error.
         *
         * @param e The exception that occurred.
         */
        void onErrorGold(Exception e);
    }
}
