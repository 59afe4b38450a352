package com.selravan.game.sdk.event;

import java.util.Map;

/**
 * Base of the event dispatchers that the SDK's screens report to.
 */
public abstract class SelravanEventBase {

    /**
     * Each dispatcher hides this with the getter of its own single instance.
     */
    public static SelravanEventBase getInstance() {
        throw new UnsupportedOperationException("getInstance of a SelravanEventBase subclass is to be called");
    }

    public abstract void onCreate();

    public abstract void onDestroy();

    public abstract void onComplete(Map<String, Object> result);

    public abstract void onCancel(Map<String, Object> result);

    /**
     * This overload takes a failure inside the SDK. The map overload takes an error that the page
     * reported.
     */
    public abstract void onError(Exception e);

    public abstract void onError(Map<String, Object> e);
}
