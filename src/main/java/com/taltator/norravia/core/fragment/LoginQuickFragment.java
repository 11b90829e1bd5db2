/*
 * Quick-login screen that lists the current user's saved sessions, newest first, with the first
 * one shown as the active choice. Tapping the active row toggles a popup list, and picking a row
 * there makes it the active one. The login button sends the active platform, uid and token to
 * sessionLogin. Deleting a row first fetches that account's details, then confirms and removes it
 * from both the stored map and the adapter's list. Whenever the list becomes empty, the account
 * center is reopened. The popup, card and recycler exist only after initRecycler runs, which
 * happens only when at least one saved session exists.
 */
package com.taltator.norravia.core.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.base.BaseUserService;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.LoginQuickItem;
import com.taltator.norravia.core.model.UserDetailEntity;
import com.taltator.norravia.core.net.LoginCallBack;
import com.taltator.norravia.core.net.NetResponseMod;
import com.taltator.norravia.core.plugins.core.CoreComponent;
import com.taltator.norravia.core.utils.AiRiUtils;
import com.taltator.norravia.core.utils.DataUtils;
import com.taltator.norravia.core.utils.DeviceUtils;
import com.taltator.norravia.core.utils.TipUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.ListIterator;
import java.util.Map;

/**
 * Quick Login Page
 */
public class LoginQuickFragment extends LoginFragment {

    private LinearLayout llLoginLast;
    private ImageView ivLoginLogo;
    private TextView tvLoginName;
    private TextView tvLoginTime;
    private ImageView ivOpenFold;
    private Button btnLogin;
    private TextView tvLoginAnotherAccount;

    /**
     * Null until initRecycler runs, so every use checks it first.
     */
    private PopupWindow popupWindow;
    private CardView cardview;
    private RecyclerView recyclerView;

    /**
     * Taken once in initView and used as the reference time for every relative login-time label,
     * so all rows are measured against the same moment.
     */
    private long currentTime;

    /**
     * The active session's platform, uid and token, written only by setCurrentLogin and read by
     * the login button.
     */
    private int currentPlatform;
    private String currentUid;
    private String currentToken;

