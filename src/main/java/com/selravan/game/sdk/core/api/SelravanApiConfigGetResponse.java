/*
 * Parses the Config.Get reply into the maintenance config, the version config and the adult flag,
 * which SelravanSdkCore.initializeEndpoints copies into its shared state. The base class fills in
 * the code and result first. This class then reads its fields from the result only when the call
 * succeeded, so on failure all three keep their defaults (null, null, false).
 */
package com.selravan.game.sdk.core.api;

import com.google.gson.annotations.SerializedName;
import com.selravan.game.sdk.core.api.config.MaintenanceConfig;
import com.selravan.game.sdk.core.api.config.VersionConfig;

import cz.msebera.android.httpclient.HttpResponse;

import java.io.IOException;

/**
 * Config.Get Batch API を叩いた結果応答が返された後、必要な事前処理をこのクラス内で処理する
 */
public class SelravanApiConfigGetResponse extends SelravanApiResponse<SelravanApiConfigGetRequest> {

    private boolean isAdult;
    private MaintenanceConfig mMaintenanceConfig;
    private VersionConfig mVersionConfig;

    SelravanApiConfigGetResponse(SelravanApiConfigGetRequest sourceRequest,
                               HttpResponse httpResponse) throws IOException {
        super(sourceRequest, httpResponse);
    }

    @Override
    protected void loadJson(String json) {
        super.loadJson(json);
        if (this.isSuccess()) {
            // The result arrives as a generic map; writing it back to JSON and parsing that into
            // ConfigGetJsonObject is how the typed nested configs are obtained.
            String retJson = getGson().toJson(this.getResult());
            ConfigGetJsonObject configObject = getGson().fromJson(retJson, ConfigGetJsonObject.class);
            mMaintenanceConfig = configObject.getMaintenanceConfig();
            mVersionConfig = configObject.getVersionConfig();
            this.isAdult = configObject.isAdult();
        }
    }

    public boolean isAdult() {
        return isAdult;
    }

    public boolean isMaintenance() {
        // A missing maintenance block counts as not in maintenance, so this never throws on null.
        return mMaintenanceConfig != null && mMaintenanceConfig.isMaintenance();
    }

    public MaintenanceConfig getMaintenanceConfig() {
        return mMaintenanceConfig;
    }

    public VersionConfig getVersionConfig() {
        return mVersionConfig;
    }

    private class ConfigGetJsonObject {

        @SerializedName("maintenance")
        private MaintenanceConfig mMaintenanceConfig;

        @SerializedName("version")
        private VersionConfig mVersionConfig;

        /**
         * The server sends an integer; only 1 reads as adult, so 0, 2 or an absent key (which Gson
         * leaves as 0) all give false.
         */
        @SerializedName("is_adult")
        private int isAdultFlag;

        MaintenanceConfig getMaintenanceConfig() {
            return mMaintenanceConfig;
        }

        VersionConfig getVersionConfig() {
            return mVersionConfig;
        }

        public boolean isAdult() {
            return this.isAdultFlag == 1;
        }


    }
}
