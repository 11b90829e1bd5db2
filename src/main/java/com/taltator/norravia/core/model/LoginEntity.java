/*
 * Models a login response with four parts: a TaltatorPass account summary, a UserInfoBean with
 * device, token and identifier fields, and two int values for the age-verification method and the
 * new-user flag. Both nested types are static and filled through setters, so each part can be
 * built or replaced on its own. Nothing here links the two nested records or checks that their ID
 * fields agree.
 */
package com.taltator.norravia.core.model;

public class LoginEntity {

    /**
     * Null until setTaltator runs; the getter returns the same object, so changes made through it
     * alter this entity.
     */
    private TaltatorPass Taltator;
    private UserInfoBean UserInfo;
    /**
     * Primitive ints read 0 when never set, so 0 cannot be told apart from an unset value.
     */
    private int AgeVerifyMethod;
    /**
     * Kept as an int rather than a boolean; CrateLoginEntity stores its isNew value in the same
     * int form.
     */
    private int IsNew;
    public TaltatorPass getTaltator() {
        return Taltator;
    }

    public void setTaltator(TaltatorPass taltator) {
        Taltator = taltator;
    }

    public UserInfoBean getUserInfo() {
        return UserInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        UserInfo = userInfo;
    }

    public int getAgeVerifyMethod() {
        return AgeVerifyMethod;
    }

    public void setAgeVerifyMethod(int ageVerifyMethod) {
        AgeVerifyMethod = ageVerifyMethod;
    }

    public int getIsNew() {
        return IsNew;
    }

    public void setIsNew(int isNew) {
        IsNew = isNew;
    }

    /**
     * Account summary with a creation time, a state and four profile strings; each setter stores
     * its value unchanged.
     */
    public static class TaltatorPass {

        /**
         * CreatedAt is an int; this class does not fix its unit or range.
         */
        private int CreatedAt;
        private int State;
        private String ID;
        private String Nickname;
        private String Country;
        private String Picture;

        public int getCreatedAt() {
            return CreatedAt;
        }

        public void setCreatedAt(int CreatedAt) {
            this.CreatedAt = CreatedAt;
        }

        public int getState() {
            return State;
        }

        public void setState(int State) {
            this.State = State;
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getNickname() {
            return Nickname;
        }

        public void setNickname(String Nickname) {
            this.Nickname = Nickname;
        }

        public String getCountry() {
            return Country;
        }

        public void setCountry(String Country) {
            this.Country = Country;
        }

        public String getPicture() {
            return Picture;
        }

        public void setPicture(String Picture) {
            this.Picture = Picture;
        }
    }

    /**
     * Per-user record holding channel, birthday, device, PID, ID, trans-code and token strings
     * plus three numeric fields.
     */
    public static class UserInfoBean {

        private int CreatedAt;
        private int State;
        private String RegChannel;
        /**
         * Birthday is kept as a string; no date format is parsed or checked.
         */
        private String Birthday;
        private String DeviceID;
        private String PID;
        private String ID;
        private String TransCode;
        private String Token;
        /**
         * UID2 is a long while CreatedAt and State are ints, so it can hold values beyond the int
         * range.
         */
        private long UID2;


        public int getCreatedAt() {
            return CreatedAt;
        }

        public void setCreatedAt(int CreatedAt) {
            this.CreatedAt = CreatedAt;
        }

        public int getState() {
            return State;
        }

        public void setState(int State) {
            this.State = State;
        }

        public String getRegChannel() {
            return RegChannel;
        }

        public void setRegChannel(String RegChannel) {
            this.RegChannel = RegChannel;
        }

        public String getBirthday() {
            return Birthday;
        }

        public void setBirthday(String Birthday) {
            this.Birthday = Birthday;
        }

        public String getDeviceID() {
            return DeviceID;
        }

        public String getPID() {
            return PID;
        }

        public String getID() {
            return ID;
        }

        public String getTransCode() {
            return TransCode;
        }

        public String getToken() {
            return Token;
        }

        public long getUID2() {
            return UID2;
        }

        /**
         * The setters for these six fields follow the getters; each stores its argument with no
         * checks.
         */
        public void setDeviceID(String deviceID) {
            DeviceID = deviceID;
        }

        public void setPID(String PID) {
            this.PID = PID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public void setTransCode(String transCode) {
            TransCode = transCode;
        }

        public void setToken(String token) {
            Token = token;
        }

        public void setUID2(long UID2) {
            this.UID2 = UID2;
        }
    }
}
