/*
 * Unchecked exception for SDK initialization failures. Each of its four constructors passes
 * straight to the matching RuntimeException constructor, so callers need not declare it.
 */
package com.selravan.game.sdk.exception;

/**
 * Thrown to indicate a problem with the initialization of the Selravan SDK.
 */
@SuppressWarnings({"WeakerAccess"})
public class SelravanSdkInitializationException extends RuntimeException {

    private static final long serialVersionUID = 3074764402756956627L;

    public SelravanSdkInitializationException() {
        super();
    }

    public SelravanSdkInitializationException(String message, Throwable cause) {
        super(message, cause);
    }

    public SelravanSdkInitializationException(String message) {
        super(message);
    }

    public SelravanSdkInitializationException(Throwable cause) {
        super(cause);
    }
}
