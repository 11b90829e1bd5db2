/*
 * Base full-screen dialog fragment that keeps the system bars hidden and blocks back and
 * outside-touch dismissal. It converts dp and sp values using the host display's metrics and
 * filters rapid repeat clicks. Window setup is applied at several lifecycle points: onCreateView
 * sets the translucent and immersive flags and adds a layout listener that reapplies hideStatus,
 * onViewCreated marks the window not focusable, and onStart sizes the window to the whole screen.
 * hideStatus and onResume clear that not-focusable flag again. Subclasses build the content view
 * and override onNoDoubleClick or clickShare.
 */
package com.quadavio.platform.sharesdk.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

public class BaseFragment extends DialogFragment implements View.OnClickListener,DialogInterface.OnKeyListener {

    /**
     * Debounce window in milliseconds, shared by onClick and clickShare through mLastClickTime.
     */
    private final long MIN_CLICK_DELAY_TIME = 500;
    private long mLastClickTime = 0;
    /**
     * Toggled by hide and show; isHide returns its negation.
     */
    public boolean isShow = true;
    /**
     * Reset to false by show; nothing else shown here reads or sets it.
     */
    public boolean isAutoOneLogin = false;

    private boolean isClose = false;
    // 屏幕的宽高
    public int mScreenHeight;
    /**
     * Set together with mScreenHeight in onAttach from the default display; both stay 0 until
     * then.
     */
    public int mScreenWidth;
    // 定义默认的display metrics，方便dip、pixel单位转换使用
    private DisplayMetrics mDisplayMetrics;


    public BaseFragment() {
    }

    /**
     * Only advances mLastClickTime when more than 500 ms have passed since it was last set. For
     * example, with the last click at 1000, a call at 1300 changes nothing and a call at 1600 sets
     * it to 1600. It does not block the caller, and subclass overrides keep running after super
     * returns.
     */
    public void clickShare(int code,int index) {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - mLastClickTime) > MIN_CLICK_DELAY_TIME) {
            mLastClickTime = currentTime;
        }
    }

    /**
     * Uses dismissAllowingStateLoss, so dismissing after the host has saved its state does not
     * throw.
     */
    public void close() {
        dismissAllowingStateLoss();
    }

    /**
     * dp pt --> pixel
     */
    public int dip2Pixel(float dipValue) {
        // Rounds to the nearest pixel; at density 2.75, 10 dp gives 27.5, which rounds to 28.
        // Requires onAttach to have run, because mDisplayMetrics is null before that.
        return Math.round(dipValue * mDisplayMetrics.density);
    }

    /**
     * Makes the decor view invisible instead of dismissing, so the dialog and its state stay
     * alive; without a dialog nothing changes, isShow included.
     */
    public void hide() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            this.isShow = false;
            dialog.getWindow().getDecorView().setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Runs on every global layout pass of the decor view, through the listener added in
     * onCreateView. It clears the not-focusable flag set in onViewCreated and reapplies
     * full-screen plus immersive bar hiding each time.
     */
    public void hideStatus() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            dialog.getWindow().getDecorView().setSystemUiVisibility(uiOptions);

          }

    }

    /**
     * Repeats the window setup from onCreateView on demand, clearing the not-focusable flag first;
     * the layout listener is not added here.
     */
    public void hideUI() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            // Display-cutout mode exists only from Android P, so it is guarded by version.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode =android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                dialog.getWindow().setAttributes(lp);
            }
            // Keeps this fragment instance across host configuration changes, so fields set
            // directly on it survive.
            setRetainInstance(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
            // Before KitKat only the plain full-screen flag is used; the other flags in this set
            // are for KitKat and later.
            int    uiOptions =Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                        ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE
                        : View.SYSTEM_UI_FLAG_FULLSCREEN
                        ;
            dialog.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }

    }

    public boolean isHide() {
        return !isShow;
    }

    /**
     * Reads metrics here because this is the first point where the host Activity is available; the
     * later pixel helpers depend on them.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mDisplayMetrics = activity.getResources().getDisplayMetrics();
        // Fills mDisplayMetrics from the default display, so mScreenWidth and mScreenHeight are
        // that display's current pixel size.
        activity.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        // Sets pan mode on the host activity's window, not on the dialog's.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        mScreenHeight = mDisplayMetrics.heightPixels;
        mScreenWidth = mDisplayMetrics.widthPixels;
    }

    /**
     * Debounces taps; the timestamp is updated on every tap, including swallowed ones. With the
     * last tap at 1000, taps at 1400 and 1800 are both swallowed (the first moves the stamp to
     * 1400), and a tap at 2400 passes to onNoDoubleClick.
     */
    @Override
    public void onClick(View view) {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - mLastClickTime) > MIN_CLICK_DELAY_TIME) {
            onNoDoubleClick(view);
        }
        mLastClickTime = currentTime;
    }

    /**
     * Configures the dialog window before any content is attached. requestWindowFeature must run
     * before the dialog's content is set, which DialogFragment does after onCreateView returns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // An empty bitmap drawable replaces the default window background, so only the
            // subclass's content is drawn.
            dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
            dialog.setOnKeyListener(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Both flags together with onKey mean the dialog can only be closed from code, for
            // example through close.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode =
                        android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                dialog.getWindow().setAttributes(lp);
            }
            setRetainInstance(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
            int uiOptions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE
                    : View.SYSTEM_UI_FLAG_FULLSCREEN;
            dialog.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    hideStatus();
                }
            };
            // The listener is never removed, so hideStatus runs after every layout change of this
            // window for as long as it exists.
            dialog.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);

        }

        // The base result is returned; subclasses supply the real content view from their own
        // override.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 通过反射清空子 FragmentManager 引用
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // If the private field cannot be found or written, the stack trace is printed and
            // destruction continues.
            e.printStackTrace();
        }
    }

    /**
     * Consumes only the back key so it cannot dismiss the dialog; every other key returns false
     * and is handled normally.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else
            return false;
    }

    /**
     * Hook for subclasses; onClick calls it only for taps outside the debounce window.
     */
    public void onNoDoubleClick(View view) {
    }

    /**
     * Reapplies the bar-hiding flags each time the fragment resumes, since they are applied to the
     * window only at fixed points and on layout passes.
     */
    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        if (dialog != null) {
            getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
            int uiOptions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE
                    : View.SYSTEM_UI_FLAG_FULLSCREEN;
            dialog.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Stretches the window to match the parent with zero decor padding, so the content covers the
     * whole screen.
     */
    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(params);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            // 针对刘海屏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                dialog.getWindow().setAttributes(lp);
            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The not-focusable flag added here is cleared later by hideStatus on the first layout pass
     * and again by onResume. getDialog is called without a null check in this method.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * isAutoOneLogin is reset even when there is no dialog; isShow and visibility change only when
     * one exists.
     */
    public void show() {
        this.isAutoOneLogin = false;
        Dialog dialog = getDialog();
        if (dialog != null) {
            this.isShow = true;
            dialog.getWindow().getDecorView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * sp --> pixel
     */
    public int sp2Pixel(float spValue) {
        // Adding 0.5 before truncation rounds positive values; at scaledDensity 3, 14.1 sp gives
        // 42.3 + 0.5 = 42.8, which becomes 42.
        return (int) (spValue * mDisplayMetrics.scaledDensity + 0.5f);
    }

}
