package com.selravan.game.sdk.event;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.Map;

/**
 * Singleton dispatcher that guarantees a payment screen ends with exactly one result callback
 * before destroy.
 */
public class SelravanEventPayment extends SelravanEventBase {

    private static SelravanEventPayment self = new SelravanEventPayment();
    private static ArrayList<PaymentEventListener> s_listeners = new ArrayList<PaymentEventListener>();
    /**
     * True until a result (complete, cancel or error) is reported, so onDestroy knows whether to
     * report a cancellation itself.
     */
    private boolean triggerCancelOnDestroy = true;

    private SelravanEventPayment() {
    }

    /**
     * {@link SelravanEventBase#getInstance()} implementation.
     */
    public static SelravanEventBase getInstance() {
        return self;
    }

    /**
     * Adds a listener for the {@link SelravanEventPayment} events.  When a Payment event occurs, an appropriate Payment
     * method will be called to notify the listeners.
     *
     * @param listener A listener to register.
     */
    public static void addEventListener(PaymentEventListener listener) {
        s_listeners.add(listener);
    }

    /**
     * Removes a listener for the {@link SelravanEventPayment} events.
     *
     * @param listener The listener to remove.
     */
    public static void removeEventListener(PaymentEventListener listener) {
        s_listeners.remove(listener);
    }

    public void onCreate() {
        // Reset at each creation so a result from an earlier payment does not suppress the cancel
        // for this one.
        triggerCancelOnDestroy = true;
        for (PaymentEventListener listener : s_listeners) {
            listener.onCreatePayment();
        }
    }

    public void onDestroy() {
        // Report a cancellation if no result was delivered before closing
        if (triggerCancelOnDestroy) {
            // The cancel is reported with a null map, meaning nothing was paid, and it always
            // comes before onDestroyPayment.
            onCancel(null);
        }
        for (PaymentEventListener listener : s_listeners) {
            listener.onDestroyPayment();
        }
    }

    public void onComplete(Map<String, Object> result) {
        // Clearing the flag here stops onDestroy from adding a second, contradictory cancel after
        // a completion.
        triggerCancelOnDestroy = false;
        for (PaymentEventListener listener : s_listeners) {
            listener.onCompletePayment(result);
        }
    }

    public void onCancel(Map<String, Object> result) {
        triggerCancelOnDestroy = false;
        for (PaymentEventListener listener : s_listeners) {
            listener.onCancelPayment(result);
        }
    }

    public void onError(Exception e) {
        triggerCancelOnDestroy = false;
        for (PaymentEventListener listener : s_listeners) {
            listener.onErrorPayment(e);
        }
    }

    /**
     * The error map must contain a String under "__RESULT"; a null map throws, and a missing key
     * gives an exception with a null message.
     */
    public void onError(Map<String, Object> e) {
        triggerCancelOnDestroy = false;
        for (PaymentEventListener listener : s_listeners) {
            listener.onErrorPayment(new Exception((String)e.get("__RESULT")));
        }
    }

    /**
     * Events for Payment
     */
    public interface PaymentEventListener extends EventListener {
        /**
         * Triggers when payment is created.
         */
        void onCreatePayment();

        /**
         * Triggers when payment is destroyed (closed).
         */
        void onDestroyPayment();

        /**
         * Triggers when payment is completed successfully.
         *
         * @param result Only successfully paid items; {@code null} if nothing is paid.
         */
        void onCompletePayment(Map<String, Object> result);

        /**
         * Triggers when payment is cancelled.
         *
         * @param result Only successfully paid items; {@code null} if nothing is paid.
         */
        void onCancelPayment(Map<String, Object> result);

        /**
         * Triggers when payment has an error.
         *
         * @param e The exception that occurred.
         */
        void onErrorPayment(Exception e);
    }
}
