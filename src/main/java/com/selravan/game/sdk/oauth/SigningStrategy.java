package com.selravan.game.sdk.oauth;

import oauth.signpost.signature.AuthorizationHeaderSigningStrategy;

/**
 * Writes the OAuth 1.0 credentials into the request's Authorization header.
 */
public class SigningStrategy extends AuthorizationHeaderSigningStrategy {

    private static final long serialVersionUID = 1L;
}
