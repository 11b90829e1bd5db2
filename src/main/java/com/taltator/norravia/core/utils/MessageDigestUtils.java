/*
 * Hashes strings with MD5 into uppercase hex: md5 gives 32 characters and md5_16 the middle 16.
 * Null or empty input, or a missing MD5 provider, yields an empty string.
 */
package com.taltator.norravia.core.utils;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MessageDigestUtils {

    public static String md5(String info) {

        if(TextUtils.isEmpty(info)){
            return "";
        }

        // 获得MD5摘要算法的 MessageDigest 对象
        MessageDigest mdInst = null;
        try {
            mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(info.getBytes());
            // 获得摘要
            byte[] md = mdInst.digest();
            // 把摘要转换成十六进制的字符串形式
            int j = md.length;
            String str = "";
            for (int i = 0; i < j; i++) {
                int byte0 = md[i];
                // Masking with 0xff maps negative bytes to 0–255, and one-digit results get a
                // leading zero, so byte -1 becomes "ff" and 10 becomes "0a".
                String tmp = Integer.toHexString(byte0 & 0x000000ff);
                str = str + (tmp.length() == 1 ? "0"+tmp :tmp);
            }
            return str.toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String md5_16(String info) {
        String md5 = md5(info);
        // Characters 8 to 23, i.e. digest bytes 4 through 11.
        return md5.isEmpty() ? "" : md5.substring(8, 24);
    }
}
