/*
 * Counts started activities from lifecycle events and forwards creation, resume and
 * return-to-front events to the OnAppStatusListener given to the public constructor.
 * onActivityStarted increments the count and calls onFront when the count then equals 1.
 * onActivityStopped decrements it, and isRunningBackground reports a count of 0. Pause only logs
 * and saving instance state does nothing. onActivityDestroyed clears GameApplication's game
 * activity when that exact instance is destroyed.
 */
package com.taltator.norravia.core.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.taltator.norravia.core.config.GameApplication;

public class LifeCycleCallback implements Application.ActivityLifecycleCallbacks {
    /**
     * Starts at 1, so the first start makes it 2 and onFront is not called for it. onFront needs a
     * start that arrives while the count is 0.
     */
    private int actCountInStack = 1;

    public interface OnAppStatusListener {
        void onFront(Activity activity);

        void onActivityCreated(Activity activity);

        void onResume(Activity activity);

    }

    private OnAppStatusListener listener;

    /**
     * The private no-argument constructor means callers outside the class must supply a listener,
     * which the callbacks invoke without a null check.
     */
    private LifeCycleCallback() {
    }

    public LifeCycleCallback(OnAppStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        LogUtil.i("Created: " + activity.toString());
        listener.onActivityCreated(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        LogUtil.i("Started: " + activity.toString());
        ++actCountInStack;
        activityStarted(activity);
    }

    public void activityStarted(Activity activity) {
        if (actCountInStack == 1 /*在数量为1的时候判断是否从后台启动，因为一开始actCountInStack就被设置为1了*/) {
            LogUtil.i("游戏 进入前台");
            listener.onFront(activity);
        }
    }


    @Override
    public void onActivityResumed(Activity activity) {
        LogUtil.i("Resumed: " + activity.toString());
        listener.onResume(activity);
        isGameActivity(activity);
        LogUtil.i("actCountInStack: " + actCountInStack);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        LogUtil.i("Paused: " + activity.toString());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        LogUtil.i("Stop: " + activity.toString());
        --actCountInStack;
        if (isRunningBackground()) {
            LogUtil.i("游戏 进入后台");
        }
        LogUtil.i("actCountInStack: " + actCountInStack);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        LogUtil.i("Destroy: " + activity.toString());
        //如果当前处于前后台切换的后台状态，而且当前销毁的Activity中有游戏里面的Activity，说明游戏退出
        if (isRunningBackground() && isGameActivity(activity)) {
            LogUtil.i("游戏 退出");
        }
        // The comparison is by identity, so only the instance GameApplication holds is cleared and
        // no reference to a destroyed activity is kept there.
        if (activity == GameApplication.getGameActivity())
            GameApplication.setGameActivity(null);
    }

    private boolean isGameActivity(Activity activitys) {
        return false;
    }

    public boolean isRunningBackground() {
        return actCountInStack == 0;
    }
}
