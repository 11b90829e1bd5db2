/*
 * Presents a transparent dialog panel of share channels and turns the user's choice into a single
 * result for HGShare. clickShare finds each configured platform whose id list holds the clicked
 * code and hands it the share data. Save-photo platforms get their own callback that only shows a
 * toast and logs; all others report to hgShareApiCallback. A platform success only sets hasShare,
 * and SUCCESS is sent once the fragment has also been paused, either at once or at the next
 * onResume. close and onDestroy send CANCEL instead, and hasCallback stops checkShareResult and
 * onDestroy from sending a second result.
 */
package com.quadavio.platform.sharesdk.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quadavio.platform.sharesdk.HGShare;
import com.quadavio.platform.sharesdk.HGShareApiCallback;
import com.quadavio.platform.sharesdk.contacts.HGShareData;
import com.quadavio.platform.sharesdk.contacts.SDKConst;
import com.quadavio.platform.sharesdk.language.Language;
import com.quadavio.platform.sharesdk.platform.BasePlatform;
import com.quadavio.platform.sharesdk.view.HGSDKShareView;

import java.util.HashMap;

public class HGShareFragment extends BaseFragment{

    /**
     * Host context used for platform shares, toasts and the animation lookup; set only by
     * getHGShareFragment, so it is null in an instance the framework recreates.
     */
    private Context context;
    private String shareType;
    /**
     * Share payload; stays null after recreation, which onCreate uses to dismiss the panel at
     * once.
     */
    private HGShareData hgShareData;
    /**
     * Becomes true at the first onPause after the view is built; together with hasShare it gates
     * the success report.
     */
    private boolean hasPause = false;
    private RelativeLayout rlRoot;
    private HGSDKShareView hgsdkShareView;
    /**
     * Set when a regular (non save-photo) platform reports SUCCESS; reset along with hasPause each
     * time the view is created.
     */
    private boolean hasShare = false;
    /**
     * Once true, checkShareResult and onDestroy send no further result.
     */
    private boolean hasCallback = false;
    /**
     * Channel code of the last click, passed to shareResult; stays 0 until a configured channel is
     * clicked.
     */
    private int shareCode = 0;
    /**
     * Position of the clicked channel; -1 means none, and then CHANNEL_INDEX is left out of the
     * logged events.
     */
    private int shareIndex = 0;

    /**
     * Most recent toast, kept so the next one can cancel it rather than queue behind it.
     */
    private Toast toast;

    /**
     * Sends SUCCESS only when the platform reported success and the panel has been paused.
     * Example: the callback arrives before any pause, so nothing happens; the user comes back,
     * onResume calls this again and the result goes out. If the pause came first, the callback's
     * own call sends it.
     */
    private void checkShareResult(){
        if (hasShare && hasPause && !hasCallback){
            // Set before anything else so a later call from onResume or the callback cannot report
            // twice.
            hasCallback = true;
            dismissAllowingStateLoss();

            if(HGShare.getInstance().getEventLog() != null){
                HashMap<String, Object>  params = new HashMap<>();
                params.put(SDKConst.EVENT_LOG_KEY.STATUS, SDKConst.ShareResultCode.SUCCESS);
                params.put(SDKConst.EVENT_LOG_KEY.SHARE_CHANNEL, shareCode);
                if (shareIndex != -1) {
                    params.put(SDKConst.EVENT_LOG_KEY.CHANNEL_INDEX, shareIndex);
                }
                HGShare.getInstance().getEventLog().trackGame(SDKConst.EVENT_LOG_EVENT_KEY.RESULT_RETURN,params);
            }
            HGShare.getInstance().shareResult(SDKConst.ShareResultCode.SUCCESS,shareCode);
        }
    }
    /**
     * Fields are assigned directly rather than through fragment arguments, so they exist only on
     * this instance.
     */
    public static HGShareFragment getHGShareFragment(Context context, String shareType, HGShareData hgShareData) {
        HGShareFragment  hgShareFragment = new HGShareFragment();
        hgShareFragment.context = context;
        hgShareFragment.shareType = shareType;
        hgShareFragment.hgShareData = hgShareData;
        return  hgShareFragment;
    }

