/*
 * String helpers for an MD5 hex digest and for DES encryption in CBC mode with PKCS5 padding,
 * using a fixed IV and Base64 text. encrypt and decrypt share the transformation, IV and key
 * derivation, so text from encrypt decrypts with the same key. Each failure is logged and the
 * input string is returned unchanged.
 */
package com.taltator.norravia.core.utils;

import android.util.Base64;

import java.math.BigInteger;
import java.security.Key;
import java.security.MessageDigest;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesTool {
    // 转换格式
    private static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";
    /**
     * The IV must be 8 bytes, the DES block size, and getBytes() on this 8-character constant
     * supplies exactly that.
     */
    private static final String IVPARAMETERSPEC = "01020304";
    // 算法
    private static final String ALGORITHM = "DES";
    // md5加密
    public static String md5(String str) {
        // str must be non-null because this runs before the try; it is also what gets returned if
        // the digest step throws.
        StringBuilder stringBuilder = new StringBuilder(str);
        try {
            // 创建一个提供信息摘要算法的对象，初始化为md5算法对象
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 计算后获得字节数组
            md.reset();
            // The bytes come from the platform default charset.
            md.update(str.getBytes());
            byte[] bytes = md.digest();
            // 把数组每一字节(一个字节占八位)换成16进制连成md5字符串
            BigInteger bigInteger = new BigInteger(1, bytes);
            // BigInteger drops leading zero bytes, so the hex can be shorter than 32 digits.
            // Example: a digest starting 0x0a gives 31 digits, and one '0' is prepended.
            stringBuilder = new StringBuilder(bigInteger.toString(16));
            while (stringBuilder.length() < 32) {
                stringBuilder.insert(0, "0");
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return stringBuilder.toString();
    }
    // 解密
    public static String decrypt(String content, String key) {
        String decryptStr = content;
        try {
            // 实例化支持加解密
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // 设置向量加密算法、向量和密钥
            AlgorithmParameterSpec iv = new IvParameterSpec(IVPARAMETERSPEC.getBytes());
            Key desKey = getRawKey(key);
            cipher.init(Cipher.DECRYPT_MODE, desKey, iv);
            // 解密
            byte[] realByte = Base64.decode(content.getBytes(), android.util.Base64.DEFAULT);
            realByte = cipher.doFinal(realByte);
            decryptStr = new String(realByte);
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
        return decryptStr;
    }
    // 加密
    public static String encrypt(String content, String key) {
        String encryptStr = content;
        try {
            // 实例化支持加解密
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // 设置向量加密算法、向量和密钥
            AlgorithmParameterSpec iv = new IvParameterSpec(IVPARAMETERSPEC.getBytes());
            Key desKey = getRawKey(key);
            cipher.init(Cipher.ENCRYPT_MODE, desKey, iv);

            // 加密
            byte[] realByte = cipher.doFinal(content.getBytes());
           // The DEFAULT flag wraps the output at 76 characters and ends it with a newline.
           encryptStr = android.util.Base64.encodeToString(realByte,android.util.Base64.DEFAULT);

        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
        return encryptStr;
    }

    // 生成加解密key
    private static Key getRawKey(String key) throws Exception {
        // DESKeySpec uses only the first 8 bytes of the key, so "abcdefghij" and "abcdefgh" give
        // the same key. A key shorter than 8 bytes throws InvalidKeyException, which encrypt and
        // decrypt catch, so they return their input.
        DESKeySpec dks = new DESKeySpec(key.getBytes());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
        SecretKey secretKey = keyFactory.generateSecret(dks);
        return secretKey;
    }

}
