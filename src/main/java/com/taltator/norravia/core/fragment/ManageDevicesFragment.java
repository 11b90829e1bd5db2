/*
 * Lists the devices logged into the account and lets the user remove one. initView captures a
 * reference time, creates the user service and requests the device list behind a progress view. On
 * a non-empty success it builds an adapter that shares the fragment's list, service and time. Each
 * row's delete icon asks for confirmation and then calls removeDevice. Removing the device this
 * app runs on shows a coded toast, closes the screen, clears the stored user and logs out.
 * Removing any other device drops its row and refreshes the list.
 */
package com.taltator.norravia.core.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.base.BaseUserService;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.DeviceListEntity;
import com.taltator.norravia.core.model.ManageDevicesItem;
import com.taltator.norravia.core.net.LoginCallBack;
import com.taltator.norravia.core.net.NetResponseMod;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.utils.DataUtils;
import com.taltator.norravia.core.utils.DeviceUtils;
import com.taltator.norravia.core.utils.TipUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class ManageDevicesFragment extends AbsFragment {

    /**
     * This is the same ArrayList object the adapter holds as datas, so removing from it also
     * changes what the adapter shows.
     */
    private ArrayList<ManageDevicesItem> list;
    private RecyclerView recyclerView;
    /**
     * Created on first use in initView and reused for the removal request made from each row.
     */
    private BaseUserService userService;
    /**
     * Captured once when the view is set up, and used as the "now" reference for every row's login
     * time; rebinding does not refresh it.
     */
    private long currentTime;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_manage_devices;
    }

    @Override
    protected void initView(View view) {
        setTopLayout();

        recyclerView = (RecyclerView) view.findViewById(R.id.rview);

        // Taken before the request starts, so all rows are measured against the same moment.
        currentTime = System.currentTimeMillis();

        // If initView runs again, the existing service is reused instead of a new one being
        // created.
        if (userService == null) {
            userService = new BaseUserService();
        }
        TipUtil.getInstance().showProgressView();
        userService.getDeviceList(new LoginCallBack<DeviceListEntity>() {
            @Override
            public void onFail(NetResponseMod<DeviceListEntity> netResponseMod) {
                TipUtil.getInstance().dismissProgressView();
                // On failure no adapter is set, so the list stays blank behind the error.
                TipUtil.getInstance().showError(netResponseMod.code, netResponseMod.msg);
            }

            @Override
            public void onSuccess(NetResponseMod<DeviceListEntity> netResponseMod) {
                TipUtil.getInstance().dismissProgressView();
                DeviceListEntity deviceListEntity = netResponseMod.data;
                // A null entity, a null list or an empty list also leaves the RecyclerView without
                // an adapter.
                if (deviceListEntity != null && deviceListEntity.getList() != null && deviceListEntity.getList().size() > 0) {
                    list = deviceListEntity.getList();
                    initRecycler(list);
                }
            }
        });

    }

    /**
     * Each call creates a new layout manager and a new adapter around the given list.
     */
    private void initRecycler(ArrayList<ManageDevicesItem> list) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        ManageDevicesAdapter adapter = new ManageDevicesAdapter(list);
        recyclerView.setAdapter(adapter);
    }

    public class ManageDevicesAdapter extends RecyclerView.Adapter<ManageDevicesAdapter.MyHolder> {
        private ArrayList<ManageDevicesItem> datas;

        /**
         * Keeps the caller's list reference instead of copying it, which is what makes the
         * list.remove in the delete callback visible here.
         */
        public ManageDevicesAdapter(ArrayList<ManageDevicesItem> datas) {
            this.datas = datas;
        }

        @NonNull
        @Override
        public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_manage_devices, parent, false);
            MyHolder holder = new MyHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final MyHolder holder, final int position) {
            final ManageDevicesItem manageDevicesItem = datas.get(position);

            // Null entries return before any view is set. Device types other than the five matched
            // below leave the logo image as it was.
            if (manageDevicesItem == null) return;

            //设置item数据
            if (TextUtils.equals(manageDevicesItem.getDeviceType(), "android")) {
                holder.ivLoginLogo.setImageResource(R.drawable.icon_android);
            } else if (TextUtils.equals(manageDevicesItem.getDeviceType(), "ios")) {
                holder.ivLoginLogo.setImageResource(R.drawable.icon_apple);
            } else if (TextUtils.equals(manageDevicesItem.getDeviceType(), "pc")) {
                holder.ivLoginLogo.setImageResource(R.drawable.icon_pc);
            } else if (TextUtils.equals(manageDevicesItem.getDeviceType(), "web")) {
                holder.ivLoginLogo.setImageResource(R.drawable.icon_web);
            } else if (TextUtils.equals(manageDevicesItem.getDeviceType(), "steam")) {
                holder.ivLoginLogo.setImageResource(R.drawable.icon_steam);
            }

            // The model string is URL-decoded as UTF-8, so percent escapes and '+' become readable
            // text. Malformed escapes throw IllegalArgumentException, which this catch does not
            // cover.
            try {
                holder.tvLoginModel.setText(URLDecoder.decode(manageDevicesItem.getDeviceModel(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // lastLoginAt is multiplied by 1000L to turn seconds into milliseconds. The long
            // literal keeps the product from overflowing int; for example, 1,000,000,000 seconds
            // becomes 1,000,000,000,000 ms.
            holder.tvLoginTime.setText(DataUtils.getLoginTime(mActivity, manageDevicesItem.getLastLoginAt() * 1000L, currentTime));
            // The "current device" badge is shown only on the row whose device ID equals this
            // device's ID.
            holder.tvCurrentDevice.setVisibility(TextUtils.equals(manageDevicesItem.getDeviceID(), DeviceUtils.getDeviceId()) ? View.VISIBLE : View.GONE);

            //设置 item间距
            ViewGroup.MarginLayoutParams lapoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();

            //设置item 间距(避免一个一个手动设置 这里根据position自动加上间距)
            int dp16 = DeviceUtils.dip2px(mActivity, 16.0F);
            int dp8 = DeviceUtils.dip2px(mActivity, 8.0F);

            // For three rows, row 0 gets top 16dp and bottom 0, row 1 gets top 8dp and bottom 0,
            // and row 2 gets top 8dp and bottom 16dp. A single row matches position 0 first, so it
            // gets no bottom margin.
            if (position == 0) {
                lapoutParams.topMargin = dp16;
                lapoutParams.bottomMargin = 0;
            } else if (position == datas.size() - 1) {
                lapoutParams.topMargin = dp8;
                lapoutParams.bottomMargin = dp16;
            } else {
                lapoutParams.topMargin = dp8;
                lapoutParams.bottomMargin = 0;
            }

            // Every branch sets both margins, so a recycled holder cannot carry over spacing from
            // the position it held before.
            holder.itemView.setLayoutParams(lapoutParams);

            holder.ivDeviceDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guest users see a different warning text from other users before they
                    // confirm.
                    new TipDialog.Builder(getActivity())
                            .setClose(false)
                            .setText(UserConfig.getCurrentUser().isGuestUser() ? getString(R.string.manage_devices_guest_tip) : getString(R.string.manage_devices_other_tip))
                            .setOnLeftClickListener(getString(R.string.cancel), new TipDialog.OnLeftClickCallBack() {
                                @Override
                                public void onLeftClick(TipDialog dialog) {
                                    dialog.cancel();
                                }
                            })
                            .setOnRightClickListener(getString(R.string.confirm), new TipDialog.OnRightClickCallBack() {
                                @Override
                                public void onRightClick(TipDialog dialog) {
                                    // The dialog closes before the request starts, and the
                                    // progress view covers the screen until a callback dismisses
                                    // it.
                                    dialog.cancel();
                                    TipUtil.getInstance().showProgressView();
                                    userService.removeDevice(manageDevicesItem.getID(), manageDevicesItem.getDeviceID(), new LoginCallBack<Object>() {
                                        @Override
                                        public void onFail(NetResponseMod<Object> netResponseMod) {
                                            TipUtil.getInstance().dismissProgressView();
                                            TipUtil.getInstance().showError(netResponseMod.code, netResponseMod.msg);
                                        }

                                        @Override
                                        public void onSuccess(NetResponseMod<Object> netResponseMod) {
                                            TipUtil.getInstance().dismissProgressView();
                                            // This checks whether the removed entry was this
                                            // device; if so, the current session cannot continue.
                                            if (TextUtils.equals(manageDevicesItem.getDeviceID(), DeviceUtils.getDeviceId())) {
                                                // The toast text is the code 100110, a colon, and
                                                // the message the SDK looks up for that code.
                                                String reason = "100110" + ":" + TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), 100110);
                                                TipUtil.getInstance().showToast(reason);
                                                // The fragment is finished first, and then the
                                                // stored login data is cleared and the logout is
                                                // sent with the same code.
                                                finish();
                                                UserConfig userConfig = UserConfig.getCurrentUser();
                                                // The UID is read before the user is removed, so the
                                                // matching quick-login entry can still be removed
                                                // afterwards.
                                                String loginUid = userConfig.loginUid;
                                                // A local guest session also removes the guest
                                                // record along with the current user.
                                                if (userConfig.isLoginLocalGuest()) {
                                                    userConfig.removeGuestAndCurrentUser();
                                                } else {
                                                    userConfig.removeCurrentUser();
                                                }
                                                userConfig.removeLoginQuickItem(loginUid);
                                                PluginManage.loadCoreComponent().logOut(100110);
                                            } else {
                                                // Removes the entry from the shared list, which is
                                                // also the adapter's data. A full refresh rebinds
                                                // every row, so the new last row gets its 16dp
                                                // bottom margin.
                                                list.remove(manageDevicesItem);
                                                notifyDataSetChanged();
                                            }
                                        }
                                    });
                                }
                            })
                            .build()
                            .show();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the shared list, so the count drops as soon as an entry is removed.
            return datas.size();
        }

        /**
         * Looks up each row's views once when the holder is created, so binding only sets their
         * values.
         */
        class MyHolder extends RecyclerView.ViewHolder {
            private ImageView ivLoginLogo;
            private TextView tvLoginModel;
            private TextView tvLoginTime;
            private ImageView ivDeviceDelete;
            private TextView tvCurrentDevice;

            public MyHolder(@NonNull View itemView) {
                super(itemView);
                ivLoginLogo = (ImageView) itemView.findViewById(R.id.iv_login_logo);
                tvLoginModel = (TextView) itemView.findViewById(R.id.tv_login_model);
                tvLoginTime = (TextView) itemView.findViewById(R.id.tv_login_time);
                ivDeviceDelete = (ImageView) itemView.findViewById(R.id.iv_device_delete);
                tvCurrentDevice = (TextView) itemView.findViewById(R.id.tv_current_device);
            }
        }
    }

    /**
     * Shows back, close, the divider line and the text title, sets that title, and hides the image
     * title.
     */
    private void setTopLayout() {
        ivBack.setVisibility(View.VISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        lineTitle.setVisibility(View.VISIBLE);
        ivTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.manage_devices);
    }
}
