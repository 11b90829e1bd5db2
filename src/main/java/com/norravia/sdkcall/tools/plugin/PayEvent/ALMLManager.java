/*
 * Wraps an ALMLClient from the ALML library for binding to the market app and for checking
 * purchase receipts. createPublicKey, reached through setPublicKey, parses a Base64 X.509 RSA key
 * into mPublicKey. checkSignatureReceipt uses that key to RSA-decrypt the signature and compares
 * the result with the lowercase hex MD5 of the receipt. exeBind and exeUnbind track the binding in
 * mIsBinded, so a repeated bind unbinds first. setContext must be called before exeBind, which
 * binds with mContext. getResultMsg turns the library's call result codes into labels.
 */
package com.norravia.sdkcall.tools.plugin.PayEvent;

import android.content.Context;

import com.taltator.norravia.core.utils.LogUtil;
import com.kddi.market.alml.lib.ALMLClient;
import com.kddi.market.alml.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class ALMLManager {

    /**
     * Created eagerly when the class loads.
     */
    private volatile static ALMLManager ins = new ALMLManager();

    /**
     * True only after bind returned 0; cleared by exeUnbind.
     */
    private boolean mIsBinded = false;
    private Context mContext;
    /**
     * Null until createPublicKey succeeds, and set back to null when parsing fails.
     */
    private PublicKey mPublicKey;
    private ALMLClient mALMLClient = new ALMLClient();

    private ALMLManager() {

    }

    public static ALMLManager getInstance() {
        if (null == ins) {
            synchronized (ALMLManager.class) {
                if (null == ins) {
                    ins = new ALMLManager();
                }
            }
        }
        return ins;
    }

    /**
     * Returns true only when the decrypted signature text equals the receipt's hex digest. Each
     * nested catch just rethrows, so decode, key, padding and algorithm errors reach the caller.
     */
    public boolean checkSignatureReceipt(String receipt, String signature) throws Exception {
        byte[] splitRequest = Base64.decode(signature, 2);
        boolean result = false;

        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");

            try {
                cipher.init(Cipher.DECRYPT_MODE, mPublicKey);
                try {
                    // The decrypted bytes are read with the platform default charset and must
                    // equal the 32-character hex MD5 string exactly.
                    String md5_hash = new String(cipher.doFinal(splitRequest));

                    // 受領したレシートをMD5する
                    try {
                        final MessageDigest md = MessageDigest.getInstance("MD5");
                        // The receipt is hashed as its default-charset bytes.
                        md.update(receipt.getBytes());

                        byte[] digest = md.digest();

                        StringBuffer mdResult = new StringBuffer();
                        // Each digest byte becomes two lowercase hex characters. Byte 0x0A gives
                        // "a", padded to "0a"; byte -13 masked with 0xFF is 243 and gives "f3". A
                        // 16-byte MD5 yields 32 characters, and equals is case-sensitive, so the
                        // decrypted text must be lowercase too.
                        for (int i = 0; i < digest.length; i++) {
                            if ((digest[i] & 0xff) < 0x10) {
                                mdResult.append("0" + Integer.toHexString((digest[i] & 0xFF)));
                            } else {
                                mdResult.append(Integer.toHexString(0xFF & digest[i]));
                            }
                        }

                        if (mdResult.toString().equals(md5_hash)) {
                            result = true;
                        } else {
                            result = false;
                        }
                    } catch (NoSuchAlgorithmException e) {
                        throw e;
                    }
                } catch (IllegalBlockSizeException e) {
                    throw e;
                } catch (BadPaddingException e) {
                    throw e;
                }
            } catch (InvalidKeyException e) {
                throw e;
            }
        } catch (NoSuchAlgorithmException e) {
            throw e;
        } catch (NoSuchPaddingException e) {
            throw e;
        }

        return result;
    }

    public void createPublicKey(String alml_public_key) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            // The key uses the same Base64 flag 2 as the signature.
            X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(Base64.decode(alml_public_key, 2));
            mPublicKey = keyFactory.generatePublic(publicKeySpec);
        } catch (NoSuchAlgorithmException e) {
            // A bad algorithm or key spec leaves mPublicKey null instead of throwing.
            mPublicKey = null;
        } catch (InvalidKeySpecException e) {
            mPublicKey = null;
        }
    }

    /**
     * Returns the raw code from ALMLClient.bind. Only 0 marks the client as bound. Other codes are
     * logged with a label: -1, -2 and -99 have names, anything else is "unknown result(n)".
     */
    public int exeBind() {
        if(mIsBinded){
            // Unbinds an existing binding first, so bind is never called twice on a bound client.
            exeUnbind();
        }
        int bind_result = mALMLClient.bind(mContext);
        String result_str;
        switch (bind_result) {
            case 0:
                result_str = "";
                mIsBinded = true;
                break;
            case -1:
                result_str = "ALML_MARKET_APP_NOTHING" + "(" + bind_result + ")";
                break;
            case -2:
                result_str = "ALML_PERMISSION_ERROR" + "(" + bind_result + ")";
                break;
            case -99:
                result_str = "ALML_APPLICATION_ERROR" + "(" + bind_result + ")";
                break;
            default:
                result_str = "unknown result(" + bind_result + ")";
                break;
        }
        // Success leaves result_str empty, so only failures are logged.
        if (result_str.length() > 0) {
            LogUtil.e( result_str);
        }
        return bind_result;
    }

    /**
     * Does nothing unless bound, so repeated calls, such as two Unbind calls in a row, are no-ops.
     */
    public void exeUnbind() {
        if(mIsBinded){
            mALMLClient.unbind();
            mIsBinded = false;
        }
    }

    /**
     * Returns the same client that exeBind binds; receipt calls are made on it.
     */
    public ALMLClient getALMLClient() {
        return mALMLClient;
    }

    /**
     * Labels result codes of the receipt calls, which differ from bind codes: -1 here is a
     * connection error, while exeBind logs -1 as a missing market app. Example: -21 gives
     * "ALML_ALREADY_BOUGHT(-21)"; codes with no case, such as -7, give "unknown result(-7)".
     */
    public String getResultMsg(int result) {
        String result_msg;

        switch (result) {
        case -1:
            result_msg = "ALML_CONNECT_ERROR(" + result + ")";
            break;
        case -2:
            result_msg = "ALML_SERVER_ERROR(" + result + ")";
            break;
        case -3:
            result_msg = "ALML_SERVER_MAINTENANCE(" + result + ")";
            break;
        case -4:
            result_msg = "ALML_AUTH_ERROR(" + result + ")";
            break;
        case -5:
            result_msg = "ALML_UPDATING(" + result + ")";
            break;
        case -6:
            result_msg = "ALML_NEED_VERSION_UP(" + result + ")";
            break;
        case -8:
            result_msg = "ALML_INPUT_ERROR(" + result + ")";
            break;
        case -20:
            result_msg = "ALML_ITEM_BUY_CANCEL(" + result + ")";
            break;
        case -21:
            result_msg = "ALML_ALREADY_BOUGHT(" + result + ")";
            break;
        case -22:
            result_msg = "ALML_ITEM_USE_CANCEL(" + result + ")";
            break;
        case -23:
            result_msg = "ALML_ITEM_NOT_UPDATE(" + result + ")";
            break;
        case -24:
            result_msg = "ALML_ITEM_NOT_REGISTERED(" + result + ")";
            break;
        case -25:
            result_msg = "ALML_ITEM_STATUS_INVALID(" + result + ")";
            break;
        case -26:
            result_msg = "ALML_ITEM_UPDATE_EXCLUDED(" + result + ")";
            break;
        case -27:
            result_msg = "ALML_ITEM_SETTING_EXCLUDED(" + result + ")";
            break;
        case -28:
            result_msg = "ALML_ITEM_MISMATCH_COUNT(" + result + ")";
            break;
        case -98:
            result_msg = "ALML_MARKET_APP_DISCONNECT(" + result + ")";
            break;
        case -99:
            result_msg = "ALML_APPLICATION_ERROR(" + result + ")";
            break;
        default:
            result_msg = "unknown result(" + result + ")";
            break;
        }

        return result_msg;
    }

    /**
     * Stored for exeBind; the manager binds with whatever context was set last.
     */
    public void setContext(Context context) {
        mContext = context;
    }

    public void setPublicKey(String key) {
        createPublicKey(key);
    }
}
