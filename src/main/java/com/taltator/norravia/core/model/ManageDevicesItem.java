/*
 * Describes one device entry: its two IDs, model, name, type and last login time. DeviceListEntity
 * holds a list of these.
 */
package com.taltator.norravia.core.model;

public class ManageDevicesItem {
    private String DeviceID;
    private String DeviceModel;
    private String DeviceName;
    private String DeviceType;
    /**
     * Both DeviceID and ID are kept; DeviceRemoveReq carries the same two fields when a device is
     * removed.
     */
    private String ID;
    /**
     * LastLoginAt is a long, unlike the int time fields in LoginEntity and DeleteAccountEntity,
     * and it reads 0 when unset.
     */
    private long LastLoginAt;

    public String getDeviceID() {
        return DeviceID;
    }

    public String getDeviceModel() {
        return DeviceModel;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public String getDeviceType() {
        return DeviceType;
    }

    public String getID() {
        return ID;
    }

    public long getLastLoginAt() {
        return LastLoginAt;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public void setDeviceModel(String deviceModel) {
        DeviceModel = deviceModel;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public void setDeviceType(String deviceType) {
        DeviceType = deviceType;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setLastLoginAt(long lastLoginAt) {
        LastLoginAt = lastLoginAt;
    }
}
