/*
 * Shows a dialog where the user enters a nickname and submits it to the server. Builder collects
 * the activity, two mode flags, the starting nickname, the confirm label and the callback, and the
 * private constructor copies them into fields. initView binds the views and styles them per
 * channel, and initData fills in the text and wires the listeners. The confirm button is enabled
 * only while the field has text. A click trims the text and sends it through
 * BaseUserService.setTaltatorNickname, then on success calls onLeftClickListener with this dialog,
 * or on failure shows the server error.
 */
package com.taltator.norravia.core.fragment;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.base.BaseUserService;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.SettingEntity;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.utils.AppUtils;
import com.taltator.norravia.core.utils.TipUtil;

import java.util.HashMap;
import java.util.Locale;

public class TaltatorNicknameDialog extends AbsDialog {
	private OnLeftClickCallBack onLeftClickListener;
	private boolean isUpdate;
	private boolean isUserCenter;
	private String nickname;
	private String textLeft;

	private LinearLayout llNickname;
	private EditText etNickname;
	private TextView tvNickLimit;
	private ImageView ivClear;
	private Button btnLeft;
	private TextView tvDesNickname;
	private TextView tvDesNickname1;

	/**
	 * Returns the POPUP entry text whose Lang equals the app language, or "" when POPUP is null or
	 * nothing matches. Entries tagged "kr" are rewritten in place to Locale.KOREAN's code "ko"
	 * before comparing, so the shared config object is changed by this lookup.
	 */
	private String getNicknameDes() {
		if (SdkConfig.getAppConfig().POPUP == null) {
			return "";
		}
		String des = "";
		String lang = AppUtils.getAppLanguageSame();
		for (SettingEntity.NicknameTitle.NicknameTitleInfo info : SdkConfig.getAppConfig().POPUP.Data) {
			if (TextUtils.equals(info.Lang, "kr")) {
				info.Lang = Locale.KOREAN.getLanguage();
			}
			if (TextUtils.equals(info.Lang, lang)) {
				des = info.Text;
				break;
			}
		}
		return des;
	}

	/**
	 * Enabled and selected both follow whether nick is non-empty, so "" gives a disabled button
	 * with c_b9b9b9 text. TW and MN channels are skipped for text colour because initView gives
	 * them fixed white text.
	 */
	private void setEtNicknameStatus(String nick) {
		boolean hasText = !TextUtils.isEmpty(nick);
		btnLeft.setEnabled(hasText);
		btnLeft.setSelected(hasText);
		if (!SdkConfig.isTwChannel() && !SdkConfig.isMnChannel()) {
			btnLeft.setTextColor(hasText ? getResources().getColor(R.color.c_ffe656) : getResources().getColor(R.color.c_b9b9b9));
		}
	}

	private void setTopLayout() {
		ivBack.setVisibility(View.INVISIBLE);
		ivClose.setVisibility(View.VISIBLE);
		lineTitle.setVisibility(View.GONE);
		ivTitle.setVisibility(View.GONE);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText(getString(R.string.edit_nickname));
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.dlg_taltator_nickname;
	}

