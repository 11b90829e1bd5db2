/*
 * Shows an error notice built from the fragment arguments and, when the user closes it, either
 * logs out or reports back. initView sets a fixed header title and writes the code and message
 * into the body. The right button and the close icon both call closeTip, which finishes the
 * fragment and then chooses the action by error code.
 */
package com.taltator.norravia.core.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.model.SdkCallBackManager;
import com.taltator.norravia.core.plugins.PluginManage;

import java.util.HashMap;

public class TipErrorFragment extends AbsFragment {

    /**
     * Argument keys: an int code, a Serializable HashMap that is passed back to the callback, and
     * a message string.
     */
    public static final String TipErrorFragmentCode = "TipErrorFragmentCode";
    public static final String TipErrorFragmentMap = "TipErrorFragmentMap";
    public static final String TipErrorFragmentMsg = "TipErrorFragmentMsg";

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_tip_error;
    }

    @Override
    protected void initView(View view) {
        ivClose.setVisibility(View.VISIBLE);
        ivBack.setVisibility(View.INVISIBLE);
        lineTitle.setVisibility(View.VISIBLE);
        ivTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.delete_notice));

        // getArguments() must not be null. A missing code reads as 0, and a missing or empty
        // message falls back to the default network error string. Example: code 5 with message
        // "timeout" shows "5:timeout"; code 5 with no message shows "5:" followed by the default
        // text.
        int code = getArguments().getInt(TipErrorFragmentCode);
        String errorMsg = getArguments().getString(TipErrorFragmentMsg);
        HashMap<String, Object> map = (HashMap<String, Object>) getArguments().getSerializable(TipErrorFragmentMap);
        String text = code + ":" + (TextUtils.isEmpty(errorMsg) ? mActivity.getString(R.string.net_error_default) : errorMsg);
        ((TextView) view.findViewById(R.id.tv_text)).setText(text);

        view.findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeTip(code, map);
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeTip(code, map);
            }
        });
    }

    private void closeTip(int code, HashMap<String, Object> map) {
        // The fragment is finished first, before either logOut or the callback runs.
        finish();

        // These error codes end the session instead of reporting back to the caller
        boolean isLogout = false;
        switch (code) {
            case 100130:
            case 100131:
            case 100141:
            case 100401:
            case 100403:
            case 100233:
            case 101234:
            case 101235:
                isLogout = true;
                break;
        }
        if (isLogout) {
            PluginManage.loadCoreComponent().logOut(code);
        } else {
            // The callback is looked up from the same map it then receives.
            SdkCallBackManager.getCallBack(map).onCallBack(map);
        }
    }

}
