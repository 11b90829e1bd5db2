/*
 * Channel subclass that can require a birthday before payment is allowed. beforePay either lets
 * the payment continue at once or opens BirthdayFragment. A submitted birthday is first sent to
 * setBirthday with false, and the returned BirthdayLimit fills a confirmation dialog. Only when
 * the user confirms is the birthday sent again with true. A code 0 reply then saves the birthday
 * on the current user, closes every fragment and calls the pay callback. Any other outcome shows
 * an error and never calls the pay callback, so payment does not go ahead.
 */
package com.taltator.norravia.core.plugins.third.channel;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.base.BaseUserService;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.fragment.BirthdayFragment;
import com.taltator.norravia.core.fragment.FragmentOperateManager;
import com.taltator.norravia.core.fragment.TipDialog;
import com.taltator.norravia.core.fragment.TipErrorDialog;
import com.taltator.norravia.core.fragment.TipErrorFragment;
import com.taltator.norravia.core.model.AgreementVersion;
import com.taltator.norravia.core.model.BirthdayLimit;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.plugins.third.BaseThirdAuthHelp;
import com.taltator.norravia.core.plugins.third.BaseThirdChannel;
import com.taltator.norravia.core.utils.AiRiUtils;
import com.taltator.norravia.core.utils.TipUtil;
import com.taltator.norravia.core.utils.ToUnityResult;

import java.util.HashMap;

public class ThirdChannelJp extends BaseThirdChannel {

    public ThirdChannelJp(Activity activity) {
        super(activity);
    }

    public ThirdChannelJp(Activity activity, BaseThirdAuthHelp thirdAuthHelp, CallBack<HashMap<String, Object>> callBack) {
        super(activity, thirdAuthHelp, callBack);
    }

