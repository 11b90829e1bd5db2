package com.taltator.norravia.core.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 参数格式校验
 */
public class CheckUtils {
    /* PID: 字母数字, 可用 - 或 _ 分段, 如 "JP-TALTATOR" */
    private static final Pattern PID = Pattern.compile("^[A-Za-z0-9]+([-_][A-Za-z0-9]+)*$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    public static boolean checkPID(String pid) {
        return !TextUtils.isEmpty(pid) && pid.length() <= 64 && PID.matcher(pid).matches();
    }

    public static boolean checkEmail(String email) {
        return !TextUtils.isEmpty(email) && EMAIL.matcher(email).matches();
    }
}
