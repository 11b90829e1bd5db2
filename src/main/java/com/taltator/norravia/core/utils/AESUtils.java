package com.taltator.norravia.core.utils;

import android.util.Base64;

import com.taltator.norravia.core.cpp.NativeLib;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 解密配置下发的阿里云 AccessKey (AES/CBC/PKCS5Padding + Base64, 密钥来自 NativeLib.getAliKey)
 */
public class AESUtils {

    public static String aliyunDecrypt(String logTag, String cipherText) {
        try {
            byte[] key = new NativeLib().getAliKey().getBytes(StandardCharsets.UTF_8);
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            IvParameterSpec iv = new IvParameterSpec(key, 0, 16);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);
            byte[] plain = cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Throwable e) {
            LogUtil.e(logTag + "decrypt failed: " + e.getMessage());
            return "";
        }
    }
}
