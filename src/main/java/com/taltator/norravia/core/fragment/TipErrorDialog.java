/*
 * Builds an error dialog with an optional titled header, a message, and an optional bottom bar of
 * up to two buttons. Callers configure a Builder, which applies the app language to the activity
 * when it is created, and call build(). initView first sets up the header, then binds the body
 * widgets and applies channel-specific button styling, and initData fills in the title, message
 * and buttons. Depending on isCloseFinish, the header close icon either cancels the dialog and
 * finishes the host activity, or hands the dialog to a close callback.
 */
package com.taltator.norravia.core.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.utils.AppUtils;

public class TipErrorDialog extends AbsDialog {

    private TextView tvText;
    private LinearLayout llBottom;
    private Button btnLeft, btnRight;
    private boolean isClose;
    /**
     * When true, the close icon cancels the dialog and finishes the host activity instead of
     * calling onCloseClickCallBack.
     */
    private boolean isCloseFinish;
    private String title;
    private String text;
    private String textLeft;
    private String textRight;
    private OnLeftClickCallBack onLeftClickListener;
    private OnRightClickCallBack onRightClickListener;
    private OnCloseClickCallBack onCloseClickCallBack;
    /**
     * Zero means not set; a color and its background apply only when both are nonzero.
     */
    private int textLeftColor;
    private int textRightColor;
    private int backgroundLeft;
    private int backgroundRight;
    private OnFragmentDismissCallBack onFragmentDismissCallBack;

    /**
     * Only Builder.build() creates instances, and later changes to the Builder do not reach a
     * dialog already built.
     */
    private TipErrorDialog(Builder builder) {
        this.mActivity = builder.activity;
        this.isClose = builder.isClose;
        this.isCloseFinish = builder.isCloseFinish;
        this.title = builder.title;
        this.text = builder.text;
        this.textLeft = builder.textLeft;
        this.textRight = builder.textRight;
        this.onLeftClickListener = builder.onLeftClickListener;
        this.onRightClickListener = builder.onRightClickListener;
        this.onCloseClickCallBack = builder.onCloseClickCallBack;
        this.textLeftColor = builder.textLeftColor;
        this.textRightColor = builder.textRightColor;
        this.backgroundLeft = builder.backgroundLeft;
        this.backgroundRight = builder.backgroundRight;
        this.onFragmentDismissCallBack = builder.onFragmentDismissCallBack;
    }