    @Override
    public void beforePay(String extraData, CallBack<HashMap<String, Object>> callBack) {
        // The birthday step is skipped when the user already has a birthday, when RECHARGE_LIMIT
        // is missing, or when it is disabled. In each of these cases payment continues at once.
        if (!TextUtils.isEmpty(UserConfig.getCurrentUser().birth)
                || SdkConfig.getAppConfig().RECHARGE_LIMIT == null
                || !SdkConfig.getAppConfig().RECHARGE_LIMIT.Enable) {
            callBack.onSuccess(null);
        } else {
            BirthdayFragment birthdayFragment = new BirthdayFragment();
            // extraData is passed into the fragment along with the "pay" tag, and it returns
            // through onNext as nextExtraData.
            birthdayFragment.setOnNextCallBack("pay", extraData, new BirthdayFragment.OnNextCallBack() {
                @Override
                public void onNext(final String birthday, final String nextExtraData) {
                    // An empty birthday returns without any request, leaving the fragment open.
                    if (TextUtils.isEmpty(birthday)) {
                        return;
                    }
                    TipUtil.getInstance().showProgressView();
                    BaseUserService mBaseUserService = new BaseUserService();
                    // First request, sent with false. Its BirthdayLimit reply only supplies the
                    // warning text; the birthday is not saved locally at this step.
                    mBaseUserService.setBirthday(false, birthday, new CallBack<BirthdayLimit>() {
                        @Override
                        public void onFail(ResponseMod<BirthdayLimit> resp) {
                            TipUtil.getInstance().dismissProgressView();
                            // On failure the error is shown and the pay callback is never called,
                            // so the user stays on the birthday fragment.
                            TipUtil.getInstance().showError(resp.code, resp.msg);
                        }

                        @Override
                        public void onSuccess(ResponseMod<BirthdayLimit> resp) {
                            TipUtil.getInstance().dismissProgressView();
                            BirthdayLimit detail = resp.data;
                            // If the reply has no data, no dialog appears and the payment does not
                            // continue.
                            if (detail != null) {

                                // Close and cancel only dismiss this dialog. Only the right-hand
                                // confirm button goes on to the second request.
                                new TipErrorDialog.Builder(activity)
                                        .setTitle(activity.getString(R.string.delete_notice))
                                        .setText(AiRiUtils.getNetBirthdayTwiceTip(activity, false, detail, birthday))
                                        .setOnCloseClickListener(true, new TipErrorDialog.OnCloseClickCallBack() {
                                            @Override
                                            public void onCloseClick(TipErrorDialog dialog) {
                                                dialog.cancel();
                                            }
                                        })
                                        .setOnLeftClickListener(activity.getResources().getText(R.string.cancel).toString(), new TipErrorDialog.OnLeftClickCallBack() {
                                            @Override
                                            public void onLeftClick(TipErrorDialog dialog) {
                                                dialog.cancel();
                                            }
                                        })
                                        .setOnRightClickListener(activity.getResources().getText(R.string.confirm).toString(), new TipErrorDialog.OnRightClickCallBack() {
                                            @Override
                                            public void onRightClick(TipErrorDialog dialog) {
                                                dialog.cancel();
                                                if (!TextUtils.isEmpty(birthday)) {
                                                    TipUtil.getInstance().showProgressView();
                                                    final BaseUserService mBaseUserService = new BaseUserService();
                                                    // Second request, sent with true once the user has
                                                    // confirmed the birthday.
                                                    mBaseUserService.setBirthday(true, birthday, new CallBack<BirthdayLimit>() {
                                                        @Override
                                                        public void onFail(ResponseMod<BirthdayLimit> resp) {
                                                            TipUtil.getInstance().dismissProgressView();
                                                            // Code 100133 gets a dedicated error view. It
                                                            // carries a pay result map with R_CODE, R_MSG, the
                                                            // original EXTRA_DATA and an empty ORDER_ID. Its
                                                            // message falls back to net_error_default when the
                                                            // server message is empty. Every other failure uses
                                                            // the generic error display.
                                                            if (resp.code == 100133) {
                                                                final HashMap<String, Object> map = ToUnityResult.buildPayResult();
                                                                map.put("R_CODE", resp.code);
                                                                map.put("R_MSG", resp.msg);
                                                                map.put("EXTRA_DATA", extraData);
                                                                map.put("ORDER_ID", "");
                                                                TipErrorFragment tipErrorFragment = new TipErrorFragment();
                                                                Bundle bundle = new Bundle();
                                                                bundle.putInt("TipErrorFragmentCode", resp.code);
                                                                bundle.putString("TipErrorFragmentMsg", TextUtils.isEmpty(resp.msg) ? activity.getString(R.string.net_error_default) : resp.msg);
                                                                bundle.putSerializable("TipErrorFragmentMap", map);
                                                                tipErrorFragment.setArguments(bundle);
                                                                TipUtil.getInstance().showError(resp.code, resp.msg, map, tipErrorFragment);
                                                                return;
                                                            }
                                                            TipUtil.getInstance().showError(resp.code, resp.msg);
                                                        }

                                                        @Override
                                                        public void onSuccess(ResponseMod<BirthdayLimit> resp) {
                                                            TipUtil.getInstance().dismissProgressView();
                                                            // A successful HTTP reply can still carry a non-zero
                                                            // code. Only code 0 counts as accepted; any other
                                                            // code shows an error.
                                                            if (resp.code == 0) {
                                                                UserConfig user = UserConfig.getCurrentUser();
                                                                user.birth = birthday;
                                                                // Saving the birthday on the current user makes the
                                                                // check in beforePay pass straight away on later
                                                                // payments.
                                                                user.save();
                                                                // Every fragment, the birthday fragment included, is
                                                                // closed before payment resumes through the
                                                                // callback.
                                                                FragmentOperateManager.getInstance().closeAllFragment();
                                                                callBack.onSuccess(null);
                                                            } else {
                                                                TipUtil.getInstance().showError(resp.code, resp.msg);
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                        }).build().show();
                            }
                        }
                    });
                }
            });
            // The fragment is shown only after its onNext listener is attached, so the first
            // submission is always handled.
            FragmentOperateManager.getInstance().replaceFragment(birthdayFragment);
        }
    }

    public void transcodeLogin(String third_uid, String third_token) {
        // Calls the inherited userLogin with the given third-party uid and token; all other
        // arguments are fixed.
        userLogin(null, 1, third_uid, third_token, "", "", 0);
    }

    @Override
    protected void loginBindFail(final OnProcessCallback callback) {
        // Follows the same flow as the English channel, with different text and button labels.
        // Give up ends the login; create now shows progress and resumes the login.
        new TipDialog.Builder(activity)
                .setClose(false)
                .setText(activity.getString(R.string.text_switch_account_unbind_uid))
                .setOnLeftClickListener(activity.getString(R.string.give_up), new TipDialog.OnLeftClickCallBack() {
                    @Override
                    public void onLeftClick(TipDialog tipDialog) {
                        tipDialog.cancel();
                        resultCancelLogin();
                    }
                })
                .setOnRightClickListener(activity.getString(R.string.create_now), new TipDialog.OnRightClickCallBack() {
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
    protected void showAgreement(AgreementVersion agreementVersion, OnProcessCallback callback) {
        // Uses the same agreement routine as ThirdChannelEn.
        showENAndJPAgreement(agreementVersion, callback);
    }

}
