package com.taltator.norravia.core.utils;

import java.util.HashMap;

/**
 * 回传 Unity 的结果表: METHOD 区分结果种类, R_CODE (0 = 成功) / R_MSG 由调用方按结果覆盖
 */
public class ToUnityResult {

    private static HashMap<String, Object> build(String method) {
        HashMap<String, Object> result = new HashMap<>();
        result.put("METHOD", method);
        result.put("R_CODE", 0);
        result.put("R_MSG", "success");
        return result;
    }

    public static HashMap<String, Object> buildInitResult() {
        return build("OnInitNotify");
    }

    public static HashMap<String, Object> buildLoginResult(int platform) {
        HashMap<String, Object> result = build("OnLoginNotify");
        result.put("LOGIN_PLATFORM", platform);
        return result;
    }

    public static HashMap<String, Object> buildLinkResult(int platform) {
        HashMap<String, Object> result = build("OnLinkNotify");
        result.put("LOGIN_PLATFORM", platform);
        result.put("SOCAIL_NAME", "");
        return result;
    }

    public static HashMap<String, Object> buildUnlinkResult(int platform) {
        HashMap<String, Object> result = build("OnUnLinkNotify");
        result.put("LOGIN_PLATFORM", platform);
        result.put("SOCAIL_NAME", "");
        return result;
    }

    public static HashMap<String, Object> buildPayResult() {
        HashMap<String, Object> result = build("OnPayNotify");
        result.put("ORDER_ID", "");
        result.put("EXTRA_DATA", "");
        return result;
    }

    public static HashMap<String, Object> buildQuerySkuDetailsResult() {
        return build("OnQuerySkuDetailsNotify");
    }

    public static HashMap<String, Object> buildPushResult() {
        HashMap<String, Object> result = build("OnPushMsgReceivedNotify");
        result.put("NOTIFICATION_ID", "");
        result.put("EXTRA", "");
        return result;
    }

    public static HashMap<String, Object> buildLocalPushResult() {
        return build("OnLocalPushNotify");
    }

    public static HashMap<String, Object> buildLogoutAccountResult() {
        return build("OnLogoutNotify");
    }

    public static HashMap<String, Object> buildSetBirthdayResult() {
        HashMap<String, Object> result = build("OnSetBrithNotify");
        result.put("BIRTH", "");
        return result;
    }

    public static HashMap<String, Object> buildUserSurveyResult() {
        return build("OnUserSurveyNotify");
    }

    public static HashMap<String, Object> buildDeleteAccountResult() {
        return build("OnDeleteAccountNotify");
    }

    public static HashMap<String, Object> buildRebornAccountResult() {
        return build("OnRebornAccountNotify");
    }

    public static HashMap<String, Object> buildTranscodeResult() {
        HashMap<String, Object> result = build("OnMigrationCodeNotify");
        result.put("MIGRATION_CODE", "");
        return result;
    }

    public static HashMap<String, Object> buildTaltatorReqResult() {
        return build("OnVerificationCodeNotify");
    }

    public static HashMap<String, Object> buildTaltatorPassTokenResult() {
        return build("OnTaltatorPassTokenNotify");
    }

    public static HashMap<String, Object> buildSystemShareResult() {
        return build("OnShareNotify");
    }

    public static HashMap<String, Object> buildQueryTextLegalityResult(String text) {
        HashMap<String, Object> result = build("OnQueryTextLegalityNotify");
        result.put("SOURCE_TEXT", text);
        return result;
    }

    public static HashMap<String, Object> buildAdjustIDResult() {
        return build("OnDeviceTrackingIDNotify");
    }

    public static HashMap<String, Object> buildSwitchAreaResult() {
        return build("OnSwitchAreaNotify");
    }
}
