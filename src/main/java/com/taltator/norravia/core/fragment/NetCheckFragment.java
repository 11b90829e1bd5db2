/*
 * Runs a network diagnostic screen that shows latency rows for the internet, the game server and
 * the SDK, and on WiFi adds a gateway latency row and a device count. A check click rebuilds the
 * row list in datas and starts pings and a device scan on a cached thread pool. Each worker posts
 * a Message whose what is the row's sort and whose arg1 is the value. NetHandler passes these to
 * NetAdapter.updateItem, which marks the row done and calls showReport. Once no row is still
 * checking, showReport refreshes the grid, shows the trace id and stops listening for network
 * changes.
 */
package com.taltator.norravia.core.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.ConnectivityManager.NetworkCallback;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.model.NetTestEntity;
import com.taltator.norravia.core.plugins.core.CoreComponent;
import com.taltator.norravia.core.plugins.net.NetCheckComponent;
import com.taltator.norravia.core.utils.AppUtils;
import com.taltator.norravia.core.utils.LogUtil;
import com.taltator.norravia.core.utils.ThreadUtils;
import com.taltator.norravia.core.utils.TipUtil;
import com.taltator.norravia.core.utils.net.NetUtils;
import com.taltator.norravia.core.utils.net.ScanDeviceUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

public class NetCheckFragment extends AbsFragment implements View.OnClickListener {
    private RecyclerView rvNet;
    /**
     * Bundle key for the game server address that the PING_GAMING probe targets.
     */
    public static final String GAME_SERVER_URL = "GameServerUrl";
    /**
     * Rows in sort order. Row i holds sort i+1, which lets updateItem find a result's row by
     * index. It is rebuilt by each updateUIData call.
     */
    private ArrayList<NetTestEntity> datas;
    private NetAdapter netAdapter;
    /**
     * Sort values double as row order and as the Message what code that results are posted under.
     * The values 4 and 5 only have rows when the network class is WiFi.
     */
    public static final int PING_INTERNET = 1;
    public static final int PING_GAMING = 2;
    public static final int PING_SDK = 3;
    public static final int PING_DEVICES = 4;
    public static final int PING_ROUTE = 5;
    private RelativeLayout rlReportID;
    private TextView tvReportID;
    private TextView tvNetType;
    private Button btnCheck;
    private Button btnContactCS;
    /**
     * Last network class string read. Here "-" or a value containing "!" is treated as no usable
     * network.
     */
    public String netType;
    private NetHandler netHandler;
    private ExecutorService threadPool;
    private ScanDeviceUtil scanDeviceUtil;
    private ImageView ivCopy;
    public boolean isWiFi;
    private String gameServerUrl;
    private NetworkCallback networkCallback;
    /**
     * Trace id from the most recent check, shared by every probe of that check. It stays null
     * until the first check.
     */
    private String traceID;
    public boolean isInit;


    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_net_check;
    }

    @Override
    protected void initView(View view) {
        setTopLayout();
        rvNet = view.findViewById(R.id.rv_net);
        rlReportID = view.findViewById(R.id.rl_report_id);
        tvReportID = view.findViewById(R.id.tv_report_id);
        tvNetType = view.findViewById(R.id.tv_net_type);
        btnCheck = view.findViewById(R.id.btn_check);
        btnContactCS = view.findViewById(R.id.btn_contact_cs);
        ivCopy = view.findViewById(R.id.iv_copy);
        // A non-empty aihelp flag string wins and is parsed as an int, where any nonzero value
        // enables it; otherwise the current aihelp value decides. A non-numeric string would throw
        // here.
        boolean currentAihelp;
        if (!TextUtils.isEmpty(SdkConfig.getAihelpEnable())) {
            currentAihelp = Integer.parseInt(SdkConfig.getAihelpEnable()) != 0;
        } else {
            currentAihelp = SdkConfig.getCurrentAihelp() != 0;
        }
        if (!currentAihelp) {
            btnContactCS.setVisibility(View.GONE);
        }

        if (SdkConfig.isTwChannel()) {
            rlReportID.setBackgroundColor(getResources().getColor(R.color.c_324486F7));
            tvReportID.setTextColor(getResources().getColor(R.color.c_4486F7));
            btnCheck.setTextColor(getResources().getColor(R.color.c_ffffff));
            btnContactCS.setBackgroundResource(R.drawable.bg_stroke_000000_16);
            btnCheck.setBackgroundResource(R.drawable.select_button_enable_16);
            ivCopy.setImageResource(R.drawable.icon_copy_tw);
        } else if (SdkConfig.isMnChannel()) {
            rlReportID.setBackgroundColor(getResources().getColor(R.color.c_33607AAE));
            tvReportID.setTextColor(getResources().getColor(R.color.c_607AAE));
            btnCheck.setTextColor(getResources().getColor(R.color.c_ffffff));
            btnContactCS.setBackgroundResource(R.drawable.bg_stroke_000000_8);
            btnCheck.setBackgroundResource(R.drawable.select_button_enable_8);
            ivCopy.setImageResource(R.drawable.icon_copy_mn);
        } else {
            rlReportID.setBackgroundColor(getResources().getColor(R.color.c_80ffe656));
            tvReportID.setTextColor(getResources().getColor(R.color.c_9f8800));
            btnCheck.setTextColor(getResources().getColor(R.color.c_ffe656));
            btnContactCS.setBackgroundResource(R.drawable.bg_stroke_000000);
            btnCheck.setBackgroundResource(R.drawable.select_button_enable);
            ivCopy.setImageResource(R.drawable.icon_copy);
        }

        btnCheck.setOnClickListener(this);
        btnContactCS.setOnClickListener(this);
        ivCopy.setOnClickListener(this);

        // Stays hidden until showReport sees a finished check on a usable network.
        rlReportID.setVisibility(View.INVISIBLE);
        initData();
    }

    private void initData() {
        gameServerUrl = bundleArguments.getString(GAME_SERVER_URL, "");
        // updateUIData creates netAdapter through initRecycler, so it has to run before the
        // handler captures the adapter. The lists built here always hold at least three rows, so
        // an adapter always exists by then.
        updateUIData(false);
        // The handler keeps this first adapter even after a check rebuilds it. updateItem still
        // writes the fragment's shared datas, and showReport refreshes the current netAdapter
        // field.
        netHandler = new NetHandler(mActivity, netAdapter);
        threadPool = ThreadUtils.getCachedThreadPool();
    }

    private void initRecycler(ArrayList<NetTestEntity> ls, boolean isChecking) {
        if (ls == null || ls.size() == 0) {
            return;
        }
        // Six columns let a row hold three items of span 2, two items of span 3 or one item of
        // span 6. getSpan chooses among these.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 6);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                int span = getSpan(ls.size(), i);
                LogUtil.i("position:" + i + "span:" + span);
                return span;
            }
        });
        // Only the first, non-checking build adds the decoration. Decorations pile up on the same
        // RecyclerView, so each check's rebuild would otherwise add another set of offsets.
        if (!isChecking) {
            int dimenH = (int) getResources().getDimension(R.dimen.dp11);
            int dimenV = (int) getResources().getDimension(R.dimen.dp16);
            NetCheckItemDecoration itemDecoration = new NetCheckItemDecoration(3, dimenH, dimenV, false);
            rvNet.addItemDecoration(itemDecoration);
        }
        rvNet.setLayoutManager(layoutManager);
        rvNet.setItemAnimator(new DefaultItemAnimator());
        netAdapter = new NetAdapter();
        rvNet.setAdapter(netAdapter);
    }

    private void registerNetwork() {
        ConnectivityManager connMgr = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The callback instance is reused while it is still registered. showReport and onDetach
        // clear it after unregistering it, so the next check creates a new one.
        if (networkCallback == null) {
            networkCallback = new NetworkCallback() {
                @Override
                public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                    super.onCapabilitiesChanged(network, networkCapabilities);
                    LogUtil.d("check_network:onCapabilitiesChanged");
                    // Callbacks arrive off the main thread and may come after the host activity is
                    // gone. In that case they do nothing.
                    if (mActivity == null) {
                        return;
                    }
                    showNetChange();
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    LogUtil.d("check_network:onLost");
                    if (mActivity == null) {
                        return;
                    }
                    showNetChange();
                }
            };
        }
        // Built from the builder defaults with no capabilities added, so changes on any network
        // the default request matches trigger the callbacks.
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        NetworkRequest request = builder.build();
        if (connMgr != null) {
            connMgr.registerNetworkCallback(request, networkCallback);
        }
    }

    /**
     * Each row starts with delay 0. The adapter draws 0 as the grey icon until a result replaces
     * it.
     */
    private NetTestEntity getNetText(int sort, boolean isChecking, String title) {
        NetTestEntity netTestEntity = new NetTestEntity();
        netTestEntity.setTitle(title);
        netTestEntity.setDelay(0);
        netTestEntity.setChecking(isChecking);
        netTestEntity.setSort(sort);
        return netTestEntity;
    }

    /**
     * 每行三个，最后一行例外
     *
     * @param all  总数
     * @param item 当前位置
     * @return 占用几列
     */
    private int getSpan(int all, int item) {
        // Rows that fill all three places get span 2 of 6. The leftovers take 3 each when two
        // remain, or all 6 when one remains. With five items, rows is 1: positions 0 to 2 return
        // 2, and 5 % 3 is 2, so positions 3 and 4 return 3. With three items, all return 2.
        int fullLineCount = 3;
        int rows = all / fullLineCount;
        if (item < rows * fullLineCount) {
            return 2;
        }
        return all % 3 != 2 ? 6 : fullLineCount;
    }

    public class NetAdapter extends RecyclerView.Adapter<NetAdapter.MyHolder> {

        class MyHolder extends RecyclerView.ViewHolder {

            private TextView tvTitle;
            private TextView tvDelay;
            private ImageView ivDelay;

            public MyHolder(View inflate) {
                super(inflate);
                tvTitle = inflate.findViewById(R.id.tv_title);
                tvDelay = inflate.findViewById(R.id.tv_delay);
                ivDelay = inflate.findViewById(R.id.iv_delay);
            }
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_net_check, parent, false);
            return new MyHolder(inflate);
        }

        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            NetTestEntity netTestEntity = datas.get(position);
            // The device row holds a count, not a time, so it uses its own limits (up to 20 green,
            // up to 50 yellow) and a count unit. Other rows are in ms, with green up to 200 and
            // yellow up to 400.
            if (TextUtils.equals(netTestEntity.getTitle(), getString(R.string.devices_on_wifi))) {
                int delay = netTestEntity.getDelay();
                // While checking, the animated GIF is loaded through Glide. A plain image resource
                // loaded later replaces it.
                if (netTestEntity.isChecking()) {
                    Glide.with(NetCheckFragment.this.requireActivity()).load(R.drawable.gif_net_checking).into(holder.ivDelay);
                } else {
                    // Zero is also what a failed ping reports, so failure and not-yet-run both
                    // show grey.
                    if (delay == 0) {
                        holder.ivDelay.setImageResource(R.drawable.icon_net_grey);
                    } else if (delay <= 20) {
                        holder.ivDelay.setImageResource(R.drawable.icon_net_green);
                    } else if (delay <= 50) {
                        holder.ivDelay.setImageResource(R.drawable.icon_net_yellow);
                    } else {
                        holder.ivDelay.setImageResource(R.drawable.icon_net_red);
                    }
                }
                holder.tvDelay.setText(delay + getString(R.string.piece));
            } else {
                int delay = netTestEntity.getDelay();
                if (netTestEntity.isChecking()) {
                    Glide.with(NetCheckFragment.this.requireActivity()).load(R.drawable.gif_net_checking).into(holder.ivDelay);
                } else {
                    if (delay == 0) {
                        holder.ivDelay.setImageResource(R.drawable.icon_net_grey);
                    } else if (delay <= 200) {
                        holder.ivDelay.setImageResource(R.drawable.icon_net_green);
                    } else if (delay <= 400) {
                        holder.ivDelay.setImageResource(R.drawable.icon_net_yellow);
                    } else {
                        holder.ivDelay.setImageResource(R.drawable.icon_net_red);
                    }
                }
                holder.tvDelay.setText(delay + "ms");
            }
            holder.tvTitle.setText(netTestEntity.getTitle());
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        public void updateItem(int sort, int delay) {
            if (mActivity == null) return;
            if (datas == null) {
                datas = new ArrayList<>();
            }
            try {
                // Finds the row by position sort-1, which depends on datas being built in sort
                // order. A result whose row is absent, such as a device count on a three-row list,
                // throws IndexOutOfBounds and is caught here.
                NetTestEntity entity = datas.get(sort - 1);
                // The row leaves the checking state even if its stored sort does not match. Only
                // the delay write is guarded by the match.
                entity.setChecking(false);
                if (entity.getSort() == sort) {
                    entity.setDelay(delay);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after every result, but the grid is only redrawn once all rows are done. Until
            // then, rows keep the checking animation on screen.
            showReport();
        }
    }

    /**
     * Static with a weak activity reference, so queued messages do not hold the activity. Created
     * with no Looper argument during initView, it is bound to that thread's Looper, so updateItem
     * runs there. Messages are ignored once the activity has been collected.
     */
    private static class NetHandler extends Handler {

        WeakReference<Activity> activity;
        NetAdapter netAdapter;

        NetHandler(Activity activity, NetAdapter netAdapter) {
            this.activity = new WeakReference<>(activity);
            this.netAdapter = netAdapter;
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = this.activity.get();
            if (activity != null && netAdapter != null)
                netAdapter.updateItem(msg.what, msg.arg1);
        }
    }

    private String replaceHTTP(String url) {
        if (url == null) {
            url = "";
        }
        if (url.contains("https://")) {
            url = url.replace("https://", "");
        } else if (url.contains("http://")) {
            url = url.replace("http://", "");
        }
        return url;
    }

    private void setTopLayout() {
        ivBack.setVisibility(View.INVISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        lineTitle.setVisibility(View.VISIBLE);
        ivTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.connection_check);

        if (bundleArguments != null) {
            // The onlyCloseThis flag both routes the close icon to onBackPressed and is passed on
            // as isInit when opening customer support.
            isInit = bundleArguments.getBoolean("onlyCloseThis", false);
            if (isInit) {
                ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            }
        }
    }

    private void showNetChange() {
        String netClass = NetUtils.getNetworkClass(mActivity);
        // Repeated capability callbacks on the same network class are ignored. A toast appears
        // only when the class string changes, and the new class is stored so the same change is
        // not reported twice.
        if (TextUtils.equals(netType, netClass)) {
            return;
        }
        netType = netClass;
        TipUtil.getInstance().showToast(getString(R.string.net_interrupt));
    }

    private void showReport() {
        boolean isFinished = true;
        // A check counts as finished when no row is still checking. A list where every row holds a
        // result passes at once.
        for (NetTestEntity entity : datas) {
            if (entity.isChecking()) {
                isFinished = false;
                break;
            }
        }
        if (isFinished) {
            netAdapter.notifyDataSetChanged();
            tvReportID.setText(getString(R.string.report_id_text) + traceID);

            // Unregistered only once: the field is cleared so a later showReport or onDetach does
            // not unregister it again.
            if (networkCallback != null) {
                ConnectivityManager connectivityManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
                connectivityManager.unregisterNetworkCallback(networkCallback);
                networkCallback = null;
            }
        }
        // The report id is shown only after a finished check on a usable network, using the same
        // "-" and "!" test as updateUIData.
        rlReportID.setVisibility((!isFinished || netType.equals("-") || netType.contains("!")) ? View.INVISIBLE : View.VISIBLE);
        btnCheck.setEnabled(isFinished);
        btnCheck.setSelected(isFinished);
        // The TW and MN channels keep the white text set in initView. Only the default theme
        // switches between yellow and grey.
        if (!SdkConfig.isTwChannel() && !SdkConfig.isMnChannel()) {
            btnCheck.setTextColor(getResources().getColor(isFinished ? R.color.c_ffe656 : R.color.c_b9b9b9));
        }
        btnCheck.setText(getString(isFinished ? R.string.recheck : R.string.checking));
    }

    private boolean updateUIData(boolean isChecking) {
        netType = NetUtils.getNetworkClass(mActivity);
        // For the initial display the rows are still built after the toast. A check returns false
        // instead, so onClick starts no probes without a network.
        if (netType.equals("-") || netType.contains("!")) {
            TipUtil.getInstance().showToast(getString(R.string.net_error));
            if (isChecking) {
                return false;
            }
        }
        tvNetType.setText(netType);
        datas = new ArrayList<>();
        datas.add(getNetText(PING_INTERNET, isChecking, getString(R.string.internet_ping)));
        datas.add(getNetText(PING_GAMING, isChecking, getString(R.string.gaming_ping)));
        datas.add(getNetText(PING_SDK, isChecking, getString(R.string.sdk_ping)));
        // WiFi is found by comparing against the localized wifi string, and only then are the
        // device and router rows added.
        isWiFi = TextUtils.equals(netType, getString(R.string.wifi));
        if (isWiFi) {
            datas.add(getNetText(PING_DEVICES, isChecking, getString(R.string.devices_on_wifi)));
            datas.add(getNetText(PING_ROUTE, isChecking, getString(R.string.router_latency)));
        }
        // Rebuilds the layout manager and adapter each time, so each check starts from fresh rows
        // in the checking state.
        initRecycler(datas, isChecking);
        return true;
    }

    /**
     * 将ping任务加入线程池
     *
     * @param url     ping地址
     * @param traceId 跟踪id
     * @param tag     唯一标识
     */
    public void addPingToThreadPool(String url, String traceId, int tag) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    NetCheckComponent.getInstance().pingCallBack(url, traceId, new NetCheckComponent.PingCallback() {
                        @Override
                        public void onSuccess(Double time) {
                            // Rounds up to whole ms, so 12.3 becomes 13, and any positive time
                            // below 1 becomes 1 rather than the grey 0.
                            int similar = (int) Math.ceil(time);
                            Message msg = new Message();
                            msg.what = tag;
                            msg.arg1 = similar;
                            netHandler.sendMessage(msg);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = tag;
                    msg.arg1 = 0;
                    netHandler.sendMessage(msg);
                }
            }
        };
        threadPool.execute(runnable);
    }

    public void addScanDevicesToThreadPool() {
        // Kept in a field so onDetach can stop a scan that is still running.
        scanDeviceUtil = new ScanDeviceUtil();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                scanDeviceUtil.scan(new ScanDeviceUtil.ExecuteCallback() {
                    @Override
                    public void onExecuting(String s) {
                        LogUtil.d("TaltatorPing:onExecuting:" + s);
                    }

                    @Override
                    public void onCompleted(int count) {
                        LogUtil.d("TaltatorPing:onCompleted:count-" + count);
                        Message msg = new Message();
                        msg.what = PING_DEVICES;
                        // The device count travels in arg1 under PING_DEVICES, and its row is
                        // shown with the count thresholds.
                        msg.arg1 = count;
                        netHandler.sendMessage(msg);
                    }
                });
            }
        };
        threadPool.execute(runnable);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_check) {
            // Returns early with no network, and in that case no callback is registered and no
            // probe is started.
            if (!updateUIData(true)) {
                return;
            }
            // Registered only for the length of the check, so a network change during the probes
            // shows a toast. showReport unregisters it when the last row finishes.
            registerNetwork();
            // All rows are checking at this point, so this disables the button, shows "checking"
            // and keeps the report id hidden.
            showReport();
            // 补刷adapter
            netAdapter.notifyDataSetChanged();
            // A new id per check, sent with every ping and later shown and copied as the report
            // id.
            traceID = NetCheckComponent.getInstance().getTraceId();
            addPingToThreadPool(replaceHTTP(SdkConfig.getSdkUrl()), traceID, PING_SDK);
            addPingToThreadPool(replaceHTTP(gameServerUrl), traceID, PING_GAMING);
            addPingToThreadPool(replaceHTTP(NetCheckComponent.getInstance().getInternetURL()), traceID, PING_INTERNET);
            if (isWiFi) {
                // The gateway address is used as it is, without the scheme stripping applied to
                // the URLs.
                addPingToThreadPool(NetUtils.getGateWay(), traceID, PING_ROUTE);
                addScanDevicesToThreadPool();
            }
        } else if (v.getId() == R.id.btn_contact_cs) {
            // traceID is null here if no check has run yet.
            CoreComponent.getInstance().showAiHelp(mActivity, traceID, false, isInit);
        } else if (v.getId() == R.id.iv_copy) {
            if (TextUtils.isEmpty(traceID)) {
                return;
            }

            // A result of 0 means the copy worked. Any other value shows no toast.
            int rst = AppUtils.copyToClipboard(getActivity(), traceID);
            if (rst == 0) {
                TipUtil.getInstance().showToast(getString(R.string.copy_to_clipboard));
            }
        }
    }

    /**
     * Besides setting offsets, it sets each item's gravity and margins, so it depends on the
     * item_net_check root being a LinearLayout with GridLayoutManager params.
     */
    public class NetCheckItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacingH;
        private int spacingV;
        private boolean includeEdge;


        public NetCheckItemDecoration(int spanCount, int spacingH, int spacingV, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacingH = spacingH;
            this.spacingV = spacingV;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // Assumes a grid of three, which matches getSpan for full rows. In a five-item list,
            // positions 3 and 4 give columns 0 and 1, which is the two-item last row.
            int column = position % spanCount; // item column
            LinearLayout linearLayout = (LinearLayout) view;
            int itemCount = parent.getAdapter().getItemCount();
            int span = getSpan(itemCount, position);
            if (span == 2) {
                if (column == 0) {
                    linearLayout.setGravity(Gravity.LEFT);
                } else if (column == 1) {
                    linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                } else if (column == 2) {
                    linearLayout.setGravity(Gravity.RIGHT);
                }
            } else if (span == 3) {
                // For a row of two, the left item leans right and the right item leans left, each
                // with a half gap. Together they meet at the center, spacingH apart.
                GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) linearLayout.getLayoutParams();
                if (column == 0) {
                    LogUtil.i("position + column + spanSize:" + position + column + span);
                    linearLayout.setGravity(Gravity.RIGHT);
                    layoutParams.setMarginEnd(spacingH / 2);
                    linearLayout.setLayoutParams(layoutParams);
                } else if (column == 1) {
                    linearLayout.setGravity(Gravity.LEFT);
                    layoutParams.setMarginStart(spacingH / 2);
                    linearLayout.setLayoutParams(layoutParams);
                }
            } else if (span == 6) {
                linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            }

            // Items after the first row get spacingV above them.
            if (position >= 3) {
                outRect.top = spacingV;
            }

            // A short three-item list puts the larger dp26 gap above every item instead,
            // overriding spacingV.
            if (itemCount <= 3) {
                outRect.top = (int) getResources().getDimension(R.dimen.dp26);
            }
        }
    }

    @Override
    public void onDetach() {
        // Teardown order: stop the scan, drop queued results so updateItem does not run after
        // detach, then unregister the network callback if showReport has not already done so.
        if (scanDeviceUtil != null) {
            scanDeviceUtil.destory();
        }
        if (netHandler != null) {
            netHandler.removeCallbacksAndMessages(null);
        }
        if (networkCallback != null && mActivity != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            }
            networkCallback = null;
        }
        super.onDetach();
    }
}
