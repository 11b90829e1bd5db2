/*
 * Shows which third-party accounts and which recovery email are linked to the current user, and
 * lets the user link or unlink them. initView binds the views and click listeners.
 * onActivityCreated shows only the rows named in the app config, enables only the buttons listed
 * in the store login sort, and then fills every label through updateView. A click on the Facebook,
 * Amazon, Twitter or Google button loads that provider's component into bindComponent and
 * registers a callback that refreshes the labels on success. The recovery email is handled
 * separately, through dialogs and a direct unlink request.
 */
package com.taltator.norravia.core.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.base.BaseUserService;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.plugins.third.IThirdComponent;
import com.taltator.norravia.core.plugins.third.ThirdAuthBean;
import com.taltator.norravia.core.utils.AppUtils;
import com.taltator.norravia.core.utils.TipUtil;

import java.util.HashMap;

public class LinkThirdFragment extends AbsFragment implements View.OnClickListener {

    private LinearLayout llGoogle;
    private LinearLayout llApple;
    private LinearLayout llAppleSG;

    private LinearLayout llFacebook;
    private LinearLayout llSteam;
    private LinearLayout llAmazon;
    private TextView tvFacebook;
    private TextView tvGoogle;
    private TextView tvApple;
    private TextView tvAppleSG;
    private TextView tvTwitter;

    private TextView tvAmazon;
    private TextView tvSteam;
    private Button btnFacebook;
    private Button btnTwitter;
    private Button btnGoogle;
    private Button btnApple;
    private Button btnAppleSG;

