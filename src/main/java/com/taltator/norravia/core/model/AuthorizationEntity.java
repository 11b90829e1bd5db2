/*
 * Pairs a Head of ten fields with a separate Sign string; nothing here derives Sign from Head or
 * checks one against the other.
 */
package com.taltator.norravia.core.model;

public class AuthorizationEntity {

    /**
     * The field is named Head, like its nested class; Java keeps field names and type names apart,
     * so both can coexist.
     */
    private Head Head;
    private String Sign;

    public Head getHead() {
        return Head;
    }

    public String getSign() {
        return Sign;
    }

    public void setHead(Head head) {
        Head = head;
    }

    public void setSign(String sign) {
        Sign = sign;
    }

    public static class Head {

        private String Channel;
        private String DeviceID;
        private String Lang;
        private String PID;
        private String Platform;
        private String Region;
        /**
         * Time is a primitive int, so it reads 0 when never set and cannot go above 2147483647,
         * whereas the other Head fields are strings that read null.
         */
        private int Time;
        private String Token;
        private String UID;
        private String Version;

        public String getChannel() {
            return Channel;
        }

        public String getDeviceID() {
            return DeviceID;
        }

        public String getLang() {
            return Lang;
        }

        public String getPID() {
            return PID;
        }

        public String getPlatform() {
            return Platform;
        }

        public String getRegion() {
            return Region;
        }

        public int getTime() {
            return Time;
        }

        public String getToken() {
            return Token;
        }

        public String getUID() {
            return UID;
        }

        public String getVersion() {
            return Version;
        }

        public void setChannel(String channel) {
            Channel = channel;
        }

        public void setDeviceID(String deviceID) {
            DeviceID = deviceID;
        }

        public void setLang(String lang) {
            Lang = lang;
        }

        /**
         * The parameter shares the field's name, so this. is needed; without it the line would
         * assign the parameter to itself and PID would stay null. setUID works the same way, while
         * the other setters take lowercase parameters and assign bare.
         */
        public void setPID(String PID) {
            this.PID = PID;
        }

        public void setPlatform(String platform) {
            Platform = platform;
        }

        public void setRegion(String region) {
            Region = region;
        }

        public void setTime(int time) {
            Time = time;
        }

        public void setToken(String token) {
            Token = token;
        }

        public void setUID(String UID) {
            this.UID = UID;
        }

        public void setVersion(String version) {
            Version = version;
        }
    }
}
