/*
 * Holds one login result: an access token, a user id, per-platform user names and two flags, each
 * with a getter and setter that do no checking. Only the Google name getter changes its value on
 * the way out; every other getter returns the field exactly as set, null included.
 */
package com.norravia.sdkcall.tools.entity;

import android.text.TextUtils;

public class AiriLoginEntity {
    private String accessToken;
    private String twitter_username;
    private String facebook_username;
    private String taltator_username;
    private String google_username;
    /**
     * Because this field carries the is prefix, its setter is named setCanBindGuest while its
     * getter keeps the name isCanBindGuest.
     */
    private boolean isCanBindGuest;
    private String airiUID;
    private boolean virtual;

    public String getAccessToken() {
        return accessToken;
    }

    public String getAiriUID() {
        return airiUID;
    }

    public String getFacebook_username() {
        return facebook_username;
    }

    /**
     * Null and empty both come back as an empty string, so callers can concatenate or test length
     * without a null check; a stored null yields "".
     */
    public String getGoogle_username() {
        return TextUtils.isEmpty(google_username) ? "" : google_username;
    }

    public String getTwitter_username() {
        return twitter_username;
    }

    public String getTaltator_username() {
        return taltator_username;
    }

    public boolean isCanBindGuest() {
        return isCanBindGuest;
    }

    public boolean isVirtual() {
        return virtual;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAiriUID(String airiUID) {
        this.airiUID = airiUID;
    }

    public void setCanBindGuest(boolean canBindGuest) {
        isCanBindGuest = canBindGuest;
    }

    public void setFacebook_username(String facebook_username) {
        this.facebook_username = facebook_username;
    }

    public void setGoogle_username(String google_username) {
        this.google_username = google_username;
    }

    public void setTwitter_username(String twitter_username) {
        this.twitter_username = twitter_username;
    }

    public void setVirtual(boolean virtual) {
        this.virtual = virtual;
    }

    public void setTaltator_username(String taltator_username) {
        this.taltator_username = taltator_username;
    }

    /**
     * Prints every field raw, so a null Google name shows as 'null' here even though its getter
     * returns an empty string for it.
     */
    @Override
    public String toString() {
        return "AiriLoginEntity{" +
                "accessToken='" + accessToken + '\'' +
                ", twitter_username='" + twitter_username + '\'' +
                ", facebook_username='" + facebook_username + '\'' +
                ", taltator_username='" + taltator_username + '\'' +
                ", google_username='" + google_username + '\'' +
                ", isCanBindGuest=" + isCanBindGuest +
                ", airiUID='" + airiUID + '\'' +
                ", virtual=" + virtual +
                '}';
    }
}
