/*
 * Shows a confirmation screen with its header row hidden. The left button only closes the screen.
 * The right button clears the current user, asks the core component to log out with code 0, and
 * then closes the screen, in that order.
 */
package com.taltator.norravia.core.fragment;

import android.view.View;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.plugins.PluginManage;

public class SwitchAccountFragment extends AbsFragment {


    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_switch_account;
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.rl_top).setVisibility(View.GONE);
        view.findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        view.findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserConfig.getCurrentUser().clear();
                PluginManage.loadCoreComponent().logOut(0);
                finish();
            }
        });
    }

}
