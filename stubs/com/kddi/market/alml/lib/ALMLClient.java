package com.kddi.market.alml.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;

/**
 * Stand-in for KDDI's au Market library (ALML) client (there is no au Market app here). Binding
 * succeeds; buying an item (issueReceipt) ends unpaid with -20 (purchase cancelled). Only a test's own
 * {@link #setPayForTest(PrivateKey)} makes it pay: the receipt is then signed as the project checks it
 * (the MD5 hex of the receipt, RSA-encrypted with that test key, Base64), so the test must give the
 * app the matching public key. A bought item is confirmed until it is invalidated; other items answer
 * -24 (item not registered). Answers reach the callback on the main thread.
 */
public class ALMLClient {
    public interface IItemReceiptCallback {
        void onIssueReceiptResult(int result, String receipt, String signature, Map<String, Object> resultData);

        void onConfirmReceiptResult(int result, String receipt, String signature, Map<String, Object> resultData);

        void onUpdateReceiptResult(int result, String receipt, String signature, Map<String, Object> resultData);

        void onInvalidateItemResult(int result, Map<String, Object> resultData);
    }

    private static final String TAG = "ALMLClient";
    private static final int OK = 0;
    private static final int ITEM_BUY_CANCEL = -20;
    private static final int ITEM_NOT_REGISTERED = -24;
    private static final int APPLICATION_ERROR = -99;
    private static final Set<String> BOUGHT = new HashSet<>();
    private static volatile PrivateKey payKey;

    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean bound;

    /** Test switch: a key makes purchases pay and signs their receipts with it; null (default) = unpaid. */
    public static void setPayForTest(PrivateKey signingKey) {
        payKey = signingKey;
    }

    public int bind(Context context) {
        bound = true;
        return OK;
    }

    public void unbind() {
        bound = false;
    }

    public void issueReceipt(String packageName, final IItemReceiptCallback callback, String itemId,
                             String arg1, String arg2) {
        PrivateKey key = payKey;
        if (key == null) {
            Log.i(TAG, "purchase of " + itemId + " not paid (stand-in store)");
            post(callback, 0, ITEM_BUY_CANCEL, null, null);
            return;
        }
        synchronized (BOUGHT) {
            BOUGHT.add(packageName + "/" + itemId);
        }
        String receipt = receipt(packageName, itemId);
        String signature = sign(receipt, key);
        Log.i(TAG, "purchase of " + itemId + " paid for the test");
        post(callback, 0, signature == null ? APPLICATION_ERROR : OK, receipt, signature);
    }

    public void confirmReceipt(String packageName, IItemReceiptCallback callback, String itemId,
                               String arg1, String arg2, int invalidActivationData) {
        boolean owned;
        synchronized (BOUGHT) {
            owned = BOUGHT.contains(packageName + "/" + itemId);
        }
        PrivateKey key = payKey;
        if (!owned || key == null) {
            post(callback, 1, ITEM_NOT_REGISTERED, null, null);
            return;
        }
        String receipt = receipt(packageName, itemId);
        String signature = sign(receipt, key);
        post(callback, 1, signature == null ? APPLICATION_ERROR : OK, receipt, signature);
    }

    public void invalidateItem(String packageName, IItemReceiptCallback callback, String itemId,
                               String arg1, String arg2) {
        boolean removed;
        synchronized (BOUGHT) {
            removed = BOUGHT.remove(packageName + "/" + itemId);
        }
        post(callback, 2, removed ? OK : ITEM_NOT_REGISTERED, null, null);
    }

    private void post(final IItemReceiptCallback callback, final int kind, final int result,
                      final String receipt, final String signature) {
        if (!bound) {
            Log.w(TAG, "request while not bound");
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> data = new HashMap<>();
                data.put("result", result);
                if (kind == 0) {
                    callback.onIssueReceiptResult(result, receipt, signature, data);
                } else if (kind == 1) {
                    callback.onConfirmReceiptResult(result, receipt, signature, data);
                } else {
                    callback.onInvalidateItemResult(result, data);
                }
            }
        });
    }

    private static String receipt(String packageName, String itemId) {
        JSONObject json = new JSONObject();
        try {
            json.put("packageName", packageName);
            json.put("itemId", itemId);
            json.put("receiptId", UUID.randomUUID().toString());
            json.put("issueDate", System.currentTimeMillis());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    private static String sign(String receipt, PrivateKey key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(receipt.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] sig = cipher.doFinal(hex.toString().getBytes(StandardCharsets.UTF_8));
            return android.util.Base64.encodeToString(sig, android.util.Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(TAG, "signing failed", e);
            return null;
        }
    }
}
