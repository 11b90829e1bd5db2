/*
 * Static helpers for AES-CBC string encryption and decryption, hex formatting, and checking an SDK
 * secret key. The secret key is a Base64 JSON blob whose signature is checked by native code. On
 * success the user and app ids are stored through Utils, and the Policy pull time is reset.
 */
package com.alibaba.netspeed.network;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class Crypto {

    private static final String TAG = "ns-crypto";

    /**
     * Each byte is masked to 0..255 and written as two lowercase hex digits. For example, byte -1
     * becomes "ff" and byte 5 becomes "05". An empty array yields "".
     */
    public static String bytes2Hex(byte[] bytes) {
        String string = "";
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i] & 0xFF); //16进制
            if (hex.length() == 1) {
                string += '0';
            }
            string += hex;
        }
        return string;
    }

    /**
     * The key and IV are the UTF-8 bytes of the given strings, so AES needs a 16, 24 or 32 byte
     * key and a 16 byte IV. Any failure returns "" instead of throwing, including a wrong length,
     * bad Base64 or bad padding.
     */
    public static String decrypt(String sSrc, String sKey, String sIv) {
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(sKey.getBytes("UTF-8"), "AES");
            IvParameterSpec iv = new IvParameterSpec(sIv.getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            byte[] encrypted1 = android.util.Base64.decode(sSrc, android.util.Base64.DEFAULT);//先用base64解密
            byte[] original = cipher.doFinal(encrypted1);
            String originalString = new String(original, "UTF-8");
            return originalString;
        } catch (Throwable th) {
            return "";
        }
    }

    /**
     * This is the inverse of decrypt, with the same key and IV rules. Base64.DEFAULT adds line
     * breaks to the output, and decrypt accepts them. Any failure returns "".
     */
    public static String encrypt(String sSrc, String sKey, String sIv) {
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(sKey.getBytes("UTF-8"), "AES");
            IvParameterSpec iv = new IvParameterSpec(sIv.getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            byte[] encrypted = cipher.doFinal(sSrc.getBytes("UTF-8"));
            return android.util.Base64.encodeToString(encrypted, android.util.Base64.DEFAULT);//此处使用BASE64做转码功能
        } catch (Throwable th) {
            return "";
        }
    }

    static native String getPolicyKey();

    /**
     * The stored policy is deleted before verification, so it is gone even when the key is
     * rejected. The pull time is reset only for a valid key.
     */
    static void refreshSecretKey(String secretKey) {
        Policy.deletePolicy();
        if (Crypto.verifySDKSecretKey(secretKey)) {
            // reset policy pull time
            Policy.resetPolicyPullTime();
        }
    }

    private static byte[] toByte(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        String part;
        for (int i = 0; i < bytes.length; i++) {
            part = hex.substring(2 * i, 2 * i + 2);
            bytes[i] = Integer.valueOf(part, 16).byteValue();
        }
        return bytes;
    }

    /**
     * Native signature check, where a return of 0 means the signature is valid.
     */
    static native int verify(String msg, String key, String sign);


    /**
     * Synchronized on the class so concurrent checks do not interleave the saving of user info. A
     * missing JSON field or bad Base64 throws, which is logged and gives false.
     */
    synchronized static boolean verifySDKSecretKey(String secretKey) {
        try {
            byte[] userInfo = android.util.Base64.decode(secretKey.getBytes(StandardCharsets.UTF_8), android.util.Base64.DEFAULT);
            String secKeyJson = new String(userInfo);
            JSONObject json = new JSONObject(secKeyJson);
            String uid = json.getString("aliyun_uid");
            String appId = json.getString("ipa_app_id");
            String secKey = json.getString("sec_key");
            String sign = json.getString("sign");
            // The signed message is the uid and app id concatenated with no separator.
            if (verify(uid + appId, secKey, sign) == 0) {
                Log.d(TAG, "verify secret success");
                Utils.saveAliyunUserInfo(uid, appId);
                return true;
            }
        } catch (Throwable th) {
            Log.e(TAG, "exception: " + th.getMessage());
            th.printStackTrace();
        }
        return false;
    }
}
