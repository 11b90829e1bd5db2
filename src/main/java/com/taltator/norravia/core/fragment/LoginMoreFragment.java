/*
 * Sets up the "more login channels" screen. The container height depends on the login-popup flag,
 * and three icon buttons are filled from the third, fourth and fifth entries of the store's login
 * order. When the order has two or fewer entries, that row is hidden instead.
 */
package com.taltator.norravia.core.fragment;

import android.view.View;
import android.widget.LinearLayout;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.views.ImgButton;

import java.util.ArrayList;

public class LoginMoreFragment extends LoginWithOtherFragment {
    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_login_more;
    }

    @Override
    protected void initView(View root) {
        super.initView(root);
        setTopLayout();

        LinearLayout ll = root.findViewById(R.id.ll_view);
        // A null ACCOUNT_RETRIEVAL counts as false, so the shorter dp238 height is used.
        boolean loginpopup = SdkConfig.getAppConfig().ACCOUNT_RETRIEVAL != null && SdkConfig.getAppConfig().ACCOUNT_RETRIEVAL.LOGIN_POPUP;
        // The cast expects ll to sit in a LinearLayout parent; other parents' params would throw
        // here.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll.getLayoutParams();
        if (loginpopup) {
            params.height = (int) getResources().getDimension(R.dimen.dp268);
        } else {
            params.height = (int) getResources().getDimension(R.dimen.dp238);
        }
        // Setting the params again is what makes the new height take effect on the next layout
        // pass.
        ll.setLayoutParams(params);

        ArrayList<String> list = SdkConfig.getStoreConfig().LOGIN.SORT;
        // With two or fewer entries nothing is left for this row, so it is hidden and the buttons
        // get no handlers.
        if (list.size()<=2) {
            root.findViewById(R.id.ll_more).setVisibility(View.GONE);
            return;
        }
        ImgButton item1 = root.findViewById(R.id.ib_login1);
        ImgButton item2 = root.findViewById(R.id.ib_login2);
        ImgButton item3 = root.findViewById(R.id.ib_login3);

        // Indexes 2 to 4 are read even when the list has only three or four entries, and
        // getListItem receives those indexes.
        String channel3 = getListItem(list, 2);
        String channel4 = getListItem(list, 3);
        String channel5 = getListItem(list, 4);
        setIconAndClick(item1, null, channel3);
        setIconAndClick(item2, null, channel4);
        setIconAndClick(item3, null, channel5);
    }

    private void setTopLayout() {
        ivBack.setVisibility(View.VISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        lineTitle.setVisibility(View.VISIBLE);
        ivTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.other_login_channel));
    }
}