	@Override
	protected void initData() {
		btnLeft.setText(textLeft);
		// The English limit tip is the default and is replaced only for the JP, KR and TW
		// channels, tested in that order.
		String tvTip = mActivity.getString(R.string.nick_limit_en);
		if (SdkConfig.isJpChannel()) {
			tvTip = mActivity.getString(R.string.nick_limit_jp);
		} else if (SdkConfig.isKrChannel()) {
			tvTip = mActivity.getString(R.string.nick_limit_kr);
		} else if (SdkConfig.isTwChannel()) {
			tvTip = mActivity.getString(R.string.nick_limit_tw);
		}
		tvNickLimit.setText(tvTip);
		// Update mode keeps the top bar with only the close icon and title shown. Otherwise the
		// whole top bar is hidden and the description texts are shown instead.
		if (isUpdate) {
			etNickname.setHint(getString(R.string.update_nick));
			tvDesNickname.setVisibility(View.GONE);
			tvDesNickname1.setVisibility(View.GONE);
			setTopLayout();
			// The cast requires tvTitle's parent in the layout to be a RelativeLayout, or it
			// throws ClassCastException.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvTitle.getLayoutParams();
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			tvTitle.setLayoutParams(layoutParams);
		} else {
			rlTop.setVisibility(View.GONE);
			String tip = getString(R.string.pass_tip);
			// INVISIBLE rather than GONE keeps the description's space in the layout when pass_tip
			// resolves to an empty string.
			if (TextUtils.isEmpty(tip)) {
				tvDesNickname.setVisibility(View.INVISIBLE);
			} else {
				tvDesNickname.setText(tip);
			}
			tvDesNickname1.setVisibility(View.VISIBLE);
		}
		// With no nickname given, the field is prefilled with TALTATOR_PREFIX followed by the
		// current loginUid.
		if (TextUtils.isEmpty(nickname)) {
			etNickname.setText(SdkConfig.getAppConfig().TALTATOR_PREFIX + UserConfig.getCurrentUser().loginUid);
		} else {
			etNickname.setText(nickname);
		}
		ivClear.setVisibility(View.GONE);
		// The text is set before the TextWatcher is added, so the watcher never sees the prefill
		// and the button state has to be set here by hand.
		setEtNicknameStatus(etNickname.getText().toString());
		etNickname.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setEtNicknameStatus(s.toString());
				if (TextUtils.isEmpty(s)) {
					ivClear.setVisibility(View.GONE);
				} else {
					ivClear.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		etNickname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The clear icon shows only while the field is focused and non-empty.
				if (hasFocus) {
					ivClear.setVisibility((TextUtils.isEmpty(etNickname.getText().toString()) ? View.GONE : View.VISIBLE));
				} else {
					ivClear.setVisibility(View.GONE);
				}
			}
		});
		ivClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etNickname.setText("");
			}
		});
		//确定
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sent value is trimmed, while the button's enabled state is based on the
				// untrimmed text.
				final String nickname = etNickname.getText().toString().trim();
				TipUtil.getInstance().showProgressView(getDialog());
				BaseUserService userService = new BaseUserService();
				userService.setTaltatorNickname(nickname, new CallBack<HashMap<String, Object>>() {
					@Override
					public void onFail(ResponseMod<HashMap<String, Object>> responseMod) {
						TipUtil.getInstance().dismissProgressView();
						TipUtil.getInstance().showError(responseMod.code, responseMod.msg);
					}

					@Override
					public void onSuccess(ResponseMod<HashMap<String, Object>> responseMod) {
						TipUtil.getInstance().dismissProgressView();
						onLeftClickListener.onLeftClick(TaltatorNicknameDialog.this);
					}
				});
			}
		});
	}

	@Override
	protected void initView(View view) {
		llNickname = view.findViewById(R.id.ll_nickname);
		etNickname = view.findViewById(R.id.et_nickname);
		tvNickLimit = view.findViewById(R.id.tv_nick_limit);
		ivClear = view.findViewById(R.id.iv_clear);
		// The confirm button is the view with id button, referred to in code as btnLeft.
		btnLeft = view.findViewById(R.id.button);
		tvDesNickname = view.findViewById(R.id.tv_des_nickname);
		tvDesNickname1 = view.findViewById(R.id.tv_des_nickname1);

		// TW and MN get their own backgrounds and white text; every other channel gets the default
		// stroke background and c_ffe656 text.
		if (SdkConfig.isTwChannel()) {
			llNickname.setBackgroundResource(R.drawable.bg_f0f0f0_radius_20);
			btnLeft.setBackgroundResource(R.drawable.select_button_enable_20);
			btnLeft.setTextColor(getResources().getColor(R.color.c_ffffff));
		} else if (SdkConfig.isMnChannel()) {
			llNickname.setBackgroundResource(R.drawable.bg_stroke_606060);
			btnLeft.setBackgroundResource(R.drawable.select_button_enable_8);
			btnLeft.setTextColor(getResources().getColor(R.color.c_ffffff));
		} else {
			llNickname.setBackgroundResource(R.drawable.bg_stroke_eaeaea);
			btnLeft.setBackgroundResource(R.drawable.select_button_enable);
			btnLeft.setTextColor(getResources().getColor(R.color.c_ffe656));
		}
		if (isUserCenter) {
			// In user-center mode the button's parent must be a LinearLayout for this cast to
			// work.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btnLeft.getLayoutParams();
			layoutParams.topMargin = (int) getResources().getDimension(R.dimen.dp30);
			btnLeft.setLayoutParams(layoutParams);

			// In landscape the root view is narrowed to dp376, and this cast requires its layout
			// params to be LinearLayout ones.
			if (!AppUtils.isPortrait(mActivity)) {
				LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) view.getLayoutParams();
				layoutParams1.width = (int) getResources().getDimension(R.dimen.dp376);
				view.setLayoutParams(layoutParams1);
			}
		}
	}

	public interface OnLeftClickCallBack {
		void onLeftClick(TaltatorNicknameDialog taltatorNicknameDialog);
	}


	public static class Builder {
		private Activity activity;
		private boolean isUpdate;
		private boolean isUserCenter;
		private String nickname;
		private String textLeft;
		private OnLeftClickCallBack onLeftClickListener;

		public Builder(Activity activity) {
			// The app language is applied to the activity here, before any of the dialog's strings
			// are read.
			AppUtils.setAppLanguage(activity);
			this.activity = activity;
		}

		public TaltatorNicknameDialog build() {
			return new TaltatorNicknameDialog(this);
		}

		public Builder setIsUpdate(boolean isUpdate) {
			this.isUpdate = isUpdate;
			return this;
		}

		public Builder setIsUserCenter(boolean isUserCenter) {
			this.isUserCenter = isUserCenter;
			return this;
		}

		public Builder setNickname(String nickname) {
			this.nickname = nickname;
			return this;
		}

		public Builder setOnLeftClickListener(String textLeft,
											  OnLeftClickCallBack listener) {
			this.textLeft = textLeft;
			this.onLeftClickListener = listener;
			return this;
		}
	}

	/**
	 * Only reachable through Builder.build, which copies every builder field into the dialog.
	 */
	private TaltatorNicknameDialog(Builder builder) {
		this.mActivity = builder.activity;
		this.nickname = builder.nickname;
		this.isUserCenter = builder.isUserCenter;
		this.isUpdate = builder.isUpdate;
		this.textLeft = builder.textLeft;
		this.onLeftClickListener = builder.onLeftClickListener;
	}
}
