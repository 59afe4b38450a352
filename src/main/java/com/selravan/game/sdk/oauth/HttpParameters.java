package com.selravan.game.sdk.oauth;

/**
 * Extra parameters that take part in a request's OAuth signature.
 */
public class HttpParameters extends oauth.signpost.http.HttpParameters {

    /**
     * Fixed so that serialized instances stay readable.
     */
    private static final long serialVersionUID = 1L;
}
