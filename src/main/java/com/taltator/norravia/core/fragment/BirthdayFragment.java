/*
 * Lets the user pick a birth date and hands it to the callback supplied through setOnNextCallBack.
 * The picker fills dataStr in a fixed yyyyMMdd form and dataShow in a language-dependent form.
 * Confirm passes both values to the callback. The type value decides what the close button does:
 * the pay flow reports a pay result through SdkCallBackManager, the user-center flow goes back,
 * and the interface flow reports a birthday result. showTip fills a recharge-limit notice from the
 * app config when that config is present and enabled.
 */
package com.taltator.norravia.core.fragment;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.model.SdkCallBackManager;
import com.taltator.norravia.core.model.SettingEntity;
import com.taltator.norravia.core.utils.AppUtils;
import com.taltator.norravia.core.utils.DataUtils;
import com.taltator.norravia.core.utils.DeviceUtils;
import com.taltator.norravia.core.utils.ToUnityResult;
import com.taltator.norravia.core.views.contrarywind.pickerview.builder.TimePickerBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class BirthdayFragment extends AbsFragment implements View.OnClickListener {

    /**
     * The close handler matches these three values; any other type, null included, makes close do
     * nothing.
     */
    public static final String BIRTHDAY_TYPE_PAY = "pay";
    public static final String BIRTHDAY_TYPE_USER_CENTER = "user_center";
    public static final String BIRTHDAY_TYPE_INTERFACE = "interface";

    private TextView tvBirthday, tvMoneyTip, tvMoneyTip1;
    private Button btnConfirm;
    private LinearLayout llMoneyTip;

    /**
     * dataShow and dataStr stay null until a date is picked in the picker.
     */
    private String dataShow;
    private String dataStr;
    private String type;
    private String extraData;

    private OnNextCallBack onNextCallBack;

    /**
     * Must be called before confirm is tapped, because onClick calls the callback with no null
     * check. The close handler reads type and extraData.
     */
    public void setOnNextCallBack(String type, String extraData, OnNextCallBack onNextCallBack) {
        this.type = type;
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
                // 支付
                if (TextUtils.equals(type, BIRTHDAY_TYPE_PAY)) {
                    // Closes the screen, then reports code 200340 to the SDK callback with the
                    // caller's extraData sent back unchanged.
                    finish();
                    HashMap<String, Object> resultMap = ToUnityResult.buildPayResult();
                    resultMap.put("R_CODE", 200340);
                    resultMap.put("EXTRA_DATA", extraData);
                    resultMap.put("R_MSG", TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), 200340));
                    SdkCallBackManager.getCallBack(resultMap).onCallBack(resultMap);
                }
                // 用户中心
                else if (TextUtils.equals(type, BIRTHDAY_TYPE_USER_CENTER)) {
                    onBackPressed();
                }
                // 接口
                else if (TextUtils.equals(type, BIRTHDAY_TYPE_INTERFACE)) {
                    finish();
                    HashMap<String, Object> resultMap = ToUnityResult.buildSetBirthdayResult();
                    // BIRTH becomes an empty string when the screen is closed before any date was
                    // picked.
                    resultMap.put("BIRTH", dataStr == null ? "" : dataStr);
                    resultMap.put("R_CODE", 101601);
                    resultMap.put("R_MSG", TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), 101601));
                    SdkCallBackManager.getCallBack(resultMap).onCallBack(resultMap);
                }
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
     * The picker runs from 1 January 1900 (Calendar months start at 0) up to today, and opens on
     * today.
     */
    private void showBirthday() {
        Calendar startDate = Calendar.getInstance();
        startDate.set(1900, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar.DAY_OF_MONTH));

        new TimePickerBuilder(mActivity, (date, v) -> {
            // dataStr is always yyyyMMdd, so 15 March 1990 gives "19900315". dataShow for the same
            // date is "03/15/1990" in English, "1990년03월15일" in Korean, "1990年03月15日" in Japanese
            // and "15/03/1990" in French or German. For any other language it stays empty, and the
            // field shows blank text.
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
     * Each Items entry adds one line from each template. In the first template every "x" becomes
     * Min and every "y" becomes Max; in the second every "z" becomes Amount. After the last entry
     * the closing notes are added. For example, two entries give two lines in each text, then the
     * notes. An empty Items list still makes the block visible, with empty text.
     */
    private void showTip() {
        // INVISIBLE keeps the block's space in the layout while the notice is off.
        llMoneyTip.setVisibility(View.INVISIBLE);
        if (SdkConfig.getAppConfig().RECHARGE_LIMIT != null && SdkConfig.getAppConfig().RECHARGE_LIMIT.Enable) {
            StringBuilder tip = new StringBuilder();
            StringBuilder tip1 = new StringBuilder();
            ArrayList<SettingEntity.RechargeLimit.LimitInfo> items = SdkConfig.getAppConfig().RECHARGE_LIMIT.Items;
            for (int i = 0; i < items.size(); i++) {
                SettingEntity.RechargeLimit.LimitInfo item = items.get(i);
                String strTip = getString(R.string.birthday_money_tip_age);
                String strTip1 = getString(R.string.birthday_money_tip_age1);
                strTip = strTip.replace("x", String.valueOf(item.Min)).replace("y", String.valueOf(item.Max));
                strTip1 = strTip1.replace("z", String.valueOf(item.Amount));
                tip.append(strTip);
                tip1.append(strTip1);
                tip.append("\n");
                tip1.append("\n");
                if (i == items.size() - 1) {
                    tip.append(getString(R.string.birthday_money_tip));
                    tip1.append(getString(R.string.birthday_money_tip1));
                }
            }
            tvMoneyTip.setText(tip);
            tvMoneyTip1.setText(tip1);
            llMoneyTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_birthday_select;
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
