/*
 * Builds a prompt dialog with a main message, an optional second message, an optional agreement
 * checkbox row and up to two buttons. Callers fill a Builder and call build(), and the private
 * constructor copies every builder field into the dialog. initView binds the widgets and applies
 * channel-specific default styling. initData sets the text, hides empty parts and wires the button
 * callbacks. Each callback receives the dialog itself, so the caller can read isCheckAgreement and
 * decide whether to dismiss it.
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
import android.widget.TextView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.utils.AppUtils;

public class TipDialog extends AbsDialog {

    private TextView tvText, tvTextSecond, tvAgreement;
    private LinearLayout llAgreement;
    private CheckBox cbAgreement;
    private Button btnLeft, btnRight;
    private boolean isClose;
    private String text;
    private String textSecond;
    private String agreement;
    private String textLeft;
    private String textRight;
    private OnLeftClickCallBack onLeftClickListener;
    private OnRightClickCallBack onRightClickListener;
    /**
     * Zero in any of these four means not set; a color and its background are applied only as a
     * pair, in initData.
     */
    private int textLeftColor;
    private int textRightColor;
    private int backgroundLeft;
    private int backgroundRight;
    /**
     * Optional listener called after the base class has handled the dismiss.
     */
    private OnFragmentDismissCallBack onFragmentDismissCallBack;

    /**
     * Only Builder.build() creates instances. Fields are copied once here, so changing the Builder
     * afterwards does not reach an already built dialog.
     */
    private TipDialog(Builder builder) {
        this.mActivity = builder.activity;
        this.isClose = builder.isClose;
        this.text = builder.text;
        this.textSecond = builder.textSecond;
        this.agreement = builder.agreement;
        this.textLeft = builder.textLeft;
        this.textRight = builder.textRight;
        this.onLeftClickListener = builder.onLeftClickListener;
        this.onRightClickListener = builder.onRightClickListener;
        this.textLeftColor = builder.textLeftColor;
        this.textRightColor = builder.textRightColor;
        this.backgroundLeft = builder.backgroundLeft;
        this.backgroundRight = builder.backgroundRight;
        this.onFragmentDismissCallBack = builder.onFragmentDismissCallBack;
    }

    /**
     * Uses only the header views inherited from AbsDialog, so they must already be bound when
     * initView calls this. With isClose the header keeps just the close icon. The back icon is
     * INVISIBLE rather than GONE, so it still takes up its space in the row.
     */
    private void setTopLayout() {
        if (isClose) {
            rlTop.setVisibility(View.VISIBLE);
            ivClose.setVisibility(View.VISIBLE);
            ivBack.setVisibility(View.INVISIBLE);
            lineTitle.setVisibility(View.GONE);
            ivTitle.setVisibility(View.GONE);
            tvTitle.setVisibility(View.GONE);
        } else {
            rlTop.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dlg_tip;
    }

    @Override
    protected void initData() {
        // The main text is always set, even when null or empty; only the second line, the
        // agreement row and the buttons are hidden when their text is empty.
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
            // A color and a background must both be nonzero for either to apply. For example, a
            // color with background 0 leaves the button's current styling, such as the channel
            // defaults from initView, unchanged.
            if (textLeftColor != 0 && backgroundLeft != 0) {
                btnLeft.setTextColor(textLeftColor);
                btnLeft.setBackgroundResource(backgroundLeft);
            }
        }

        if (TextUtils.isEmpty(textRight)) {
            btnRight.setVisibility(View.GONE);
        } else {
            btnRight.setText(textRight);
            if (textRightColor != 0 && backgroundRight != 0) {
                btnRight.setTextColor(textRightColor);
                btnRight.setBackgroundResource(backgroundRight);
            }
        }

        // Listeners are attached even to hidden buttons. A click does not dismiss the dialog; the
        // callback gets this dialog and must dismiss it if needed. With a null callback the button
        // does nothing.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLeftClickListener != null) {
                    onLeftClickListener.onLeftClick(TipDialog.this);
                }
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRightClickListener != null) {
                    onRightClickListener.onRightClick(TipDialog.this);
                }
            }
        });
    }

    @Override
    protected void initView(View view) {
        // Runs before the content widgets below are looked up, which works because it only touches
        // the inherited header views.
        setTopLayout();

        tvText = view.findViewById(R.id.tv_text);
        tvTextSecond = view.findViewById(R.id.tv_text_second);
        llAgreement = view.findViewById(R.id.ll_agreement);
        tvAgreement = view.findViewById(R.id.tv_agreement);
        cbAgreement = view.findViewById(R.id.cb_agreement);
        btnLeft = view.findViewById(R.id.btn_left);
        btnRight = view.findViewById(R.id.btn_right);

        // The dp14 dimension, truncated to whole pixels, sizes the checkbox drawable.
        // setCompoundDrawables draws nothing useful without explicit bounds, so setBounds must
        // come first.
        int padding = (int) getResources().getDimension(R.dimen.dp14);
        // The checks run in order and the first match wins; the last branch is the styling for any
        // other channel.
        if (SdkConfig.isTwChannel()) {
            Drawable drawable = getResources().getDrawable(R.drawable.select_agreement_cb_tw);
            drawable.setBounds(0, 0, padding, padding);
            cbAgreement.setCompoundDrawables(drawable, null, null, null);

            btnLeft.setBackgroundResource(R.drawable.bg_stroke_000000_16);

            btnRight.setTextColor(getResources().getColor(R.color.c_ffffff));
            btnRight.setBackgroundResource(R.drawable.bg_4486f7_radius_16);
        } else if (SdkConfig.isMnChannel()) {
            Drawable drawable = getResources().getDrawable(R.drawable.select_agreement_cb_mn);
            drawable.setBounds(0, 0, padding, padding);
            cbAgreement.setCompoundDrawables(drawable, null, null, null);

            btnLeft.setBackgroundResource(R.drawable.bg_stroke_000000_8);

            btnRight.setTextColor(getResources().getColor(R.color.c_ffffff));
            btnRight.setBackgroundResource(R.drawable.bg_607aae_radius_8);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.select_agreement_cb);
            drawable.setBounds(0, 0, padding, padding);
            cbAgreement.setCompoundDrawables(drawable, null, null, null);

            btnLeft.setBackgroundResource(R.drawable.bg_stroke_000000);

            btnRight.setTextColor(getResources().getColor(R.color.c_ffe656));
            btnRight.setBackgroundResource(R.drawable.bg_000000);
        }
    }

    /**
     * Reads the checkbox directly, so it is valid only after initView has bound cbAgreement, for
     * example from inside a button callback, which receives this dialog.
     */
    public boolean isCheckAgreement() {
        return cbAgreement.isChecked();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Base dismiss handling runs first, then the optional callback.
        super.onDismiss(dialog);
        if (onFragmentDismissCallBack != null) {
            onFragmentDismissCallBack.onDismiss();
        }
    }

    /**
     * Each setter returns this for chaining. Anything not set stays null, false or 0, which hides
     * the matching part or keeps the default styling.
     */
    public static class Builder {

        private Activity activity;
        private boolean isClose;
        private String text;
        private String textSecond;
        private String agreement;
        private String textLeft;
        private String textRight;
        private OnLeftClickCallBack onLeftClickListener;
        private OnRightClickCallBack onRightClickListener;
        private int textLeftColor;
        private int textRightColor;
        private int backgroundLeft;
        private int backgroundRight;
        private OnFragmentDismissCallBack onFragmentDismissCallBack;

        public Builder(Activity activity) {
            // Sets the app language on the activity as soon as the builder is created, before the
            // caller supplies any text.
            AppUtils.setAppLanguage(activity);
            this.activity = activity;
        }

        public TipDialog build() {
            return new TipDialog(this);
        }

        public Builder setAgreement(String agreement) {
            this.agreement = agreement;
            return this;
        }

        public Builder setClose(boolean close) {
            isClose = close;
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
         * Unlike the four-argument overload, this leaves textLeftColor and backgroundLeft as they
         * were, so calling it after that overload keeps the earlier styling.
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

        /**
         * Keeps any color and background already set by the four-argument overload.
         */
        public Builder setOnRightClickListener(String textRight, OnRightClickCallBack onRightClickListener) {
            this.textRight = textRight;
            this.onRightClickListener = onRightClickListener;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setTextSecond(String text) {
            this.textSecond = text;
            return this;
        }
    }

    /**
     * Implemented by callers; the dialog passes itself so the handler can dismiss it or query
     * isCheckAgreement.
     */
    public interface OnLeftClickCallBack {
        void onLeftClick(TipDialog tipDialog);
    }

    public interface OnRightClickCallBack {
        void onRightClick(TipDialog tipDialog);
    }
}
