/*
 * Birth-date picker whose close button logs the current user out and goes to the quick-login
 * screen instead of reporting a result. A local guest also has the stored guest removed, and other
 * users have only the current user removed. The picker fills dataStr as yyyyMMdd and dataShow in a
 * language-dependent form. Confirm sends both values to the callback set through
 * setOnNextCallBack. The recharge-limit block is always hidden here.
 */
package com.taltator.norravia.core.fragment;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.utils.AppUtils;
import com.taltator.norravia.core.utils.DataUtils;
import com.taltator.norravia.core.utils.DeviceUtils;
import com.taltator.norravia.core.views.contrarywind.pickerview.builder.TimePickerBuilder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class BirthdayKRFragment extends AbsFragment implements View.OnClickListener {

    private TextView tvBirthday, tvMoneyTip, tvMoneyTip1;
    private Button btnConfirm;
    private LinearLayout llMoneyTip;

    private String dataShow;
    private String dataStr;
    private String extraData;

    private OnNextCallBack onNextCallBack;

    /**
     * Must be called before confirm is tapped, because onClick calls the callback with no null
     * check.
     */
    public void setOnNextCallBack(OnNextCallBack onNextCallBack) {
        this.extraData = extraData;
        this.onNextCallBack = onNextCallBack;
    }

    public interface OnNextCallBack {
        void onNext(String data, String dataShow);
    }

    @Override
    protected void initView(View view) {
        setTopLayout();
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A local guest has its stored guest data removed along with the current user; any
                // other account removes only the current user.
                UserConfig userConfig = UserConfig.getCurrentUser();
                if (userConfig.isLoginLocalGuest()) {
                    userConfig.removeGuestAndCurrentUser();
                } else {
                    userConfig.removeCurrentUser();
                }
                LoginQuickFragment loginQuickFragment = new LoginQuickFragment();
                // Swaps this screen for the quick-login screen through FragmentOperateManager.
                FragmentOperateManager.getInstance().replaceFragmentNotBack(loginQuickFragment);
            }
        });
        tvBirthday = view.findViewById(R.id.tv_birthday);
        llMoneyTip = view.findViewById(R.id.ll_money_tip);
        tvMoneyTip = view.findViewById(R.id.tv_money_tip);
        tvMoneyTip1 = view.findViewById(R.id.tv_money_tip1);
        btnConfirm = view.findViewById(R.id.btn_confirm);
        tvBirthday.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        showTip();
    }

    private void setTopLayout() {
        ivBack.setVisibility(View.INVISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        lineTitle.setVisibility(View.GONE);
        ivTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(View.GONE);
    }

    /**
     * The picker runs from 1 January 1900 up to today, and opens on today.
     */
    private void showBirthday() {
        Calendar startDate = Calendar.getInstance();
        startDate.set(1900, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar.DAY_OF_MONTH));

        new TimePickerBuilder(mActivity, (date, v) -> {
            // 15 March 1990 gives "19900315" here, and shows as "03/15/1990" in English,
            // "1990년03월15일" in Korean, "1990年03月15日" in Japanese or "15/03/1990" in French or
            // German. In any other language dataShow stays empty.
            dataStr = DataUtils.dateToString(new SimpleDateFormat("yyyyMMdd"), date);
            dataShow = "";
            String appLanguageSame = AppUtils.getAppLanguageSame();
            if (TextUtils.equals(Locale.ENGLISH.getLanguage(), appLanguageSame)) {
                dataShow = DataUtils.dateToString(new SimpleDateFormat("MM/dd/yyyy"), date);
            } else if (TextUtils.equals(Locale.KOREAN.getLanguage(), appLanguageSame)) {
                dataShow = DataUtils.dateToString(new SimpleDateFormat("yyyy년MM월dd일"), date);
            } else if (TextUtils.equals(Locale.JAPANESE.getLanguage(), appLanguageSame)) {
                dataShow = DataUtils.dateToString(new SimpleDateFormat("yyyy年MM月dd日"), date);
            } else if (TextUtils.equals(Locale.FRENCH.getLanguage(), appLanguageSame) || TextUtils.equals(Locale.GERMAN.getLanguage(), appLanguageSame)) {
                dataShow = DataUtils.dateToString(new SimpleDateFormat("dd/MM/yyyy"), date);
            }
            tvBirthday.setText(dataShow);
        })
                .setCancelText(getString(R.string.cancel))
                .setSubmitText(getString(R.string.confirm))
                .setContentTextSize(DeviceUtils.px2dip(mActivity, getResources().getDimension(R.dimen.sp16)))
                .setTitleSize(DeviceUtils.px2dip(mActivity, getResources().getDimension(R.dimen.sp16)))
                .isCyclic(false)
                .setSubmitColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setDate(endDate)
                .setRangDate(startDate, endDate)
                .setLabel("", "", "", "", "", "")
                .build()
                .show();
    }

    /**
     * The limit notice is never shown in this layout, but INVISIBLE keeps its space.
     */
    private void showTip() {
        llMoneyTip.setVisibility(View.INVISIBLE);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_birthday_select_kr;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_birthday) {
            showBirthday();
        }
        // 确定
        else if (v.getId() == R.id.btn_confirm) {
            // Both values are null if confirm is tapped before a date is picked.
            onNextCallBack.onNext(dataStr, dataShow);
        }
    }

}
