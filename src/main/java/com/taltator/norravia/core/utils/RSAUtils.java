/*
 * RSA helpers that take Base64 keys and return Base64 text. rsaEncryption encrypts with an X.509
 * public key using PKCS#1 v1.5 padding, and rsaSignature signs with a PKCS#8 private key using
 * SHA-256. Encryption errors propagate to the caller, while signing returns an empty string for
 * empty text or any error.
 */
package com.taltator.norravia.core.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtils {

    public static String rsaEncryption(String key,String text) throws Exception {
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(
                Base64.decode(key, Base64.DEFAULT));
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey pubKey = keyFactory.generatePublic(x509EncodedKeySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, pubKey);
        // getBytes() here uses the platform default charset, while the signature encodes as UTF-8.
        // PKCS#1 padding limits the input to the key size in bytes minus 11, e.g. 245 bytes for a
        // 2048-bit key.
        byte[] bt = cipher.doFinal(text.getBytes());
        String out = Base64.encodeToString(bt,Base64.DEFAULT);
        return out;
    }

    public static String rsaSignature(String key, String text){

        if (TextUtils.isEmpty(text)){
            return "";
        }

        try {
            PKCS8EncodedKeySpec priPKCS8;
            priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(key, Base64.DEFAULT));
            KeyFactory keyf = null;
            keyf = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);

            Signature signature = Signature.getInstance("SHA256withRSA");

            signature.initSign(priKey);
            signature.update(text.getBytes("UTF-8"));

            byte[] signed = signature.sign();
            return Base64.encodeToString(signed, Base64.DEFAULT);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
