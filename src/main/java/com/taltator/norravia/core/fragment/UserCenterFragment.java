/*
 * Builds the account page: a header with the login platform icon, the display name and the UID, a
 * row to bind or change the email account, a row that leads to third-party linking, and a
 * two-column grid of further actions. Once the hosting activity is created, getUserDetail fetches
 * the account details and fills the header and binding rows. When the response carries an account
 * ID, it also rebuilds the grid so the nickname-edit entry appears. Each grid entry carries a type
 * string, and the adapter's click handler switches on it to open a dialog or push another
 * fragment. Switching account, switching area and deleting the account each end by clearing stored
 * user data or reporting a result map through SdkCallBackManager, and then finishing the activity.
 */
package com.taltator.norravia.core.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.base.BaseUserService;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.AssetConfigEntity;
import com.taltator.norravia.core.model.BirthdayLimit;
import com.taltator.norravia.core.model.DeleteAccountEntity;
import com.taltator.norravia.core.model.SdkCallBackManager;
import com.taltator.norravia.core.model.SettingEntity;
import com.taltator.norravia.core.model.UserCenterBottomEntity;
import com.taltator.norravia.core.model.UserDetailEntity;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.LoginCallBack;
import com.taltator.norravia.core.net.NetResponseMod;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.plugins.analytics.IAnalyticsComponent;
import com.taltator.norravia.core.utils.AiRiUtils;
import com.taltator.norravia.core.utils.AppUtils;
import com.taltator.norravia.core.utils.SPUtils;
import com.taltator.norravia.core.utils.TipUtil;
import com.taltator.norravia.core.utils.ToUnityResult;
import com.taltator.norravia.core.views.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 用户中心页面
 */
public class UserCenterFragment extends AbsFragment implements View.OnClickListener {
    //创建引继码
    private static final String TRANSCODE_CREATE = "TranscodeCreate";
    //联系客服
    private static final String CONTACT_CUSTOMER = "ContactCustomer";
    //编辑昵称
    private static final String UPDATE_NICKNAME = "UpdateNickname";
    //切换区域
    private static final String SWITCH_AREA = "SwitchArea";
    //管理设备
    private static final String MANAGE_DEVICES = "ManageDevices";
    //注销账号
    private static final String ACCOUNT_DELETE = "AccountDelete";
    //登记生日
    private static final String SET_BIRTHDAY = "SetBirthday";
    //显示协议
    private static final String SHOW_AGREEMENT = "ShowAgreement";

