/*
 * Unchecked exception with a default not-initialized message, supplied by the no-argument
 * constructor. The other three constructors pass their message or cause unchanged to
 * RuntimeException.
 */
package com.selravan.game.sdk.exception;

/**
 * Thrown to indicate that the SelravanSDK is not initialized.
 */
@SuppressWarnings("WeakerAccess")
public class SelravanSdkNotInitializedException extends RuntimeException {

    private static final long serialVersionUID = -1875968812207255899L;

    public SelravanSdkNotInitializedException() {
        super("Selravan SDK is not initialized.");
    }

    public SelravanSdkNotInitializedException(String message, Throwable cause) {
        super(message, cause);
    }

    public SelravanSdkNotInitializedException(String message) {
        super(message);
    }

    public SelravanSdkNotInitializedException(Throwable cause) {
        super(cause);
    }
}
