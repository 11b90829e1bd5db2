/*
 * IDownload implementation that keeps the activity it was built with and forwards OBB checks and
 * numbered data calls to the shared ObbDownloadSDK. isSupportMethod reports only "download" and
 * "checkObb" as supported.
 */
package com.hg.sdk;

import android.app.Activity;
import android.util.Log;

import com.u8.sdk.IDownload;

// 游戏下载/更新 obb 的实现类 - 这里游戏对接了 HGDownloader
public class HGDownloader implements IDownload {

    private static final String TAG = "HG_OBB";

    /**
     * Set once by the constructor and passed to ObbDownloadSDK on every checkObb. With a null
     * activity, checkObb logs and returns without checking.
     */
    private Activity mContext = null;

    // Declare the supported methods
    private String[] SUPPORTED_METHODS = new String[]{
            "download",
            "checkObb"
    };

    public HGDownloader(Activity context) {
        Log.d(TAG, "Is here :: HGDownloader construction");
        this.mContext = context;
    }

    @Override
    public void download(String msg, boolean isForcedQuit, boolean isForcedUpdate) {

    }

    @Override
    public void checkObb(int obbVersionCode, long obbSize, long obbDecompressedSize, boolean isForcedUpdate){
        if (mContext != null) {
            ObbDownloadSDK.getInstance().checkObb(mContext, obbVersionCode, obbSize, obbDecompressedSize, isForcedUpdate);
        } else {
            Log.e(TAG, "Obb check failed with mContext is null");
        }
    }

    @Override
    public void setData(int type, String param) {

        // Passes type and param through unchanged.
        ObbDownloadSDK.getInstance().setData(type, param);

    }

    @Override
    public String getData(int type, String param) {

        // Returns ObbDownloadSDK's answer as it is.
        return ObbDownloadSDK.getInstance().getData(type, param);

    }

    @Override
    public boolean isSupportMethod(String s) {
        for (String support : SUPPORTED_METHODS) {
            if (support.equals(s)) {
                return true;
            }
        }
        return false;
    }
}
