/*
 * Channel subclass that fills in three hooks of BaseThirdChannel. If binding fails during login,
 * it asks the user whether to go on, then either cancels the login or continues the process.
 * Payment has no precondition in this channel. Agreements use the display routine shared with the
 * Japanese channel.
 */
package com.taltator.norravia.core.plugins.third.channel;

import android.app.Activity;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.fragment.TipDialog;
import com.taltator.norravia.core.model.AgreementVersion;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.plugins.third.BaseThirdAuthHelp;
import com.taltator.norravia.core.plugins.third.BaseThirdChannel;
import com.taltator.norravia.core.utils.TipUtil;

import java.util.HashMap;

/**
 * 用途: 英文渠道
 */
public class ThirdChannelEn extends BaseThirdChannel {

    public ThirdChannelEn(Activity activity) {
        super(activity);
    }

    public ThirdChannelEn(Activity activity, BaseThirdAuthHelp thirdAuthHelp, CallBack<HashMap<String, Object>> callBack) {
        super(activity, thirdAuthHelp, callBack);
    }

    @Override
    protected void loginBindFail(final OnProcessCallback callback) {
        // The dialog has no close button, so the user must choose. Cancel ends the login through
        // resultCancelLogin. Confirm shows a progress view and resumes the login through
        // onProcessNext.
        new TipDialog.Builder(activity)
                .setClose(false)
                .setText(activity.getString(R.string.text_new_guest))
                .setOnLeftClickListener(activity.getString(R.string.cancel), new TipDialog.OnLeftClickCallBack() {
                    @Override
                    public void onLeftClick(TipDialog tipDialog) {
                        tipDialog.cancel();
                        resultCancelLogin();
                    }
                })
                .setOnRightClickListener(activity.getString(R.string.confirm), new TipDialog.OnRightClickCallBack() {
                    @Override
                    public void onRightClick(TipDialog tipDialog) {
                        tipDialog.cancel();
                        TipUtil.getInstance().showProgressView();
                        callback.onProcessNext();
                    }
                })
                .build().show();
    }

    @Override
    public void beforePay(String extraData, CallBack<HashMap<String, Object>> callBack) {
        // This channel has no pre-payment check, so payment continues at once with null data.
        callBack.onSuccess(null);
    }

    @Override
    protected void showAgreement(AgreementVersion agreementVersion, OnProcessCallback callback) {
        // Uses the same agreement routine as ThirdChannelJp.
        showENAndJPAgreement(agreementVersion, callback);
    }

}
