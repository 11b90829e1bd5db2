/*
 * Deprecated dialog that shows a network report ID and a button leading to customer help. The
 * Builder applies the app language to the activity, and build copies the activity, report ID and
 * bundle into the dialog. initView binds the report text and the button. initData relies on
 * btnLeft being bound and attaches the click that opens help.
 */
package com.taltator.norravia.core.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.PayChannel;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.plugins.third.ICustomerServiceComponent;
import com.taltator.norravia.core.utils.AppUtils;

@Deprecated
public class NetReportDialog extends AbsDialog {
	public interface OnLeftClickCallBack {
		void onLeftClick(NetReportDialog dialog);
	}

	private Button btnLeft;
	private TextView tvReportID;
	private String reportID;

	private Bundle bundle;
	/**
	 * Reachable only through Builder.build.
	 */
	private NetReportDialog(Builder builder) {
		mActivity = builder.activity;
		reportID = builder.reportID;
		bundle = builder.bundle;
	}
	/**
	 * 设置上部标题栏视图
	 */
	private void setTopLayout() {
		ivBack.setVisibility(View.INVISIBLE);
		ivClose.setVisibility(View.VISIBLE);
		lineTitle.setVisibility(View.GONE);
		ivTitle.setVisibility(View.GONE);
		tvTitle.setVisibility(View.GONE);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.dlg_net_report;
	}

	@Override
	protected void initData() {
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// 按当前支付渠道取对应配置的帮助页地址
					String url = (TextUtils.equals(SdkConfig.getPayStoreId(), PayChannel.ONESTORE.getPayStore())
							? SdkConfig.getCurrentAssetConfig().getOneStore()
							: TextUtils.equals(SdkConfig.getPayStoreId(), PayChannel.GOOGLEPLAY.getPayStore())
							? SdkConfig.getCurrentAssetConfig().getGooglePlay()
							: TextUtils.equals(SdkConfig.getPayStoreId(), PayChannel.AMAZON.getPayStore())
							? SdkConfig.getCurrentAssetConfig().getAmazon()
							: TextUtils.equals(SdkConfig.getPayStoreId(), PayChannel.SAMSUNG.getPayStore())
							? SdkConfig.getCurrentAssetConfig().getSamsung() : null).getHelp_Page_Url();
					// A non-empty page URL opens in the core web view under the contact customer
					// service title and closes the dialog. Otherwise the help component's FAQ
					// screen opens with the report ID, and the dialog closes only if that
					// component loaded.
					if (!TextUtils.isEmpty(url)){
						PluginManage.loadCoreComponent().showWebView(mActivity,mActivity.getString(com.taltator.norravia.core.R.string.contact_customer_service), url, true);
						cancel();
					}else {
						ICustomerServiceComponent service = PluginManage.loadHelpshiftComponent();
						if (service != null) {
							if (bundle == null) bundle = new Bundle();
							service.showAiHelpFAQs(mActivity ,reportID);
							cancel();
						}
					}
				} catch (Exception e) {
					// Any exception from the store lookup or from opening help is printed, and the
					// dialog stays open.
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void initView(View rootView) {
		setTopLayout();
		tvReportID = rootView.findViewById(R.id.tv_report_id);
		// With a null or empty ID the line keeps its layout text; otherwise it reads the report_id
		// label, a colon and the ID.
		if (!TextUtils.isEmpty(reportID)) {
			tvReportID.setText(getString(R.string.report_id) + ":" + reportID);
		}

		btnLeft = rootView.findViewById(R.id.button);
	}

	public static class Builder {
		private Activity activity;
		private String reportID;
		private OnLeftClickCallBack onLeftClickListener;
		private Bundle bundle;


		public Builder(Activity activity) {
			// The language is applied before any dialog view is built from this activity.
			AppUtils.setAppLanguage(activity);
			this.activity = activity;
		}

		public Builder setReportID(String reportID) {
			this.reportID = reportID;
			return this;
		}

		public Builder setBundle(Bundle bundle) {
			this.bundle = bundle;
			return this;
		}

		public NetReportDialog build() {
			NetReportDialog dialog = new NetReportDialog(this);
			return dialog;
		}
	}
}
