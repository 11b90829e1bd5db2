/*
 * Builds and shows a configurable prompt dialog with a main message, an optional second message,
 * an optional agreement checkbox, up to two buttons, a network-check row and a bottom row. Callers
 * fill a Builder and call build, and the private constructor copies every builder field into the
 * dialog. initView binds the views and hides or styles the header, the bottom row and the
 * network-check row from SdkConfig, NetCheckComponent and the current channel. initData fills the
 * texts, hides each part whose text is empty and routes taps to the caller's callbacks, each of
 * which receives this dialog.
 */
package com.taltator.norravia.core.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.model.SettingEntity;
import com.taltator.norravia.core.plugins.net.NetCheckComponent;
import com.taltator.norravia.core.utils.AppUtils;

/**
 * 初始化对话框
 */

public class InitDialog extends AbsDialog {

  /**
   * When true, the inherited top bar is shown with a close icon and a fixed title; when false, the
   * whole top bar is hidden.
   */
  private boolean isClose;

  private String text;
  private String textSecond;
  private String agreement;

  private String textLeft;
  private String textRight;

  private int textLeftColor;
  private int textRightColor;

  private int backgroundLeft;
  private int backgroundRight;

  private OnLeftClickCallBack onLeftClickListener;
  private OnRightClickCallBack onRightClickListener;
  private OnBottomClickCallBack onBottomClickListener;

  private OnFragmentDismissCallBack onFragmentDismissCallBack;

  private TextView tvText;
  private TextView tvTextSecond;
  private LinearLayout llAgreement;
  private RelativeLayout rlNetCheck;
  private TextView tvAgreement;
  private CheckBox cbAgreement;
  private Button btnLeft;
  private Button btnRight;
  private LinearLayout llBottom;

  /**
   * Reads the checkbox bound in initView, so it is only meaningful once the view has been created.
   */
  public boolean isCheckAgreement() {
    return cbAgreement.isChecked();
  }

