package com.selravan.game.sdk.oauth;

import oauth.signpost.OAuth;
import oauth.signpost.http.HttpParameters;
import oauth.signpost.http.HttpRequest;
import oauth.signpost.signature.AuthorizationHeaderSigningStrategy;

/**
 * Writes the OAuth 1.0 credentials into the request's Authorization header, with the requestor id
 * that the request API signs with.
 */
public class SigningStrategy extends AuthorizationHeaderSigningStrategy {

    private static final long serialVersionUID = 1L;

    private static final String XOAUTH_REQUESTOR_ID = "xoauth_requestor_id";

    @Override
    public String writeSignature(String signature, HttpRequest request, HttpParameters requestParameters) {
        // The parent has already set this header on the request. The line below replaces it with
        // the extended value.
        String header = super.writeSignature(signature, request, requestParameters);
        // The requestor id is added only when the parameters hold one. Otherwise the parent's
        // header stands.
        if (requestParameters.containsKey(XOAUTH_REQUESTOR_ID)) {
            header += ", " + requestParameters.getAsHeaderElement(XOAUTH_REQUESTOR_ID);
            request.setHeader(OAuth.HTTP_AUTHORIZATION_HEADER, header);
        }
        return header;
    }
}
