/*
 * Base activity that hides the bottom system UI before the base onCreate runs, then applies the
 * app's chosen language once it has run.
 */
package com.taltator.norravia.core.fragment;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.taltator.norravia.core.utils.AppUtils;

public abstract class AbsAct extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.hideBottomUIMenu(this);
        super.onCreate(savedInstanceState);
        AppUtils.setAppLanguage(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
