/*
 * Shows a login form that takes a UID and a transcode and passes both to the core component's
 * transcodeLogin. Parent setup runs first, and then the inherited header is adjusted. The fields
 * and button are styled by channel, and the click handler rejects empty input with a toast before
 * calling the plugin.
 */
package com.taltator.norravia.core.fragment;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.utils.TipUtil;

public class LoginTranscodeFragment extends LoginFragment {

    private Button btnLoginTranscode;
    private EditText etInputUID;
    private EditText etInputTranscode;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_login_transcode;
    }

    @Override
    protected void initView(View view) {
        // Parent setup runs before setTopLayout, which changes the visibility of header views
        // inherited from LoginFragment.
        super.initView(view);
        setTopLayout();

        etInputUID = (EditText) view.findViewById(R.id.et_input_uid);
        // The TW channel gets one background drawable and hint color pair, and every other channel
        // gets the other; the transcode field below repeats the same choice.
        etInputUID.setBackgroundResource(SdkConfig.isTwChannel() ? R.drawable.bg_f0f0f0_radius_20 : R.drawable.bg_stroke_eaeaea);
        etInputUID.setHintTextColor(SdkConfig.isTwChannel() ? getResources().getColor(R.color.c_a4a4a4) : getResources().getColor(R.color.c_b9b9b9));

        etInputTranscode = (EditText) view.findViewById(R.id.et_input_transcode);
        etInputTranscode.setBackgroundResource(SdkConfig.isTwChannel() ? R.drawable.bg_f0f0f0_radius_20 : R.drawable.bg_stroke_eaeaea);
        etInputTranscode.setHintTextColor(SdkConfig.isTwChannel() ? getResources().getColor(R.color.c_a4a4a4) : getResources().getColor(R.color.c_b9b9b9));

        btnLoginTranscode = (Button) view.findViewById(R.id.btn_login_transcode);
        btnLoginTranscode.setBackgroundResource(SdkConfig.isTwChannel() ? R.drawable.bg_4486f7_radius_20 : R.drawable.bg_000000);
        btnLoginTranscode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed, so input made only of spaces counts as empty and fails
                // the checks below.
                String uid = etInputUID.getText().toString().trim();
                String transcode = etInputTranscode.getText().toString().trim();
                // The UID is checked first, so when both fields are empty only the UID prompt
                // appears.
                if (TextUtils.isEmpty(uid)) {
                    TipUtil.getInstance().showToast(getString(R.string.input_uid_please));
                    return;
                }
                if (TextUtils.isEmpty(transcode)) {
                    TipUtil.getInstance().showToast(getString(R.string.input_transcode_please));
                    return;
                }
                // Runs only when both values are non-empty, and passes the hosting activity
                // inherited from the parent.
                PluginManage.loadCoreComponent().transcodeLogin(mActivity, uid, transcode);
            }
        });
    }

    /**
     * Shows back, close and the image title, and hides the divider line and the text title.
     */
    private void setTopLayout() {
        ivBack.setVisibility(View.VISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        lineTitle.setVisibility(View.GONE);
        ivTitle.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.GONE);
    }
}
