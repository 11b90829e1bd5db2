/*
 * Base dialog fragment that shows itself over whichever activity MyActivityManager reports as
 * current. It builds its view as a shared title bar stacked above a layout supplied by the
 * subclass. The title bar icons and the window's rounded background are picked by channel from
 * SdkConfig. Once the title bar fields are set, subclasses receive initView with the inflated
 * content view and then initData, in that order. The back and close icons both dismiss the dialog.
 */
package com.taltator.norravia.core.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.MyActivityManager;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.utils.AppUtils;

public abstract class AbsDialog extends DialogFragment {

    protected abstract void initView(View mContentView);

    protected abstract int getContentLayoutId();

    protected abstract void initData();

    /**
     * Set only by show() and used in onCreateView for language and inflation, so it is null there
     * unless show() ran first.
     */
    protected Activity mActivity;

    protected RelativeLayout rlTop;
    protected ImageView ivBack;
    protected ImageView ivClose;
    protected ImageView ivTitle;
    protected TextView tvTitle;
    protected View lineTitle;

    public void cancel() {
        this.dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because the dialog is not cancelable, back presses and outside taps do not dismiss it.
        // Only cancel(), through the icons or from code, closes it.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_style);
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        AppUtils.hideBottomUIMenu(getDialog());
        AppUtils.setAppLanguage(mActivity);

        if (getDialog() != null && getDialog().getWindow() != null) {
            //按渠道设置圆角背景
            getDialog().getWindow().setBackgroundDrawableResource(SdkConfig.isTwChannel() || SdkConfig.isMnChannel() ? R.drawable.bg_ffffff_radius_16 : R.drawable.bg_ffffff_radius);
        }

        super.onCreate(savedInstanceState);

        // The top bar and the content are inflated with rootSv as parent but not attached, so they
        // get its layout params. They are then added in order, top bar first.
        @SuppressLint("InflateParams") LinearLayout rootSv = new LinearLayout(mActivity);
        rootSv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        rootSv.setOrientation(LinearLayout.VERTICAL);

        LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
        View topView = layoutInflater.inflate(R.layout.include_top, rootSv, false);
        View contentView = layoutInflater.inflate(getContentLayoutId(), rootSv, false);
        rootSv.addView(topView);
        rootSv.addView(contentView);

        rlTop = topView.findViewById(R.id.rl_top);
        ivBack = topView.findViewById(R.id.iv_back);
        ivClose = topView.findViewById(R.id.iv_close);
        ivTitle = topView.findViewById(R.id.iv_title);
        tvTitle = topView.findViewById(R.id.tv_title);
        lineTitle = topView.findViewById(R.id.line_title);
        // Tw and Mn share the back and close icons but each has its own title image; every other
        // channel uses the default set.
        if (SdkConfig.isTwChannel()) {
            ivTitle.setImageResource(R.drawable.icon_taltator_title_tw);
            ivBack.setImageResource(R.drawable.icon_back_tw);
            ivClose.setImageResource(R.drawable.icon_close_tw);
        } else if (SdkConfig.isMnChannel()) {
            ivTitle.setImageResource(R.drawable.icon_taltator_title_mn);
            ivBack.setImageResource(R.drawable.icon_back_tw);
            ivClose.setImageResource(R.drawable.icon_close_tw);
        } else {
            ivTitle.setImageResource(R.drawable.icon_taltator_title);
            ivBack.setImageResource(R.drawable.icon_back);
            ivClose.setImageResource(R.drawable.icon_close);
        }
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        initView(contentView);
        initData();
        return rootSv;
    }

    /**
     * Does nothing when there is no current activity, or when it is finishing, destroyed or not a
     * FragmentActivity, so the dialog stays hidden in those cases. Otherwise it is shown with an
     * empty tag.
     */
    public void show() {
        mActivity = MyActivityManager.getInstance().getCurrentActivity();
        if (mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
            if (mActivity instanceof FragmentActivity) {
                super.show(((FragmentActivity) mActivity).getSupportFragmentManager(), "");
            }
        }
    }
}
