/*
 * Base fragment that wraps a subclass layout in a shared card with a title bar and ties back
 * navigation to the fragment back stack. onCreateView inflates fragment_base and puts the title
 * bar, then the layout from getContentLayoutId, into its content container. It styles the icons by
 * channel and calls initView with the whole view. Back pops one back-stack entry, or at the last
 * step closes every fragment through FragmentOperateManager and fires the dismiss callback. The
 * hidden state is saved across recreation and replayed in onCreate.
 */
package com.taltator.norravia.core.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.utils.AppUtils;

public abstract class AbsFragment extends Fragment {

    /**
     * Held from onAttach to onDetach and null outside that span.
     */
    protected Activity mActivity;

    private static final String STATE_SAVE_IS_HIDDEN_TAG = "show_or_hide";

    protected abstract void initView(View contentView);

    protected abstract int getContentLayoutId();

    /**
     * Argument key for callers that build bundles; this class does not read it.
     */
    public static final String BACK_ENABLE = "BACK_ENABLE";

    private OnFragmentDismissCallBack dismissCallBack;

    protected ViewGroup contentParent;
    protected ImageView ivBack;
    protected ImageView ivClose;
    protected ImageView ivTitle;
    protected TextView tvTitle;
    protected View lineTitle;

    protected Bundle bundleArguments;

    /**
     * Closes the whole fragment flow, not only this fragment, then notifies the dismiss callback
     * if one is set.
     */
    protected void finish() {
        FragmentOperateManager.getInstance().closeAllFragment();
        if (dismissCallBack != null) {
            dismissCallBack.onDismiss();
        }
    }

    public Activity getmActivity() {
        return mActivity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AppUtils.setAppLanguage(getActivity());
        View view = inflater.inflate(R.layout.fragment_base, container, false);
        // Returning true consumes every touch, so taps do not pass through to views underneath the
        // fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        contentParent = view.findViewById(R.id.fl_fragment_base_content);
        contentParent.setBackgroundResource(SdkConfig.isTwChannel() || SdkConfig.isMnChannel() ? R.drawable.bg_ffffff_radius_16 : R.drawable.bg_ffffff_radius);

        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View topLayout = layoutInflater.inflate(R.layout.include_top, contentParent, true);
        // Both layouts attach directly to contentParent, so the content follows the title bar.
        // initView receives the outer view, so subclasses find content views by id from there.
        layoutInflater.inflate(getContentLayoutId(), contentParent, true);
        ivBack = topLayout.findViewById(R.id.iv_back);
        ivClose = topLayout.findViewById(R.id.iv_close);
        ivTitle = topLayout.findViewById(R.id.iv_title);
        tvTitle = topLayout.findViewById(R.id.tv_title);
        lineTitle = topLayout.findViewById(R.id.line_title);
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
                onBackPressed();
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initView(view);
        return view;
    }

    /**
     * Sends the hardware back key, on release, to the back icon's click handler, so it behaves
     * like tapping back. The view is made focusable and focused so it can receive key events.
     */
    private void addOnBackPressedLis(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();//获取焦点
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //返回键
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (ivBack != null) {
                        ivBack.performClick();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved so onCreate can restore the hidden or shown state after the system recreates the
        // fragment.
        outState.putBoolean(STATE_SAVE_IS_HIDDEN_TAG, isHidden());
    }

    /**
     * With one entry, such as a single pushed page, it pops that entry and closes the flow. With
     * two or more it pops one and stays; with none it closes the flow.
     */
    public void onBackPressed() {
        if (getFragmentManager() == null) {
            return;
        }
        int stackCount = getFragmentManager().getBackStackEntryCount();
        if (stackCount == 1) {
            getFragmentManager().popBackStack();
            finish();
        } else if (stackCount > 1) {
            getFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    public void popBackStack() {
        if (getFragmentManager() == null) {
            return;
        }
        int stackCount = getFragmentManager().getBackStackEntryCount();
        if (stackCount > 0) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundleArguments = getArguments();
        // Runs only on recreation, re-applying the saved hidden flag through a new transaction.
        if (savedInstanceState != null && getFragmentManager() != null) {
            boolean isSupportHidden = savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN_TAG);

            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (isSupportHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            ft.commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setFragmentDismissCallBack(OnFragmentDismissCallBack fragmentDismissCallBack) {
        this.dismissCallBack = fragmentDismissCallBack;
    }
}