    /**
     * Created once in initRecycler during initView. getUserDetail checks it for null before
     * handing it a new list, so a detail response that arrives before the grid exists leaves the
     * grid as it is.
     */
    private BottomAdapter bottomAdapter;
    private RelativeLayout rlBottom;
    private RecyclerView rvBottom;
    private Button btnSwitchAccount;
    private ImageView ivBind;
    private TextView tvNickName, tvUID, tvBindEmailText, tvBindEmail, tvBindEmailTip, tvBindChange, tvVersion;
    private RelativeLayout rlBindEmail, rlBindThird;
    /**
     * Created in onActivityCreated rather than initView, so getUserDetail depends on
     * onActivityCreated having run first. The deletion and birthday requests each build their own
     * BaseUserService instead of using this one.
     */
    private BaseUserService userService;
    /**
     * Nickname from the last successful detail response for a non-guest user. Both the forced
     * nickname prompt and the grid's edit entry pass it to the nickname dialog as the starting
     * value.
     */
    private String taltatorNickname;
    //是否需要验证绑定
    private boolean isVerifyBind;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_user_center;
    }

    @Override
    protected void initView(View view) {
        // Only touches the title bar views, which are not declared here and so come from
        // AbsFragment. All lookups below must run before the listener and visibility calls that
        // use them.
        setTopLayout();
        rlBottom = view.findViewById(R.id.rl_bottom);
        rvBottom = view.findViewById(R.id.rv_bottom);
        btnSwitchAccount = view.findViewById(R.id.btn_switch_account);
        ivBind = view.findViewById(R.id.iv_bind);
        tvNickName = view.findViewById(R.id.tv_nickname);
        tvUID = view.findViewById(R.id.tv_uid);
        tvBindEmailText = view.findViewById(R.id.tv_bind_email_text);
        tvBindEmail = view.findViewById(R.id.tv_bind_email);
        tvBindChange = view.findViewById(R.id.tv_bind_change);
        tvBindEmailTip = view.findViewById(R.id.tv_bind_email_tip);
        rlBindEmail = view.findViewById(R.id.rl_bind_email);
        // Both binding rows take a channel-specific background: one drawable when
        // SdkConfig.isTwChannel() is true and the neutral one otherwise. The grid cells in
        // onBindViewHolder follow the same switch.
        rlBindEmail.setBackgroundResource(SdkConfig.isTwChannel() ? R.drawable.bg_0f4486f7_radius_4 :R.drawable.bg_f5f5f5);
        rlBindThird = view.findViewById(R.id.rl_bind_third);
        rlBindThird.setBackgroundResource(SdkConfig.isTwChannel() ? R.drawable.bg_0f4486f7_radius_4 :R.drawable.bg_f5f5f5);
        tvVersion = view.findViewById(R.id.tv_version);
        tvVersion.setText("v4.14.0");
        btnSwitchAccount.setOnClickListener(this);
        rlBindEmail.setOnClickListener(this);
        rlBindThird.setOnClickListener(this);
        // Clips the grid container's children to its outline, which by default comes from its
        // background, so rounded corners in that drawable also crop the grid.
        rlBottom.setClipToOutline(true);
        // Test accounts lose both binding rows here. getUserDetail checks the same flag again
        // before it shows the third-party row, so that row stays hidden for them after every
        // refresh.
        if (UserConfig.getCurrentUser().isTestAccount) {
            //测试账号禁止绑定
            rlBindEmail.setVisibility(View.GONE);
            rlBindThird.setVisibility(View.GONE);
        }
        // The first grid is built without the nickname-edit entry. getUserDetail later supplies
        // getBottomList(true) once the response shows a non-empty account ID.
        initRecycler(getBottomList(false));
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The service must exist before the first request, so it is created just ahead of the
        // detail call. The same request runs again after each bind or nickname dialog closes.
        userService = new BaseUserService();
        getUserDetail();
    }

    /**
     * Shows the progress view and requests details with the stored platform, uid and token. On
     * failure it only dismisses the progress view and shows the error code and message. On success
     * it rewrites the icon, the texts and the row visibility, so repeated calls overwrite the
     * earlier state instead of adding to it.
     */
    public void getUserDetail() {
        TipUtil.getInstance().showProgressView();
        UserConfig currentUser = UserConfig.getCurrentUser();
        userService.userDetail(currentUser.loginPlatform, currentUser.loginUid, currentUser.loginToken, new LoginCallBack<UserDetailEntity>() {
            @Override
            public void onFail(NetResponseMod<UserDetailEntity> mod) {
                TipUtil.getInstance().dismissProgressView();
                TipUtil.getInstance().showError(mod.code, mod.msg);
            }

            @Override
            public void onSuccess(NetResponseMod<UserDetailEntity> mod) {
                // Reads the current user again inside the callback, so any change made to it while
                // the request was in flight is what gets drawn.
                UserConfig currentUser = UserConfig.getCurrentUser();

                // Picks the icon from the numeric login platform code. For the email code (4), the
                // icon depends on the channel: one variant if isTwChannel, another if isMnChannel,
                // and the default otherwise. Any code not listed, for example 10, shows the guest
                // icon.
                switch (currentUser.loginPlatform) {
                    case 1:
                        //游客
                        ivBind.setImageResource(R.drawable.icon_guest);
                        break;
                    case 2:
                        //twitter
                        ivBind.setImageResource(R.drawable.icon_twitter_x);
                        break;
                    case 3:
                        //facebook
                        ivBind.setImageResource(R.drawable.icon_facebook);
                        break;
                    case 4:
                        //email
                        if (SdkConfig.isTwChannel()) {
                            ivBind.setImageResource(R.drawable.icon_email_tw);
                        } else {
                            if (SdkConfig.isMnChannel()) {
                                ivBind.setImageResource(R.drawable.icon_email_mn);
                            } else {
                                ivBind.setImageResource(R.drawable.icon_email);
                            }
                        }
                        break;
                    case 5:
                        //google
                        ivBind.setImageResource(R.drawable.icon_google);
                        break;
                    case 6:
                        //apple
                        ivBind.setImageResource(R.drawable.icon_apple);
                        break;
                    case 7:
                        //Taltator
                        ivBind.setImageResource(SdkConfig.isTwChannel() ? R.drawable.icon_taltator_tw : R.drawable.icon_taltator);
                        break;
                    case 8:
                        //amazon
                        ivBind.setImageResource(R.drawable.icon_amazon);
                        break;
                    case 9:
                        //steam
                        ivBind.setImageResource(R.drawable.icon_steam);
                        break;
                    // Codes 101 and 102 share one branch through fall-through and show the same
                    // icon as code 6.
                    case 101:
                        //apple
                    case 102:
                        //apple
                        ivBind.setImageResource(R.drawable.icon_apple);
                        break;
                    default:
                        ivBind.setImageResource(R.drawable.icon_guest);
                        break;
                }
                // Guests show the guest label followed by their uid. For example, uid 12345 gives
                // that label plus 12345 as the name and "UID:12345" below it. This path never
                // reads the response body.
                if (currentUser.isGuestUser()) {
                    //游客
                    tvNickName.setText(getString(R.string.guest_id) + currentUser.getLoginUid());
                    tvUID.setText("UID:" + currentUser.getLoginUid());
                } else {
                    // For non-guests, the name is the stored login user name when
                    // AiRiUtils.isExistSupportLogin accepts the response's key list. Otherwise it
                    // is the ID from the response's account block.
                    UserDetailEntity data = mod.data;
                    UserDetailEntity.UserInfoBean userInfo = data.getUserInfo();
                    UserDetailEntity.TaltatorPass taltator = data.getTaltator();
                    if (AiRiUtils.isExistSupportLogin(data.getKeys())) {
                        //使用登录用户名
                        tvNickName.setText(currentUser.loginUserName);
                    } else {
                        //使用yostar ID
                        tvNickName.setText(taltator.getID());
                    }
                    taltatorNickname = taltator.getNickname();
                    // Joins the response's user ID and the nickname. For example, ID 888 with
                    // nickname Kai gives "UID:888(Kai)", and an empty nickname gives "UID:888()".
                    tvUID.setText("UID:" + userInfo.getID() + "(" + taltatorNickname + ")");
                    // Nickname handling runs only when the account ID is non-empty. An empty
                    // nickname opens the nickname dialog, whose complete button closes it and
                    // calls getUserDetail again, and in either case the grid is rebuilt with the
                    // edit entry.
                    if (!TextUtils.isEmpty(taltator.getID())) {
                        if (TextUtils.isEmpty(taltator.getNickname())) {
                            new TaltatorNicknameDialog.Builder(getActivity()).setNickname(taltatorNickname).setIsUserCenter(true).setOnLeftClickListener(getString(R.string.complete), new TaltatorNicknameDialog.OnLeftClickCallBack() {
                                @Override
                                public void onLeftClick(TaltatorNicknameDialog dialog) {
                                    dialog.cancel();
                                    getUserDetail();
                                }
                            }).build()
                                    .show();
                        }
                        // A fresh list also re-checks every channel and config condition in
                        // getBottomList. The adapter only stores the reference, so
                        // notifyDataSetChanged is needed to redraw every cell.
                        ArrayList<UserCenterBottomEntity> list = getBottomList(true);
                        if (bottomAdapter != null) {
                            bottomAdapter.setDatas(list);
                            bottomAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // The binding-row strings below are read between setAppLanguage here and
                // setCPLanguage further down. getBottomList uses the same pairing around its own
                // string lookups.
                AppUtils.setAppLanguage(mActivity);

                // An empty bound user name means no email is bound: the row shows the bind prompt
                // and tip, and the third-party row is hidden. The third-party row becomes visible
                // only in the else branch, for users who are not test accounts.
                if (TextUtils.isEmpty(currentUser.taltator_username)) {
                    //未绑定
                    tvBindEmailText.setText(getString(R.string.bind_email));
                    tvBindEmail.setVisibility(View.GONE);
                    tvBindChange.setVisibility(View.GONE);
                    tvBindEmailTip.setVisibility(View.VISIBLE);
                    rlBindThird.setVisibility(View.GONE);
                } else {
                    tvBindEmailText.setText(getString(R.string.email_id));
                    tvBindEmail.setVisibility(View.VISIBLE);
                    tvBindEmail.setText(currentUser.taltator_username);
                    tvBindChange.setVisibility(View.VISIBLE);
                    tvBindEmailTip.setVisibility(View.GONE);
                    //可以绑定第三方
                    if (!UserConfig.getCurrentUser().isTestAccount) {
                        rlBindThird.setVisibility(View.VISIBLE);
                    }
                }
                AppUtils.setCPLanguage(mActivity);
                // Dismissed last, after every view update on the success path.
                TipUtil.getInstance().dismissProgressView();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The switch-account button, the email row and the third-party row share this listener and
        // are told apart by view ID. Any other view is ignored.
        if (v.getId() == R.id.btn_switch_account) {
            new TipDialog.Builder(getActivity()).setClose(false).setText(getString(R.string.switch_account_tip)).setOnLeftClickListener(getString(R.string.cancel), new TipDialog.OnLeftClickCallBack() {
                @Override
                public void onLeftClick(TipDialog dialog) {
                    dialog.cancel();
                }
            }).setOnRightClickListener(getString(R.string.confirm), new TipDialog.OnRightClickCallBack() {
                @Override
                public void onRightClick(TipDialog dialog) {
                    // On confirm, the analytics event and the removal of the stored pass ID both
                    // happen only when an analytics component is loaded. After that, the stored
                    // user and role are cleared, logOut(0) is called and the activity is closed.
                    // Cancel only closes the dialog.
                    dialog.cancel();
                    IAnalyticsComponent component = PluginManage.loadAnalyticsComponent();
                    if (component != null) {
                        component.ysdk_user_switch_account();
                        SPUtils.getInstance().remove("taltatorPass_ID");
                    }
                    UserConfig.getCurrentUser().removeCurrentUser();
                    UserConfig.getCurrentUser().removeRole();
                    PluginManage.loadCoreComponent().logOut(0);
                    getActivity().finish();
                }
            }).build().show();
        } else if (v.getId() == R.id.rl_bind_email) {
            //绑定邮箱
            bindEmail();
        } else if (v.getId() == R.id.rl_bind_third) {
            //绑定第三方
            FragmentOperateManager.getInstance().replaceFragment(new LinkThirdFragment());
        }
    }

    /**
     * If an email is already bound, the first dialog verifies it, and closing that dialog opens a
     * second one to bind the new address. If none is bound, one bind dialog is shown. Whichever
     * dialog closes last refreshes the page through getUserDetail.
     */
    private void bindEmail() {
        // Set on each click and read by the dismiss callback, so the callback acts on the binding
        // state from when the dialog opened.
        isVerifyBind = !TextUtils.isEmpty(UserConfig.getCurrentUser().taltator_username);
        //绑定邮箱
        new EmailDialog.Builder(getActivity()).setTitle(isVerifyBind ? getString(R.string.update_email) : getString(R.string.bind_email)).setVerifyBind(isVerifyBind).setEmailSwitch(isVerifyBind).setFragmentDismiss(new OnFragmentDismissCallBack() {
            @Override
            public void onDismiss() {
                if (isVerifyBind) {
                    //验证成功后展示绑定页面
                    new EmailDialog.Builder(getActivity()).setTitle(getString(R.string.update_email)).setVerifyBind(false).setEmailSwitch(false).setFragmentDismiss(new OnFragmentDismissCallBack() {
                        @Override
                        public void onDismiss() {
                            getUserDetail();
                        }
                    }).build().show();
                } else {
                    //绑定成功
                    getUserDetail();
                }
            }
        }).build().show();
    }

    /**
     * Adds entries in a fixed order: code creation (JP channel only, when "transcode" appears in
     * the login sort list), customer service, nickname edit (only when asked), area switch, device
     * management, account deletion, birthday (JP channel only, when the recharge limit is enabled)
     * and agreements. The result is then padded to an even length.
     */
    private ArrayList<UserCenterBottomEntity> getBottomList(boolean isBaseNickName) {
        ArrayList<UserCenterBottomEntity> list = new ArrayList<>();
        AppUtils.setAppLanguage(mActivity);

        if (SdkConfig.isJpChannel()) {
            boolean transcode = false;
            SettingEntity.LoginSetting setting = SdkConfig.getStoreConfig().LOGIN;
            // The loop keeps scanning after a match, so "transcode" anywhere in the sort list
            // turns the entry on. A null setting or a null or empty list leaves it off.
            if (setting != null && SdkConfig.getStoreConfig().LOGIN.SORT != null && SdkConfig.getStoreConfig().LOGIN.SORT.size() > 0) {
                for (String s : SdkConfig.getStoreConfig().LOGIN.SORT) {
                    if (TextUtils.equals(s, "transcode")){
                        transcode = true;
                    }
                }
            }
            if (transcode){
                UserCenterBottomEntity t = new UserCenterBottomEntity();
                t.setType(TRANSCODE_CREATE);
                t.setName(getString(R.string.show_transcode));
                list.add(t);
            }
        }

        // A non-empty configured value takes priority and must parse to 1. An empty one falls back
        // to getCurrentAihelp(). For example, "" with a current value of 1 shows the entry, and
        // "0" hides it whatever the current value is.
        boolean enable = TextUtils.isEmpty(SdkConfig.getAihelpEnable()) ? SdkConfig.getCurrentAihelp() == 1 : Integer.parseInt(SdkConfig.getAihelpEnable()) == 1;
        if (enable) {
            UserCenterBottomEntity c = new UserCenterBottomEntity();
            c.setType(CONTACT_CUSTOMER);
            c.setName(getString(R.string.contact_customer_service));
            list.add(c);
        }

        if (isBaseNickName) {
            UserCenterBottomEntity b = new UserCenterBottomEntity();
            b.setType(UPDATE_NICKNAME);
            b.setName(getString(R.string.edit_nickname));
            list.add(b);
        }

        // Only the count of configured regions matters. For example, if only En and Jp have both a
        // pid and a URL, the size is 2 and the entry is shown; with one region it is left out.
        if (getAreaList().size() > 1) {
            //两个及以上的区域才可以显示切换区域
            UserCenterBottomEntity a = new UserCenterBottomEntity();
            a.setType(SWITCH_AREA);
            a.setName(getString(R.string.switch_area));
            list.add(a);
        }

        // Device management and the agreement entry are added without any condition, so every list
        // holds at least these two.
        UserCenterBottomEntity m = new UserCenterBottomEntity();
        m.setType(MANAGE_DEVICES);
        m.setName(getString(R.string.manage_devices));
        list.add(m);

        if (SdkConfig.getAppConfig().DESTROY_USER_ENABLE == 1) {
            UserCenterBottomEntity d = new UserCenterBottomEntity();
            d.setType(ACCOUNT_DELETE);
            d.setName(getString(R.string.account_delecte));
            list.add(d);
        }
        if (SdkConfig.isJpChannel() && SdkConfig.getAppConfig().RECHARGE_LIMIT != null && SdkConfig.getAppConfig().RECHARGE_LIMIT.Enable){
            UserCenterBottomEntity d = new UserCenterBottomEntity();
            d.setType(SET_BIRTHDAY);
            d.setName(getString(R.string.taltator_show_set_birthday));
            list.add(d);
        }

        UserCenterBottomEntity s = new UserCenterBottomEntity();
        s.setType(SHOW_AGREEMENT);
        s.setName(getString(R.string.show_agreement));
        list.add(s);

        // The grid has two columns, so an odd count leaves a half row, and a trailing null fills
        // it. For example, 5 entries become 6 with the last one null, while 4 stay 4.
        // onBindViewHolder draws the null as an empty cell that does not respond to taps.
        if (list.size() > 0 && list.size() % 2 == 1) {
            list.add(null);
        }
        AppUtils.setCPLanguage(mActivity);
        return list;
    }

    /**
     * Collects region tags in the fixed order En, Kr, Jp, Tw, Mn. A region is kept only when its
     * block is present and both its pid and URL are non-empty. In the shown code, only
     * getBottomList uses the result, and only its size.
     */
    private ArrayList<String> getAreaList() {
        AssetConfigEntity.RegionsBean regions = SdkConfig.getAssetConfig().getRegions();
        ArrayList<String> areaList = new ArrayList<>();
        if (regions.getEn() != null) {
            if (!TextUtils.isEmpty(regions.getEn().getSdk_Pid()) && !TextUtils.isEmpty(regions.getEn().getSdk_Url())) {
                areaList.add("En");
            }
        }
        if (regions.getKr() != null) {
            if (!TextUtils.isEmpty(regions.getKr().getSdk_Pid()) && !TextUtils.isEmpty(regions.getKr().getSdk_Url())) {
                areaList.add("Kr");
            }
        }
        if (regions.getJp() != null) {
            if (!TextUtils.isEmpty(regions.getJp().getSdk_Pid()) && !TextUtils.isEmpty(regions.getJp().getSdk_Url())) {
                areaList.add("Jp");
            }
        }
        if (regions.getTw() != null) {
            if (!TextUtils.isEmpty(regions.getTw().getSdk_Pid()) && !TextUtils.isEmpty(regions.getTw().getSdk_Url())) {
                areaList.add("Tw");
            }
        }
        if (regions.getMn() != null) {
            if (!TextUtils.isEmpty(regions.getMn().getSdk_Pid()) && !TextUtils.isEmpty(regions.getMn().getSdk_Url())) {
                areaList.add("Mn");
            }
        }
        return areaList;
    }

    /**
     * Runs once from initView. Each addItemDecoration call adds another decoration to the same
     * RecyclerView, so calling this again would stack spacing. The decoration gets 2 spans to
     * match the layout manager.
     */
    private void initRecycler(ArrayList<UserCenterBottomEntity> bottomList) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(2, 5, false);
        rvBottom.setLayoutManager(gridLayoutManager);
        rvBottom.addItemDecoration(itemDecoration);
        rvBottom.setItemAnimator(new DefaultItemAnimator());
        bottomAdapter = new BottomAdapter(bottomList);
        rvBottom.setAdapter(bottomAdapter);
    }

    /**
     * An inner class rather than a static one, so the click handlers can use the fragment's
     * getActivity, getString and dialog methods. It keeps the entry list by reference and may hold
     * null placeholders.
     */
    public class BottomAdapter extends RecyclerView.Adapter<BottomAdapter.MyHolder> {

        private ArrayList<UserCenterBottomEntity> datas;

        public BottomAdapter(ArrayList<UserCenterBottomEntity> datas) {
            this.datas = datas;
        }

        @Override
        public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_bottom, parent, false);
            return new MyHolder(inflate);
        }

        @Override
        public void onBindViewHolder(@NonNull MyHolder holder, int position) {
            UserCenterBottomEntity userCenterBottomEntity = datas.get(position);
            // The channel background is set before the null check, so placeholder cells match the
            // real ones.
            holder.llItem.setBackgroundColor(getResources().getColor(SdkConfig.isTwChannel() ?R.color.c_0F4486F7 : R.color.c_f5f5f5));
            // A recycled holder may still carry an image and a listener from an earlier entry, so
            // the placeholder branch clears both.
            if (userCenterBottomEntity == null) {
                //占位
                holder.ivImage.setVisibility(View.GONE);
                holder.tvText.setText("");
                holder.itemView.setOnClickListener(null);
            } else {
                holder.ivImage.setVisibility(View.VISIBLE);
                holder.ivImage.setImageResource(R.drawable.icon_go);
                holder.tvText.setText(userCenterBottomEntity.getName());
                // The handler is wrapped in FastDoubleClick and switches on the entry's type
                // string. Only the constants that getBottomList assigns can arrive here, and an
                // unknown type does nothing.
                holder.itemView.setOnClickListener(new FastDoubleClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (userCenterBottomEntity.getType()) {
                            case MANAGE_DEVICES:
                                //管理设备
                                FragmentOperateManager.getInstance().addFragment(new ManageDevicesFragment());
                                break;
                            case SWITCH_AREA:
                                //切换区域
                                new TipDialog.Builder(getActivity()).setClose(false).setText(getString(R.string.switch_area_tip)).setOnLeftClickListener(getString(R.string.cancel), new TipDialog.OnLeftClickCallBack() {
                                    @Override
                                    public void onLeftClick(TipDialog dialog) {
                                        dialog.cancel();
                                    }
                                }).setOnRightClickListener(getString(R.string.confirm), new TipDialog.OnRightClickCallBack() {
                                    @Override
                                    public void onRightClick(TipDialog dialog) {
                                        // Builds the area result, sets R_CODE to 0 and R_MSG to
                                        // "success", passes the map to the callback that
                                        // SdkCallBackManager returns for it, and then closes the
                                        // activity.
                                        dialog.cancel();
                                        HashMap<String, Object> result = ToUnityResult.buildSwitchAreaResult();
                                        result.put("R_CODE", 0);
                                        result.put("R_MSG", "success");
                                        SdkCallBackManager.getCallBack(result).onCallBack(result);
                                        getActivity().finish();
                                    }
                                }).build().show();
                                break;
                            case CONTACT_CUSTOMER:
                                PluginManage.loadCoreComponent().showAiHelp(getActivity(), "", false, false);
                                break;
                            case UPDATE_NICKNAME:
                                //编辑昵称
                                new TaltatorNicknameDialog.Builder(getActivity()).setNickname(taltatorNickname).setIsUserCenter(true).setIsUpdate(true).setOnLeftClickListener(getString(R.string.confirm), new TaltatorNicknameDialog.OnLeftClickCallBack() {
                                    @Override
                                    public void onLeftClick(TaltatorNicknameDialog dialog) {
                                        dialog.cancel();
                                        getUserDetail();
                                    }
                                }).build().show();
                                break;
                            case ACCOUNT_DELETE:
                                //注销账号
                                deleteAccount();
                                break;
                            case SHOW_AGREEMENT:
                                //协议
                                ArrayList<String> typeList = new ArrayList<>();
                                // The list always starts with the user agreement. The KR channel
                                // adds three documents; every other channel adds the privacy
                                // agreement, and the JP channel adds two more after it. For
                                // example, a channel that is neither gets two entries.
                                typeList.add("user_agreement");
                                if (SdkConfig.isKrChannel()) {
                                    typeList.add("personal_information_handling_policy");
                                    typeList.add("refund_agreement");
                                    typeList.add("minors_shop_agreement");
                                } else {
                                    typeList.add("privacy_agreement");
                                    if (SdkConfig.isJpChannel()
                                       ){
                                        typeList.add("fund_settlement_algorithm");
                                        typeList.add("specific_commercial_transaction_act");
                                    }
                                }
                                AbsFragment fragment = new AgreementListViewUnorderedFragment();
                                Bundle bundle = new Bundle();
                                // The type names are passed as a string array under
                                // "agreement_type", together with "IS_BACK" set to false.
                                String[] strings = typeList.toArray(new String[typeList.size()]);
                                bundle.putStringArray("agreement_type", strings);
                                bundle.putBoolean("IS_BACK", false);
                                fragment.setArguments(bundle);
                                FragmentOperateManager.getInstance().addFragment(fragment);
                                break;
                            case TRANSCODE_CREATE:
                                FragmentOperateManager.getInstance().addFragment(new TranscodeCreateFragment());
                                break;
                            case SET_BIRTHDAY:
                                //登记生日
                                setBirthday();
                                break;
                            default:
                                break;
                        }
                    }
                }));
            }
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        /**
         * Only swaps the reference. The caller must call notifyDataSetChanged afterwards, as
         * getUserDetail does.
         */
        public void setDatas(ArrayList<UserCenterBottomEntity> datas) {
            this.datas = datas;
        }

        class MyHolder extends RecyclerView.ViewHolder {
            private LinearLayout llItem;
            private ImageView ivImage;
            private TextView tvText;

            public MyHolder(@NonNull View itemView) {
                super(itemView);
                llItem = itemView.findViewById(R.id.ll_item);
                ivImage = itemView.findViewById(R.id.iv_image);
                tvText = itemView.findViewById(R.id.tv_text);
            }
        }
    }

    /**
     * First step of deletion: this notice, then deleteConfirm, then the request in goDelete. Here
     * the left button is "next" and the right one cancels. The intention event is sent as soon as
     * the dialog is shown, whether or not the user goes on.
     */
    public void deleteAccount() {
        new DeleteDialog.Builder(getActivity()).setClose(true).setTitleLine(false).setText(getString(R.string.text_delete_account)).setAgreementText(getString(R.string.text_delete_agreement)).setOnLeftClickListener(getString(R.string.next), new DeleteDialog.OnLeftClickCallBack() {
            @Override
            public void onLeftClick(DeleteDialog dialog) {
                dialog.cancel();
                deleteConfirm();
            }
        }).setOnRightClickListener(getString(R.string.cancel), new DeleteDialog.OnRightClickCallBack() {
            @Override
            public void onRightClick(DeleteDialog dialog) {
                dialog.cancel();
            }
        }).build().show();
        IAnalyticsComponent component = PluginManage.loadAnalyticsComponent();
        if (component != null) {
            component.ysdk_del_account_intention();
        }
    }

    private void deleteConfirm() {
        // Second step. The left button, labelled to confirm deletion, closes the dialog and sends
        // the request through goDelete; cancel only closes it.
        new DeleteDialog.Builder(getActivity()).setClose(true).setText(getString(R.string.text_delete_confirm)).setDeleteText(getString(R.string.delete_hint)).setOnLeftClickListener(getString(R.string.confirm_deletion), new DeleteDialog.OnLeftClickCallBack() {
            @Override
            public void onLeftClick(DeleteDialog dialog) {
                dialog.cancel();
                goDelete();
            }
        }).setOnRightClickListener(getString(R.string.cancel), new DeleteDialog.OnRightClickCallBack() {
            @Override
            public void onRightClick(DeleteDialog dialog) {
                dialog.cancel();
            }
        }).build().show();
    }

    private void goDelete() {
        // On failure it shows the error and forwards the response's result map to the SDK
        // callback. On success it sends the analytics event with the destroy time, then branches
        // on whether a cooling period applies.
        new BaseUserService().deleteAccount(new LoginCallBack<DeleteAccountEntity>() {
            @Override
            public void onFail(NetResponseMod<DeleteAccountEntity> mod) {
                TipUtil.getInstance().showError(mod.code, mod.msg);
                SdkCallBackManager.getCallBack(mod.resultMap).onCallBack(mod.resultMap);
            }

            @Override
            public void onSuccess(NetResponseMod<DeleteAccountEntity> mod) {

                IAnalyticsComponent component = PluginManage.loadAnalyticsComponent();
                if (component != null) {
                    component.ysdk_del_account(mod.data.getDestroy().getDestroyAtStr());
                }
                // When cooling days apply, deleteCool shows the pending-deletion notice and clears
                // the user once it is acknowledged. Otherwise the account is removed locally right
                // away.
                if (mod.data.getHasCoolDays()) {
                    //延期注销弹窗
                    deleteCool(mod);
                } else {
                    //立即注销,并退出账号
                    UserConfig currentUser = UserConfig.getCurrentUser();
                    // Taken before the user is removed, so removeLoginQuickItem gets the deleted
                    // account's uid whatever removal does to the stored fields.
                    String loginUid = currentUser.loginUid;
                    // Local guests are cleared through removeGuestAndCurrentUser, and all other
                    // accounts through removeCurrentUser.
                    if (UserConfig.getCurrentUser().isLoginLocalGuest()) {
                        currentUser.removeGuestAndCurrentUser();
                    } else {
                        currentUser.removeCurrentUser();
                    }
                    currentUser.removeLoginQuickItem(loginUid);
                    TipUtil.getInstance().showToast(getString(R.string.delete_success));
                    // The activity is finished before the callback receives the result map; the
                    // same order is used in deleteCool.
                    getActivity().finish();
                    SdkCallBackManager.getCallBack(mod.resultMap).onCallBack(mod.resultMap);
                }
            }
        });
    }

    private void deleteCool(NetResponseMod<DeleteAccountEntity> mod) {
        // The text template is filled only when a destroy time exists: its time tag becomes that
        // time and its days tag the wait days. For example, 15 wait days replace the days tag with
        // "15". With an empty time, the template is shown unchanged, tags included.
        String destroy_at = mod.data.getDestroy().getDestroyAtStr();
        String text = getString(R.string.text_delete_cool);
        if (!TextUtils.isEmpty(destroy_at)) {
            String temp = text.replace(getString(R.string.text_delete_time_tag), destroy_at);
            int userDestroyWaitDays = mod.data.getUserDestroyWaitDays();
            text = temp.replace(getString(R.string.text_delete_days_tag), String.valueOf(userDestroyWaitDays));
        }

        new TipErrorDialog.Builder(mActivity).setClose(false).setTitle(getString(R.string.delete_notice)).setText(text).setOnRightClickListener(getString(R.string.sure), new TipErrorDialog.OnRightClickCallBack() {
            @Override
            public void onRightClick(TipErrorDialog dialog) {
                // Clears the stored user the same way immediate deletion does, but this path does
                // not call removeLoginQuickItem.
                UserConfig currentUser = UserConfig.getCurrentUser();
                if (UserConfig.getCurrentUser().isLoginLocalGuest()) {
                    currentUser.removeGuestAndCurrentUser();
                } else {
                    currentUser.removeCurrentUser();
                }
                dialog.cancel();
                getActivity().finish();
                SdkCallBackManager.getCallBack(mod.resultMap).onCallBack(mod.resultMap);
            }
        }).build().show();
    }

    /**
     * With a stored birth date, it only queries the server with false and shows the returned tip
     * with a close button. Without one, it opens BirthdayFragment: the chosen date is sent with
     * false, the tip dialog offers confirm, and confirm sends it again with true.
     */
    public void setBirthday(){
        // Captured once, so every nested callback below uses the activity that was current when
        // the entry was tapped.
        Activity activity = mActivity;
        String birth = UserConfig.getCurrentUser().birth;
        if (!TextUtils.isEmpty(birth)) {
            //二次验证
            TipUtil.getInstance().showProgressView();
            new BaseUserService().setBirthday(false, birth, new CallBack<BirthdayLimit>() {
                @Override
                public void onFail(ResponseMod<BirthdayLimit> mod) {
                    TipUtil.getInstance().dismissProgressView();
                    TipUtil.getInstance().showError(mod.code, mod.msg);
                }

                @Override
                public void onSuccess(ResponseMod<BirthdayLimit> mod) {
                    TipUtil.getInstance().dismissProgressView();
                    BirthdayLimit data = mod.data;
                    // A success without data shows nothing; the progress view has already been
                    // dismissed above.
                    if (data != null) {
                        new TipErrorDialog.Builder(activity).setTitle(activity.getString(R.string.delete_notice))
                                .setText(AiRiUtils.getNetBirthdayTwiceTip(
                                        activity,
                                        true, data, birth))
                                .setOnCloseClickListener(true, new TipErrorDialog.OnCloseClickCallBack() {
                                    @Override
                                    public void onCloseClick(TipErrorDialog dialog) {
                                        dialog.cancel();
                                    }
                                }).build().show();
                    }
                }
            });
        } else {
            BirthdayFragment fragment = new BirthdayFragment();
            fragment.setOnNextCallBack("user_center", "", new BirthdayFragment.OnNextCallBack() {
                @Override
                public void onNext(String dataStr, String birthdayTip) {
                    // An empty date string from the birthday page sends no request and leaves the
                    // page open.
                    if (!TextUtils.isEmpty(dataStr)) {
                        TipUtil.getInstance().showProgressView();
                        new BaseUserService().setBirthday(false, dataStr, new CallBack<BirthdayLimit>() {
                            @Override
                            public void onFail(ResponseMod<BirthdayLimit> mod) {
                                TipUtil.getInstance().dismissProgressView();
                                TipUtil.getInstance().showError(mod.code, mod.msg);
                            }

                            @Override
                            public void onSuccess(ResponseMod<BirthdayLimit> mod) {
                                TipUtil.getInstance().dismissProgressView();
                                BirthdayLimit data = mod.data;
                                if (data != null) {
                                    new TipErrorDialog.Builder(activity).setTitle(activity.getString(R.string.delete_notice))
                                            .setText(AiRiUtils.getNetBirthdayTwiceTip(activity,
                                                    false
                                                    , data, dataStr))
                                            .setOnCloseClickListener(true, new TipErrorDialog.OnCloseClickCallBack() {
                                                @Override
                                                public void onCloseClick(TipErrorDialog dialog) {
                                                    dialog.cancel();
                                                }
                                            }).setOnLeftClickListener(activity.getResources().getText(R.string.cancel).toString(), new TipErrorDialog.OnLeftClickCallBack() {
                                                @Override
                                                public void onLeftClick(TipErrorDialog dialog) {
                                                    dialog.cancel();
                                                }
                                            }).setOnRightClickListener(activity.getResources().getText(R.string.confirm).toString(), new TipErrorDialog.OnRightClickCallBack() {
                                                @Override
                                                public void onRightClick(TipErrorDialog dialog) {
                                                    dialog.cancel();
                                                    if (!TextUtils.isEmpty(dataStr)) {
                                                        TipUtil.getInstance().showProgressView();
                                                        new BaseUserService().setBirthday(true, dataStr, new CallBack<BirthdayLimit>() {
                                                            @Override
                                                            public void onFail(ResponseMod<BirthdayLimit> mod) {
                                                                TipUtil.getInstance().dismissProgressView();
                                                                TipUtil.getInstance().showError(mod.code, mod.msg);
                                                            }

                                                            @Override
                                                            public void onSuccess(ResponseMod<BirthdayLimit> resultMod) {
                                                                TipUtil.getInstance().dismissProgressView();
                                                                // A success callback can still carry a non-zero
                                                                // code. Only 0 stores the date on the current user
                                                                // and persists it before onBackPressed runs; any
                                                                // other code is shown as an error.
                                                                if (resultMod.code == 0) {
                                                                    UserConfig currentUser = UserConfig.getCurrentUser();
                                                                    currentUser.birth = dataStr;
                                                                    currentUser.save();
                                                                    onBackPressed();
                                                                } else {
                                                                    TipUtil.getInstance().showError(resultMod.code, resultMod.msg);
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
                }
            });
            // Uses replaceFragment, like the third-party link row, rather than the addFragment
            // that the other grid entries use.
            FragmentOperateManager.getInstance().replaceFragment(fragment);
        }
    }

    private void setTopLayout() {
        // INVISIBLE rather than GONE keeps the back button's space in the title bar while hiding
        // it. The text title is shown instead of the title image.
        ivBack.setVisibility(View.INVISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        lineTitle.setVisibility(View.VISIBLE);
        ivTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.user_center);
    }
}
