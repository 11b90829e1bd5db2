package com.taltator.norravia.core.utils;

import android.content.Context;
import android.text.TextUtils;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.model.BirthdayLimit;
import com.taltator.norravia.core.model.UserDetailEntity;

import java.util.List;

/**
 * 登录方式编号与服务端账号类型 (Type) 的转换
 */
public class AiRiUtils {
    /* 登录方式编号, 与服务端账号类型一一对应 */
    private static final int[] PLATFORMS = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 101, 102, 103, 104};
    private static final String[] TYPES = {"device", "transcode", "twitter", "facebook", "taltator", "google", "apple",
            "taltator_pass", "amazon", "steam", "apple_hk", "apple_jp", "recovery_email", "pgs"};
    /* 可用于登录的账号类型 (按优先顺序) */
    private static final int[] LOGIN_PLATFORMS = {4, 5, 3, 2, 6, 101, 102, 8, 9};

    public static String transPlatform(int platform) {
        for (int i = 0; i < PLATFORMS.length; i++) {
            if (PLATFORMS[i] == platform) {
                return TYPES[i];
            }
        }
        return "";
    }

    private static UserDetailEntity.KeysBean findKey(int platform, List<UserDetailEntity.KeysBean> keys) {
        String type = transPlatform(platform);
        if (keys != null && !TextUtils.isEmpty(type)) {
            for (UserDetailEntity.KeysBean key : keys) {
                if (TextUtils.equals(type, key.getType())) {
                    return key;
                }
            }
        }
        return null;
    }

    /**
     * 账号实际的登录方式: 已绑定该方式则为该方式, 否则为第一个已绑定的可登录方式, 都没有则为游客 (0)
     */
    public static int transPlatformWithDetail(int platform, List<UserDetailEntity.KeysBean> keys) {
        if (platform != 104 && findKey(platform, keys) != null) {
            return platform;
        }
        for (int loginPlatform : LOGIN_PLATFORMS) {
            if (findKey(loginPlatform, keys) != null) {
                return loginPlatform;
            }
        }
        return 0;
    }

    public static boolean isExistSupportLogin(List<UserDetailEntity.KeysBean> keys) {
        return transPlatformWithDetail(104, keys) != 0;
    }

    public static String transPlatformToUsername(int platform, List<UserDetailEntity.KeysBean> keys) {
        UserDetailEntity.KeysBean key = findKey(platform, keys);
        return key == null || key.getNickName() == null ? "" : key.getNickName();
    }

    public static String transPlatformToKey(int platform, List<UserDetailEntity.KeysBean> keys) {
        UserDetailEntity.KeysBean key = findKey(platform, keys);
        return key == null || key.getKey() == null ? "" : key.getKey();
    }

    /**
     * 生日确认提示: 生日 + 该年龄段的每月充值上限
     *
     * @param twice 生日已设置 (再次查看) 时为 true
     */
    public static String getNetBirthdayTwiceTip(Context context, boolean twice, BirthdayLimit limit, String birth) {
        StringBuilder tip = new StringBuilder(birth == null ? "" : birth);
        if (limit != null && limit.isEnableLimit()) {
            tip.append("\n").append(context.getString(R.string.birthday_money_tip_age)
                    .replace("x", String.valueOf(limit.getMin())).replace("y", String.valueOf(limit.getMax())));
            tip.append(" ").append(context.getString(R.string.birthday_money_tip_age1)
                    .replace("z", String.valueOf(limit.getAmount())));
        }
        if (!twice) {
            tip.append("\n").append(context.getString(R.string.birthday_money_tip));
        }
        return tip.toString();
    }
}
