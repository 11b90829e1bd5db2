/*
 * Hosts one fragment container over a fading background image, for screens opened from anywhere in
 * the app. Callers pass a fragment to showFragment or showDialogFragment, which park it in the
 * FragmentDataHolder slot and start this activity. onCreate and onNewIntent then read the slot in
 * loadData and add the fragment to ll_act_background_content. Later screens go through the add and
 * replace methods, which commit allowing state loss. closeAllFragment pops the back stack only
 * while mStateSaved is false: onStart and onResume clear it and onStop sets it.
 */
package com.taltator.norravia.core.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.utils.AppUtils;
import com.taltator.norravia.core.utils.LogUtil;

import java.util.List;

public class BackgroundAct extends AbsAct {

    /**
     * Result code that closeAllFragment sets just before finishing.
     */
    public final static int ACTIVITY_FINISH = 2020511;

    /**
     * True from onStop until the next onStart or onResume; closeAllFragment reads it because
     * FragmentManager throws if the back stack is popped after state has been saved.
     */
    private boolean mStateSaved;

    /**
     * The cast to AnimationSet requires the alph_act_background resource to have a set as its root
     * element.
     */
    private void initView() {
        ImageView view_act_background = findViewById(R.id.view_act_background);
        view_act_background.setVisibility(View.VISIBLE);
        AnimationSet alph_act_background = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.alph_act_background);
        view_act_background.startAnimation(alph_act_background);
    }

    /**
     * With no parked fragment the activity closes at once. An already added fragment is skipped,
     * so an onNewIntent that finds the same instance still in the holder does not add it twice. A
     * plain commit is used here because this runs from onCreate and onNewIntent, before state can
     * have been saved.
     */
    private void loadData() {
        Fragment fragment = null;
        if (FragmentDataHolder.hasData()) {
            fragment = FragmentDataHolder.getData();
        }
        if (fragment == null) {
            LogUtil.e("BackgroundAct need a content fragment at least");
            finish();
            return;
        }
        if (fragment.isAdded()) {
            LogUtil.d("FragmentAlreadAdded-isAddedFragment:" + fragment.getClass().getSimpleName());
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.ll_act_background_content, fragment);
        // Recording the first fragment on the back stack lets closeAllFragment pop it together
        // with the later ones.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Wraps the callback in a new NullFragment and sends it through the same holder path as
     * showFragment.
     */
    public static void showDialogFragment(Activity activity, NullFragment.DialogFragmentCallback onNextCallBack) {
        NullFragment nullFragment = new NullFragment();
        nullFragment.setOnNextCallBack(onNextCallBack);
        FragmentDataHolder.setData(nullFragment);
        activity.startActivity(new Intent(activity, BackgroundAct.class));
    }

    public static void showFragment(Activity activity, Fragment fragment) {
        // The holder keeps the fragment after loadData reads it, so a later launch without a new
        // setData finds the same instance and skips it as already added.
        FragmentDataHolder.setData(fragment);
        activity.startActivity(new Intent(activity, BackgroundAct.class));
    }

    /**
     * Single-element enum used as a process-wide slot, because a Fragment instance cannot travel
     * inside an Intent. It holds one pending fragment, so a second setData made before the
     * activity reads the slot replaces the first.
     */
    public enum FragmentDataHolder {
        INSTANCE;
        private Fragment showFragment;

        public static boolean hasData() {
            return INSTANCE.showFragment != null;
        }

        public static void setData(Fragment fragment) {
            INSTANCE.showFragment = fragment;
        }

        public static Fragment getData() {
            return INSTANCE.showFragment;
        }

    }

    /**
     * Pushes a fragment over the current one with a back-stack entry. It gives the fragment an
     * empty Bundle when it has no arguments, so getArguments is never null afterwards. Committing
     * allowing state loss keeps calls made after onStop from throwing, but such a transaction can
     * be lost if the activity is recreated.
     */
    public void addFragment(AbsFragment fragment) {
        if (fragment.isAdded()) {
            LogUtil.d("FragmentAlreadAdded-isAddedFragment:" + fragment.getClass().getSimpleName());
            return;
        }
        if (fragment.getArguments() == null) {
            fragment.setArguments(new Bundle());
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.ll_act_background_content, fragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Same as addFragment but without a back-stack entry, so popping the back stack does not
     * remove this fragment.
     */
    public void addFragmentNotBack(AbsFragment fragment) {
        if (fragment.isAdded()) {
            LogUtil.d("FragmentAlreadAdded-isAddedFragment:" + fragment.getClass().getSimpleName());
            return;
        }
        if (fragment.getArguments() == null) {
            fragment.setArguments(new Bundle());
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.ll_act_background_content, fragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        if (supportFragmentManager != null) {
            List<Fragment> fragments = supportFragmentManager.getFragments();
            for (Fragment fragment : fragments) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppUtils.setAppLanguage(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_background);
        initView();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtils.setCPLanguage(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mStateSaved = false;
        AppUtils.setAppLanguage(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mStateSaved = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        mStateSaved = true;
    }

    /**
     * The entry count is read once and one pop is queued per entry. For example, 3 entries queue 3
     * pops. When state is already saved no pops are queued, and the activity finishes in either
     * case.
     */
    public void closeAllFragment() {
        setResult(ACTIVITY_FINISH);
        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        if (!mStateSaved) {
            for (int i = 0; i < backStackEntryCount; i++) {
                getSupportFragmentManager().popBackStack();
            }
        }
        finish();
    }

    /**
     * Replaces whatever fills the container and records the change, so a pop brings the previous
     * fragment back.
     */
    public void replaceFragment(AbsFragment fragment) {
        if (fragment.getArguments() == null) {
            fragment.setArguments(new Bundle());
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.ll_act_background_content, fragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Replaces the container's content with no back-stack entry, so the replaced fragment cannot
     * be restored by a pop.
     */
    public void replaceFragmentNotBack(AbsFragment fragment) {
        if (fragment.getArguments() == null) {
            fragment.setArguments(new Bundle());
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.ll_act_background_content, fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Turns off the exit transition so the activity closes without animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0,0);
    }
}
