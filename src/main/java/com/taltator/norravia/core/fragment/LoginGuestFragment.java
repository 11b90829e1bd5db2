/*
 * Builds the guest login screen: one quick-login button that calls guestLogin, plus an optional
 * area of third-party login icons and an optional account recovery link. initView styles the quick
 * button by channel (Tw, Mn or default) and then calls setLoginOther. setLoginOther reads the app
 * and store config to decide which optional parts appear and how tall llView becomes. When
 * third-party login is shown, setBigOrSmall picks the big layout (two buttons and a more button)
 * or the small one (five icons) from ICON_SIZE. Each slot is then bound, in order, to an entry of
 * the LOGIN.SORT list.
 */
package com.taltator.norravia.core.fragment;

import android.content.res.Resources;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.views.ImgButton;

import java.util.ArrayList;

/**
 * <pre>
 *     des  : Visitor login
 * </pre>
 */
public class LoginGuestFragment extends LoginWithOtherFragment {

    /**
     * Outer container; setLoginOther changes its height to make room for the optional login area.
     */
    private LinearLayout llView;

    /**
     * Wraps both the big and the small icon rows; setBigOrSmall hides whichever one is not used.
     */
    private LinearLayout llLoginOther;
    private LinearLayout llBig;
    private LinearLayout llSmall;

    /**
     * Bound only in big mode; these stay null when ICON_SIZE is "small" or any other value.
     */
    private ImgButton ibLogin1;
    private ImgButton ibLogin2;
    private ImageButton ibLoginMore;

    /**
     * Bound only in small mode; one image per SORT position 0 to 4.
     */
    private ImageView ivLogin1;
    private ImageView ivLogin2;
    private ImageView ivLogin3;
    private ImageView ivLogin4;
    private ImageView ivLogin5;

    private TextView tvAccountRecovery;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_login_guest;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        setTopLayout();
        llView = (LinearLayout) view.findViewById(R.id.ll_view);

