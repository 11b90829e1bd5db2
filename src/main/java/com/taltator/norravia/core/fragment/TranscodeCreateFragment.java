/*
 * Shows the current user's uid and transcode, lets the user copy both to the clipboard, and
 * refreshes or creates the code. onActivityCreated creates userService, fills the title and uid,
 * and loads any existing code through getTransCodeState. Refresh loads the user detail again and
 * then either requests a code at once when none exists, or first asks for confirmation in a
 * TipDialog. mTransCode and the copy button's enabled state are shared by all these callbacks.
 * userService exists only from onActivityCreated on, so the network paths depend on it having run.
 */
package com.taltator.norravia.core.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.base.BaseUserService;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.UserDetailEntity;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.LoginCallBack;
import com.taltator.norravia.core.net.NetResponseMod;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.utils.AppUtils;
import com.taltator.norravia.core.utils.TipUtil;

import java.util.HashMap;

public class TranscodeCreateFragment extends AbsFragment implements View.OnClickListener {

	private TextView tvUid;
	private TextView tvTranscode;
	private TextView tvRefresh;
	private Button btnCopy;
	private String mTransCode;
	private BaseUserService userService;

	/**
	 * tipDialog is null when no confirmation dialog was shown. When it is given, it is cancelled
	 * on both success and failure.
	 */
	private void requestTransCode(final TipDialog tipDialog) {
		TipUtil.getInstance().showProgressView();
		userService.transcodeRequest(new CallBack<HashMap<String, Object>>() {
			@Override
			public void onFail(ResponseMod<HashMap<String, Object>> responseMod) {
				TipUtil.getInstance().dismissProgressView();
				TipUtil.getInstance().showError(responseMod.code, responseMod.msg);
				if (tipDialog != null) {
					tipDialog.cancel();
				}
			}

			@Override
			public void onSuccess(ResponseMod<HashMap<String, Object>> response) {
				TipUtil.getInstance().dismissProgressView();
				// The new code is read from the MIGRATION_CODE entry of the response map. An empty
				// code disables copying and leaves the previously shown code on screen.
				mTransCode = response.data.get("MIGRATION_CODE").toString();
				if (!TextUtils.isEmpty(mTransCode)) {
					tvTranscode.setText(mTransCode);
					btnCopy.setEnabled(true);
				} else {
					btnCopy.setEnabled(false);
				}
				if (tipDialog != null) {
					tipDialog.cancel();
				}
				// The app language is applied again just before the success toast's string is
				// read.
				AppUtils.setAppLanguage(mActivity);
				TipUtil.getInstance().showToast(getString(R.string.create_transcode_success));
			}
		});
	}

	private void setTopLayout() {
		ivBack.setVisibility(View.VISIBLE);
		ivClose.setVisibility(View.VISIBLE);
		lineTitle.setVisibility(View.VISIBLE);
		ivTitle.setVisibility(View.GONE);
		tvTitle.setVisibility(View.VISIBLE);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.fragment_transcode_create;
	}

	/**
	 * get transcode state
	 */
	public void getTransCodeState() {
		TipUtil.getInstance().showProgressView();
		final UserConfig userConfig = UserConfig.getCurrentUser();
		userService.userDetail(userConfig.loginPlatform, userConfig.loginUid, userConfig.loginToken,
				new LoginCallBack<UserDetailEntity>() {
					@Override
					public void onFail(NetResponseMod<UserDetailEntity> responseMod) {
						TipUtil.getInstance().dismissProgressView();
						TipUtil.getInstance().showError(responseMod.code, responseMod.msg);
					}

					@Override
					public void onSuccess(final NetResponseMod<UserDetailEntity> responseMod) {
						TipUtil.getInstance().dismissProgressView();
						final UserDetailEntity data = responseMod.data;
						// When the detail, its user info or its code is missing, copying is
						// disabled and tvTranscode keeps whatever text it already had.
						if (data == null || data.getUserInfo() == null ||
								TextUtils.isEmpty(data.getUserInfo().getTransCode())) {
							btnCopy.setEnabled(false);
						} else {
							mTransCode = data.getUserInfo().getTransCode();
							tvTranscode.setText(mTransCode);
							btnCopy.setEnabled(true);
						}
					}
				});
	}

	@Override
	protected void initView(View view) {
		setTopLayout();
		tvUid = view.findViewById(R.id.et_transcode_uid);
		tvTranscode = view.findViewById(R.id.et_transcode);
		tvRefresh = view.findViewById(R.id.tv_refresh);
		btnCopy = view.findViewById(R.id.btn_copy);

		tvRefresh.setOnClickListener(this);
		btnCopy.setOnClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		userService = new BaseUserService();
		tvTitle.setText(getString(R.string.show_transcode));
		tvUid.setText(UserConfig.getCurrentUser().loginUid);
		getTransCodeState();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_copy) {
			// Copying needs both the uid and the code on screen. For uid 123 and code ABC the text
			// is transcode_uid + "123", a newline, then transcode_transcode + ":ABC".
			if (TextUtils.isEmpty(tvUid.getText().toString()) ||
					TextUtils.isEmpty(tvTranscode.getText().toString())) {
				return;
			}
			String strCopy = getString(R.string.transcode_uid) +
					tvUid.getText().toString() + "\n" +
					getString(R.string.transcode_transcode) + ":" + tvTranscode.getText().toString();
			// copyToClipboard returning 0 is the only case that shows the copied toast.
			if (AppUtils.copyToClipboard(getActivity(), strCopy) == 0) {
				TipUtil.getInstance().showToast(getString(R.string.copy_to_clipboard));
			}
		} else if (v.getId() == R.id.tv_refresh) {
			final UserConfig userConfig = UserConfig.getCurrentUser();
			// Refresh does nothing without a login token.
			if (TextUtils.isEmpty(userConfig.loginToken)) {
				return;
			}
			TipUtil.getInstance().showProgressView();
			userService.userDetail(userConfig.loginPlatform, userConfig.loginUid,
					userConfig.loginToken, new LoginCallBack<UserDetailEntity>() {
						@Override
						public void onFail(NetResponseMod<UserDetailEntity> responseMod) {
							TipUtil.getInstance().dismissProgressView();
							// Failures here show only the message as a toast, unlike the
							// code-and-message error shown on first load.
							TipUtil.getInstance().showToast(responseMod.msg);
						}

						@Override
						public void onSuccess(NetResponseMod<UserDetailEntity> responseMod) {
							TipUtil.getInstance().dismissProgressView();
							final UserDetailEntity data = responseMod.data;
							if (data == null || data.getUserInfo() == null) {
								return;
							}
							// mTransCode is overwritten with the fetched value even when it is
							// empty. An empty value leads straight to a new request with no
							// confirmation.
							mTransCode =  data.getUserInfo().getTransCode();
							if (TextUtils.isEmpty(mTransCode)) {
								requestTransCode(null);
							} else {
								final TipDialog dlg = new TipDialog.Builder(getActivity())
										.setText(getText(R.string.transcode_refresh_tip).toString())
										.setOnLeftClickListener(getString(R.string.cancel),
												new TipDialog.OnLeftClickCallBack() {
													@Override
													public void onLeftClick(TipDialog dialog) {
														dialog.cancel();
													}
												})
										.setOnRightClickListener(getString(R.string.transcode_refresh_confirm),
												new TipDialog.OnRightClickCallBack() {
													@Override
													public void onRightClick(TipDialog dialog) {
														// The dialog is passed on so requestTransCode can
														// close it once the request ends.
														requestTransCode(dialog);
													}
												})
										.build();
								dlg.show();
							}
						}
					});
		}
	}

}
