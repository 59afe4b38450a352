/*
 * Splits the social API endpoint URL for the SDK's configured environment into its scheme, host
 * and path. Android's Uri parses it once, in the constructor, and the getters expose the stored
 * parts.
 */
package com.selravan.game.sdk.core.api.config;

import android.net.Uri;

import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.util.SelravanUtil;

import java.io.Serializable;

public final class SocialApiEndpointConfig implements Serializable {

    private static final long serialVersionUID = 7574360187751534957L;

    private String mScheme;
    private String mHost;
    private String mEndpoint;

    /**
     * The environment is read only here, so the fields reflect the setting at construction time
     * and do not follow later changes.
     */
    public SocialApiEndpointConfig() {
        String endpoint = SelravanUtil.getSocialEndpoint(SelravanSdk.getSettings().getEnvironment());

        Uri uri = Uri.parse(endpoint);
        this.mScheme = uri.getScheme();
        this.mHost = uri.getHost();
        this.mEndpoint = uri.getPath();
    }

    public String getEndpoint() {
        return mEndpoint;
    }

    public String getHost() {
        return mHost;
    }

    public String getScheme() {
        return mScheme;
    }
}
