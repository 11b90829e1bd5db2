/*
 * Request that names a device to remove by both a device ID and a record ID.
 */
package com.taltator.norravia.core.model;

import com.google.gson.annotations.SerializedName;

public class DeviceRemoveReq {
    /**
     * Gson reads and writes these fields under the annotated keys, so renaming the Java fields
     * keeps the wire format, while editing an annotation changes it.
     */
    @SerializedName("DeviceID")
    private String deviceID;
    @SerializedName("ID")
    private String iD;

    public String getDeviceID() {
        return deviceID;
    }

    public String getID() {
        return iD;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setID(String iD) {
        this.iD = iD;
    }
}
