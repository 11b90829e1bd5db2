/*
 * Keeps the current login's uid, platform code and one linked-account value per platform, and
 * mirrors them to and from key-value storage reached through NorraViaUtils. getCache reads
 * everything back when a login token is stored. save writes every field out and also hands the
 * platform code to NorraViaUtils, while removePlatfrom and unlink clear one platform before
 * saving. The codes used are 2, 3, 4, 5 and 10, matched in removePlatfrom to the twitter,
 * facebook, taltator, google and amazon fields.
 */
package com.norravia.sdkcall.tools.entity;

import android.text.TextUtils;

import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.taltator.norravia.core.utils.LogUtil;

public class LoginCache {

    public String login_uid;
    /**
     * Stored under the key login_platform even though the field is spelled login_platfrom.
     */
    public int login_platfrom;
    public String login_facebook;


    public String login_twitter;
    public String login_taltator;
    public String login_google;
    public String login_amazon;

    private void removeGuest() {
        NorraViaUtils.getInstance().getSp().remove("device_uid");
        NorraViaUtils.getInstance().getSp().remove("device_token");
    }

    /**
     * Removes the stored device_uid and device_token when the logged-in uid equals the device uid;
     * login_uid must be non-null here, or equals throws.
     */
    public void checkGeust() {
        if (login_uid.equals(NorraViaUtils.getInstance().getDeviceUid()))
            removeGuest();
    }

    /**
     * Returns null when no login_token is stored, otherwise a new object filled from storage; this
     * instance's own fields are neither read nor changed.
     */
    public LoginCache getCache() {
        String login_token = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_token", "");
        if (TextUtils.isEmpty(login_token)) {
            return null;
        }
        LoginCache l = new LoginCache().getLoginCache(new LoginCache());
        LogUtil.e(l.toString());
        return l;
    }

    /**
     * Fills the given object from storage and returns that same object; missing keys give "" for
     * the strings and 0 for the platform.
     */
    public LoginCache getLoginCache(LoginCache loginCache) {

        loginCache.login_taltator = (String) NorraViaUtils.getInstance().getSp()
                .getSharedPreference("login_taltator", "");
        loginCache.login_platfrom = (int) NorraViaUtils.getInstance().getSp().getSharedPreference("login_platform", 0);
        loginCache.login_facebook = (String) NorraViaUtils.getInstance().getSp()
                .getSharedPreference("login_facebook", "");
        loginCache.login_twitter = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_twitter", "");
        loginCache.login_uid = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_uid", "");
        loginCache.login_google = (String) NorraViaUtils.getInstance().getSp()
                .getSharedPreference("login_google", "");
        loginCache.login_amazon = (String) NorraViaUtils.getInstance().getSp()
                .getSharedPreference("login_amazon", "");
        LogUtil.e(loginCache.toString());
        return loginCache;
    }

    /**
     * Removing every key first and then saving leaves storage holding exactly this object's
     * fields.
     */
    public void loginSave() {
        NorraViaUtils.getInstance().getSp().remove("login_uid");
        NorraViaUtils.getInstance().getSp().remove("login_platform");
        NorraViaUtils.getInstance().getSp().remove("login_facebook");
        NorraViaUtils.getInstance().getSp().remove("login_twitter");
        NorraViaUtils.getInstance().getSp().remove("login_taltator");
        NorraViaUtils.getInstance().getSp().remove("login_google");
        NorraViaUtils.getInstance().getSp().remove("login_amazon");
        save();
    }


    /**
     * Clears only the account for the given code and then saves. login_platfrom is left as it was,
     * and a code other than 2, 3, 4, 5 or 10 changes nothing but still saves.
     */
    public void removePlatfrom(int platfrom) {
        if (platfrom == 3) {
            this.login_facebook = "";
        } else if (platfrom == 2) {
            this.login_twitter = "";
        } else if (platfrom == 4) {
            this.login_taltator = "";
        } else if (platfrom == 5) {
            this.login_google = "";
        } else if (platfrom == 10) {
            this.login_amazon = "";
        }
        save();
    }

    /**
     * Writes each field back and sets the platform on NorraViaUtils as well as in storage, so the
     * two stay in step.
     */
    public void save() {
        NorraViaUtils.getInstance().getSp().put("login_uid", login_uid);
        NorraViaUtils.getInstance().setLoginPlatfrom(login_platfrom);
        NorraViaUtils.getInstance().getSp().put("login_platform", login_platfrom);
        NorraViaUtils.getInstance().getSp().put("login_facebook", login_facebook);
        NorraViaUtils.getInstance().getSp().put("login_twitter", login_twitter);
        NorraViaUtils.getInstance().getSp().put("login_taltator", login_taltator);
        NorraViaUtils.getInstance().getSp().put("login_google", login_google);
        NorraViaUtils.getInstance().getSp().put("login_amazon", "" + login_amazon);
    }

    @Override
    public String toString() {
        return "LoginCache{" +
                "login_uid='" + login_uid + '\'' +
                ", login_platfrom='" + login_platfrom + '\'' +
                ", login_facebook='" + login_facebook + '\'' +
                ", login_twitter='" + login_twitter + '\'' +
                ", login_taltator='" + login_taltator + '\'' +
                ", login_google='" + login_google + '\'' +
                ", login_amazon='" + login_amazon + '\'' +
                '}';
    }

    /**
     * After clearing, picks the next platform in the order taltator, google, twitter, facebook,
     * amazon, or 0 if none is left. For example, with google and facebook set, unlink(5) clears
     * google and the platform becomes 3.
     */
    public void unlink(int platfrom) {
        removePlatfrom(platfrom);
        if (!TextUtils.isEmpty(login_taltator)) {
            login_platfrom = 4;
        } else if (!TextUtils.isEmpty(login_google)) {
            login_platfrom = 5;
        } else if (!TextUtils.isEmpty(login_twitter)) {
            login_platfrom = 2;
        } else if (!TextUtils.isEmpty(login_facebook)) {
            login_platfrom = 3;
        } else if (!TextUtils.isEmpty(login_amazon)) {
            login_platfrom = 10;
        } else
            login_platfrom = 0;

        NorraViaUtils.getInstance().setLoginPlatfrom(login_platfrom);
        save();
    }
}
