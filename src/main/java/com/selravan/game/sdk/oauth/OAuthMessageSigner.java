/*
 * Adds nothing to signpost's HMAC-SHA1 signer; it only gives that signer the SDK's own type name.
 */
package com.selravan.game.sdk.oauth;

import oauth.signpost.signature.HmacSha1MessageSigner;

/**
 * Signs requests with HMAC-SHA1.
 */
public class OAuthMessageSigner extends HmacSha1MessageSigner {

    private static final long serialVersionUID = 1L;
}