        ImgButton ibLogin = (ImgButton) view.findViewById(R.id.ib_login);
        // Tw and Mn share white text and the icon_quick_tw image but get different backgrounds;
        // every other channel gets bg_000000, c_ffe656 text and icon_quick.
        if(SdkConfig.isTwChannel()) {
            ibLogin.setBackgroundResource(R.drawable.bg_4486f7_radius_20);
        }else if(SdkConfig.isMnChannel()){
            ibLogin.setBackgroundResource(R.drawable.bg_607aae_radius_8);
        }else{
            ibLogin.setBackgroundResource(R.drawable.bg_000000);
        }
        ibLogin.setTextColor(SdkConfig.isTwChannel() || SdkConfig.isMnChannel() ?
                getResources().getColor(R.color.c_ffffff) :
                getResources().getColor(R.color.c_ffe656));
        ibLogin.setImage(SdkConfig.isTwChannel() || SdkConfig.isMnChannel() ? R.drawable.icon_quick_tw : R.drawable.icon_quick);
        ibLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guestLogin();
            }
        });

        setLoginOther(view);
    }

    /**
     * The back arrow shows only when the arguments carry BACK_ENABLE true; with no bundle or no
     * key it is INVISIBLE, which hides it but keeps its layout space.
     */
    private void setTopLayout() {
        boolean backEnable = false;
        if (null != bundleArguments) {
            backEnable = bundleArguments.getBoolean("BACK_ENABLE", false);
        }

        ivBack.setVisibility(backEnable ? View.VISIBLE : View.INVISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        lineTitle.setVisibility(View.GONE);
        ivTitle.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.GONE);

    }

    /**
     * Chooses one of four layouts from two flags, hasRecovery and hasLogin; the llView height
     * changes only in the two cases where third-party login is shown.
     */
    private void setLoginOther(View view) {
        llLoginOther = (LinearLayout) view.findViewById(R.id.ll_login_other);
        llBig = (LinearLayout) view.findViewById(R.id.ll_other_login_big);
        llSmall = (LinearLayout) view.findViewById(R.id.ll_other_login_small);
        tvAccountRecovery=(TextView)view.findViewById(R.id.tv_account_recovery);
        //设置文字加下划线
        tvAccountRecovery.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG );
        //设置抗锯齿
        tvAccountRecovery.getPaint().setAntiAlias(true);

        /*判断是否显示账号回收按钮*/
        boolean hasRecovery=false;
        // hasRecovery is true only when ACCOUNT_RETRIEVAL exists and its LOGIN_POPUP is true.
        if(null != SdkConfig.getAppConfig().ACCOUNT_RETRIEVAL)
            hasRecovery = SdkConfig.getAppConfig().ACCOUNT_RETRIEVAL.LOGIN_POPUP;

        /*判断是否有海外的三方登录*/
        boolean hasLogin = false;
        // hasLogin needs four things at once: store config, its LOGIN block, a non-empty SORT list
        // and a non-empty DEFAULT. This guarantees that setListenerBig and setListenerSmall later
        // see a non-null, non-empty SORT.
        if (null != SdkConfig.getStoreConfig() && null != SdkConfig.getStoreConfig().LOGIN) {
            ArrayList<String> mLoginSort = SdkConfig.getStoreConfig().LOGIN.SORT;
            String mDefault = SdkConfig.getStoreConfig().LOGIN.DEFAULT;
            if (null != mLoginSort && !mLoginSort.isEmpty() && !TextUtils.isEmpty(mDefault))
                hasLogin = true;
        }

        // The params object is changed in the branches below and applied once at the end; when no
        // height is set it is reapplied unchanged.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llView.getLayoutParams();

        if (!hasRecovery && !hasLogin) {//若没有账号回收按钮，且没有海外三方登录
            llLoginOther.setVisibility(View.GONE);
            tvAccountRecovery.setVisibility(View.GONE);
        } else if (!hasRecovery && hasLogin) {//若没有账号回收按钮，有海外三方登录
            llLoginOther.setVisibility(View.VISIBLE);
            tvAccountRecovery.setVisibility(View.GONE);
            layoutParams.height = (int) getResources().getDimension(R.dimen.dp145);
            String strLoginPlatformSize = SdkConfig.getStoreConfig().LOGIN.ICON_SIZE;
            setBigOrSmall(view, strLoginPlatformSize);
        } else if (hasRecovery && !hasLogin) {//若有账号回收按钮，没有海外三方登录
            llLoginOther.setVisibility(View.GONE);
            tvAccountRecovery.setVisibility(View.VISIBLE);
        } else if (hasRecovery && hasLogin) {//若有账号回收按钮，有海外三方登录
            llLoginOther.setVisibility(View.VISIBLE);
            tvAccountRecovery.setVisibility(View.VISIBLE);
            // Taller than the dp145 case so the recovery link fits above the icons.
            layoutParams.height = (int) getResources().getDimension(R.dimen.dp175);
            String strLoginPlatformSize = SdkConfig.getStoreConfig().LOGIN.ICON_SIZE;
            //判断是否为大按钮，若为大按钮，则增加账号回收TextView与三方登录LinearLayout的距离
            if (TextUtils.equals(strLoginPlatformSize, "big")) {
                LinearLayout.LayoutParams tvAccountRecoveryParams =
                        (LinearLayout.LayoutParams)tvAccountRecovery.getLayoutParams();
                int mtopLoginMarginPx = 10;
                tvAccountRecoveryParams.setMargins(tvAccountRecoveryParams.leftMargin, mtopLoginMarginPx,
                        tvAccountRecoveryParams.rightMargin, tvAccountRecoveryParams.bottomMargin);
                tvAccountRecovery.setLayoutParams(tvAccountRecoveryParams);
            }
            setBigOrSmall(view, strLoginPlatformSize);
        }
        // Reapplying the params is what makes the new height take effect.
        llView.setLayoutParams(layoutParams);

        // The listener is attached in every case, even when the link is GONE; it passes the
        // current user and false to accountRecovery.
        tvAccountRecovery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PluginManage.loadCoreComponent().accountRecovery(mActivity, UserConfig.getCurrentUser(),false);
            }
        });




    }

    /**
     * TextUtils.equals tolerates null. Any ICON_SIZE other than "big" or "small", including null,
     * binds no icons and leaves both rows visible.
     */
    private void setBigOrSmall(View view, String strIconSize) {
        if (TextUtils.equals(strIconSize, "big")) {
            ibLogin1 = (ImgButton) view.findViewById(R.id.ib_login1);
            ibLogin2 = (ImgButton) view.findViewById(R.id.ib_login2);
            ibLoginMore = (ImageButton) view.findViewById(R.id.ib_login_more);
            llSmall.setVisibility(View.GONE);
            setListenerBig();
        } else if (TextUtils.equals(strIconSize, "small")) {
            ivLogin1 = (ImageView) view.findViewById(R.id.iv_login1);
            ivLogin2 = (ImageView) view.findViewById(R.id.iv_login2);
            ivLogin3 = (ImageView) view.findViewById(R.id.iv_login3);
            ivLogin4 = (ImageView) view.findViewById(R.id.iv_login4);
            ivLogin5 = (ImageView) view.findViewById(R.id.iv_login5);
            llBig.setVisibility(View.GONE);
            setListenerSmall();
        }
    }

    /**
     * Fills the five small icons from SORT positions 0 to 4, in list order; passing null for the
     * button tells the parent's setIconAndClick to use the image view.
     */
    private void setListenerSmall() {
        ArrayList<String> mLoginSort = SdkConfig.getStoreConfig().LOGIN.SORT;

        String s1 = getListItem(mLoginSort, 0);
        String s2 = getListItem(mLoginSort, 1);
        String s3 = getListItem(mLoginSort, 2);
        String s4 = getListItem(mLoginSort, 3);
        String s5 = getListItem(mLoginSort, 4);

        setIconAndClick(null, ivLogin1, s1);
        setIconAndClick(null, ivLogin2, s2);
        setIconAndClick(null, ivLogin3, s3);
        setIconAndClick(null, ivLogin4, s4);
        setIconAndClick(null, ivLogin5, s5);
    }



    /**
     * Only the first two SORT entries get their own buttons. For example, with a SORT of 3 entries
     * the more button opens LoginMoreFragment, while with exactly 2 entries it is hidden.
     */
    private void setListenerBig() {
        ArrayList<String> mLoginSort = SdkConfig.getStoreConfig().LOGIN.SORT;

        String s1 = getListItem(mLoginSort, 0);
        String s2 = getListItem(mLoginSort, 1);

        setIconAndClick(ibLogin1, null, s1);
        setIconAndClick(ibLogin2, null, s2);

        if (mLoginSort.size() > 2) {
            ibLoginMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentOperateManager.getInstance().replaceFragment(new LoginMoreFragment());
                }
            });

        } else {
            ibLoginMore.setVisibility(View.GONE);
        }
    }






}
