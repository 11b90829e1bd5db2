/*
 * Carries the outcome of a login: user ids, tokens, per-platform names and ids, and timing and
 * account-state values. Many getters turn a null or empty string into "" so callers can use the
 * value without a null check. The id and token getters return the stored value as it is and may
 * give null. toString renders every field as a JSON-like object for logging.
 */
package com.norravia.sdkcall.tools.entity;

import android.text.TextUtils;

/**
 * Plain data holder whose only logic is in the defaulting getters and the int form of
 * has_cool_days.
 */
public class LoginResult {

    private String uid;
    private String token;
    private String accessToken;
    private String birth;
    private String twitter_username;
    private String twitter_id;
    private String facebook_username;
    private String facebook_uid;
    /**
     * Held as a string although current_timestamp_ms is a long; no code here compares or converts
     * the two.
     */
    private String reborn_before_ms;
    private long current_timestamp_ms;
    /**
     * Stored as a boolean but read out as 1 or 0 through isHas_cool_days.
     */
    private boolean has_cool_days;
    private int user_destroy_wait_days;
    private String transcode;
    private String amazon_userid;
    private String amazon_username;
    private String pgs_userid;
    private String pgs_username;
    private String taltator_username;
    private String taltator_uid;
    private String google_username;
    private String google_id;
    private String channelId;
    private int kr_kmc_status;
    private int result;

    /**
     * Token and id getters such as this one apply no default and may return null.
     */
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Writes "" back into the field when it is null or empty, so later calls and toString show ""
     * rather than null; amazon_username, birth and channelId do the same.
     */
    public String getAmazon_userid() {
        if (TextUtils.isEmpty(amazon_userid))
            amazon_userid = "";
        return amazon_userid;
    }

    public String getAmazon_username() {
        if (TextUtils.isEmpty(amazon_username))
            amazon_username = "";
        return amazon_username;
    }

    public String getBirth() {
        if (TextUtils.isEmpty(birth))
            birth = "";
        return birth;
    }

    public String getChannelId() {
        if (TextUtils.isEmpty(channelId))
            channelId = "";
        return channelId;
    }

    public long getCurrent_timestamp_ms() {
        return current_timestamp_ms;
    }

    public String getFacebook_uid() {
        return facebook_uid;
    }

    /**
     * Returns "" for a null or empty value without touching the field, so toString can still print
     * null; the other username getters and getPgs_userid work the same way.
     */
    public String getFacebook_username() {
        if (TextUtils.isEmpty(facebook_username))
            return "";
        return facebook_username;
    }

    public String getGoogle_id() {
        return google_id;
    }

    public String getGoogle_username() {
        if (TextUtils.isEmpty(google_username))
            return "";
        return google_username;
    }

    public int getKr_kmc_status() {
        return kr_kmc_status;
    }

    public String getPgs_userid() {
        if (TextUtils.isEmpty(pgs_userid))
            return "";
        return pgs_userid;
    }

    public String getPgs_username() {
        return pgs_username;
    }

    /**
     * Checks only for null, unlike the getters above that use TextUtils.isEmpty; a null value is
     * replaced by "" in the field.
     */
    public String getReborn_before_ms() {
        if (reborn_before_ms == null)
            reborn_before_ms = "";
        return reborn_before_ms;
    }

    public int getResult() {
        return result;
    }

    public String getToken() {
        return token;
    }

    /**
     * Also treats the literal text NULL as missing: null, "" and "NULL" all return "", and any
     * other value comes back unchanged.
     */
    public String getTranscode() {
        if (TextUtils.isEmpty(transcode))
            return "";
        if ("NULL".equals(transcode))
            return "";
        return transcode;
    }

    public String getTwitter_id() {
        return twitter_id;
    }

    public String getTwitter_username() {
        if (TextUtils.isEmpty(twitter_username))
            return "";
        return twitter_username;
    }

    public String getUid() {
        return uid;
    }

    public int getUser_destroy_wait_days() {
        return user_destroy_wait_days;
    }

    public String getTaltator_uid() {
        return taltator_uid;
    }

    public String getTaltator_username() {
        if (TextUtils.isEmpty(taltator_username))
            return "";
        return taltator_username;
    }

