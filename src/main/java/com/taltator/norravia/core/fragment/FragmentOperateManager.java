/*
 * Routes fragment requests to whichever activity MyActivityManager reports as current. If that
 * activity is a BackgroundAct, or a LoginActivity for the login variant, the matching method is
 * called on it directly. Otherwise the fragment and that activity are passed to the static
 * showFragment of BackgroundAct or LoginActivity. When there is no current activity, every call
 * does nothing.
 */
package com.taltator.norravia.core.fragment;

import android.app.Activity;

import com.taltator.norravia.core.config.MyActivityManager;

public class FragmentOperateManager {
    
    /**
     * volatile, together with the second null check inside the lock, makes this double-checked
     * lazy creation correct, so concurrent first calls still build only one instance.
     */
    private static volatile FragmentOperateManager instance = null;

    public static FragmentOperateManager getInstance() {
        if (instance == null) {
            synchronized (FragmentOperateManager.class) {
                if (instance == null) {
                    instance = new FragmentOperateManager();
                }
            }
        }
        return instance;
    }

    public void addFragment(AbsFragment fragment) {
        Activity activity = MyActivityManager.getInstance().getCurrentActivity();
        if (activity != null) {
            if (activity instanceof BackgroundAct) {
                ((BackgroundAct) activity).addFragment(fragment);
            } else {
                // Outside a BackgroundAct the add, replace and not-back variants all fall back to
                // this same showFragment call, so their differences apply only inside a
                // BackgroundAct.
                BackgroundAct.showFragment(activity, fragment);
            }
        }
    }

    public void addFragmentNotBack(AbsFragment fragment) {
        Activity activity = MyActivityManager.getInstance().getCurrentActivity();
        if (activity != null) {
            if (activity instanceof BackgroundAct) {
                ((BackgroundAct) activity).addFragmentNotBack(fragment);
            } else {
                BackgroundAct.showFragment(activity, fragment);
            }
        }
    }

    public void closeAllFragment() {
        Activity activity = MyActivityManager.getInstance().getCurrentActivity();
        // No null check is needed because instanceof is false for null. Activities that are not a
        // BackgroundAct are left untouched.
        if (activity instanceof BackgroundAct) {
            ((BackgroundAct) activity).closeAllFragment();
        }
    }

    public void replaceFragment(AbsFragment fragment) {
        Activity activity = MyActivityManager.getInstance().getCurrentActivity();
        if (activity != null) {
            if (activity instanceof BackgroundAct && !activity.isFinishing()) {   // a closing one would take the fragment with it
                ((BackgroundAct) activity).replaceFragment(fragment);
            } else {
                BackgroundAct.showFragment(activity, fragment);
            }
        }
    }

    public void replaceFragmentLogin(AbsFragment fragment) {
        Activity activity = MyActivityManager.getInstance().getCurrentActivity();
        if (activity != null) {
            if (activity instanceof LoginActivity) {
                ((LoginActivity) activity).replaceFragment(fragment);
            } else {
                // closeAllFragment runs first, so if the current activity is a BackgroundAct its
                // fragments are cleared before LoginActivity.showFragment is called with that same
                // activity.
                closeAllFragment();
                LoginActivity.showFragment(activity, fragment);
            }
        }
    }

    public void replaceFragmentNotBack(AbsFragment fragment) {
        Activity activity = MyActivityManager.getInstance().getCurrentActivity();
        if (activity != null) {
            if (activity instanceof BackgroundAct) {
                ((BackgroundAct) activity).replaceFragmentNotBack(fragment);
            } else {
                BackgroundAct.showFragment(activity, fragment);
            }
        }
    }
}
