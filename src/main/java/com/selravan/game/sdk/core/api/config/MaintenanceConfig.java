package com.selravan.game.sdk.core.api.config;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class MaintenanceConfig implements Serializable {

    private static final long serialVersionUID = -5928206559384442873L;

    /**
     * The server sends this flag as an integer, so any non-zero value counts as maintenance, not
     * just 1.
     */
    @SerializedName("is_maintenance")
    private int isMaintenanceFlag;

    @SerializedName("message")
    private String mMessage;

    /**
     * @return Return {@code true} if it is in maintenance mode, {@code false} otherwise.
     */
    public boolean isMaintenance() {
        // Unset or missing JSON leaves the field at 0, which reads as not in maintenance.
        return isMaintenanceFlag != 0;
    }

    /**
     * @return The maintenance message.
     */
    public String getMessage() {
        return mMessage;
    }
}
