/*
 * A network diagnostic report sent as JSON: device and connection details, four delay strings, and
 * four route lists for the same four targets, internet, game, SDK and router. Every field carries
 * a Gson SerializedName, so the JSON keys are fixed by the annotations, not by the Java names.
 * RouteDTO holds one host with its Avg, Best, Last, Wrst and PackageLoss figures, all as strings.
 */
package com.taltator.norravia.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NetWorkReportReq {
    /**
     * Gson maps this field to the key IPAddress; the field itself starts with a lower-case i, and
     * its accessors are named getIPAddress and setIPAddress.
     */
    @SerializedName("IPAddress")
    private String iPAddress;
    @SerializedName("DeviceModel")
    private String deviceModel;
    @SerializedName("NetworkType")
    private String networkType;
    /**
     * Delays are kept as strings, so whatever unit or formatting the caller uses passes through
     * untouched and no numeric checks apply.
     */
    @SerializedName("InternetDelay")
    private String internetDelay;
    @SerializedName("GameDelay")
    private String gameDelay;
    @SerializedName("SDKDelay")
    private String sDKDelay;
    @SerializedName("RouterDelay")
    private String routerDelay;

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getGameDelay() {
        return gameDelay;
    }

    /**
     * Route getters return the stored list itself, or null if its setter never ran, so edits to a
     * returned list change this report.
     */
    public List<RouteDTO> getGameRoute() {
        return gameRoute;
    }

    public String getIPAddress() {
        return iPAddress;
    }

    public String getInternetDelay() {
        return internetDelay;
    }

    public List<RouteDTO> getInternetRoute() {
        return internetRoute;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getRouterDelay() {
        return routerDelay;
    }

    public List<RouteDTO> getRouterRoute() {
        return routerRoute;
    }

    public String getSDKDelay() {
        return sDKDelay;
    }

    public List<RouteDTO> getSDKRoute() {
        return sDKRoute;
    }

    public String getSharedWiFiDevice() {
        return sharedWiFiDevice;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setGameDelay(String gameDelay) {
        this.gameDelay = gameDelay;
    }

    public void setGameRoute(List<RouteDTO> gameRoute) {
        this.gameRoute = gameRoute;
    }

    public void setIPAddress(String iPAddress) {
        this.iPAddress = iPAddress;
    }

    public void setInternetDelay(String internetDelay) {
        this.internetDelay = internetDelay;
    }

    public void setInternetRoute(List<RouteDTO> internetRoute) {
        this.internetRoute = internetRoute;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setRouterDelay(String routerDelay) {
        this.routerDelay = routerDelay;
    }

    public void setRouterRoute(List<RouteDTO> routerRoute) {
        this.routerRoute = routerRoute;
    }

    public void setSDKDelay(String sDKDelay) {
        this.sDKDelay = sDKDelay;
    }

    public void setSDKRoute(List<RouteDTO> sDKRoute) {
        this.sDKRoute = sDKRoute;
    }

    public void setSharedWiFiDevice(String sharedWiFiDevice) {
        this.sharedWiFiDevice = sharedWiFiDevice;
    }

    /**
     * The route lists and SharedWiFiDevice are declared after the accessors; their place in the
     * file doesn't change their JSON keys, which come from the annotations.
     */
    @SerializedName("InternetRoute")
    private List<RouteDTO> internetRoute;
    @SerializedName("GameRoute")
    private List<RouteDTO> gameRoute;
    @SerializedName("SDKRoute")
    private List<RouteDTO> sDKRoute;
    @SerializedName("RouterRoute")
    private List<RouteDTO> routerRoute;
    /**
     * SharedWiFiDevice is a single string, not a list or a count.
     */
    @SerializedName("SharedWiFiDevice")
    private String sharedWiFiDevice;

    /**
     * Static nested class, so route entries can be built without a report object and added to any
     * of the four lists.
     */
    public static class RouteDTO {
        @SerializedName("Avg")
        private String avg;
        @SerializedName("Best")
        private String best;
        @SerializedName("Host")
        private String host;
        @SerializedName("Last")
        private String last;
        /**
         * PackageLoss is a string like the other figures; no percent or number format is enforced.
         */
        @SerializedName("PackageLoss")
        private String packageLoss;
        /**
         * The key is spelled Wrst, so the JSON has to use that exact spelling; the Java field and
         * its accessors follow the same spelling.
         */
        @SerializedName("Wrst")
        private String wrst;

        public String getAvg() {
            return avg;
        }

        public String getBest() {
            return best;
        }

        public String getHost() {
            return host;
        }

        public String getLast() {
            return last;
        }

        public String getPackageLoss() {
            return packageLoss;
        }

        public String getWrst() {
            return wrst;
        }

        public void setAvg(String avg) {
            this.avg = avg;
        }

        public void setBest(String best) {
            this.best = best;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public void setLast(String last) {
            this.last = last;
        }

        public void setPackageLoss(String packageLoss) {
            this.packageLoss = packageLoss;
        }

        public void setWrst(String wrst) {
            this.wrst = wrst;
        }
    }
}