  /**
   * Runs the base dismiss handling first and only then notifies the optional caller callback, so
   * the callback sees the dialog already dismissed.
   */
  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    if (onFragmentDismissCallBack != null) {
      onFragmentDismissCallBack.onDismiss();
    }
  }

  /**
   * Private so that instances come only from Builder.build; it copies the builder state as-is,
   * including zero colors and backgrounds that initData treats as "not set".
   */
  private InitDialog(Builder builder) {
    this.mActivity = builder.activity;

    this.isClose = builder.isClose;

    this.text = builder.text;
    this.textSecond = builder.textSecond;
    this.agreement = builder.agreement;

    this.textLeft = builder.textLeft;
    this.textRight = builder.textRight;

    this.onLeftClickListener = builder.onLeftClickListener;
    this.onRightClickListener = builder.onRightClickListener;
    this.onBottomClickListener = builder.onBottomClickListener;
    this.textLeftColor = builder.textLeftColor;
    this.textRightColor = builder.textRightColor;

    this.backgroundLeft = builder.backgroundLeft;
    this.backgroundRight = builder.backgroundRight;

    this.onFragmentDismissCallBack = builder.onFragmentDismissCallBack;
  }

  @Override
  protected int getContentLayoutId() {
    return R.layout.dlg_tip_init;
  }

  /**
   * Configures the header inherited from AbsDialog. In close mode the back icon stays INVISIBLE so
   * it keeps its space, while the image title is GONE in favour of the text title.
   */
  private void setTopLayout() {
    if (isClose) {
      rlTop.setVisibility(View.VISIBLE);
      ivClose.setVisibility(View.VISIBLE);
      ivBack.setVisibility(View.INVISIBLE);

      lineTitle.setVisibility(View.VISIBLE);
      ivTitle.setVisibility(View.GONE);
      tvTitle.setVisibility(View.VISIBLE);
      tvTitle.setText(R.string.delete_notice);
    } else {
      rlTop.setVisibility(View.GONE);
    }
    // The close listener is attached in both modes, but it finishes the activity only when the
    // host is a BackgroundAct; any other host ignores the tap.
    ivClose.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mActivity != null && mActivity instanceof BackgroundAct) {
          mActivity.finish();
        }
      }
    });
  }

  /**
   * Runs setTopLayout before the dialog's own views are looked up, since it touches only inherited
   * header views.
   */
  @Override
  protected void initView(View view) {
    setTopLayout();
    tvText = view.findViewById(R.id.tv_text);
    tvTextSecond = view.findViewById(R.id.tv_text_second);
    llAgreement = view.findViewById(R.id.ll_agreement);
    rlNetCheck = view.findViewById(R.id.rl_net_check);
    tvAgreement = view.findViewById(R.id.tv_agreement);
    cbAgreement = view.findViewById(R.id.cb_agreement);
    btnLeft = view.findViewById(R.id.btn_left);
    btnRight = view.findViewById(R.id.btn_right);
    llBottom = view.findViewById(R.id.ll_bottom);

    // The aihelp flag comes from getAihelpEnable when that string is non-empty, and otherwise from
    // getCurrentAihelp. For example, "0" parses to 0 and hides the bottom row, while "1" leaves it
    // as laid out. A non-empty value must be a decimal integer, or parseInt throws
    // NumberFormatException.
    int aihelp;
    if (!TextUtils.isEmpty(SdkConfig.getAihelpEnable())) {
      aihelp = Integer.parseInt(SdkConfig.getAihelpEnable());
    } else {
      aihelp = SdkConfig.getCurrentAihelp();
    }
    if (aihelp == 0) {
      llBottom.setVisibility(View.GONE);
    }

    // A locally stored detection address takes priority: its ENABLE_MANUAL flag decides. Without
    // one, the asset config's Manual_Detect_Enable value is used, where any nonzero value counts
    // as enabled and 0 hides the network-check row.
    SettingEntity.DetectionAddress localInitUrl = NetCheckComponent.getInstance().getLocalInitUrl();
    boolean manualDetectEnable;
    if (localInitUrl != null) {
      manualDetectEnable = localInitUrl.ENABLE_MANUAL;
    } else {
      manualDetectEnable =
          SdkConfig.getCurrentAssetConfig().getAli().getManual_Detect_Enable() != 0;
    }
    if (!manualDetectEnable) {
      rlNetCheck.setVisibility(View.GONE);
    }

    // 按渠道设置网络检测与右侧按钮样式
    if (SdkConfig.isTwChannel()) {
      rlNetCheck.setBackgroundResource(R.drawable.bg_f3f3f3_radius_16);
      btnRight.setBackgroundResource(R.drawable.bg_4486f7_radius_16);
      btnRight.setTextColor(getResources().getColor(R.color.white));
    } else if (SdkConfig.isMnChannel()) {
      rlNetCheck.setBackgroundResource(R.drawable.bg_f3f3f3_radius_8);
      btnRight.setBackgroundResource(R.drawable.bg_607aae_radius_8);
      btnRight.setTextColor(getResources().getColor(R.color.white));
    } else {
      rlNetCheck.setBackgroundResource(R.drawable.bg_net_check);
      btnRight.setBackgroundResource(R.drawable.bg_000000);
      btnRight.setTextColor(getResources().getColor(R.color.c_ffe656));
    }

    // 设置协议复选框图标
    int size = (int) getResources().getDimension(R.dimen.dp14);
    // The default checkbox icon is replaced by the tw or mn variant for those channels, so the
    // check order matches the style block above.
    Drawable drawable = getResources().getDrawable(R.drawable.select_agreement_cb);
    if (SdkConfig.isTwChannel()) {
      drawable = getResources().getDrawable(R.drawable.select_agreement_cb_tw);
    } else if (SdkConfig.isMnChannel()) {
      drawable = getResources().getDrawable(R.drawable.select_agreement_cb_mn);
    }
    // Compound drawables need explicit bounds to be drawn; the icon is forced to a square of the
    // dp14 dimension whatever its intrinsic size.
    drawable.setBounds(0, 0, size, size);
    cbAgreement.setCompoundDrawables(drawable, null, null, null);
  }

  /**
   * An empty or null second text or agreement text hides that part entirely, and an empty button
   * label hides that button. The main text is always set, even when it is null.
   */
  @Override
  protected void initData() {
    tvText.setText(text);
    if (TextUtils.isEmpty(textSecond)) {
      tvTextSecond.setVisibility(View.GONE);
    } else {
      tvTextSecond.setVisibility(View.VISIBLE);
      tvTextSecond.setText(textSecond);
    }
    if (TextUtils.isEmpty(agreement)) {
      llAgreement.setVisibility(View.GONE);
    } else {
      llAgreement.setVisibility(View.VISIBLE);
      tvAgreement.setText(agreement);
    }

    if (TextUtils.isEmpty(textLeft)) {
      btnLeft.setVisibility(View.GONE);
    } else {
      btnLeft.setText(textLeft);
      // The custom color and background apply only as a pair: if either is 0, as after the
      // two-argument setter, the button keeps the styling it already has. For example, color
      // 0xFFFFFFFF with background 0 changes nothing.
      if (textLeftColor != 0 && backgroundLeft != 0) {
        btnLeft.setTextColor(textLeftColor);
        btnLeft.setBackgroundResource(backgroundLeft);
      }
    }

    if (TextUtils.isEmpty(textRight)) {
      btnRight.setVisibility(View.GONE);
    } else {
      btnRight.setText(textRight);
      // Same pairing rule as the left button. When the pair is not supplied, the right button
      // keeps the channel-specific style from initView.
      if (textRightColor != 0 && backgroundRight != 0) {
        btnRight.setTextColor(textRightColor);
        btnRight.setBackgroundResource(backgroundRight);
      }
    }

    // Taps on the network-check row are forwarded to the left callback. The left button itself
    // gets no listener here.
    rlNetCheck.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (onLeftClickListener != null) {
          onLeftClickListener.onLeftClick(InitDialog.this);
        }
      }
    });

    // A null callback makes the tap do nothing; the dialog is not dismissed here either way.
    btnRight.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (onRightClickListener != null) {
          onRightClickListener.onRightClick(InitDialog.this);
        }
      }
    });

    // The bottom row forwards its taps to the bottom callback, even when the row has been hidden
    // in initView.
    llBottom.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (onBottomClickListener != null) {
          onBottomClickListener.onBottomClick(InitDialog.this);
        }
      }
    });
  }

  public interface OnLeftClickCallBack {
    void onLeftClick(InitDialog dialog);
  }

  public interface OnRightClickCallBack {
    void onRightClick(InitDialog dialog);
  }

  public interface OnBottomClickCallBack {
    void onBottomClick(InitDialog dialog);
  }

  /**
   * Collects the dialog settings with chained setters. Every field is optional: strings default to
   * null, which hides their part; colors and backgrounds default to 0, meaning no override; and
   * isClose defaults to false.
   */
  public static class Builder {

    private Activity activity;

    private boolean isClose = false;

    private String text;
    private String textSecond;
    private String agreement;

    private String textLeft;
    private String textRight;

    private int textLeftColor;
    private int textRightColor;

    private int backgroundLeft;
    private int backgroundRight;

    private OnLeftClickCallBack onLeftClickListener;
    private OnRightClickCallBack onRightClickListener;
    private OnBottomClickCallBack onBottomClickListener;
    private OnFragmentDismissCallBack onFragmentDismissCallBack;

    /**
     * Applies the app language to the activity when the builder is created, so this happens before
     * build and before the dialog's layout is inflated.
     */
    public Builder(Activity activity) {
      AppUtils.setAppLanguage(activity);
      this.activity = activity;
    }

    public InitDialog build() {
      return new InitDialog(this);
    }

    public Builder setAgreement(String agreement) {
      this.agreement = agreement;
      return this;
    }

    public Builder setClose(boolean close) {
      isClose = close;
      return this;
    }

    public Builder setOnBottomClickListener(OnBottomClickCallBack onBottomClickListener) {
      this.onBottomClickListener = onBottomClickListener;
      return this;
    }

    public Builder setOnFragmentDismissCallBack(
        OnFragmentDismissCallBack onFragmentDismissCallBack) {
      this.onFragmentDismissCallBack = onFragmentDismissCallBack;
      return this;
    }

    /**
     * Sets the left label, callback and custom style together. Passing 0 for either the color or
     * the background disables the custom style.
     */
    public Builder setOnLeftClickListener(String text, int textColor, int background,
        OnLeftClickCallBack onLeftClickListener) {
      this.textLeft = text;
      this.textLeftColor = textColor;
      this.backgroundLeft = background;
      this.onLeftClickListener = onLeftClickListener;
      return this;
    }

    /**
     * Leaves the color and background untouched, so they stay 0 unless an earlier four-argument
     * call set them.
     */
    public Builder setOnLeftClickListener(String text, OnLeftClickCallBack onLeftClickListener) {
      this.textLeft = text;
      this.onLeftClickListener = onLeftClickListener;
      return this;
    }

    public Builder setOnRightClickListener(String text, int textColor, int background,
        OnRightClickCallBack onRightClickListener) {
      this.textRight = text;
      this.textRightColor = textColor;
      this.backgroundRight = background;
      this.onRightClickListener = onRightClickListener;
      return this;
    }

    /**
     * Like the four-argument form, but it keeps any color and background already stored on the
     * builder.
     */
    public Builder setOnRightClickListener(String text, OnRightClickCallBack onRightClickListener) {
      this.textRight = text;
      this.onRightClickListener = onRightClickListener;
      return this;
    }

    public Builder setText(String text) {
      this.text = text;
      return this;
    }

    public Builder setTextSecond(String textSecond) {
      this.textSecond = textSecond;
      return this;
    }
  }
}
