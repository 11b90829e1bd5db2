/*
 * Collects account operations that go to the backend, mostly as a single forwarding call to
 * HttpClient. These cover device login, login with a saved login token, transfer-code login, the
 * Taltator submit, request and relink calls, birthday, survey, deletion and cert. The methods with
 * logic read credentials from shared preferences through NorraViaUtils. They pick a call based on
 * what is stored or on the saved login platform index. setBirthDay is the only method that reports
 * to Unity directly, and only when a date fails validation.
 */
package com.norravia.sdkcall.tools.plugin.LoginEvents;

import android.app.Activity;
import android.text.TextUtils;

import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.entity.LoginResult;
import com.norravia.sdkcall.tools.entity.Platform;
import com.norravia.sdkcall.tools.net.HttpClient;
import com.norravia.sdkcall.tools.net.TwitterClient;
import com.norravia.sdkcall.tools.utils.AiriErrorUtils;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.twitter.sdk.android.core.TwitterAuthToken2;
import com.twitter.sdk.android.core.TwitterSession;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Map;

public class DevicePlugin {

    private static DevicePlugin instance;

    private DevicePlugin() {

    }

    public static DevicePlugin getInstance() {
        if (instance == null) {
            instance = new DevicePlugin();
        }
        return instance;
    }

    /**
     * Accepts only strings that SimpleDateFormat can read as yyyyMMdd with strict field checking,
     * so a month of 13 or a day of 32 is rejected instead of rolling over.
     */
    private static boolean isValidDate(String str) {
        boolean convertSuccess = true;
        // 指定日期格式为四位年/两位月份/两位日期，注意yyyy/MM/dd区分大小写；
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        try {
            // 设置lenient为false.
            // 否则SimpleDateFormat会比较宽松地验证日期，比如2007/02/29会被接受，并转换成2007/03/01
            format.setLenient(false);
            format.parse(str);
        } catch (ParseException e) {
            // 如果throw java.text.ParseException，就说明格式不对
            convertSuccess = false;
        }
        return convertSuccess;
    }

    public void DeleteAccount() {

        //delete account
        HttpClient.getInstance().service_destroy();
    }

    /**
     * Marks the platform as DEVICE before the request. No stored device_token means a new device
     * account is created; otherwise login is called with platform 0 and the stored device_uid and
     * device_token.
     */
    public void DeviceLogin() {
        NorraViaUtils.getInstance().setLoginPlatfrom(Platform.DEVICE.getIndex());
        if (TextUtils.isEmpty((String) NorraViaUtils.getInstance().getSp().getSharedPreference("device_token", ""))) {

            HttpClient.getInstance().service_device_create();

        } else {
            HttpClient.getInstance().service_norravia_login(0, (String) NorraViaUtils.getInstance().getSp().getSharedPreference("device_uid", ""), (String) NorraViaUtils.getInstance().getSp().getSharedPreference("device_token", ""));
        }
    }

    /**
     * Prefers the saved login token with the saved platform index; with no token it falls back to
     * DeviceLogin, which also resets the platform to DEVICE.
     */
    public void LoginWithLoginToken() {
        String loginToken = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_token", "");
        String loginUid = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_uid", "");

        if (TextUtils.isEmpty(loginToken)) {
            DeviceLogin();
        } else {
            HttpClient.getInstance().service_norravia_login(NorraViaUtils.getInstance().getLoginPlatfrom(), loginUid, loginToken);
        }
    }

    public void TransCodeLogin(String user, String code) {

        HttpClient.getInstance().service_transcode_login(user, code);

    }

    public void TranscodeRequest() {
        HttpClient.getInstance().service_transcode_request();
    }

    public void TaltatorLink(String userName, String password) {
        // The three submit calls differ only in the final code: TaltatorLogin passes 10001,
        // TaltatorLink 10002 and TaltatorUnlink 10003.
        HttpClient.getInstance().service_taltator_submit(userName, password, 10002);

    }

    public void TaltatorLogin(String userName, String password) {
        HttpClient.getInstance().service_taltator_submit(userName, password, 10001);
    }

    /**
     * Picks the relink call from the saved platform index: 3 uses the stored Facebook result, 2
     * the stored Twitter session and token pair, 4 the stored Taltator params, 5 GoogleLoginPlugin
     * and 10 AmazonStorePlugin. Any other index does nothing.
     */
    public void TaltatorReLink() {
        if (NorraViaUtils.getInstance().getLoginPlatfrom() == 3) {
            HttpClient.getInstance().service_facebook_re_link(NorraViaUtils.getInstance().getFacebookResult().getAccessToken().getUserId(), NorraViaUtils.getInstance().getFacebookResult().getAccessToken().getToken());
        }
        if (NorraViaUtils.getInstance().getLoginPlatfrom() == 2) {
            HttpClient.getInstance().service_twitter_re_link(((TwitterSession) NorraViaUtils.getInstance().getTwitterResult().data).getData().id, ((TwitterSession) NorraViaUtils.getInstance().getTwitterResult().data).getData().username, ((TwitterAuthToken2) ((TwitterSession) NorraViaUtils.getInstance().getTwitterResult().data).getAuthToken()).access_token, ((TwitterAuthToken2) ((TwitterSession) NorraViaUtils.getInstance().getTwitterResult().data).getAuthToken()).refresh_token);
        }
        if (NorraViaUtils.getInstance().getLoginPlatfrom() == 4) {
            HttpClient.getInstance().service_taltator_re_link(NorraViaUtils.getInstance().getTaltatorParams().getTaltator_uid(), NorraViaUtils.getInstance().getTaltatorParams().getTaltator_token(), NorraViaUtils.getInstance().getTaltatorParams().getTaltator_account());
        }
        if (NorraViaUtils.getInstance().getLoginPlatfrom() == 5) {
            GoogleLoginPlugin.getInstance().relink();
        }
        if (NorraViaUtils.getInstance().getLoginPlatfrom() == 10) {
            AmazonStorePlugin.getInstance().relink();
        }
    }

    public void TaltatorRequestCode(String userName) {
        HttpClient.getInstance().service_taltator_request(userName);

    }

    public void TaltatorUnlink(String userName, String password) {

        HttpClient.getInstance().service_taltator_submit(userName, password, 10003);
    }

    public void cert(Activity activity) {
        HttpClient.getInstance().cert(activity, true);
    }

    public void rebornAccount() {
        TwitterClient.getInstance().reborn();
    }

    public void setBirthDay(String day) {
        LoginResult loginResult = NorraViaUtils.getInstance().getLoginResult();

        // An empty or null day skips validation and is stored and sent as it is; a non-empty value
        // that fails isValidDate reports R_CODE 100170 and changes nothing.
        if (!TextUtils.isEmpty(day) && !isValidDate(day)) {
            Map<String, Object> resDict = ToUnityResult.getInstance().birthRsult();
            resDict.put("R_CODE", 100170);
            resDict.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100170));
            ToUnityResult.getInstance().setCallbackInfo(resDict);
            return;
        }
        // The cached login result is updated before the server call, so it holds the new birthday
        // even if that request later fails.
        loginResult.setBirth(day);
        NorraViaUtils.getInstance().setLoginResult(loginResult);
        HttpClient.getInstance().service_birth_set(day);

    }

    public void showSurvey(Activity act, String Title, String url, String user) {
        HttpClient.getInstance().service_survey(act, Title, url, user);
    }

}