    private Button btnAmazon;
    private Button btnSteam;
    /**
     * Set in onActivityCreated when the bind methods contain "apple_jp". Both "apple_hk" and
     * "apple_jp" show the same llApple row, and this flag makes updateView show the JP Apple
     * username in that row instead of the HK one.
     */
    private boolean isAppleJP;
    private Button btnRecoveryEmail;
    private TextView tvRecoveryEmail;
    private ImageView iv_recovery_email;
    /**
     * Holds the component loaded by the most recent provider click, so that onActivityResult can
     * forward results to it. It stays null until a provider button is clicked and its plugin
     * loads.
     */
    private IThirdComponent bindComponent = null;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_link_third;
    }

    @Override
    protected void initView(View view) {
        // Configures the header views inherited from AbsFragment before this fragment's own views
        // are bound.
        setTopLayout();

        llGoogle = view.findViewById(R.id.ll_google);
        llApple = view.findViewById(R.id.ll_apple);
        llSteam = view.findViewById(R.id.ll_steam);
        llFacebook = view.findViewById(R.id.ll_facebook);
        llAppleSG = view.findViewById(R.id.ll_apple_sg);
        llAmazon = view.findViewById(R.id.ll_amazon);

        tvFacebook = view.findViewById(R.id.tv_facebook);
        tvTwitter = view.findViewById(R.id.tv_twitter);
        tvGoogle = view.findViewById(R.id.tv_google);
        tvApple = view.findViewById(R.id.tv_apple);
        tvAppleSG = view.findViewById(R.id.tv_apple_sg);
        tvAmazon = view.findViewById(R.id.tv_amazon);
        tvSteam = view.findViewById(R.id.tv_steam);

        btnFacebook = view.findViewById(R.id.btn_facebook);
        btnTwitter = view.findViewById(R.id.btn_twitter);
        btnGoogle = view.findViewById(R.id.btn_google);
        btnApple = view.findViewById(R.id.btn_apple);
        btnAppleSG = view.findViewById(R.id.btn_apple_sg);
        btnAmazon = view.findViewById(R.id.btn_amazon);
        btnSteam = view.findViewById(R.id.btn_steam);
        tvRecoveryEmail = view.findViewById(R.id.tv_recovery_email);
        btnRecoveryEmail = view.findViewById(R.id.btn_recovery_email);
        iv_recovery_email = view.findViewById(R.id.iv_recovery_email);
        // On the MN channel every action button, including the recovery email button, gets the MN
        // pressed-state background instead of the layout default.
        if (SdkConfig.isMnChannel()) {
            btnFacebook.setBackgroundResource(R.drawable.select_btn_press_white_mn);
            btnTwitter.setBackgroundResource(R.drawable.select_btn_press_white_mn);
            btnGoogle.setBackgroundResource(R.drawable.select_btn_press_white_mn);
            btnApple.setBackgroundResource(R.drawable.select_btn_press_white_mn);
            btnAppleSG.setBackgroundResource(R.drawable.select_btn_press_white_mn);
            btnAmazon.setBackgroundResource(R.drawable.select_btn_press_white_mn);
            btnSteam.setBackgroundResource(R.drawable.select_btn_press_white_mn);
            btnRecoveryEmail.setBackgroundResource(R.drawable.select_btn_press_white_mn);

        }
        // The TW channel is checked before MN, so the TW email icon wins if both channel checks
        // were true.
        if (SdkConfig.isTwChannel()) {
            iv_recovery_email.setImageResource(R.drawable.icon_email_tw);
        } else if (SdkConfig.isMnChannel()) {
            iv_recovery_email.setImageResource(R.drawable.icon_email_mn);
        } else {
            iv_recovery_email.setImageResource(R.drawable.icon_email);

        }

        btnFacebook.setOnClickListener(this);
        btnTwitter.setOnClickListener(this);
        btnGoogle.setOnClickListener(this);
        btnApple.setOnClickListener(this);
        btnAppleSG.setOnClickListener(this);
        btnAmazon.setOnClickListener(this);
        btnSteam.setOnClickListener(this);
        btnRecoveryEmail.setOnClickListener(this);

    }

    /**
     * The order of steps matters. All rows are hidden first, so only the configured ones reappear.
     * All buttons are disabled before the listed ones are enabled. updateView runs last, so the
     * labels match the current user.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        llGoogle.setVisibility(View.GONE);
        llApple.setVisibility(View.GONE);
        llAppleSG.setVisibility(View.GONE);
        llFacebook.setVisibility(View.GONE);
        llAmazon.setVisibility(View.GONE);
        llSteam.setVisibility(View.GONE);

        // Unknown method names match no case and are ignored. For example, BIND_METHOD ["google",
        // "apple_jp"] shows the Google row and the Apple row and sets isAppleJP. The plain "apple"
        // entry shows the separate SG row.
        for (String text : SdkConfig.getAppConfig().BIND_METHOD) {
            switch (text) {
                case "google":
                    llGoogle.setVisibility(View.VISIBLE);
                    break;
                case "apple_hk":
                    llApple.setVisibility(View.VISIBLE);
                    break;
                case "apple_jp":
                    isAppleJP = true;
                    llApple.setVisibility(View.VISIBLE);
                    break;

                case "apple":
                    llAppleSG.setVisibility(View.VISIBLE);
                    break;
                case "steam":
                    llSteam.setVisibility(View.VISIBLE);
                    break;
                case "facebook":
                    llFacebook.setVisibility(View.VISIBLE);
                    break;
                case "amazon":
                    llAmazon.setVisibility(View.VISIBLE);
                    break;
            }
        }
        disableLoginButton();
        // If LOGIN is null or SORT is empty, every button stays disabled. enableLoginButton only
        // reacts to google, amazon, facebook and twitter, so the Apple, Apple SG and Steam buttons
        // stay disabled whatever SORT contains.
        if (SdkConfig.getStoreConfig().LOGIN != null) {
            if (SdkConfig.getStoreConfig().LOGIN.SORT != null && SdkConfig.getStoreConfig().LOGIN.SORT.size() > 0) {
                for (String method : SdkConfig.getStoreConfig().LOGIN.SORT) {
                    enableLoginButton(method);
                }
            }
        }
        updateView();

    }

    /**
     * Puts each provider button into the inactive state: not enabled, not selected, and with grey
     * text. onActivityCreated relies on this as the baseline before it enables buttons
     * selectively.
     */
    private void disableLoginButton() {
        btnGoogle.setEnabled(false);
        btnGoogle.setSelected(false);
        btnGoogle.setTextColor(getResources().getColor(R.color.c_b9b9b9));
        btnApple.setEnabled(false);
        btnApple.setSelected(false);
        btnApple.setTextColor(getResources().getColor(R.color.c_b9b9b9));
        btnAppleSG.setEnabled(false);
        btnAppleSG.setSelected(false);
        btnAppleSG.setTextColor(getResources().getColor(R.color.c_b9b9b9));
        btnFacebook.setEnabled(false);
        btnFacebook.setSelected(false);
        btnFacebook.setTextColor(getResources().getColor(R.color.c_b9b9b9));
        btnTwitter.setEnabled(false);
        btnTwitter.setSelected(false);
        btnTwitter.setTextColor(getResources().getColor(R.color.c_b9b9b9));
        btnAmazon.setEnabled(false);
        btnAmazon.setSelected(false);
        btnAmazon.setTextColor(getResources().getColor(R.color.c_b9b9b9));
        btnSteam.setEnabled(false);
        btnSteam.setSelected(false);
        btnSteam.setTextColor(getResources().getColor(R.color.c_b9b9b9));
    }

    /**
     * Reverses disableLoginButton for one provider name. It enables and selects the button and
     * gives it black text. Names without a case leave their button as it was.
     */
    private void enableLoginButton(String method) {
        switch (method) {
            case "google":
                btnGoogle.setEnabled(true);
                btnGoogle.setSelected(true);
                btnGoogle.setTextColor(getResources().getColor(R.color.c_000000));
                break;
            case "amazon":
                btnAmazon.setEnabled(true);
                btnAmazon.setSelected(true);
                btnAmazon.setTextColor(getResources().getColor(R.color.c_000000));
                break;
            case "facebook":
                btnFacebook.setEnabled(true);
                btnFacebook.setSelected(true);
                btnFacebook.setTextColor(getResources().getColor(R.color.c_000000));
                break;
            case "twitter":
                btnTwitter.setEnabled(true);
                btnTwitter.setSelected(true);
                btnTwitter.setTextColor(getResources().getColor(R.color.c_000000));
                break;
        }

    }

    /**
     * Passes results from a provider flow started by this fragment on to the loaded component.
     * Only the most recently clicked provider receives them, because bindComponent is overwritten
     * on each click.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (bindComponent != null) {
            bindComponent.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Each handled provider follows the same steps. It loads the component and returns quietly if
     * the plugin is unavailable. It registers the callback through initThird before any link or
     * unlink call. It then links if the user's username for that provider is empty, and otherwise
     * asks for confirmation to unlink. Clicks on the Apple, Apple SG and Steam buttons match no
     * branch.
     */
    @Override
    public void onClick(View woView) {
        // The user is read at click time, so the choice between link and unlink reflects the
        // latest state. A null or "" username counts as not linked.
        UserConfig config = UserConfig.getCurrentUser();
        if (woView.getId() == R.id.btn_facebook) {
            bindComponent = PluginManage.loadFacebookComponent();
            if (bindComponent == null) return;
            initThird(bindComponent);
            if (TextUtils.isEmpty(config.facebook_username)) {
                bindComponent.linkSocial();
            } else {
                unLinkTip(bindComponent, getString(R.string.text_unbind_tip_facebook));
            }
        } else if (woView.getId() == R.id.btn_amazon) {
            bindComponent = PluginManage.loadAmazonComponent();
            if (bindComponent == null) return;
            initThird(bindComponent);
            if (TextUtils.isEmpty(config.amazon_username)) {
                bindComponent.linkSocial();
            } else {
                unLinkTip(bindComponent, getString(R.string.text_unbind_tip_amazon));
            }
        } else if (woView.getId() == R.id.btn_twitter) {
            bindComponent = PluginManage.loadTwitterComponent();
            if (bindComponent == null) return;
            initThird(bindComponent);
            if (TextUtils.isEmpty(config.twitter_username)) {
                bindComponent.linkSocial();
            } else {
                unLinkTip(bindComponent, getString(R.string.text_unbind_tip_twitter));
            }
        } else if (woView.getId() == R.id.btn_google) {
            bindComponent = PluginManage.loadGoogleEmailComponent();
            if (bindComponent == null) return;
            initThird(bindComponent);
            if (TextUtils.isEmpty(config.google_username)) {
                bindComponent.linkSocial();
            } else {
                unLinkTip(bindComponent, getString(R.string.text_unbind_tip_google));
            }
        } else if (woView.getId() == R.id.btn_recovery_email) {
            taltatorRecoveryTip(config);
        }
    }

    /**
     * Registers the result callback for the component. A success rebuilds every label through
     * updateView. A failure shows the response code and message through TipUtil.
     */
    private void initThird(IThirdComponent component) {
        component.init(mActivity, new CallBack<HashMap<String, Object>>() {

            @Override
            public void onFail(ResponseMod<HashMap<String, Object>> mod) {
                if (mod.code == 100220) {
                    TipUtil.getInstance().showError(mod.code, mod.msg);
                } else {
                    TipUtil.getInstance().showError(mod.code, mod.msg);
                }

            }

            @Override
            public void onSuccess(ResponseMod<HashMap<String, Object>> mod) {
                updateView();
            }
        });
    }

    /**
     * Shows the back button, the close button and the text title, and hides the image title.
     */
    private void setTopLayout() {
        ivBack.setVisibility(View.VISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        lineTitle.setVisibility(View.VISIBLE);
        ivTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.bind_third_account);
    }

    /**
     * Applies the app language first, so that the getString calls below resolve in it. For each
     * row, an empty username shows the "unbound" text in the label and the "bind" text on the
     * button. Otherwise the label shows the username and the button shows the "unbind" text. For
     * example, if google_username is "", tvGoogle shows R.string.unbound and btnGoogle shows
     * R.string.bind.
     */
    private void updateView() {
        AppUtils.setAppLanguage(getActivity());
        String buttonText = getString(R.string.bind);
        String bindText = getString(R.string.unbind);
        String linkText = getString(R.string.unbound);

        UserConfig userConfig = UserConfig.getCurrentUser();

        tvGoogle.setText(TextUtils.isEmpty(userConfig.google_username) ? linkText :
                userConfig.google_username);
        btnGoogle.setText(TextUtils.isEmpty(userConfig.google_username) ? buttonText : bindText);

        // The single llApple row is shared by the HK and JP variants. isAppleJP picks which stored
        // name it shows.
        String applePublicName = userConfig.apple_username_hk;
        if (isAppleJP) {
            applePublicName = userConfig.apple_username_jp;
        }
        tvApple.setText(TextUtils.isEmpty(applePublicName) ? linkText :
                applePublicName);
        btnApple.setText(TextUtils.isEmpty(applePublicName) ? buttonText : bindText);

        tvAppleSG.setText(TextUtils.isEmpty(userConfig.apple_username) ? linkText :
                userConfig.apple_username);
        btnAppleSG.setText(TextUtils.isEmpty(userConfig.apple_username) ? buttonText : bindText);

        tvAmazon.setText(TextUtils.isEmpty(userConfig.amazon_username) ? linkText :
                userConfig.amazon_username);
        btnAmazon.setText(TextUtils.isEmpty(userConfig.amazon_username) ? buttonText : bindText);

        tvFacebook.setText(TextUtils.isEmpty(userConfig.facebook_username) ? linkText :
                userConfig.facebook_username);
        btnFacebook.setText(TextUtils.isEmpty(userConfig.facebook_username) ? buttonText : bindText);

        tvSteam.setText(TextUtils.isEmpty(userConfig.steam_username) ? linkText :
                userConfig.steam_username);
        btnSteam.setText(TextUtils.isEmpty(userConfig.steam_username) ? buttonText : bindText);
        // The condition is written the other way round here, but it gives the same mapping as the
        // rows above: a stored recovery email is shown in the label with the "unbind" text on the
        // button.
        tvRecoveryEmail.setText(!TextUtils.isEmpty(userConfig.taltator_username_second) ? userConfig.taltator_username_second : linkText);
        btnRecoveryEmail.setText(!TextUtils.isEmpty(userConfig.taltator_username_second) ? bindText : buttonText);
    }

    /**
     * Shows a dialog that cannot be closed, only cancelled or confirmed. Confirming cancels the
     * dialog and then asks the given component to unlink. Nothing here refreshes the labels; the
     * view only changes through the callback's onSuccess registered in initThird.
     */
    private void unLinkTip(IThirdComponent bindComponent, String msg) {
        new TipDialog.Builder(getActivity())
                .setClose(false)
                .setText(msg)
                .setOnLeftClickListener(getString(R.string.cancel_unbind), new TipDialog.OnLeftClickCallBack() {
                    @Override
                    public void onLeftClick(TipDialog tipDialog) {
                        tipDialog.cancel();
                    }
                })
                .setOnRightClickListener(getString(R.string.confirm_unbind), new TipDialog.OnRightClickCallBack() {
                    @Override
                    public void onRightClick(TipDialog tipDialog) {
                        tipDialog.cancel();
                        bindComponent.unLinkSocial();
                    }
                })
                .build()
                .show();
    }

    /**
     * Without a recovery email, it opens a first EmailDialog with verifyBind set to true. Whenever
     * that dialog is dismissed, a second EmailDialog opens with verifyBind set to false, and
     * dismissing the second one refreshes the labels. With a recovery email, it asks for
     * confirmation and then sends an unlink request through BaseUserService.
     */
    private void taltatorRecoveryTip(UserConfig config) {
        if (TextUtils.isEmpty(config.taltator_username_second)) {

            new EmailDialog.Builder(getActivity())
                    .setTitle(getString(R.string.recovery_email_bind))
                    .setVerifyBind(true)
                    .setEmailSwitch(false)
                    .setFragmentDismiss(new OnFragmentDismissCallBack() {
                        @Override
                        public void onDismiss() {
                            new EmailDialog.Builder(getActivity())
                                    .setTitle(getString(R.string.recovery_email_bind))
                                    .setVerifyBind(false)
                                    .setEmailSwitch(false)
                                    .setFragmentDismiss(new OnFragmentDismissCallBack() {
                                        @Override
                                        public void onDismiss() {
                                            updateView();
                                        }
                                    })
                                    .build()
                                    .show();
                        }
                    })
                    .build()
                    .show();

        } else {
            new TipDialog.Builder(getActivity())
                    .setText(getString(R.string.recovery_email_tip))
                    .setOnLeftClickListener(getString(R.string.cancel_unbind), new TipDialog.OnLeftClickCallBack() {
                        @Override
                        public void onLeftClick(TipDialog tipDialog) {
                            tipDialog.cancel();
                        }
                    })
                    .setOnRightClickListener(getString(R.string.confirm_unbind), new TipDialog.OnRightClickCallBack() {
                        @Override
                        public void onRightClick(TipDialog tipDialog) {
                            tipDialog.cancel();
                            BaseUserService userService = new BaseUserService();
                            // Reads the current user again at confirm time rather than using the
                            // parameter captured when the dialog opened.
                            UserConfig config = UserConfig.getCurrentUser();
                            ThirdAuthBean thirdAuthBean = new ThirdAuthBean(config.taltator_username_second_key, "", config.taltator_username_second);
                            TipUtil.getInstance().showProgressView();
                            // The progress view shown just before this call is dismissed in both
                            // onFail and onSuccess, so it never outlives the request.
                            userService.unlinkUser(103, thirdAuthBean, new CallBack<HashMap<String, Object>>() {
                                @Override
                                public void onFail(ResponseMod<HashMap<String, Object>> mod) {
                                    TipUtil.getInstance().dismissProgressView();
                                    TipUtil.getInstance().showError(mod.code, mod.msg);
                                }

                                @Override
                                public void onSuccess(ResponseMod<HashMap<String, Object>> mod) {
                                    // On success, the language is applied to the host activity
                                    // before the progress view closes and the labels are rebuilt
                                    // from the updated user.
                                    AppUtils.setAppLanguage(mActivity);
                                    TipUtil.getInstance().dismissProgressView();
                                    updateView();
                                }
                            });


                        }
                    })
                    .build()
                    .show();

        }
    }
}