    /**
     * Created on the first delete tap and reused for every later detail request.
     */
    private BaseUserService userService;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_login_quick;
    }

    @Override
    protected void initView(View root) {
        super.initView(root);
        setTopLayout();
        ivLoginLogo = root.findViewById(R.id.iv_login_logo);
        tvLoginName = root.findViewById(R.id.tv_login_name);
        tvLoginTime = root.findViewById(R.id.tv_login_time);
        ivOpenFold = root.findViewById(R.id.iv_open_fold);
        btnLogin = root.findViewById(R.id.btn_login);
        llLoginLast = root.findViewById(R.id.ll_login_last);
        tvLoginAnotherAccount = root.findViewById(R.id.tv_login_another_account);

        // The Tw and Mn channels get their own icon and colours; any other channel falls through
        // to the default style.
        if (SdkConfig.isTwChannel()) {
            ivLoginLogo.setImageResource(R.drawable.icon_email_tw);
            btnLogin.setTextColor(getResources().getColor(R.color.c_ffffff));
            btnLogin.setBackgroundResource(R.drawable.bg_4486f7_radius_20);
            llLoginLast.setBackgroundResource(R.drawable.bg_f0f0f0_radius_20);
        } else if (SdkConfig.isMnChannel()) {
            ivLoginLogo.setImageResource(R.drawable.icon_email_mn);
            btnLogin.setTextColor(getResources().getColor(R.color.c_ffffff));
            btnLogin.setBackgroundResource(R.drawable.bg_607aae_radius_8);
            llLoginLast.setBackgroundResource(R.drawable.bg_stroke_606060);
        } else {
            ivLoginLogo.setImageResource(R.drawable.icon_email);
            btnLogin.setTextColor(getResources().getColor(R.color.c_ffe656));
            btnLogin.setBackgroundResource(R.drawable.bg_000000);
            llLoginLast.setBackgroundResource(R.drawable.bg_stroke_eaeaea);
        }

        // The tag tracks popup state: "open" means the list is closed and the next tap opens it,
        // "fold" means it is showing.
        ivOpenFold.setTag("open");
        ivOpenFold.setImageResource(R.drawable.icon_open);

        currentTime = System.currentTimeMillis();

        // transToList returns a new list, so the datas == null check never fires; an empty map
        // goes straight to reopening the account center.
        ArrayList<LoginQuickItem> datas = transToList(UserConfig.getCurrentUser().getLoginQuick());
        if (datas == null || datas.size() <= 0) {
            reOpenLogin();
        } else {
            // initRecycler must run before setListener lets a tap reach changeOpenFold, or the
            // popup would still be null.
            setCurrentLogin(datas.get(0));
            initRecycler(datas);
            setListener();
        }
        tvLoginAnotherAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toOtherLogin();
            }
        });
    }

    /**
     * Closes the popup first so it does not stay on screen, then asks CoreComponent to reopen the
     * account center with the guest-default flag.
     */
    private void reOpenLogin() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        CoreComponent.getInstance().reopenAccountCenter(UserConfig.isGuestDefaultLogin());
    }

    private void setListener() {
        llLoginLast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeOpenFold();
            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until setCurrentLogin has supplied a non-empty uid and token.
                if (TextUtils.isEmpty(currentUid) || TextUtils.isEmpty(currentToken)) {
                    return;
                }
                sessionLogin(mActivity, currentPlatform, currentUid, currentToken);
            }
        });
    }

    /**
     * The next screen gets BACK_ENABLE set to true. It is the guest screen when guest login is the
     * default, otherwise the email screen.
     */
    private void toOtherLogin() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("BACK_ENABLE", true);
        LoginFragment loginFragment;
        if (UserConfig.isGuestDefaultLogin()) {
            loginFragment = new LoginGuestFragment();
        } else {
            loginFragment = new LoginEmailFragment();
        }
        loginFragment.setArguments(bundle);
        FragmentOperateManager.getInstance().replaceFragment(loginFragment);
    }

    /**
     * Toggles both the tag/icon and the popup. The drop-down offset is 0 on Tw, dp_1 on Mn and
     * dp_4 elsewhere. With a null popup, only the icon changes.
     */
    private void changeOpenFold() {
        if (TextUtils.equals((CharSequence) ivOpenFold.getTag(), "open")) {
            ivOpenFold.setTag("fold");
            ivOpenFold.setImageResource(R.drawable.icon_fold);
            if (popupWindow != null && !popupWindow.isShowing()) {
                if (SdkConfig.isTwChannel()) {
                    popupWindow.showAsDropDown(llLoginLast, 0, 0);
                } else if (SdkConfig.isMnChannel()) {
                    popupWindow.showAsDropDown(llLoginLast, 0, (int) getResources().getDimension(R.dimen.dp_1));
                } else {
                    popupWindow.showAsDropDown(llLoginLast, 0, (int) getResources().getDimension(R.dimen.dp_4));
                }
            }
        } else {
            ivOpenFold.setTag("open");
            ivOpenFold.setImageResource(R.drawable.icon_open);
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    private void initRecycler(ArrayList<LoginQuickItem> data) {
        // Inflated without a parent because the view becomes the popup's content rather than part
        // of this layout.
        View view = mActivity.getLayoutInflater().inflate(R.layout.recyclerview_login_quick, null);
        cardview = view.findViewById(R.id.cardview);
        // cardview is assigned on the line above, which setCardviewBackground needs, since it
        // dereferences it.
        setCardviewBackground(data.size());
        recyclerView = view.findViewById(R.id.rview);
        if (SdkConfig.isTwChannel()) {
            recyclerView.setBackgroundResource(R.drawable.bg_login_quick_recyclerview_tw);
        } else if (SdkConfig.isMnChannel()) {
            recyclerView.setBackgroundResource(R.drawable.bg_login_quick_recyclerview_mn);
        } else {
            recyclerView.setBackgroundResource(R.drawable.bg_login_quick_recyclerview);
        }

        // The popup is not focusable and ignores outside touches. It closes only through
        // changeOpenFold, reOpenLogin or toOtherLogin.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setOutsideTouchable(false);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A row can only be tapped while the popup shows (tag "fold"), so the changeOpenFold call
        // here always closes it.
        QuickLoginAdapter quickLoginAdapter = new QuickLoginAdapter(data, new SeletedQuickLoginListener() {
            @Override
            public void onSelected(LoginQuickItem entity) {
                setCurrentLogin(entity);
                changeOpenFold();
            }
        });
        recyclerView.setAdapter(quickLoginAdapter);
    }

    /**
     * Updates the header row and the active-session fields together. A platform 0 entry named 123
     * shows the guest_id text followed by 123.
     */
    private void setCurrentLogin(LoginQuickItem entity) {
        ivLoginLogo.setImageResource(getLoginLogo(entity.getPlatform()));
        tvLoginName.setText((entity.getPlatform() == 0 ? getString(R.string.guest_id) : "") + entity.getName());
        tvLoginTime.setText(DataUtils.getLoginTime(mActivity, entity.getTime(), currentTime));
        currentPlatform = entity.getPlatform();
        currentUid = entity.getUid();
        currentToken = entity.getToken();
    }

    /**
     * Adapter for QuickLogin List
     */
    public class QuickLoginAdapter extends RecyclerView.Adapter<QuickLoginAdapter.MyHolder> {
        /**
         * Starts as the same list built in initView; the null-response path later replaces it with
         * a fresh list from the stored map.
         */
        private ArrayList<LoginQuickItem> datas;
        private SeletedQuickLoginListener seletedQuickLoginListener;

        public QuickLoginAdapter(ArrayList<LoginQuickItem> datas, SeletedQuickLoginListener seletedQuickLoginListener) {
            this.datas = datas;
            this.seletedQuickLoginListener = seletedQuickLoginListener;
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_login_quick, parent, false);
            MyHolder myHolder = new MyHolder(view);
            return myHolder;
        }

        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            // This index is captured by the delete callbacks below and used for every later read,
            // set and remove on datas.
            int adapterPosition = holder.getAdapterPosition();
            LoginQuickItem item = datas.get(adapterPosition);
            // On the Tw and Mn channels the divider is hidden above the first row only.
            holder.vLine.setVisibility((SdkConfig.isTwChannel() || SdkConfig.isMnChannel()) && position == 0 ? View.GONE : View.VISIBLE);
            holder.ivLoginLogo.setImageResource(getLoginLogo(item.getPlatform()));
            holder.tvLoginName.setText((item.getPlatform() == 0 ? getString(R.string.guest_id) : "") + item.getName());
            holder.tvLoginTime.setText(DataUtils.getLoginTime(mActivity, item.getTime(), currentTime));
            holder.ivLoginDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The progress view is dismissed in both onFail and onSuccess before any
                    // further UI.
                    TipUtil.getInstance().showProgressView();
                    if (userService == null) {
                        userService = new BaseUserService();
                    }
                    UserConfig currentUser = UserConfig.getCurrentUser();
                    userService.userDetail(item.getUid(), item.getToken(), new LoginCallBack<UserDetailEntity>() {
                        @Override
                        public void onFail(NetResponseMod<UserDetailEntity> netResponseMod) {
                            TipUtil.getInstance().dismissProgressView();
                            // With no response, the list is rebuilt from the stored map. An empty
                            // result reopens the account center; otherwise its first entry becomes
                            // active.
                            if (netResponseMod == null) {
                                datas = transToList(currentUser.getLoginQuick());
                                if (datas.size() == 0) {
                                    if (popupWindow != null && popupWindow.isShowing()) {
                                        popupWindow.dismiss();
                                    }
                                    reOpenLogin();
                                } else {
                                    setCurrentLogin(datas.get(0));
                                }
                                notifyDataSetChanged();
                                return;
                            }
                            int errorCode = netResponseMod.code;
                            // Code 100133 drops the entry from the stored map and the list at
                            // once, without showing a dialog.
                            if (errorCode == 100133) {
                                String key = datas.get(adapterPosition).getUid();
                                currentUser.removeLoginQuickItem(key);
                                datas.remove(adapterPosition);
                                if (datas.size() == 0) {
                                    reOpenLogin();
                                } else {
                                    setCurrentLogin(datas.get(0));
                                }
                                notifyDataSetChanged();
                                return;
                            }
                            // Any other error only shows the message; the list is left unchanged.
                            TipUtil.getInstance().showError(netResponseMod.code, netResponseMod.msg);
                        }

                        @Override
                        public void onSuccess(NetResponseMod<UserDetailEntity> netResponseMod) {
                            UserDetailEntity data = netResponseMod.data;
                            // Before asking to delete, the row's platform and name are refreshed
                            // from the fetched details. Platform 0 shows the uid, platform 7 shows
                            // the Taltator ID, and others show a username derived from the keys.
                            int realPlatform = AiRiUtils.transPlatformWithDetail(item.getPlatform(), data.getKeys());
                            String newName = realPlatform == 0 ? item.getUid() :
                                    realPlatform == 7 ? data.getTaltator().getID() :
                                            AiRiUtils.transPlatformToUsername(realPlatform, data.getKeys());
                            item.setPlatform(realPlatform);
                            item.setName(newName);
                            datas.set(adapterPosition, item);
                            // The refreshed item is written back under its uid so the stored map
                            // matches the row. If it is row 0, the header is refreshed too.
                            currentUser.addLoginQuickItem(item.getUid(), item);
                            notifyItemChanged(adapterPosition);
                            if (adapterPosition == 0) {
                                setCurrentLogin(item);
                            }
                            TipUtil.getInstance().dismissProgressView();

                            // Extra warning text for accounts without any bound login
                            boolean isKindofJpItem = SdkConfig.isJpChannel() && data.getTaltator() == null && data.getKeys() == null;
                            // The En/Kr text applies on the En, Tw, Mn and Kr channels when
                            // nothing is bound and this device's id differs from the account's
                            // recorded device ID. Otherwise the second line is empty.
                            boolean isKindofEnItem = (SdkConfig.isEnChannel() || SdkConfig.isTwChannel() || SdkConfig.isMnChannel() || SdkConfig.isKrChannel()) &&
                                    data.getTaltator() == null && data.getKeys() == null && !TextUtils.equals(DeviceUtils.getDeviceId(), data.getUserInfo().getDeviceID());
                            String extraMessage = isKindofJpItem ? getString(R.string.delete_login_cache_content_jp):
                                    isKindofEnItem ? getString(R.string.delete_login_cache_content_en_kr): "";
                            new TipDialog.Builder(getActivity()).setText(getString(R.string.delete_login_cache_tip))
                                    .setTextSecond(extraMessage)
                                    .setOnLeftClickListener(getString(R.string.cancel), new TipDialog.OnLeftClickCallBack() {
                                        @Override
                                        public void onLeftClick(TipDialog tipDialog) {
                                            tipDialog.cancel();
                                        }
                                    })
                                    .setOnRightClickListener(getString(R.string.confirm), new TipDialog.OnRightClickCallBack() {
                                        @Override
                                        public void onRightClick(TipDialog tipDialog) {
                                            tipDialog.cancel();
                                            // Removing a guest entry also clears the stored guest
                                            // user before the quick-login item is removed.
                                            if (realPlatform == 0) {
                                                currentUser.removeGuestUser();
                                            }
                                            String key = datas.get(adapterPosition).getUid();
                                            currentUser.removeLoginQuickItem(key);
                                            datas.remove(adapterPosition);
                                            // With rows left, the first becomes active and the
                                            // card background is recalculated for the new count.
                                            if (datas.size() == 0) {
                                                reOpenLogin();
                                            } else {
                                                setCurrentLogin(datas.get(0));
                                                setCardviewBackground(datas.size());
                                                notifyDataSetChanged();
                                            }
                                        }
                                    }).build().show();
                        }
                    });
                }
            });
            // Tapping a row hands its item to the fragment's selection listener.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    seletedQuickLoginListener.onSelected(item);
                }
            });
        }

        /**
         * Caches the row's views once, so binding does no lookups.
         */
        class MyHolder extends RecyclerView.ViewHolder {
            private View vLine;
            private ImageView ivLoginLogo;
            private TextView tvLoginName;
            private TextView tvLoginTime;
            private ImageView ivLoginDelete;

            public MyHolder(View itemview) {
                super(itemview);
                vLine = itemview.findViewById(R.id.v_line);
                ivLoginLogo = itemview.findViewById(R.id.iv_login_logo);
                tvLoginName = itemview.findViewById(R.id.tv_login_name);
                tvLoginTime = itemview.findViewById(R.id.tv_login_time);
                ivLoginDelete = itemview.findViewById(R.id.iv_login_delete);
            }
        }
    }

    private void setTopLayout() {
        // INVISIBLE, not GONE, keeps the back button's space in the top bar while hiding it.
        ivBack.setVisibility(View.INVISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        lineTitle.setVisibility(View.GONE);
        ivTitle.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.GONE);
    }

    /**
     * Tw and Mn get a channel-specific corner radius. Fewer than 3 rows removes the card
     * background, for example 2 gives null; 3 or more sets a transparent card colour.
     */
    private void setCardviewBackground(int size) {
        if (SdkConfig.isTwChannel()) {
            cardview.setRadius(getResources().getDimension(R.dimen.dp27));
        } else if (SdkConfig.isMnChannel()) {
            cardview.setRadius(getResources().getDimension(R.dimen.dp8));
        }
        if (size < 3) {
            cardview.setBackground(null);
        } else {
            cardview.setCardBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }

    /**
     * @param platform Login Platform
     * @return Login Logo, used in QuicklyLogin List
     */
    private int getLoginLogo(int platform) {
        switch (platform) {
            case 3:
                return R.drawable.icon_facebook;
            case 2:
                return R.drawable.icon_twitter_x;
            case 5:
                return R.drawable.icon_google;
            case 6:
            case 101:
            case 102:
                return R.drawable.icon_apple;
            case 7:
                return SdkConfig.isTwChannel() ? R.drawable.icon_taltator_tw :
                        SdkConfig.isMnChannel() ? R.drawable.icon_taltator_mn : R.drawable.icon_taltator;
            case 4:
                return SdkConfig.isTwChannel() ? R.drawable.icon_email_tw :
                        SdkConfig.isMnChannel() ? R.drawable.icon_email_mn : R.drawable.icon_email;
            case 8:
                return R.drawable.icon_amazon;
            case 9:
                return R.drawable.icon_steam;
            default:
                return R.drawable.icon_guest;
        }
    }

    /**
     * Copies the entries into a list and walks it from the end. Insertion order A, B, C yields C,
     * B, A, so the newest entry comes first. Each item's uid is overwritten with its map key,
     * which changes the stored items themselves.
     */
    private ArrayList<LoginQuickItem> transToList(LinkedHashMap<String, LoginQuickItem> hashMap) {
        ArrayList<LoginQuickItem> list = new ArrayList<>();
        ArrayList<Map.Entry<String, LoginQuickItem>> entries = new ArrayList<>(hashMap.entrySet());

        ListIterator<Map.Entry<String, LoginQuickItem>> listIterator = entries.listIterator(entries.size());
        while (listIterator.hasPrevious()) {
            Map.Entry<String, LoginQuickItem> entry = listIterator.previous();
            LoginQuickItem loginQuickEntity = entry.getValue();
            loginQuickEntity.setUid(entry.getKey());
            list.add(loginQuickEntity);
        }

        return list;
    }

    /**
     * Interface for Selecting One LoginQuick item
     */
    public interface SeletedQuickLoginListener {
        void onSelected(LoginQuickItem item);
    }
}
