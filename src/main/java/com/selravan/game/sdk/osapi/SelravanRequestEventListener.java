/*
 * Receives executeAsync results: onSuccess or onError on the worker thread, onComplete on the main
 * thread; onException by default prints the error and reports it handled.
 */
package com.selravan.game.sdk.osapi;

public abstract class SelravanRequestEventListener<T extends SelravanResponse<?>> {

    public abstract void onSuccess(T response);

    public void onError(T response) {
    }

    public void onComplete(T response) {
    }

    @SuppressWarnings("SameReturnValue")
    public boolean onException(Exception e) {
        e.printStackTrace();
        return true;
    }
}
