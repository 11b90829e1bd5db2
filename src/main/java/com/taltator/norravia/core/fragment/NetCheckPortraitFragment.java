/*
 * Runs a network diagnosis screen with latency rows for the internet, the game server and the SDK
 * host, plus a LAN device count and router latency on Wi-Fi. updateUIData rebuilds the rows and
 * the adapter, and onClick then starts one ping per row on a cached thread pool, plus a device
 * scan on Wi-Fi. Each worker posts a Message to NetHandler: what is the row's PING_ constant and
 * arg1 is the result. NetHandler passes it to NetAdapter.updateItem. showReport re-enables the
 * button and shows the report ID once no row is still checking. A connectivity callback, held only
 * while a check runs, toasts when the network class changes.
 */
package com.taltator.norravia.core.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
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

public class NetCheckPortraitFragment extends AbsFragment implements View.OnClickListener {
	/**
	 * Each PING_ value is both a Message.what code and a row's sort, and updateItem finds the row
	 * at index sort - 1, so these must stay 1-based and match the order in which updateUIData adds
	 * rows.
	 */
	public static final int PING_INTERNET = 1;
	public static final int PING_GAMING = 2; // ping游戏服务器
	public static final int PING_SDK = 3;
	public static final int PING_DEVICES = 4; // 扫描局域网下的设备
	public static final int PING_ROUTE = 5; // ping路由

	/**
	 * Bundle key for the address pinged for the PING_GAMING row; a missing value becomes the empty
	 * string.
	 */
	public static final String GAME_SERVER_URL = "GameServerUrl";

	private LinearLayout llTop;
	private RecyclerView rvNet;
	private NetAdapter netAdapter;
	private RelativeLayout rlReportID;
	private TextView tvReportID;
	private TextView tvNetType;
	private Button btnCheck, btnContactCS;
	private ImageView ivCopy;

	/**
	 * Replaced on every updateUIData call; updateItem, showReport and the adapter always read
	 * whichever list is current.
	 */
	private ArrayList<NetTestEntity> datas;

	/**
	 * Fetched once per check and shared by every ping in it; it is null until the first check,
	 * which is why the copy action tests it.
	 */
	private String traceID;
	/**
	 * True when the arguments set onlyCloseThis; it routes the close icon to onBackPressed and is
	 * passed on to showAiHelp.
	 */
	public boolean isInit;

	/**
	 * Non-null only while registered: set by registerNetwork and cleared when showReport or
	 * onDetach unregisters it.
	 */
	private ConnectivityManager.NetworkCallback networkCallback;
	private ExecutorService threadPool;
	private NetHandler netHandler;
	private ScanDeviceUtil scanDeviceUtil;
	public boolean isWiFi;
	/**
	 * Network class text from NetUtils; "-" or any value containing "!" is treated as no usable
	 * network.
	 */
	public String netType;
	private String gameServerUrl;

	/**
	 * The delay starts at 0, which NetAdapter draws grey; a true checking flag draws the spinner
	 * instead.
	 */
	private NetTestEntity getNetText(int sort, boolean checking, String title) {
		NetTestEntity testEntity = new NetTestEntity();
		testEntity.setTitle(title);
		testEntity.setDelay(0);
		testEntity.setChecking(checking);
		testEntity.setSort(sort);
		return testEntity;
	}

	/**
	 * Computes lines = position / 3; if size < 3 * lines it gives 2, otherwise 3 for the third
	 * item of a line and 6 for the rest. With size 5, position 4 gives 6, position 5 gives 3 and
	 * position 6 gives 2.
	 */
	private int getSpan(int position, int size) {
		int lines = position / 3;
		return size < 3 * lines ? 2 : position % 3 == 2 ? 3 : 6;
	}

	private void initData() {
		gameServerUrl = bundleArguments.getString(NetCheckPortraitFragment.GAME_SERVER_URL, "");
		// Must run before the handler is built, because it creates the adapter the handler keeps.
		// Later checks swap in new adapters, but updateItem works on the fragment's current datas
		// and showReport refreshes the current netAdapter, so results still reach the list.
		updateUIData(false);
		// Handler() binds to the looper of the creating thread, so results posted from pool
		// threads are handled there.
		netHandler = new NetHandler(mActivity, netAdapter);
		threadPool = ThreadUtils.getCachedThreadPool();

	}