    /**
     * Returns an int, not a boolean: true gives 1 and false gives 0.
     */
    public int isHas_cool_days() {
        if (has_cool_days)
            return 1;
        else
            return 0;
    }

    /**
     * The setters store values unchanged; the defaulting to "" happens only when a getter is
     * called.
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAmazon_userid(String amazon_userid) {
        this.amazon_userid = amazon_userid;
    }

    public void setAmazon_username(String amazon_username) {
        this.amazon_username = amazon_username;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setCurrent_timestamp_ms(long current_timestamp_ms) {
        this.current_timestamp_ms = current_timestamp_ms;
    }

    public void setFacebook_uid(String facebook_uid) {
        this.facebook_uid = facebook_uid;
    }

    public void setFacebook_username(String facebook_username) {
        this.facebook_username = facebook_username;
    }

    public void setGoogle_id(String google_id) {
        this.google_id = google_id;
    }

    public void setGoogle_username(String google_username) {
        this.google_username = google_username;
    }

    public void setHas_cool_days(boolean has_cool_days) {
        this.has_cool_days = has_cool_days;
    }

    public void setKr_kmc_status(int kr_kmc_status) {
        this.kr_kmc_status = kr_kmc_status;
    }

    public void setPgs_userid(String pgs_userid) {
        this.pgs_userid = pgs_userid;
    }

    public void setPgs_username(String pgs_username) {
        this.pgs_username = pgs_username;
    }

    public void setReborn_before_ms(String reborn_before_ms) {
        this.reborn_before_ms = reborn_before_ms;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTranscode(String transcode) {
        this.transcode = transcode;
    }

    public void setTwitter_id(String twitter_id) {
        this.twitter_id = twitter_id;
    }

    public void setTwitter_username(String twitter_username) {
        this.twitter_username = twitter_username;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUser_destroy_wait_days(int user_destroy_wait_days) {
        this.user_destroy_wait_days = user_destroy_wait_days;
    }

    public void setTaltator_uid(String taltator_uid) {
        this.taltator_uid = taltator_uid;
    }

    public void setTaltator_username(String taltator_username) {
        this.taltator_username = taltator_username;
    }

    /**
     * Every value is wrapped in quotes, so numbers and booleans come out as strings: a result of 0
     * gives "result":"0", and a null field prints as "null" in quotes. It reads the fields
     * directly, so whether a string shows null or "" depends on which getters ran before.
     */
    @Override
    public String toString() {
        return "{\"LoginResult\":{" +
                "\"uid\":\"" + uid + '\"' +
                ", \"token\":\"" + token + '\"' +
                ", \"accessToken\":\"" + accessToken + '\"' +
                ", \"result\":\"" + result + '\"' +
                ", \"birth\":\"" + birth + '\"' +
                ", \"twitter_username\":\"" + twitter_username + '\"' +
                ", \"twitter_id\":\"" + twitter_id + '\"' +
                ", \"facebook_username\":\"" + facebook_username + '\"' +
                ", \"facebook_uid\":\"" + facebook_uid + '\"' +
                ", \"taltator_username\":\"" + taltator_username + '\"' +
                ", \"taltator_uid\":\"" + taltator_uid + '\"' +
                ", \"google_username\":\"" + google_username + '\"' +
                ", \"google_id\":\"" + google_id + '\"' +
                ", \"reborn_before_ms\":\"" + reborn_before_ms + '\"' +
                ", \"current_timestamp_ms\":\"" + current_timestamp_ms + '\"' +
                ", \"has_cool_days\":\"" + has_cool_days + '\"' +
                ", \"user_destroy_wait_days\":\"" + user_destroy_wait_days + '\"' +
                ", \"transcode\":\"" + transcode + '\"' +
                ", \"amazon_userid\":\"" + amazon_userid + '\"' +
                ", \"amazon_username\":\"" + amazon_username + '\"' +
                ", \"pgs_userid\":\"" + pgs_userid + '\"' +
                ", \"pgs_username\":\"" + pgs_username + '\"' +
                ", \"channelId\":\"" + channelId + '\"' +
                ", \"kr_kmc_status\":\"" + kr_kmc_status + '\"' +
                "}}";
    }
}
