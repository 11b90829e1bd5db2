/*
 * Builds and runs a confirmation dialog whose left button can be gated by two optional checks: a
 * ticked agreement checkbox, and an input that must exactly match a given string. The Builder
 * collects the title options, body text, button labels, colours, backgrounds and callbacks, and
 * build() copies them into the dialog. initView binds the views and applies one of three
 * channel-dependent style sets. initData then fills the views, hides any section whose text is
 * empty, and attaches listeners that call updateLeftButton whenever the checkbox or the input
 * changes.
 */
package com.taltator.norravia.core.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.utils.AppUtils;

/**
 * Inherits mActivity, getResources and the title bar views (tvTitle, ivClose, ivBack, lineTitle,
 * ivTitle) from AbsDialog. Only the Builder can create an instance, because the constructor is
 * private.
 */
public class DeleteDialog extends AbsDialog {
    private String title;
    private boolean isTitleLine;
    private boolean isClose;
    private String text;
    private String agreementText;
    private String deleteText;
    private String textLeft;
    private String textRight;
    private OnLeftClickCallBack onLeftClickListener;
    private OnRightClickCallBack onRightClickListener;
    private int textLeftColor;
    private int textRightColor;
    private int backgroundLeft;
    private int backgroundRight;

    private TextView tvText;

    private LinearLayout llAgreement;
    private CheckBox cbAgreement;
    private TextView tvAgreement;

    private LinearLayout llDelete;
    private EditText etDelete;
    private ImageView ivClear;

    private Button btnLeft;
    private Button btnRight;

    /**
     * Copies every Builder field once, and the dialog keeps no reference to the builder, so
     * changes made to the builder after build() do not reach this dialog.
     */
    private DeleteDialog(Builder builder) {
        mActivity = builder.activity;
        title = builder.title;
        isTitleLine = builder.isTitleLine;
        isClose = builder.isClose;
        text = builder.text;
        agreementText = builder.agreementText;
        deleteText = builder.deleteText;
        textLeft = builder.textLeft;
        textRight = builder.textRight;
        onLeftClickListener = builder.onLeftClickListener;
        onRightClickListener = builder.onRightClickListener;
        textLeftColor = builder.textLeftColor;
        textRightColor = builder.textRightColor;
        backgroundLeft = builder.backgroundLeft;
        backgroundRight = builder.backgroundRight;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dlg_delete;
    }

    @Override
    protected void initView(View view) {
        // Configures the inherited title bar before this dialog's own views are bound; it reads
        // only title, isClose and isTitleLine, which the constructor has already set.
        setTopLayout();

        tvText = view.findViewById(R.id.tv_text);
        llAgreement = view.findViewById(R.id.ll_agreement);
        cbAgreement = view.findViewById(R.id.cb_agreement);
        tvAgreement = view.findViewById(R.id.tv_agreement);
        llDelete = view.findViewById(R.id.ll_delete);
        etDelete = view.findViewById(R.id.et_delete);
        ivClear = view.findViewById(R.id.iv_clear);
        btnLeft = view.findViewById(R.id.btn_left);
        btnRight = view.findViewById(R.id.btn_right);

        // Exactly one of three style sets is applied, and the Tw check wins if both SdkConfig
        // checks are true. The button styles set here can later be replaced in initData by custom
        // backgrounds and colours passed to the Builder.
        if (SdkConfig.isTwChannel()) {
            llDelete.setBackgroundResource(R.drawable.bg_f0f0f0_radius_20);
            etDelete.setHintTextColor(getResources().getColor(R.color.c_a4a4a4));
            btnLeft.setBackgroundResource(R.drawable.select_btn_press_white_tw);
            btnRight.setBackgroundResource(R.drawable.bg_4486f7_radius_16);
            btnRight.setTextColor(getResources().getColor(R.color.c_ffffff));
        } else if (SdkConfig.isMnChannel()) {
            llDelete.setBackgroundResource(R.drawable.bg_stroke_606060);
            etDelete.setHintTextColor(getResources().getColor(R.color.c_a4a4a4));
            btnLeft.setBackgroundResource(R.drawable.select_btn_press_white_mn);
            btnRight.setBackgroundResource(R.drawable.bg_607aae_radius_8);
            btnRight.setTextColor(getResources().getColor(R.color.c_ffffff));
        } else {
            llDelete.setBackgroundResource(R.drawable.bg_stroke_eaeaea);
            etDelete.setHintTextColor(getResources().getColor(R.color.c_b9b9b9));
            btnLeft.setBackgroundResource(R.drawable.select_btn_press_white);
            btnRight.setBackgroundResource(R.drawable.bg_000000);
            btnRight.setTextColor(getResources().getColor(R.color.c_ffe656));
        }
    }