	/**
	 * Skips a null or empty list; otherwise it installs a fresh layout manager and adapter each
	 * time, and the adapter reads the datas field rather than the list passed in.
	 */
	private void initRecycler(final ArrayList<NetTestEntity> data, boolean showRefresh) {
		if (data == null || data.size() == 0) {
			return;
		}

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
		rvNet.setLayoutManager(linearLayoutManager);

		rvNet.setItemAnimator(new DefaultItemAnimator());
		netAdapter = new NetAdapter();
		rvNet.setAdapter(netAdapter);
	}

	private void registerNetwork() {
		ConnectivityManager connectivityManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The callback object is created once and reused until showReport or onDetach clears it.
		if (networkCallback == null) {
			networkCallback = new ConnectivityManager.NetworkCallback() {
				@Override
				public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
					super.onCapabilitiesChanged(network, networkCapabilities);
					LogUtil.d("check_network:onCapabilitiesChanged");
					if (mActivity != null) {
						showNetChange();
					}
				}

				@Override
				public void onLost(Network network) {
					super.onLost(network);
					LogUtil.d("check_network:onLost");
					if (mActivity != null) {
						showNetChange();
					}
				}
			};
		}

		NetworkRequest.Builder requestBuilder = new NetworkRequest.Builder();
		if (connectivityManager != null) {
			// Registered at the start of each check and unregistered by showReport when every row
			// has finished.
			connectivityManager.registerNetworkCallback(requestBuilder.build(), networkCallback);
		}
	}

	private String replaceHTTP(String addressTemp) {
		String address = addressTemp == null ? "" : addressTemp;
		if (address.contains("https://")) {
			address = address.replace("https://", "");
		} else if (address.contains("http://")) {
			address = address.replace("http://", "");
		}
		return address;
	}

	/**
	 * 设置上部标题栏视图
	 */
	private void setTopLayout() {
		ivBack.setVisibility(View.INVISIBLE);
		ivClose.setVisibility(View.VISIBLE);
		lineTitle.setVisibility(View.VISIBLE);
		ivTitle.setVisibility(View.GONE);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText(R.string.connection_check);
		if (bundleArguments != null){
			// The close icon gets a listener that calls onBackPressed only when onlyCloseThis is
			// true; otherwise the base class behaviour stays.
			isInit = bundleArguments.getBoolean("onlyCloseThis",false);
			if (isInit){
				ivClose.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
			}
		}
	}

	/**
	 * Toasts once per change of network class and stores the new class, so repeated callbacks for
	 * the same class stay silent.
	 */
	private void showNetChange() {
		String type = NetUtils.getNetworkClass(mActivity);
		if (!TextUtils.equals(netType, type)) {
			netType = type;
			TipUtil.getInstance().showToast(getString(R.string.net_interrupt));
		}
	}

	/**
	 * Called at the start of each check and after each row result; it switches the screen between
	 * its checking and finished states.
	 */
	private void showReport() {
		boolean hasChecking = false;

		for (NetTestEntity data : datas) {
			if (data.isChecking()) {
				hasChecking = true;
				break;
			}
		}

		// Finished state: redraw the rows, fill in the report ID and stop listening for network
		// changes until the next check.
		if (!hasChecking) {
			netAdapter.notifyDataSetChanged();
			tvReportID.setText(getString(R.string.report_id_text) + traceID);

			if (networkCallback != null) {
				ConnectivityManager connectivityManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
				connectivityManager.unregisterNetworkCallback(networkCallback);
				networkCallback = null;
			}
		}
		// The report row shows only when the check has finished and the network class is usable,
		// using the same test as updateUIData.
		rlReportID.setVisibility(hasChecking?View.GONE:netType.equals("-")?View.GONE:netType.contains("!")?View.GONE:View.VISIBLE);
		btnCheck.setEnabled(!hasChecking);
		btnCheck.setSelected(!hasChecking);
		// Button text color is set here for the default channel only; the other two channels keep
		// the white set in initView.
		if (!SdkConfig.isTwChannel() && !SdkConfig.isMnChannel()){
			btnCheck.setTextColor(getResources().getColor(!hasChecking ? R.color.c_ffe656 : R.color.c_b9b9b9));
		}
		btnCheck.setText(getString(!hasChecking ? R.string.recheck : R.string.checking));
	}

	/**
	 * Returns false only when showRefresh is true and there is no usable network, which stops
	 * onClick from starting a check. With showRefresh false it still toasts but goes on to build
	 * idle rows.
	 */
	private boolean updateUIData(boolean showRefresh) {
		netType = NetUtils.getNetworkClass(mActivity);
		if (netType.equals("-")||netType.contains("!")) {
			TipUtil.getInstance().showToast(getString(R.string.net_error));
			if (showRefresh) {
				return false;
			}
		}
		tvNetType.setText(netType);

		// Rows are added in PING_ order, so index i holds sort i + 1 as updateItem expects; a
		// non-Wi-Fi list ends at PING_SDK.
		datas = new ArrayList<>();
		datas.add(getNetText(PING_INTERNET, showRefresh, getString(R.string.internet_ping)));
		datas.add(getNetText(PING_GAMING, showRefresh, getString(R.string.gaming_ping)));
		datas.add(getNetText(PING_SDK, showRefresh, getString(R.string.sdk_ping)));
		// Wi-Fi is detected by comparing the network class text with the wifi string resource.
		isWiFi = TextUtils.equals(netType, getString(R.string.wifi));
		if (isWiFi) {
			datas.add(getNetText(PING_DEVICES, showRefresh, getString(R.string.devices_on_wifi)));
			datas.add(getNetText(PING_ROUTE, showRefresh, getString(R.string.router_latency)));
		}

		// The top area is 283dp for the five-row Wi-Fi list and 195dp for three rows.
		int llTopHeight;
		if (isWiFi)
			llTopHeight = (int) getResources().getDimension(R.dimen.dp283);
		else
			llTopHeight = (int) getResources().getDimension(R.dimen.dp195);

		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, llTopHeight);
		llTop.setLayoutParams(ll);

		initRecycler(datas, showRefresh);

		return true;
	}

	/**
	 * Runs one ping on the pool and reports to netHandler with what = tag and arg1 = latency in
	 * ms.
	 */
	public void addPingToThreadPool(String url, String traceId, final int tag) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {

					NetCheckComponent.getInstance().pingCallBack(url, traceId, new NetCheckComponent.PingCallback() {
						@Override
						public void onSuccess(Double time) {
							// Rounds up, so 12.3 becomes 13 ms; only a time of exactly 0 stays 0
							// and is drawn grey like a failure.
							int ms = (int) Math.ceil(time);
							Message message = new Message();
							message.what = tag;
							message.arg1 = ms;
							netHandler.sendMessage(message);
						}
					});
				} catch (Exception e) {
					// A thrown exception reports 0, which clears the row's checking flag and draws
					// it grey.
					e.printStackTrace();
					Message message = new Message();
					message.what = tag;
					message.arg1 = 0;
					netHandler.sendMessage(message);
				}
			}
		};
		threadPool.execute(runnable);
	}

	/**
	 * The scanner is kept in a field so onDetach can stop it; its completed count becomes the
	 * value of the PING_DEVICES row.
	 */
	public void addScanDevicesToThreadPool() {
		scanDeviceUtil = new ScanDeviceUtil();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				scanDeviceUtil.scan(new ScanDeviceUtil.ExecuteCallback() {
					@Override
					public void onCompleted(int count) {
						LogUtil.d("TaltatorPing:onCompleted:count-" + count);
						Message message = new Message();
						message.what = PING_DEVICES;
						message.arg1 = count;
						netHandler.sendMessage(message);
					}

					@Override
					public void onExecuting(String value) {
						LogUtil.d("TaltatorPing:onExecuting:" + value);
					}
				});
			}
		};
		threadPool.execute(runnable);
	}

	/**
	 * Static, with a weak activity reference, so queued results do not keep the activity alive;
	 * messages are dropped once the activity is gone or when no adapter was given.
	 */
	private static class NetHandler extends Handler {
		WeakReference<Activity> activity;
		NetAdapter netAdapter;

		NetHandler(Activity mActivity, NetAdapter adapter) {
			activity = new WeakReference<>(mActivity);
			netAdapter = adapter;
		}

		@Override
		public void handleMessage(Message msg) {
			if (activity.get() != null && netAdapter != null) {
				netAdapter.updateItem(msg.what, msg.arg1);
			}
		}
	}

	/**
	 * Inner class, so it reads the fragment's datas and calls the fragment's showReport.
	 */
	public class NetAdapter extends RecyclerView.Adapter<NetAdapter.MyHolder> {

		@Override
		public int getItemCount() {
			return datas.size();
		}

		@Override
		public void onBindViewHolder(MyHolder holder, int position) {
			NetTestEntity data = datas.get(position);
			// The device row is found by its title and shows a count, not a latency: 0 grey, up to
			// 20 green, up to 50 yellow, anything more red.
			if (TextUtils.equals(data.getTitle(), getString(R.string.devices_on_wifi))) {
				int ping = data.getDelay();
				if (data.isChecking()) {
					Glide.with(requireActivity()).load(R.drawable.gif_net_checking).into(holder.ivDelay);
				} else if (ping == 0) {
					holder.ivDelay.setImageResource(R.drawable.icon_net_grey);
				} else if (ping <= 20) {
					holder.ivDelay.setImageResource(R.drawable.icon_net_green);
				} else if (ping <= 50) {
					holder.ivDelay.setImageResource(R.drawable.icon_net_yellow);
				} else {
					holder.ivDelay.setImageResource(R.drawable.icon_net_red);
				}
				holder.tvDelay.setText(ping + getString(R.string.piece));
			} else {
				// Latency rows: 0 means no result and is drawn grey, up to 200 ms green, up to 400
				// yellow, above that red; for example, 250 ms is drawn yellow.
				int ping = data.getDelay();
				if (data.isChecking()) {
					Glide.with(requireActivity()).load(R.drawable.gif_net_checking).into(holder.ivDelay);
				} else if (ping == 0) {
					holder.ivDelay.setImageResource(R.drawable.icon_net_grey);
				} else if (ping <= 200) {
					holder.ivDelay.setImageResource(R.drawable.icon_net_green);
				} else if (ping <= 400) {
					holder.ivDelay.setImageResource(R.drawable.icon_net_yellow);
				} else {
					holder.ivDelay.setImageResource(R.drawable.icon_net_red);
				}
				holder.tvDelay.setText(ping + "ms");
			}
			holder.tvTitle.setText(data.getTitle());
		}

		@Override
		public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_net_check_portrait, parent, false);
			return new MyHolder(view);
		}

		/**
		 * Applies one result from NetHandler; for PING_ROUTE (5) it reads index 4, which exists
		 * only in the Wi-Fi list.
		 */
		public void updateItem(int sort, int ping) {
			if (mActivity == null) {
				return;
			}
			// With an empty list the lookup below throws, the exception is printed, and showReport
			// still runs.
			if (datas == null) {
				datas = new ArrayList<>();
			}

			try {
				NetTestEntity data = datas.get(sort - 1);
				// The row leaves the checking state even when its sort does not match, though the
				// delay is set only on a match.
				data.setChecking(false);
				if (data.getSort() == sort) {
					data.setDelay(ping);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Every result re-evaluates whether the whole check is done.
			showReport();
		}

		class MyHolder extends RecyclerView.ViewHolder {
			private TextView tvTitle;
			private TextView tvDelay;
			private ImageView ivDelay;

			public MyHolder(View itemView) {
				super(itemView);
				tvTitle = itemView.findViewById(R.id.tv_title);
				tvDelay = itemView.findViewById(R.id.tv_delay);
				ivDelay = itemView.findViewById(R.id.iv_delay);
			}
		}
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.fragment_net_check_portrait;
	}

	@Override
	protected void initView(View rootView) {
		setTopLayout();

		llTop = rootView.findViewById(R.id.ll_top);
		rvNet = rootView.findViewById(R.id.rv_net);
		rlReportID = rootView.findViewById(R.id.rl_report_id);
		tvReportID = rootView.findViewById(R.id.tv_report_id);
		tvNetType = rootView.findViewById(R.id.tv_net_type);
		btnCheck = rootView.findViewById(R.id.btn_check);
		btnContactCS = rootView.findViewById(R.id.btn_contact_cs);
		ivCopy = rootView.findViewById(R.id.iv_copy);

		// The contact button hides when the aihelp enable string parses to 0, or, if that string
		// is empty, when the current aihelp value is 0.
		boolean isContactCSShow = false;
		if (!TextUtils.isEmpty(SdkConfig.getAihelpEnable())) {
			isContactCSShow = Integer.parseInt(SdkConfig.getAihelpEnable()) != 0;
		}else{
			isContactCSShow = SdkConfig.getCurrentAihelp() != 0;
		}
		if (!isContactCSShow) {
			btnContactCS.setVisibility(View.GONE);
		}
		// Per-channel styling; only the default branch's button text color is later switched by
		// showReport.
		if (SdkConfig.isTwChannel()){
			rlReportID.setBackgroundColor(getResources().getColor(R.color.c_324486F7));
			tvReportID.setTextColor(getResources().getColor(R.color.c_4486F7));
			btnCheck.setTextColor(getResources().getColor(R.color.c_ffffff));
			btnContactCS.setBackgroundResource(R.drawable.bg_stroke_000000_16);
			btnCheck.setBackgroundResource(R.drawable.select_button_enable_16);
			ivCopy.setImageResource(R.drawable.icon_copy_tw);
		}else if (SdkConfig.isMnChannel()){
			rlReportID.setBackgroundColor(getResources().getColor(R.color.c_33607AAE));
			tvReportID.setTextColor(getResources().getColor(R.color.c_607AAE));
			btnCheck.setTextColor(getResources().getColor(R.color.c_ffffff));
			btnContactCS.setBackgroundResource(R.drawable.bg_stroke_000000_8);
			btnCheck.setBackgroundResource(R.drawable.select_button_enable_8);
			ivCopy.setImageResource(R.drawable.icon_copy_mn);
		}else{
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

		// Hidden until a check finishes.
		rlReportID.setVisibility(View.GONE);

		// Runs last because updateUIData uses the views bound above.
		initData();
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_check) {
			// Rebuilds the rows with every one marked checking, or returns early when there is no
			// network.
			boolean isCheckPass = updateUIData(true);
			if (!isCheckPass) {
				return;
			}
			// Registered before the pings start, so a network change during the check is reported.
			registerNetwork();
			// Puts the screen in its checking state: button disabled and report row hidden.
			showReport();
			netAdapter.notifyDataSetChanged();

			// One trace ID per check, passed to every ping in it.
			traceID = NetCheckComponent.getInstance().getTraceId();
			addPingToThreadPool(replaceHTTP(SdkConfig.getSdkUrl()), traceID, PING_SDK);
			addPingToThreadPool(replaceHTTP(gameServerUrl), traceID, PING_GAMING);
			addPingToThreadPool(replaceHTTP(NetCheckComponent.getInstance().getInternetURL()), traceID, PING_INTERNET);
			if (isWiFi) {
				// The gateway address is pinged as it is, without replaceHTTP.
				addPingToThreadPool(NetUtils.getGateWay(), traceID, PING_ROUTE);
				addScanDevicesToThreadPool();
			}
		} else if (v.getId() == R.id.btn_contact_cs) {
			// traceID is still null here if no check has run yet.
			CoreComponent.getInstance().showAiHelp(mActivity, traceID, false, isInit);
		} else if (v.getId() == R.id.iv_copy) {
			if (TextUtils.isEmpty(traceID)) {
				return;
			}
			int res = AppUtils.copyToClipboard(getActivity(), traceID);
			// A toast appears only when copyToClipboard returns 0.
			if (res == 0) {
				TipUtil.getInstance().showToast(getString(R.string.copy_to_clipboard));
			}
		}
	}

	@Override
	public void onDetach() {
		// Stops a running scan, drops queued results so none reach the list after detaching, and
		// unregisters a callback still held by an unfinished check.
		if (scanDeviceUtil != null) scanDeviceUtil.destory();
		if (netHandler != null) netHandler.removeCallbacksAndMessages(null);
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