    /**
     * Shows textId as the toast text, or defaultStr when it is null or empty; the work is posted
     * to the UI thread so this can be called from any thread.
     */
    private synchronized void makeToast(final String textId, final String defaultStr) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(toast != null){
                    toast.cancel();
                }
                if(!TextUtils.isEmpty(textId)){
                    toast = Toast.makeText(context, textId, Toast.LENGTH_SHORT);
                }else {
                    toast = Toast.makeText(context, defaultStr, Toast.LENGTH_SHORT);
                }
                toast.show();
            }
        });
    }

    // 分享回调
    private final HGShareApiCallback hgShareApiCallback = new HGShareApiCallback() {
        // Result of a regular platform share: i is the API result code and the code argument is
        // not used. Only SUCCESS moves toward a result; not-installed and every other code just
        // show a toast and leave the panel open.
        @Override
        public void result(int i,int code) {

                switch (i) {
                    case SDKConst.ShareApiResultCode.SUCCESS:
                        hasShare = true;
                        checkShareResult();
                        break;
                    case SDKConst.ShareApiResultCode.PLATFORM_NOT_INSTALL:
                        makeToast(Language.getInstance().getNotInstall(), "notInstall");
                        break;
                    default:
                        makeToast(Language.getInstance().getShareFailed(), "shareFailed");
                        break;
                }
            // Every outcome is logged twice: a game event with status and channel, and a
            // channel-end event carrying i as a string.
            if (HGShare.getInstance().getEventLog() != null){
                HashMap<String, Object>  params = new HashMap<>();
                params.put(SDKConst.EVENT_LOG_KEY.STATUS, i);
                params.put(SDKConst.EVENT_LOG_KEY.SHARE_CHANNEL, shareCode);
                if (shareIndex != -1) {
                    params.put(SDKConst.EVENT_LOG_KEY.CHANNEL_INDEX, shareIndex);
                }

                HGShare.getInstance().getEventLog().trackGame(SDKConst.EVENT_LOG_EVENT_KEY.CHANNEL_RETURN,params);
                HashMap<String, Object> params2 = new HashMap<>();
                params2.put(SDKConst.EVENT_LOG_KEY.SHARE_C_CODE, String.valueOf(i));
                params2.put(SDKConst.EVENT_LOG_KEY.SHARE_CHANNEL, shareCode);
                HGShare.getInstance().getEventLog().track(SDKConst.EVENT_LOG_EVENT_KEY.SHARE_C_SHARE_CHANNEL_END,params2);
            }
        }
    };

    /**
     * Runs on a channel click: logs the start and the click, then shares through every configured
     * platform whose id list contains code.
     */
    public void clickShare(int code, int index) {
        super.clickShare(code,index);
        boolean isHave = false;
        if (HGShare.getInstance().getEventLog() != null){
            HashMap<String, Object>  customParams = new HashMap<>();
            HGShare.getInstance().getEventLog().track(SDKConst.EVENT_LOG_EVENT_KEY.SHARE_C_SHARE_CHANNEL_START,customParams);

            HashMap<String, Object>  params = new HashMap<>();
            params.put(SDKConst.EVENT_LOG_KEY.SHARE_CHANNEL, code);
            if (index != -1) {
                params.put(SDKConst.EVENT_LOG_KEY.CHANNEL_INDEX, index);
            }
            HGShare.getInstance().getEventLog().trackGame(SDKConst.EVENT_LOG_EVENT_KEY.CLICK,params);
        }
        // More than one platform can match the same code; each match gets the share call and
        // writes the same shareCode and shareIndex.
        for (BasePlatform basePlatform : HGShare.getInstance().getBasePlatforms()) {
            if (basePlatform.getPlatformId().contains(code)) {
                isHave = true;
                // Stamps the chosen channel onto the share data before the platform reads it.
                hgShareData.setShareCode(code);
                shareCode = code;
                shareIndex = index;
                // Saving a photo never sets hasShare, so the panel stays open and no result is
                // sent to HGShare from this path.
                if (basePlatform.getPlatformName().equals(SDKConst.PLATFORM_KEY.SAVE_PHOTO)){
                    basePlatform.share(context,shareType, hgShareData, new HGShareApiCallback() {
                        @Override
                        public void result(int i, int code) {
                            String message;
                            String uerString;
                            if (i == SDKConst.ShareApiResultCode.SUCCESS){
                                message = Language.getInstance().getSaveSuccess();
                                uerString = "saveSuccess";
                            }else {
                                // On failure, code 1 selects the permission-failed message; any
                                // other code gives the save-failed one.
                                if (code == 1) {
                                    message = Language.getInstance().getRequestPermissionFailed();
                                    uerString = "requestFailed";
                                } else {
                                    message = Language.getInstance().getSaveFailed();
                                    uerString = "saveFailed";
                                }
                            }
                            makeToast(message, uerString);

                            if (HGShare.getInstance().getEventLog() != null) {
                                HashMap<String, Object> params2 = new HashMap<>();
                                params2.put(SDKConst.EVENT_LOG_KEY.SHARE_C_CODE, String.valueOf(i));
                                // The channel is logged as 0 here rather than as shareCode.
                                params2.put(SDKConst.EVENT_LOG_KEY.SHARE_CHANNEL, 0);
                                HGShare.getInstance().getEventLog().track(
                                        SDKConst.EVENT_LOG_EVENT_KEY.SHARE_C_SHARE_CHANNEL_END, params2);
                            }
                        }
                    });
                }else {
                    basePlatform.share(context,shareType, hgShareData, hgShareApiCallback);
                }

            }
        }
        // No platform matched, so the shared callback takes its default branch: a share-failed
        // toast plus the usual event logs.
        if (!isHave){
            hgShareApiCallback.result(SDKConst.ShareApiResultCode.PLATFORM_NOT_CONFIGURATION,0);
        }
    }

    /**
     * Reports CANCEL with the last clicked channel and sets hasCallback so onDestroy and
     * checkShareResult stay silent afterwards.
     */
    public void close() {
        super.close();
        hasCallback = true;
        if (HGShare.getInstance().getEventLog() != null){
            HashMap<String, Object>  params = new HashMap<>();
            params.put(SDKConst.EVENT_LOG_KEY.STATUS, SDKConst.ShareResultCode.CANCEL);
            HGShare.getInstance().getEventLog().trackGame(SDKConst.EVENT_LOG_EVENT_KEY.RESULT_RETURN,params);
        }
        HGShare.getInstance().shareResult(SDKConst.ShareResultCode.CANCEL,shareCode);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The version check keeps these transition setters to API 21 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setExitTransition(null);
            setEnterTransition(null);
        }
        hasCallback = false;
        // Fields are set only by getHGShareFragment, so an instance built without it sees null
        // here.
        if (hgShareData == null) {
            // 系统重建的面板没有分享数据，原面板销毁时已回调取消
            hasCallback = true;
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The animation style is looked up by name in the host package; with no context, as after
        // recreation, the default animation stays.
        if (context != null) {
            dialog.getWindow().setWindowAnimations(getResources().getIdentifier("HGShareSDKDialogAnimation", "style", context.getPackageName()));
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null){
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Zero dim leaves the screen behind the dialog undimmed, matching the transparent
                // root.
                lp.dimAmount = 0.0f;
                window.setAttributes(lp);
            }
        }
        rlRoot = new RelativeLayout(getActivity());
        rlRoot.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rlRoot.setLayoutParams(lp);
        // The panel lists the platforms from getEnablePlatformStr and is given this fragment.
        hgsdkShareView = new HGSDKShareView(getActivity(), HGShare.getInstance().getEnablePlatformStr()
                ,this);
        rlRoot.addView(hgsdkShareView);
        // Both flags restart with each new view, so a success seen by an earlier view cannot carry
        // over.
        hasPause = false;
        hasShare = false;

        if (HGShare.getInstance().getEventLog() != null){

            HashMap<String, Object>  params = new HashMap<>();
            HGShare.getInstance().getEventLog().trackGame(SDKConst.EVENT_LOG_EVENT_KEY.SECTION_VIEW,params);
        }
        return rlRoot;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reports CANCEL when no platform success was seen and nothing was sent yet. A success
        // still waiting for a pause is neither sent nor cancelled here.
        if (!hasShare && !hasCallback){
            hasCallback = true;

            if (HGShare.getInstance().getEventLog() != null){
                HashMap<String, Object>  params = new HashMap<>();
                params.put(SDKConst.EVENT_LOG_KEY.STATUS, SDKConst.ShareResultCode.CANCEL);
                HGShare.getInstance().getEventLog().trackGame(SDKConst.EVENT_LOG_EVENT_KEY.RESULT_RETURN,params);
            }
            HGShare.getInstance().shareResult(SDKConst.ShareResultCode.CANCEL,shareCode);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any pause sets this, not only one caused by a share.
        hasPause = true;
        Log.d("HGShare", "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("HGShare", "onResume");
        // Returning to the panel is where a success recorded before or during the pause is
        // reported.
        checkShareResult();
    }

    @Override
    public void onStart() {
        super.onStart();


    }

}