    private void setTopLayout() {
        // The header appears if either a close icon or a title is wanted. Example: isClose false
        // with title "Error" shows the header and the title but leaves the close icon INVISIBLE.
        // isClose true with no title shows the close icon and the divider without a title.
        if (isClose || !TextUtils.isEmpty(title)) {
            rlTop.setVisibility(View.VISIBLE);
            ivClose.setVisibility(isClose ? View.VISIBLE : View.INVISIBLE);
            ivBack.setVisibility(View.INVISIBLE);
            lineTitle.setVisibility(View.VISIBLE);
            ivTitle.setVisibility(View.GONE);
            tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            // A close listener is attached whenever the header is shown, even when the icon is
            // INVISIBLE. isCloseFinish takes priority, and onCloseClickCallBack is then never
            // called.
            if (isCloseFinish) {
                ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancel();
                        mActivity.finish();
                    }
                });
            } else {
                ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a callback the close icon does nothing, because the dialog is
                        // not dismissed automatically.
                        if (onCloseClickCallBack != null) {
                            onCloseClickCallBack.onCloseClick(TipErrorDialog.this);
                        }
                    }
                });
            }
        } else {
            rlTop.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dlg_tip_error;
    }

    @Override
    protected void initData() {
        // tvTitle is an inherited header view. It is filled only when a title exists, which
        // matches the visibility chosen in setTopLayout.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        tvText.setText(text);

        // With no text for either button the whole bottom bar is hidden and no listeners are
        // attached; otherwise each button is hidden or filled on its own. Example: setting only
        // textRight hides btnLeft and shows btnRight.
        if (TextUtils.isEmpty(textLeft) && TextUtils.isEmpty(textRight)) {
            llBottom.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(textLeft)) {
                btnLeft.setVisibility(View.GONE);
            } else {
                btnLeft.setText(textLeft);
                // Both values must be nonzero to override the channel styling; one alone is
                // ignored.
                if (textLeftColor != 0 && backgroundLeft != 0) {
                    btnLeft.setTextColor(textLeftColor);
                    btnLeft.setBackgroundResource(backgroundLeft);
                }
                // Only visible buttons get a listener. A click does not dismiss the dialog; the
                // callback receives it and decides.
                btnLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onLeftClickListener != null) {
                            onLeftClickListener.onLeftClick(TipErrorDialog.this);
                        }
                    }
                });
            }

            if (TextUtils.isEmpty(textRight)) {
                btnRight.setVisibility(View.GONE);
            } else {
                btnRight.setText(textRight);
                if (textRightColor != 0 && backgroundRight != 0) {
                    btnRight.setTextColor(textRightColor);
                    btnRight.setBackgroundResource(backgroundRight);
                }
                btnRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onRightClickListener != null) {
                            onRightClickListener.onRightClick(TipErrorDialog.this);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Base dismiss handling first, then the optional callback.
        super.onDismiss(dialog);
        if (onFragmentDismissCallBack != null) {
            onFragmentDismissCallBack.onDismiss();
        }
    }

    @Override
    protected void initView(View view) {
        // Called before the body widgets are bound, because it only uses the inherited header
        // views, which must already be set.
        setTopLayout();

        tvText = view.findViewById(R.id.tv_text);
        btnLeft = view.findViewById(R.id.btn_left);
        btnRight = view.findViewById(R.id.btn_right);
        llBottom = view.findViewById(R.id.ll_bottom);

        // The first matching channel wins and the last branch styles every other channel. initData
        // may override a button if the caller gave both a color and a background.
        if (SdkConfig.isTwChannel()) {
            btnLeft.setBackgroundResource(R.drawable.bg_stroke_000000_16);

            btnRight.setTextColor(getResources().getColor(R.color.c_ffffff));
            btnRight.setBackgroundResource(R.drawable.bg_4486f7_radius_16);
        } else if (SdkConfig.isMnChannel()) {
            btnLeft.setBackgroundResource(R.drawable.bg_stroke_606060);

            btnRight.setTextColor(getResources().getColor(R.color.c_ffffff));
            btnRight.setBackgroundResource(R.drawable.bg_607aae_radius_8);
        } else {
            btnLeft.setBackgroundResource(R.drawable.bg_stroke_000000);

            btnRight.setTextColor(getResources().getColor(R.color.c_ffe656));
            btnRight.setBackgroundResource(R.drawable.bg_000000);
        }
    }

    /**
     * Setters return this for chaining; values that are not set stay null, false or 0.
     */
    public static class Builder {

        private Activity activity;
        private boolean isClose;
        private boolean isCloseFinish;
        private String title;
        private String text;
        private String textLeft;
        private String textRight;
        private OnLeftClickCallBack onLeftClickListener;
        private OnRightClickCallBack onRightClickListener;
        private OnCloseClickCallBack onCloseClickCallBack;
        private int textLeftColor;
        private int textRightColor;
        private int backgroundLeft;
        private int backgroundRight;
        private OnFragmentDismissCallBack onFragmentDismissCallBack;

        /**
         * The app language is applied to the activity as soon as the builder is made.
         */
        public Builder(Activity activity) {
            AppUtils.setAppLanguage(activity);
            this.activity = activity;
        }

        public TipErrorDialog build() {
            return new TipErrorDialog(this);
        }

        public Builder setClose(boolean close) {
            this.isClose = close;
            return this;
        }

        public Builder setCloseFinish(boolean closeFinish) {
            this.isCloseFinish = closeFinish;
            return this;
        }

        /**
         * Also sets isClose, which overwrites any earlier setClose call, and a later setClose
         * overwrites it in turn. The callback is ignored while isCloseFinish is true.
         */
        public Builder setOnCloseClickListener(boolean isClose, OnCloseClickCallBack onCloseClickCallBack) {
            this.isClose = isClose;
            this.onCloseClickCallBack = onCloseClickCallBack;
            return this;
        }

        public Builder setOnFragmentDismissCallBack(OnFragmentDismissCallBack onFragmentDismissCallBack) {
            this.onFragmentDismissCallBack = onFragmentDismissCallBack;
            return this;
        }

        public Builder setOnLeftClickListener(String textLeft, int textLeftColor, int backgroundLeft, OnLeftClickCallBack onLeftClickListener) {
            this.textLeft = textLeft;
            this.textLeftColor = textLeftColor;
            this.backgroundLeft = backgroundLeft;
            this.onLeftClickListener = onLeftClickListener;
            return this;
        }

        /**
         * Keeps any color and background already set by the four-argument overload.
         */
        public Builder setOnLeftClickListener(String textLeft, OnLeftClickCallBack onLeftClickListener) {
            this.textLeft = textLeft;
            this.onLeftClickListener = onLeftClickListener;
            return this;
        }

        public Builder setOnRightClickListener(String textRight, int textRightColor, int backgroundRight, OnRightClickCallBack onRightClickListener) {
            this.textRight = textRight;
            this.textRightColor = textRightColor;
            this.backgroundRight = backgroundRight;
            this.onRightClickListener = onRightClickListener;
            return this;
        }

        public Builder setOnRightClickListener(String textRight, OnRightClickCallBack onRightClickListener) {
            this.textRight = textRight;
            this.onRightClickListener = onRightClickListener;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
    }

    public interface OnLeftClickCallBack {
        void onLeftClick(TipErrorDialog tipDialog);
    }

    public interface OnRightClickCallBack {
        void onRightClick(TipErrorDialog tipDialog);
    }

    /**
     * Fired from the header close icon only when isCloseFinish is false.
     */
    public interface OnCloseClickCallBack {
        void onCloseClick(TipErrorDialog tipDialog);
    }
}
