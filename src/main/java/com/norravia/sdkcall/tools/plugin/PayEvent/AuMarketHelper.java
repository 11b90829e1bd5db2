/*
 * Drives the ALML purchase calls and reports each outcome as a JSON string to
 * AuPayUtils.UnitySendMessage under a callback name. Init stores the package name at once. It then
 * posts work to NorraVia.instance's UI thread that fetches the shared ALMLManager, sets its key
 * and context and caches its client. Bind and the receipt calls rely on that posted work having
 * run. One callback object receives the issue, confirm, update and invalidate results. A
 * successful issue or confirm is checked against its signature before being passed on.
 */
package com.norravia.sdkcall.tools.plugin.PayEvent;

import android.app.Activity;
import android.app.ProgressDialog;

import com.norravia.sdkcall.NorraVia;
import com.taltator.norravia.core.utils.LogUtil;
import com.kddi.market.alml.lib.ALMLClient;

import java.util.Map;

public class AuMarketHelper {
    protected ALMLClient mALMLClient;
    protected ALMLManager mAlmlMng;
    protected static ProgressDialog mProgressDlg;
    private String mPackageName;

    /**
     * mPackageName is set here, but mAlmlMng and mALMLClient stay null until the posted Runnable
     * has run on the UI thread.
     */
    public void Init(final String publicKey, final String PackageName) {
        LogUtil.e("au init");
        mPackageName = PackageName;
        final Activity activity = NorraVia.instance;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAlmlMng = ALMLManager.getInstance();
                mAlmlMng.setPublicKey(publicKey);
                mAlmlMng.setContext(activity);
                mALMLClient = mAlmlMng.getALMLClient();
            }
        });
    }

    /**
     * Sends the bind code as {"resultCode":n}; AuPayUtils goes on to confirmReceipt when n is 0.
     */
    public void Bind() {
        int resutl = mAlmlMng.exeBind();
        AuPayUtils.UnitySendMessage("CallbackBind","{\"resultCode\":"+resutl+"}");
    }

    public void Unbind() {
        if( null != mAlmlMng ){
            mAlmlMng.exeUnbind();
        }
    }

    private ALMLClient.IItemReceiptCallback mItemReceiptCallback = new ALMLClient.IItemReceiptCallback() {
        @Override
        public void onIssueReceiptResult(int result, String receipt, String signature, Map<String, Object> resultData) {
            LogUtil.e("map:"+resultData);
            int native_result = 0;
            String native_receipt = "";
            String native_signature = "";

            // On success the receipt must pass the signature check. A failed check or any
            // exception, for example from a null key, reports -99 with an empty receipt and
            // signature.
            if( result == 0 ){
                try{
                    if (mAlmlMng.checkSignatureReceipt(receipt, signature)) {                                                   // レシートチェック
                        // Escapes each double quote so the receipt fits in the hand-built JSON,
                        // e.g. {"a":1} becomes {\"a\":1}. The signature is inserted as it is.
                        native_receipt = receipt.replaceAll("\"","\\\\\"");
                        native_signature = signature;
                    } else {
                        native_receipt = "";
                        native_signature = "";
                        native_result = -99;
                    }
                } catch (Exception e) {
                    System.err.println(e);
                    native_receipt = "";
                    native_signature = "";
                    native_result = -99;
                }
            }else{
                // A library failure code is passed through with whatever receipt and signature
                // came back; null values stay "".
                native_result = result;
                if( null != receipt ){
                    native_receipt = receipt.replaceAll("\"","\\\\\"");
                }
                if( null != signature ){
                    native_signature = signature;
                }
            }

            // The JSON is built by concatenation and parsed back with Gson in UnitySendMessage.
            AuPayUtils.UnitySendMessage("CallbackIssueReceipt","{\"resultCode\":"+native_result+","+"\"receipt\":\""+native_receipt+"\",\"signature\":\""+native_signature+"\"}");
        }

        @Override
        public void onConfirmReceiptResult(int result, String receipt, String signature, Map<String, Object> resultData) {
            LogUtil.e("map:"+resultData);
            int native_result = 0;
            String native_receipt = "";
            String native_signature = "";

            if( result == 0 ){
                try{
                    // Same verification as onIssueReceiptResult, reported under
                    // CallbackConfirmReceipt.
                    if (mAlmlMng.checkSignatureReceipt(receipt, signature)) {                                                   //レシートチェック
                        native_receipt = receipt.replaceAll("\"","\\\\\"");
                        native_signature = signature;
                    } else {
                        native_receipt = "";
                        native_signature = "";
                        native_result = -99;
                    }
                } catch (Exception e) {
                    System.err.println(e);
                    native_receipt = "";
                    native_signature = "";
                    native_result = -99;
                }
            }else{
                native_result = result;
                if( null != receipt ){
                    native_receipt = receipt.replaceAll("\"","\\\\\"");
                }
                if( null != signature ){
                    native_signature = signature;
                }
            }

            AuPayUtils.UnitySendMessage("CallbackConfirmReceipt","{\"resultCode\":"+native_result+","+"\"receipt\":\""+native_receipt+"\",\"signature\":\""+native_signature+"\"}");
        }

        // Only logs, so an update result sends nothing to AuPayUtils and does not move the
        // purchase flow on.
        @Override
        public void onUpdateReceiptResult(int result, String receipt, String signature, Map<String, Object> resultData) {
            LogUtil.e("map:"+resultData);
        }

        @Override
        public void onInvalidateItemResult(int result, Map<String, Object> resultData) {
            LogUtil.e("map:"+resultData);
            // Passes the library's result code through unchanged.
            AuPayUtils.UnitySendMessage("CallbackInvalidateItem","{\"resultCode\":"+result+"}");
        }
    };

    /**
     * A null id is only printed to stderr; no callback follows, so the purchase flow stops there.
     */
    public void issueReceipt(String storeProductId) {
        if( null == storeProductId ){
            System.err.println("itemId is null");
        }else{
            mALMLClient.issueReceipt(mPackageName, mItemReceiptCallback, storeProductId, "", "");
        }
    }

    boolean invalidBeforeBuy;

    /**
     * A null id becomes "" and the call is still made, with a fixed 1 as the last argument.
     */
    public void confirmReceipt(String storeProductId) {
        int invaliActivationData = 1;
        if( null == storeProductId ){
            storeProductId = "";
        }
        LogUtil.e(storeProductId+" = = = = = = = = "+mPackageName);
        mALMLClient.confirmReceipt(mPackageName, mItemReceiptCallback, storeProductId, "", "", invaliActivationData);
    }

    /**
     * Like issueReceipt, a null id only prints to stderr and sends no callback.
     */
    public void invalidateItem(String storeProductId) {
        if( null == storeProductId ){
            System.err.println("itemId is null");
        }else{
            mALMLClient.invalidateItem(mPackageName, mItemReceiptCallback, storeProductId, "", "");
        }
    }

}
