/*
 * Korean-channel variant of the third-party channel flow that puts consent gates in front of
 * purchase and login. beforePay holds a payment behind a minors shop agreement until it is
 * accepted. loginBindFail asks whether to go on as a new guest. showAgreement picks a single
 * agreement view, a selection screen, or no screen at all. Each gate either calls the given
 * callback to continue or ends the flow with a cancel, an error result or a return to quick login.
 */
package com.taltator.norravia.core.plugins.third.channel;

import android.app.Activity;
import android.os.Bundle;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.fragment.AbsFragment;
import com.taltator.norravia.core.fragment.AgreementBaseFragment;
import com.taltator.norravia.core.fragment.AgreementSelectFragment;
import com.taltator.norravia.core.fragment.AgreementViewFragment;
import com.taltator.norravia.core.fragment.BackgroundAct;
import com.taltator.norravia.core.fragment.FragmentOperateManager;
import com.taltator.norravia.core.fragment.LoginQuickFragment;
import com.taltator.norravia.core.fragment.OnLRClickCallBack;
import com.taltator.norravia.core.fragment.TipDialog;
import com.taltator.norravia.core.model.AgreementVersion;
import com.taltator.norravia.core.model.SdkCallBackManager;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.plugins.third.BaseThirdAuthHelp;
import com.taltator.norravia.core.plugins.third.BaseThirdChannel;
import com.taltator.norravia.core.utils.TipUtil;
import com.taltator.norravia.core.utils.ToUnityResult;

import java.util.HashMap;

public class ThirdChannelKr extends BaseThirdChannel {

    public ThirdChannelKr(Activity activity) {
        super(activity);
    }

    public ThirdChannelKr(Activity activity, BaseThirdAuthHelp thirdAuthHelp, CallBack<HashMap<String, Object>> initCallBack) {
        super(activity, thirdAuthHelp, initCallBack);
    }

    @Override
    public void beforePay(String extraData, CallBack<HashMap<String, Object>> callBack) {
        // When getUnderAgeAgrement reports true, the payment continues at once with a null result
        // and no screen is shown.
        if (SdkConfig.getUnderAgeAgrement()) {
            callBack.onSuccess(null);
        } else {
            // Otherwise the minors shop agreement is shown with its accept button enabled, and
            // extraData goes into its arguments so it can be echoed back on refusal.
            AgreementViewFragment fragment = new AgreementViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("agreement_type", "minors_shop_agreement");
            bundle.putBoolean("AGREEMENT_BTN_ENABLE", true);
            bundle.putString("EXTRA_DATA", extraData);
            fragment.setArguments(bundle);
            fragment.setOnLRClickCallBack(new OnLRClickCallBack() {
                @Override
                public void onLeftClick(AbsFragment self) {
                    // Refusing reports code 200340 as a pay result, with its localized message and
                    // extraData, through SdkCallBackManager; callBack is not called on this path,
                    // so the payment stops here.
                    self.onBackPressed();
                    HashMap<String, Object> result = ToUnityResult.buildPayResult();
                    result.put("R_CODE", 200340);
                    result.put("EXTRA_DATA", extraData);
                    result.put("R_MSG", TaltaTorSDK.queryErrorMsg(activity, 200340));
                    SdkCallBackManager.getCallBack(result).onCallBack(result);
                }

                @Override
                public void onRightClick(AbsFragment self) {
                    // Accepting closes the screen and lets the payment go on with a null success
                    // result.
                    self.onBackPressed();
                    callBack.onSuccess(null);
                }
            });
            BackgroundAct.showFragment(activity, fragment);
        }
    }

    @Override
    protected void loginBindFail(final OnProcessCallback callback) {
        // setClose(false) leaves only the two buttons: cancel ends the login through
        // resultCancelLogin, and confirm shows the progress view before onProcessNext resumes the
        // process.
        new TipDialog.Builder(activity)
                .setClose(false)
                .setText(activity.getString(R.string.text_new_guest))
                .setOnLeftClickListener(activity.getString(R.string.cancel), new TipDialog.OnLeftClickCallBack() {
                    @Override
                    public void onLeftClick(TipDialog self) {
                        self.cancel();
                        resultCancelLogin();
                    }
                })
                .setOnRightClickListener(activity.getString(R.string.confirm), new TipDialog.OnRightClickCallBack() {
                    @Override
                    public void onRightClick(TipDialog self) {
                        self.cancel();
                        TipUtil.getInstance().showProgressView();
                        callback.onProcessNext();
                    }
                }).build().show();
    }

    @Override
    protected void showAgreement(AgreementVersion agreementVersion, final OnProcessCallback callback) {
        // True only when AGREEMENT_USER_AGE_CHECK is on and the current user's loginUid is not yet
        // marked as KR14-checked.
        boolean isAgeCheckRequired = SdkConfig.getAppConfig().AGREEMENT_USER_AGE_CHECK && !SdkConfig.getKR14Checked(UserConfig.getCurrentUser().loginUid);
        if (SdkConfig.isUserAgreementUpdate(agreementVersion) || SdkConfig.isCreditAgreementUpdate(agreementVersion) || isAgeCheckRequired) {
            AgreementBaseFragment newFragment;
            Bundle bundle = new Bundle();
            // A single view appears only when exactly one agreement changed and no age check is
            // due; for example, a user update with no credit update and no age check gives the
            // user_agreement view.
            if (SdkConfig.isUserAgreementUpdate(agreementVersion) && !SdkConfig.isCreditAgreementUpdate(agreementVersion) && !isAgeCheckRequired) {
                newFragment = new AgreementViewFragment();
                bundle.putBoolean("AGREEMENT_BTN_ENABLE", true);
                bundle.putString("agreement_type", "user_agreement");
                newFragment.setArguments(bundle);
            } else if (SdkConfig.isCreditAgreementUpdate(agreementVersion) && !SdkConfig.isUserAgreementUpdate(agreementVersion) && !isAgeCheckRequired) {
                newFragment = new AgreementViewFragment();
                bundle.putBoolean("AGREEMENT_BTN_ENABLE", true);
                bundle.putString("agreement_type", "credit_investigation");
                newFragment.setArguments(bundle);
            } else {
                // Every other mix, such as both agreements updated or an age check due with no
                // updated agreement, uses the selection screen.
                newFragment = new AgreementSelectFragment();
            }
            // Both fragment types receive agreement_version, because every branch shares this
            // bundle and the arguments are set again here.
            bundle.putSerializable("agreement_version", agreementVersion);
            newFragment.setArguments(bundle);

            newFragment.setOnLRClickCallBack(new OnLRClickCallBack() {
                @Override
                public void onLeftClick(AbsFragment self) {
                    // Declining neither continues nor cancels the callback; it swaps in the quick
                    // login screen instead.
                    LoginQuickFragment loginQuickFragment = new LoginQuickFragment();
                    FragmentOperateManager.getInstance().replaceFragment(loginQuickFragment);
                }

                @Override
                public void onRightClick(AbsFragment self) {
                    callback.onProcessNext();
                }
            });

            FragmentOperateManager.getInstance().replaceFragment(newFragment);
        } else {
            // No agreement changed and no age check is due, so login goes on without any screen.
            callback.onProcessNext();
        }
    }

}