    /**
     * Reads the views bound in initView, so it depends on initView having run first.
     */
    @Override
    protected void initData() {
        tvTitle.setText(title);
        // Body text is grey when the dialog has neither an agreement row nor an input row, and
        // black when either row is present.
        tvText.setTextColor(TextUtils.isEmpty(agreementText) && TextUtils.isEmpty(deleteText) ? getResources().getColor(R.color.c_6A6A6A) : getResources().getColor(R.color.c_000000));
        if (TextUtils.isEmpty(text)) {
            tvText.setVisibility(View.GONE);
        } else {
            tvText.setText(text);
        }
        // With agreementText set, the left button starts enabled only if the checkbox is already
        // checked, while its text colour starts grey either way.
        if (TextUtils.isEmpty(agreementText)) {
            llAgreement.setVisibility(View.GONE);
        } else {
            tvAgreement.setText(agreementText);
            btnLeft.setEnabled(cbAgreement.isChecked());
            btnLeft.setSelected(cbAgreement.isChecked());
            btnLeft.setTextColor(getResources().getColor(R.color.c_b9b9b9));
            // The checkbox's compound drawable is replaced by a channel-specific selector sized to
            // dp14 square. setBounds is required because setCompoundDrawables, unlike
            // setCompoundDrawablesWithIntrinsicBounds, draws a drawable only within the bounds it
            // already has.
            Drawable drawable = getResources().getDrawable(R.drawable.select_agreement_cb);
            if (SdkConfig.isTwChannel()) {
                drawable = getResources().getDrawable(R.drawable.select_agreement_cb_tw);
            } else if (SdkConfig.isMnChannel()) {
                drawable = getResources().getDrawable(R.drawable.select_agreement_cb_mn);
            }
            int size = (int) getResources().getDimension(R.dimen.dp14);
            drawable.setBounds(0, 0, size, size);
            cbAgreement.setCompoundDrawables(drawable, null, null, null);
            // Each check change re-evaluates both gates together through updateLeftButton, not
            // just the checkbox.
            cbAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    updateLeftButton();
                }
            });
        }
        // The initial clear-icon state mirrors whether the input already holds text.
        if (TextUtils.isEmpty(etDelete.getText())) {
            ivClear.setVisibility(View.GONE);
        } else {
            ivClear.setVisibility(View.VISIBLE);
        }
        // This first watcher only toggles the clear icon, and it is added even when the input row
        // ends up hidden. A second watcher, added below, handles the button gating.
        etDelete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (TextUtils.isEmpty(charSequence)) {
                    ivClear.setVisibility(View.GONE);
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // While the input is unfocused the clear icon is hidden; on gaining focus it reappears
        // only if there is text. Typing can still show it through the watcher above regardless of
        // focus.
        etDelete.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    ivClear.setVisibility(TextUtils.isEmpty(etDelete.getText().toString()) ? View.GONE : View.VISIBLE);
                } else {
                    ivClear.setVisibility(View.GONE);
                }
            }
        });
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires both watchers, so clearing hides the icon and, when
                // deleteText is set, disables the left button.
                etDelete.setText("");
            }
        });
        // The hint shown in the input is the exact string the user must type. The initial button
        // state set here depends only on whether the input matches, and it replaces whatever the
        // agreement block set above. Later changes go through updateLeftButton, which combines
        // both gates.
        if (TextUtils.isEmpty(deleteText)) {
            llDelete.setVisibility(View.GONE);
        } else {
            etDelete.setHint(deleteText);
            if (TextUtils.equals(etDelete.getText(), deleteText)) {
                btnLeft.setEnabled(true);
                btnLeft.setSelected(true);
                btnLeft.setTextColor(getResources().getColor(R.color.c_000000));
            } else {
                btnLeft.setEnabled(false);
                btnLeft.setSelected(false);
                btnLeft.setTextColor(getResources().getColor(R.color.c_b9b9b9));
            }
            etDelete.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    updateLeftButton();
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
        // The left button is hidden unless both a label and a callback were given. A background or
        // colour of 0 keeps the style chosen earlier, since 0 is never a valid resource id. A
        // custom text colour lasts only until updateLeftButton runs, which resets the colour to
        // black or grey.
        if (TextUtils.isEmpty(textLeft) || onLeftClickListener == null) {
            btnLeft.setVisibility(View.GONE);
        } else {
            btnLeft.setText(textLeft);
            if (backgroundLeft != 0) {
                btnLeft.setBackgroundResource(backgroundLeft);
            }
            if (textLeftColor != 0) {
                btnLeft.setTextColor(getResources().getColor(textLeftColor));
            }
        }
        // The same rule applies to the right button. It has no gate, so its custom colour stays.
        if (TextUtils.isEmpty(textRight) || onRightClickListener == null) {
            btnRight.setVisibility(View.GONE);
        } else {
            btnRight.setText(textRight);
            if (backgroundRight != 0) {
                btnRight.setBackgroundResource(backgroundRight);
            }
            if (textRightColor != 0) {
                btnRight.setTextColor(getResources().getColor(textRightColor));
            }
        }

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each handler passes the dialog itself to the callback. Nothing in this class
                // dismisses the dialog on click.
                if (onLeftClickListener != null) {
                    onLeftClickListener.onLeftClick(DeleteDialog.this);
                }
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onRightClickListener != null) {
                    onRightClickListener.onRightClick(DeleteDialog.this);
                }
            }
        });
    }

    /**
     * The button is enabled only when every configured gate passes, and an empty agreementText or
     * deleteText counts as passed. For example, with deleteText "DELETE" and no agreement, typing
     * "delete" gives false because TextUtils.equals is case-sensitive, while "DELETE" gives true
     * and turns the text black. Enabled and selected always change together.
     */
    private void updateLeftButton() {
        boolean enabled = (TextUtils.isEmpty(agreementText) || cbAgreement.isChecked())
                && (TextUtils.isEmpty(deleteText) || TextUtils.equals(etDelete.getText().toString(), deleteText));
        btnLeft.setEnabled(enabled);
        btnLeft.setSelected(enabled);
        btnLeft.setTextColor(enabled ? getResources().getColor(R.color.c_000000) : getResources().getColor(R.color.c_b9b9b9));
    }

    /**
     * ivClose uses INVISIBLE rather than GONE, so it keeps its space in the title bar. ivBack is
     * always invisible and ivTitle always gone in this dialog.
     */
    private void setTopLayout() {
        ivClose.setVisibility(isClose ? View.VISIBLE : View.INVISIBLE);
        ivBack.setVisibility(View.INVISIBLE);
        lineTitle.setVisibility(isTitleLine ? View.VISIBLE : View.GONE);
        ivTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    /**
     * Every field defaults to null, false or 0 until set. With nothing set, the dialog shows no
     * title, body text, agreement row, input row or buttons.
     */
    public static class Builder {
        private Activity activity;
        private String title;
        private boolean isTitleLine;
        private boolean isClose;
        private String text;
        private String agreementText;
        private String deleteText;
        private String textLeft;
        private String textRight;
        private OnLeftClickCallBack onLeftClickListener;
        private OnRightClickCallBack onRightClickListener;
        private int textLeftColor;
        private int textRightColor;
        private int backgroundLeft;
        private int backgroundRight;

        public Builder(Activity activity) {
            // Calls AppUtils.setAppLanguage on the activity as soon as the builder is created,
            // before any strings are passed to it.
            AppUtils.setAppLanguage(activity);
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitleLine(boolean isTitleLine) {
            this.isTitleLine = isTitleLine;
            return this;
        }

        public Builder setClose(boolean isClose) {
            this.isClose = isClose;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setAgreementText(String agreementText) {
            this.agreementText = agreementText;
            return this;
        }

        public Builder setDeleteText(String deleteText) {
            this.deleteText = deleteText;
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
         * This overload leaves textLeftColor and backgroundLeft unchanged. They stay 0 unless the
         * longer overload set them, so the default left-button style applies.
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
         * Like the short left overload, this one leaves the right colour and background unchanged,
         * 0 by default.
         */
        public Builder setOnRightClickListener(String textRight, OnRightClickCallBack onRightClickListener) {
            this.textRight = textRight;
            this.onRightClickListener = onRightClickListener;
            return this;
        }

        public DeleteDialog build() {
            return new DeleteDialog(this);
        }
    }

    /**
     * The left callback can fire only while the button is enabled, since a disabled Android view
     * ignores clicks, so it runs only after every configured gate has passed.
     */
    public interface OnLeftClickCallBack {
        void onLeftClick(DeleteDialog dialog);
    }

    public interface OnRightClickCallBack {
        void onRightClick(DeleteDialog dialog);
    } 
}
