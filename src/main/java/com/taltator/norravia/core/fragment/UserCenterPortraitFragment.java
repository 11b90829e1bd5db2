/*
 * Builds the portrait user-center screen: header views, the email-binding rows, and a list of
 * action entries, refreshed from the server's user details. initView wires the views and builds a
 * first entry list without the nickname entry. onActivityCreated creates the shared
 * BaseUserService and calls getUserDetail. For a non-guest user with a non-empty pass ID, its
 * success callback rebuilds the list with the nickname entry. BottomAdapter routes each entry by
 * its type string to a dialog, another fragment or an account action. Account deletion runs as a
 * chain: deleteAccount, then deleteConfirm, then goDelete, and sometimes deleteCool.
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

import androidx.recyclerview.widget.LinearLayoutManager;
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

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Handles clicks for the switch-account button and the two binding rows itself. List entries get
 * their own listeners inside BottomAdapter.
 */
public class UserCenterPortraitFragment extends AbsFragment implements View.OnClickListener {
    //Transcode
    private static final String TRANSCODE_CREATE = "TranscodeCreate";
    //联系客服
    private static final String CONTACT_CUSTOMER = "ContactCustomer";
    //编辑昵称
    private static final String UPDATE_NICKNAME = "UpdateNickname";
    //切换地区
    private static final String SWITCH_AREA = "SwitchArea";
    //管理设备
    private static final String MANAGE_DEVICES = "ManageDevices";
    //账号注销
    private static final String ACCOUNT_DELETE = "AccountDelete";
    //设置生日(日本渠道)
    private static final String SET_BIRTHDAY = "SetBirthday";
    // 显示协议
    private static final String SHOW_AGREEMENT = "ShowAgreement";

    private ImageView ivBind;         // 绑定图标
    private TextView tvNickName;      // 用户昵称
    private TextView tvUID;           // UID
    private TextView tvBindEmailText; // 绑定邮箱标题
    private TextView tvBindEmail;     // 邮箱
    private TextView tvBindChange;    // 更换邮箱
    private TextView tvBindEmailTip; // 绑定邮箱tip
    private Button btnSwitchAccount;    //切换账号按钮
    private TextView tvVersion;       //版本号
    private RelativeLayout rlBottom;
    private RecyclerView rvBottom;
    private RelativeLayout rlBindEmail;
    private RelativeLayout rlBindThird;

    /**
     * Nickname from the last successful detail response for a non-guest user. It is used in the
     * UID line and as the starting text of the edit-nickname dialog, and it stays null until such
     * a response arrives.
     */
    private String taltatorNickname;
    /**
     * Created once in initRecycler during initView. getUserDetail later swaps its data rather than
     * creating a new adapter, and it checks this field for null before doing so.
     */
    private BottomAdapter bottomAdapter;
    /**
     * True when the user already had a bound username when bindEmail opened its dialog. The
     * dismiss callback reads it again to choose between a follow-up update dialog and a plain
     * reload.
     */
    private boolean isVerifyBind;
    /**
     * Assigned in onActivityCreated; getUserDetail calls through it, so that method cannot run
     * before this assignment.
     */
    private BaseUserService userService;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_user_center_portrait;
    }

    @Override
    protected void initView(View view) {

        // Sets up the inherited header: the back icon is hidden but keeps its space, close is
        // shown, and a text title replaces the title image.
        setTopLayout();
        rlBottom = (RelativeLayout) view.findViewById(R.id.rl_bottom);
        rvBottom = (RecyclerView) view.findViewById(R.id.rv_bottom);
        btnSwitchAccount = view.findViewById(R.id.btn_switch_account);
        // For this channel only the switch-account button background changes; every other channel
        // keeps the layout's default.
        if (SdkConfig.isMnChannel()) {
            btnSwitchAccount.setBackgroundResource(R.drawable.bg_stroke_000000_8);
        }
        ivBind = (ImageView) view.findViewById(R.id.iv_bind);
        tvNickName = (TextView) view.findViewById(R.id.tv_nickname);
        tvUID = (TextView) view.findViewById(R.id.tv_uid);
        tvBindEmailText = (TextView) view.findViewById(R.id.tv_bind_email_text);
        tvBindEmail = (TextView) view.findViewById(R.id.tv_bind_email);
        tvBindChange = (TextView) view.findViewById(R.id.tv_bind_change);
        tvBindEmailTip = (TextView) view.findViewById(R.id.tv_bind_email_tip);
        rlBindEmail = (RelativeLayout) view.findViewById(R.id.rl_bind_email);
        rlBindThird = (RelativeLayout) view.findViewById(R.id.rl_bind_third);
        // The two binding rows take a channel-specific background, with a neutral one for any
        // other channel.
        if (SdkConfig.isTwChannel()) {
            rlBindEmail.setBackgroundResource(R.drawable.bg_0f4486f7_radius_4);
            rlBindThird.setBackgroundResource(R.drawable.bg_0f4486f7_radius_4);
        } else if (SdkConfig.isMnChannel()) {
            rlBindEmail.setBackgroundResource(R.drawable.bg_0f607aae_radius_4);
            rlBindThird.setBackgroundResource(R.drawable.bg_0f607aae_radius_4);
        } else {
            rlBindEmail.setBackgroundResource(R.drawable.bg_f5f5f5);
            rlBindThird.setBackgroundResource(R.drawable.bg_f5f5f5);
        }
        tvVersion = (TextView) view.findViewById(R.id.tv_version);
        // The version label is a fixed string set here, not read from the package at runtime.
        tvVersion.setText("v4.14.0");
        btnSwitchAccount.setOnClickListener(this);
        rlBindEmail.setOnClickListener(this);
        rlBindThird.setOnClickListener(this);
        // Limits drawing of the bottom container's children to the container's outline.
        rlBottom.setClipToOutline(true);
        // Test accounts never see either binding row. getUserDetail checks this flag again before
        // it would show the third-party row.
        if (UserConfig.getCurrentUser().isTestAccount) {
            rlBindEmail.setVisibility(View.GONE);
            rlBindThird.setVisibility(View.GONE);
        }
        // First build passes false because the nickname entry needs detail data that has not been
        // fetched yet. getUserDetail rebuilds the list with true once a pass ID is known.
        ArrayList<UserCenterBottomEntity> beans = getBottomList(false);
        initRecycler(beans);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The service must be assigned before getUserDetail runs, because that method sends its
        // request through this field.
        userService = new BaseUserService();
        getUserDetail();
    }

    private void setTopLayout() {
        //顶部
        ivBack.setVisibility(View.INVISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        lineTitle.setVisibility(View.VISIBLE);
        ivTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.user_center);
    }

    /**
     * 获取用户详情，包括一些基础信息
     */
    public void getUserDetail() {
        // The progress view opened here is dismissed on both the failure path and the end of the
        // success path.
        TipUtil.getInstance().showProgressView();
        final UserConfig  currentUser = UserConfig.getCurrentUser();
        // The request uses the platform, UID and token stored on the current user; the typed
        // response arrives in one of the two callbacks below.
        userService.userDetail(currentUser.loginPlatform, currentUser.loginUid, currentUser.loginToken, new LoginCallBack<UserDetailEntity>() {
            @Override
            public void onFail(NetResponseMod<UserDetailEntity> resp) {
                TipUtil.getInstance().dismissProgressView();
                TipUtil.getInstance().showError(resp.code, resp.msg);
            }

            @Override
            public void onSuccess(NetResponseMod<UserDetailEntity> resp) {
                UserDetailEntity data = resp.data;
                // Re-reads the current user inside the callback instead of using the local
                // captured before the request.
                final UserConfig currentUser = UserConfig.getCurrentUser();
                // 根据登录平台设置绑定图标
                switch (currentUser.loginPlatform) {
                    case 101://apple
                    case 102:
                        ivBind.setImageResource(R.drawable.icon_apple);
                        break;
                    case 2://x
                        ivBind.setImageResource(R.drawable.icon_twitter_x);
                        break;
                    case 3://facebook
                        ivBind.setImageResource(R.drawable.icon_facebook);
                        break;
                    case 4://email
                        // Email and the house login (codes 4 and 7) pick their icon by channel in
                        // the same order as the row backgrounds.
                        if (SdkConfig.isTwChannel()) {
                            ivBind.setImageResource(R.drawable.icon_email_tw);
                        } else if (SdkConfig.isMnChannel()) {
                            ivBind.setImageResource(R.drawable.icon_email_mn);
                        } else {
                            ivBind.setImageResource(R.drawable.icon_email);
                        }
                        break;
                    case 5://google
                        ivBind.setImageResource(R.drawable.icon_google);
                        break;
                    case 6://apple
                        ivBind.setImageResource(R.drawable.icon_apple);
                        break;
                    case 7://Taltator
                        if (SdkConfig.isTwChannel()) {
                            ivBind.setImageResource(R.drawable.icon_taltator_tw);
                        } else if (SdkConfig.isMnChannel()) {
                            ivBind.setImageResource(R.drawable.icon_taltator_mn);
                        } else {
                            ivBind.setImageResource(R.drawable.icon_taltator);
                        }
                        break;
                    case 8://amazon
                        ivBind.setImageResource(R.drawable.icon_amazon);
                        break;
                    case 9://steam
                        ivBind.setImageResource(R.drawable.icon_steam);
                        break;
                    default://guest
                        ivBind.setImageResource(R.drawable.icon_guest);
                        break;
                }
                // 游客账号显示Guest ID，其他账号显示YostarPass信息
                if (currentUser.isGuestUser()) {
                    tvNickName.setText(getString(R.string.guest_id) + currentUser.getLoginUid());
                    tvUID.setText("UID:" + currentUser.getLoginUid());
                } else {
                    UserDetailEntity.UserInfoBean userInfoBean = data.getUserInfo();
                    UserDetailEntity.TaltatorPass taltatorPass = data.getTaltator();
                    // 存在支持的登录方式时显示登录用户名
                    if (AiRiUtils.isExistSupportLogin(data.getKeys())) {
                        tvNickName.setText(currentUser.loginUserName);
                    } else {
                        tvNickName.setText(taltatorPass.getID());
                    }

                    // The UID line joins the user-info ID with this nickname in parentheses. For
                    // example, ID 12345 and nickname "nick" give "UID:12345(nick)".
                    taltatorNickname = taltatorPass.getNickname();
                    tvUID.setText("UID:" + userInfoBean.getID() + "(" + taltatorNickname + ")");

                    // 设置昵称
                    if (!TextUtils.isEmpty(taltatorPass.getID())) {
                        if (TextUtils.isEmpty(taltatorPass.getNickname())) {
                            new TaltatorNicknameDialog.Builder(getActivity())
                                    .setIsUserCenter(true)
                                    .setNickname(taltatorNickname)
                                    .setOnLeftClickListener(getString(R.string.complete), new TaltatorNicknameDialog.OnLeftClickCallBack() {
                                                @Override
                                                public void onLeftClick(TaltatorNicknameDialog dialog) {
                                                    dialog.cancel();
                                                    getUserDetail();
                                                }
                                            }
                                    ).build().show();
                        }
                        // Rebuilds the entries with the nickname entry included. The adapter's
                        // list reference is replaced and a full refresh is requested, since every
                        // later entry shifts down by one position.
                        ArrayList<UserCenterBottomEntity> beans = getBottomList(true);
                        if(bottomAdapter != null) {
                            bottomAdapter.setDatas(beans);
                            bottomAdapter.notifyDataSetChanged();
                        }
                    }
                }
                //绑定邮箱设置
                AppUtils.setAppLanguage(mActivity);
                // With no bound username, the bind prompt and tip are shown, while the address,
                // the change link and the third-party row are hidden. With a username, the address
                // and change link are shown, and the third-party row too unless this is a test
                // account.
                if (TextUtils.isEmpty(currentUser.taltator_username)) {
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
                    if (!UserConfig.getCurrentUser().isTestAccount) {
                        rlBindThird.setVisibility(View.VISIBLE);
                    }
                }
                AppUtils.setCPLanguage(mActivity);
                TipUtil.getInstance().dismissProgressView();
            }
        });
    }

    /**
     * 绑定或更换邮箱
     */
    private void bindEmail() {
        // Recomputed from the current user on every call, so the title, verify mode and switch
        // flag agree. A bound user gets the update flow and an unbound user gets the bind flow.
        isVerifyBind = !TextUtils.isEmpty(UserConfig.getCurrentUser().taltator_username);
        new EmailDialog.Builder(getActivity())
                .setTitle(getString(isVerifyBind ? R.string.update_email : R.string.bind_email))//绑定邮箱 or 更换邮箱
                .setVerifyBind(isVerifyBind)
                .setEmailSwitch(isVerifyBind)
                .setFragmentDismiss(new OnFragmentDismissCallBack() {
                    @Override
                    public void onDismiss() {
                        //复用isverifybind来实现绑定后的收尾工作
                        if (isVerifyBind) {
                            new EmailDialog.Builder(getActivity())
                                    .setTitle(getString(R.string.update_email))
                                    .setVerifyBind(false)
                                    .setEmailSwitch(false)
                                    .setFragmentDismiss(new OnFragmentDismissCallBack() {
                                        @Override
                                        public void onDismiss() {
                                            getUserDetail();
                                        }
                                    })
                                    .build().show();
                        } else {
                            getUserDetail();
                        }
                    }
                }).build().show();
    }

    /**
     * 点击事件：切换账号、绑定邮箱、关联第三方账号
     */
    @Override
    public void onClick(View view) {
        // Switching account asks for confirmation first; the cancel button only closes the dialog.
        if (view.getId() == R.id.btn_switch_account) {
            new TipDialog.Builder(getActivity()).setClose(false).setText(getString(R.string.switch_account_tip)).setOnLeftClickListener(getString(R.string.cancel), new TipDialog.OnLeftClickCallBack() {
                @Override
                public void onLeftClick(TipDialog dialog) {
                    dialog.cancel();
                }
            }).setOnRightClickListener(getString(R.string.confirm), new TipDialog.OnRightClickCallBack() {
                @Override
                public void onRightClick(TipDialog dialog) {
                    dialog.cancel();

                    // The stored pass ID is removed only when an analytics component loads,
                    // because the removal sits inside that null check.
                    IAnalyticsComponent siteAnalytics = PluginManage.loadAnalyticsComponent();
                    if (siteAnalytics != null) {
                        siteAnalytics.ysdk_user_switch_account();
                        // 移除本地保存的YostarPass ID
                        SPUtils.getInstance().remove("taltatorPass_ID");
                    }

                    // Clears the local user and role, asks the core component to log out with code
                    // 0, then closes the host activity.
                    UserConfig.getCurrentUser().removeCurrentUser();
                    UserConfig.getCurrentUser().removeRole();
                    PluginManage.loadCoreComponent().logOut(0);
                    getActivity().finish();
                }
            }).build().show();
        } else if (view.getId() == R.id.rl_bind_email) {
            bindEmail();
        } else if (view.getId() == R.id.rl_bind_third) {
            // The third-party screen replaces this fragment, while list entries below add their
            // fragments instead.
            LinkThirdFragment fragment = new LinkThirdFragment();
            FragmentOperateManager.getInstance().replaceFragment(fragment);
        }
    }

    private void initRecycler(ArrayList<UserCenterBottomEntity> beans) {
        //创建并设置Adapter
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvBottom.setLayoutManager(linearLayoutManager);
        bottomAdapter = new BottomAdapter(beans);
        rvBottom.setAdapter(bottomAdapter);
    }



    /**
     * Builds entries in a fixed order: transcode, customer service, edit nickname, switch area,
     * manage devices, account delete, birthday, agreement. Manage devices and agreement are always
     * added; the others depend on channel, config or needNickname. For example, a non-JP channel
     * with customer service off, one region, deletion disabled and needNickname false yields only
     * manage devices and agreement.
     */
    private ArrayList<UserCenterBottomEntity> getBottomList(boolean needNickname) {
        ArrayList<UserCenterBottomEntity> beans = new ArrayList<>();
        // Entry names are read between setAppLanguage and setCPLanguage, so they take the language
        // set by the first call.
        AppUtils.setAppLanguage(mActivity);
        // 登录方式中包含transcode时显示引继码入口
        if (SdkConfig.isJpChannel()) {
            boolean isContainsTranscode = false;
            SettingEntity.LoginSetting loginSetting = SdkConfig.getStoreConfig().LOGIN;
            if(loginSetting != null && SdkConfig.getStoreConfig().LOGIN.SORT != null && SdkConfig.getStoreConfig().LOGIN.SORT.size()>0){
                for(String str:SdkConfig.getStoreConfig().LOGIN.SORT){
                    if(TextUtils.equals(str,"transcode"))
                        isContainsTranscode = true;
                }
            }
            if(isContainsTranscode) {
                UserCenterBottomEntity transcode = new UserCenterBottomEntity();
                transcode.setType(TRANSCODE_CREATE);
                transcode.setName(getString(R.string.show_transcode));
                beans.add(transcode);
            }
        }

        //联系客服
        boolean isAihelpEnable = !TextUtils.isEmpty(SdkConfig.getAihelpEnable()) ? Integer.parseInt(SdkConfig.getAihelpEnable()) == 1 : SdkConfig.getCurrentAihelp() == 1;
        if (isAihelpEnable) {
            UserCenterBottomEntity contact = new UserCenterBottomEntity();
            contact.setType(CONTACT_CUSTOMER);
            contact.setName(getString(R.string.contact_customer_service));
            beans.add(contact);
        }

        // Added only on the rebuild from getUserDetail, which passes true.
        if (needNickname) {
            UserCenterBottomEntity updateNickname = new UserCenterBottomEntity();
            updateNickname.setType(UPDATE_NICKNAME);
            updateNickname.setName(getString(R.string.edit_nickname));
            beans.add(updateNickname);
        }

        // The entry appears only when more than one region is fully configured. With zero or one
        // region the user has nothing to switch to, so it is hidden.
        int areaSize = getAreaList().size();
        if (areaSize > 1) {
            UserCenterBottomEntity switchArea = new UserCenterBottomEntity();
            switchArea.setType(SWITCH_AREA);
            switchArea.setName(getString(R.string.switch_area));
            beans.add(switchArea);
        }

        // Added for every user and channel.
        UserCenterBottomEntity manageDevices = new UserCenterBottomEntity();
        manageDevices.setType(MANAGE_DEVICES);
        manageDevices.setName(getString(R.string.manage_devices));
        beans.add(manageDevices);

        // Added only when the config value is exactly 1; any other value hides account deletion.
        if (SdkConfig.getAppConfig().DESTROY_USER_ENABLE == 1) {
            UserCenterBottomEntity accountDelete = new UserCenterBottomEntity();
            accountDelete.setType(ACCOUNT_DELETE);
            accountDelete.setName(getString(R.string.account_delecte));
            beans.add(accountDelete);
        }

        //进入用户中心 设置生日
        if (SdkConfig.isJpChannel() && SdkConfig.getAppConfig().RECHARGE_LIMIT != null && SdkConfig.getAppConfig().RECHARGE_LIMIT.Enable) {
            UserCenterBottomEntity setBirthday = new UserCenterBottomEntity();
            setBirthday.setType(SET_BIRTHDAY);
            setBirthday.setName(getString(R.string.taltator_show_set_birthday));
            beans.add(setBirthday);
        }

        UserCenterBottomEntity showAgreement = new UserCenterBottomEntity();
        showAgreement.setType(SHOW_AGREEMENT);
        showAgreement.setName(getString(R.string.show_agreement));
        beans.add(showAgreement);

        AppUtils.setCPLanguage(mActivity);

        return beans;
    }

    /**
     * Returns region keys in the fixed order En, Kr, Jp, Tw, Mn. A key is included only when its
     * region object is non-null and has both a non-empty Sdk_Pid and Sdk_Url. Here only the list's
     * size is used.
     */
    private ArrayList<String> getAreaList() {
        AssetConfigEntity.RegionsBean regionsBean = SdkConfig.getAssetConfig().getRegions();
        //这里需要进行判空，防止返回的地区为null
        ArrayList<String> areaList = new ArrayList<>();
        if (regionsBean.getEn()!= null && !TextUtils.isEmpty(regionsBean.getEn().getSdk_Pid()) && !TextUtils.isEmpty(regionsBean.getEn().getSdk_Url())) {
            areaList.add("En");
        }
        if (regionsBean.getKr() != null &&  !TextUtils.isEmpty(regionsBean.getKr().getSdk_Pid()) && !TextUtils.isEmpty(regionsBean.getKr().getSdk_Url())) {
            areaList.add("Kr");
        }
        if (regionsBean.getJp() != null && !TextUtils.isEmpty(regionsBean.getJp().getSdk_Pid()) && !TextUtils.isEmpty(regionsBean.getJp().getSdk_Url())) {
            areaList.add("Jp");
        }
        if (regionsBean.getTw() != null && !TextUtils.isEmpty(regionsBean.getTw().getSdk_Pid()) && !TextUtils.isEmpty(regionsBean.getTw().getSdk_Url())) {
            areaList.add("Tw");
        }
        if (regionsBean.getMn() != null && !TextUtils.isEmpty(regionsBean.getMn().getSdk_Pid()) && !TextUtils.isEmpty(regionsBean.getMn().getSdk_Url())) {
            areaList.add("Mn");
        }
        return areaList;
    }

    /**
     * Renders each entry as a row with its name and an arrow icon, and dispatches clicks by entry
     * type.
     */
    public class BottomAdapter extends RecyclerView.Adapter<BottomAdapter.MyHolder> {
        private ArrayList<UserCenterBottomEntity> datas;

        public BottomAdapter(ArrayList<UserCenterBottomEntity> datas) {
            this.datas = datas;
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_bottom_portrait, parent, false);
            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            // Looked up by position, so datas must hold at least getItemCount entries, which it
            // does because both read the same list.
            UserCenterBottomEntity dataBean = datas.get(position);

            // The background is set on every bind because holders are reused across positions and
            // channels share one row layout.
            if(SdkConfig.isTwChannel()) {
                holder.llItem.setBackgroundColor(getResources().getColor(R.color.c_0F4486F7));
            } else if(SdkConfig.isMnChannel()) {
                holder.llItem.setBackgroundColor(getResources().getColor(R.color.c_0F607AAE));
            } else {
                holder.llItem.setBackgroundColor(getResources().getColor(R.color.c_f5f5f5));
            }

            // A null entry resets the reused row to blank and non-clickable, so it does not keep
            // the icon, text or listener of an earlier entry.
            if (dataBean == null) {
                holder.ivImage.setVisibility(View.GONE);
                holder.tvText.setText("");
                holder.itemView.setOnClickListener(null);
                return;
            }

            holder.ivImage.setVisibility(View.VISIBLE);
            holder.ivImage.setImageResource(R.drawable.icon_go);

            holder.tvText.setText(dataBean.getName());
            // The click listener is wrapped in FastDoubleClick. Types not matched by the switch do
            // nothing.
            holder.itemView.setOnClickListener(new FastDoubleClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (dataBean.getType()) {
                        case SHOW_AGREEMENT:
                            // user_agreement always comes first. KR adds three KR-specific keys;
                            // other channels add privacy_agreement, and JP adds two more after it.
                            // For example, JP yields five keys, KR yields four, and any other
                            // channel yields two.
                            ArrayList<String> agreementList = new ArrayList<>();
                            agreementList.add("user_agreement");

                            if (SdkConfig.isKrChannel()) {
                                agreementList.add("personal_information_handling_policy");
                                agreementList.add("refund_agreement");
                                agreementList.add("minors_shop_agreement");
                            } else {
                                agreementList.add("privacy_agreement");
                                if (SdkConfig.isJpChannel()) {
                                    agreementList.add("fund_settlement_algorithm");
                                    agreementList.add("specific_commercial_transaction_act");
                                }
                            }

                            String[] agreement_type = agreementList.toArray(new String[agreementList.size()]);

                            AgreementSpinnerFragment thisFragment = new AgreementSpinnerFragment();
                            Bundle bundle = new Bundle();
                            // The keys go to the agreement fragment as a string array under
                            // agreement_type, with IS_BACK set to false.
                            bundle.putStringArray("agreement_type", agreement_type);
                            bundle.putBoolean("IS_BACK", false);
                            thisFragment.setArguments(bundle);
                            FragmentOperateManager.getInstance().addFragment(thisFragment);
                            break;
                        case CONTACT_CUSTOMER:
                            PluginManage.loadCoreComponent().showAiHelp(getActivity(), "", false,false);
                            break;

                        case TRANSCODE_CREATE:
                            TranscodeCreateFragment transcodeCreateFragment = new TranscodeCreateFragment();
                            FragmentOperateManager.getInstance().addFragment(transcodeCreateFragment);
                            break;

                        case UPDATE_NICKNAME:
                            // Starts from the nickname cached by getUserDetail. Confirming
                            // re-fetches the details so the UID line and the list reflect the
                            // change.
                            new TaltatorNicknameDialog.Builder(getActivity())
                                    .setNickname(taltatorNickname)
                                    .setIsUserCenter(true)
                                    .setIsUpdate(true)
                                    .setOnLeftClickListener(getString(R.string.confirm), new TaltatorNicknameDialog.OnLeftClickCallBack() {
                                                @Override
                                                public void onLeftClick(TaltatorNicknameDialog dialog) {
                                                    dialog.cancel();
                                                    getUserDetail();
                                                }
                                            }
                                    ).build().show();
                            break;
                        case SWITCH_AREA:
                            new TipDialog.Builder(getActivity()).setClose(false).setText(getString(R.string.switch_area_tip)).setOnLeftClickListener(getString(R.string.cancel), new TipDialog.OnLeftClickCallBack() {
                                @Override
                                public void onLeftClick(TipDialog dialog) {
                                    dialog.cancel();
                                }
                            }).setOnRightClickListener(getString(R.string.confirm), new TipDialog.OnRightClickCallBack() {
                                @Override
                                public void onRightClick(TipDialog dialog) {
                                    dialog.cancel();
                                    // Confirming builds a switch-area result with R_CODE 0 and
                                    // R_MSG "success", passes it to the callback returned for that
                                    // map, then closes the activity. Cancel leaves everything
                                    // unchanged.
                                    HashMap<String, Object> resultMap = ToUnityResult.buildSwitchAreaResult();
                                    resultMap.put("R_CODE", 0);
                                    resultMap.put("R_MSG", "success");
                                    SdkCallBackManager.getCallBack(resultMap).onCallBack(resultMap);
                                    getActivity().finish();
                                }
                            }).build().show();
                            break;
                        case MANAGE_DEVICES:
                            ManageDevicesFragment manageDevicesFragment = new ManageDevicesFragment();
                            FragmentOperateManager.getInstance().addFragment(manageDevicesFragment);
                            break;
                        case ACCOUNT_DELETE:
                            deleteAccount();
                            break;
                        case SET_BIRTHDAY:
                            setBirthday();
                            break;
                        default:
                            break;
                    }
                }
            }));
        }

        @Override
        public int getItemCount() {
            // The count comes from the current list, so it follows whatever setDatas last stored.
            return datas.size();
        }

        /**
         * Only swaps the list reference and sends no change notification; getUserDetail calls
         * notifyDataSetChanged itself right after this.
         */
        public void setDatas(ArrayList<UserCenterBottomEntity> datas) {
            this.datas = datas;
        }

        /**
         * Caches the row's container, arrow icon and text so onBindViewHolder avoids repeated
         * lookups.
         */
        class MyHolder extends RecyclerView.ViewHolder {
            private LinearLayout llItem;
            private ImageView ivImage;
            private TextView tvText;

            public MyHolder(View view) {
                super(view);
                llItem = view.findViewById(R.id.ll_item);
                ivImage = view.findViewById(R.id.iv_image);
                tvText = view.findViewById(R.id.tv_text);
            }

        }
    }


    /**
     * 设置生日
     */
    public void setBirthday() {
        // Captured as final locals so the nested callbacks below can use them.
        final Activity activity = mActivity;
        final String birthday = UserConfig.getCurrentUser().birth;
        // With a stored birthday, one request is sent with the first argument false. A non-null
        // response body shows a notice with only a close button, and a null body shows nothing
        // beyond dismissing progress.
        if (!TextUtils.isEmpty(birthday)) {
            TipUtil.getInstance().showProgressView();
            new BaseUserService().setBirthday(false, birthday, new CallBack<BirthdayLimit>() {
                @Override
                public void onFail(ResponseMod<BirthdayLimit> resp) {
                    TipUtil.getInstance().dismissProgressView();
                    TipUtil.getInstance().showError(resp.code, resp.msg);
                }

                @Override
                public void onSuccess(final ResponseMod<BirthdayLimit> resp) {
                    TipUtil.getInstance().dismissProgressView();
                    if (resp.data != null) {
                        new TipErrorDialog.Builder(activity)
                                .setTitle(activity.getString(R.string.delete_notice))
                                .setText(AiRiUtils.getNetBirthdayTwiceTip(activity, true, resp.data, birthday))
                                .setOnCloseClickListener(true, new TipErrorDialog.OnCloseClickCallBack() {
                                    @Override
                                    public void onCloseClick(TipErrorDialog dialog) {
                                        dialog.cancel();
                                    }
                                })
                                .build().show();
                    }
                }
            });
        } else {
            BirthdayFragment birthdayFragment = new BirthdayFragment();
            // With no stored birthday, the entered date is first sent with the first argument
            // false. The returned data is shown with cancel and confirm, and only confirm sends it
            // again with true.
            birthdayFragment.setOnNextCallBack("user_center", "", new BirthdayFragment.OnNextCallBack() {
                @Override
                public void onNext(final String birth, final String age) {
                    // An empty date sends nothing and leaves the birthday screen as it is.
                    if (TextUtils.isEmpty(birth)) return;
                    TipUtil.getInstance().showProgressView();
                    new BaseUserService().setBirthday(false, birth, new CallBack<BirthdayLimit>() {
                        @Override
                        public void onFail(ResponseMod<BirthdayLimit> resp) {
                            TipUtil.getInstance().dismissProgressView();
                            TipUtil.getInstance().showError(resp.code, resp.msg);
                        }

                        @Override
                        public void onSuccess(final ResponseMod<BirthdayLimit> resp) {
                            TipUtil.getInstance().dismissProgressView();
                            if (resp.data != null) {
                                new TipErrorDialog.Builder(activity)
                                        .setTitle(activity.getString(R.string.delete_notice))
                                        .setText(AiRiUtils.getNetBirthdayTwiceTip(activity, false, resp.data, birth))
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
                                                if (!TextUtils.isEmpty(birth)) {
                                                    TipUtil.getInstance().showProgressView();
                                                    new BaseUserService().setBirthday(true, birth, new CallBack<BirthdayLimit>() {
                                                        @Override
                                                        public void onFail(ResponseMod<BirthdayLimit> resp) {
                                                            TipUtil.getInstance().dismissProgressView();
                                                            TipUtil.getInstance().showError(resp.code, resp.msg);
                                                        }

                                                        @Override
                                                        public void onSuccess(ResponseMod<BirthdayLimit> resp) {
                                                            TipUtil.getInstance().dismissProgressView();
                                                            // Only code 0 stores the birthday on the current
                                                            // user, saves it and goes back; any other code shows
                                                            // an error and stores nothing.
                                                            if (resp.code == 0) {
                                                                final UserConfig userConfig = UserConfig.getCurrentUser();
                                                                userConfig.birth = birth;
                                                                userConfig.save();
                                                                onBackPressed();
                                                            } else {
                                                                TipUtil.getInstance().showError(resp.code, resp.msg);
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                        })
                                        .build().show();
                            }
                        }
                    });
                }
            });
            // The birthday screen replaces the current fragment; the callback set above handles
            // the value entered there.
            FragmentOperateManager.getInstance().replaceFragment(birthdayFragment);
        }
    }

    /**
     * 注销账号
     */
    public void deleteAccount() {
        // First step of deletion. The left button (next) leads to deleteConfirm, which leads to
        // goDelete; the right button cancels.
        new DeleteDialog.Builder(getActivity())
                .setClose(true)
                .setTitleLine(false)
                .setText(getString(R.string.text_delete_account))
                .setAgreementText(getString(R.string.text_delete_agreement))
                .setOnLeftClickListener(getString(R.string.next), new DeleteDialog.OnLeftClickCallBack() {
                            @Override
                            public void onLeftClick(DeleteDialog dialog) {
                                dialog.cancel();
                                deleteConfirm();
                            }
                        }
                ).setOnRightClickListener(getString(R.string.cancel), new DeleteDialog.OnRightClickCallBack() {
                    @Override
                    public void onRightClick(DeleteDialog dialog) {
                        dialog.cancel();
                    }
                }).build().show();

        // The intention event is sent as soon as the first dialog is shown, whether or not the
        // user goes on.
        IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
        if (analyticsComponent != null) {
            analyticsComponent.ysdk_del_account_intention();
        }
    }

    private void deleteConfirm() {
        new DeleteDialog.Builder(getActivity())
                .setClose(true)
                .setText(getString(R.string.text_delete_confirm))
                .setDeleteText(getString(R.string.delete_hint))
                .setOnLeftClickListener(getString(R.string.confirm_deletion), new DeleteDialog.OnLeftClickCallBack() {
                            @Override
                            public void onLeftClick(DeleteDialog dialog) {
                                dialog.cancel();
                                goDelete();
                            }
                        }
                ).setOnRightClickListener(getString(R.string.cancel), new DeleteDialog.OnRightClickCallBack() {
                    @Override
                    public void onRightClick(DeleteDialog dialog) {
                        dialog.cancel();
                    }
                }).build().show();
    }

    private void goDelete() {
        BaseUserService baseUserService = new BaseUserService();
        // When the response reports cool-down days, local removal waits for the confirmation in
        // deleteCool. Otherwise the user is removed right away, along with the quick-login item
        // for the previous UID, and a toast is shown. The activity then closes and the response's
        // result map goes to the SDK callback.
        baseUserService.deleteAccount(new LoginCallBack<DeleteAccountEntity>() {
            @Override
            public void onSuccess(NetResponseMod<DeleteAccountEntity> resp) {
                IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                if (analyticsComponent != null) {
                    analyticsComponent.ysdk_del_account(resp.data.getDestroy().getDestroyAtStr());
                }
                if (resp.data.getHasCoolDays()) {
                    deleteCool(resp);
                } else {
                    UserConfig userConfig = UserConfig.getCurrentUser();
                    // The UID is read before the removal calls so the quick-login item can be
                    // removed by it afterwards.
                    String lastLoginUid = userConfig.loginUid;
                    // A local guest login clears both the guest and the current user; any other
                    // login clears only the current user.
                    if (UserConfig.getCurrentUser().isLoginLocalGuest()) {
                        userConfig.removeGuestAndCurrentUser();
                    } else {
                        userConfig.removeCurrentUser();
                    }
                    userConfig.removeLoginQuickItem(lastLoginUid);

                    TipUtil.getInstance().showToast(getString(R.string.delete_success));
                    getActivity().finish();
                    SdkCallBackManager.getCallBack(resp.resultMap).onCallBack(resp.resultMap);
                }
            }

            @Override
            public void onFail(NetResponseMod<DeleteAccountEntity> respFail) {
                // On failure the error is shown and the failure's result map still goes to the SDK
                // callback, so the caller hears back either way.
                TipUtil.getInstance().showError(respFail.code, respFail.msg);
                SdkCallBackManager.getCallBack(respFail.resultMap).onCallBack(respFail.resultMap);
            }
        });
    }

    /**
     * Fills the cool-down message. When a destroy time is present, its time tag is replaced by
     * that string and its days tag by the wait days; for example, a wait of 7 becomes "7". With an
     * empty time both tags stay as written.
     */
    private void deleteCool(final NetResponseMod<DeleteAccountEntity> resp) {
        String userDestroyTime = resp.data.getDestroy().getDestroyAtStr();
        String text = getString(R.string.text_delete_cool);
        if (!TextUtils.isEmpty(userDestroyTime)) {
            text = text.replace(getString(R.string.text_delete_time_tag), userDestroyTime);
            String userDestroyDay = resp.data.getUserDestroyWaitDays() + "";
            text = text.replace(getString(R.string.text_delete_days_tag), userDestroyDay);
        }
        // Confirming removes the local user the same way goDelete does but keeps the quick-login
        // item. It then closes the activity and passes the original response's result map to the
        // SDK callback.
        new TipErrorDialog.Builder(mActivity).setClose(false)
                .setTitle(getString(R.string.delete_notice))
                .setText(text)
                .setOnRightClickListener(getString(R.string.sure), new TipErrorDialog.OnRightClickCallBack() {
                    @Override
                    public void onRightClick(TipErrorDialog dialog) {
                        final UserConfig userConfig = UserConfig.getCurrentUser();
                        if (UserConfig.getCurrentUser().isLoginLocalGuest()) {
                            userConfig.removeGuestAndCurrentUser();
                        } else {
                            userConfig.removeCurrentUser();
                        }
                        dialog.cancel();
                        getActivity().finish();
                        SdkCallBackManager.getCallBack(resp.resultMap).onCallBack(resp.resultMap);
                    }
                })
                .build().show();
    }
}
