/*
 * Tracks device retention in a preferences file. The first check stores the current day, and later
 * checks compare today against that day plus one and plus seven. On a match, the matching
 * retention event goes to the analytics plugin if one is loaded, and a flag is stored so that each
 * event is reported at most once.
 */
package com.taltator.norravia.core.config;

import android.text.TextUtils;

import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.plugins.analytics.IAnalyticsComponent;
import com.taltator.norravia.core.utils.LogUtil;
import com.taltator.norravia.core.utils.SPUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DeviceKeep {

    public static final String FILE_NAME = "devices_config_info";
    private static final String LAST_DAY = "last_day";

    /**
     * Set to true after the next-day event so it is not sent again; FULL_7D does the same for the
     * seventh-day event.
     */
    private static final String FULL_2D = "full_2d";

    private static final String FULL_7D = "full_7d";

    /**
     * Compares days as yyyyMMdd strings in the default time zone. An event fires only when a check
     * runs on exactly that day, and a check on any other day leaves its flag unset.
     */
    public static void checkKeep(String uid) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        long timeStamp = System.currentTimeMillis();
        String currentDay = format.format(timeStamp);

        String lastLoginDay = getLastLoginDay();
        if(!TextUtils.isEmpty(lastLoginDay)){
            // Offsets are counted from the stored first day. The next-day event uses +1, and the
            // seventh-day event uses +7.
            String dayTime2d = getDayTime(lastLoginDay, 1);
            String dayTime7d = getDayTime(lastLoginDay, 7);
            LogUtil.d("设备留存: " + lastLoginDay + " ... " + dayTime2d + " ... " + dayTime7d);
            if (isFull2D()) {
                LogUtil.d("此设备次日留存已经匹配.");
            } else {
                if (currentDay.equals(dayTime2d)) {
                    IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                    if (analyticsComponent != null) {
                        analyticsComponent.retention_2d(uid);
                    }
                    // The flag is stored even when no analytics component loaded, so that event is
                    // never retried.
                    setFull2D(true);
                }
            }

            if (isFull7D()) {
                LogUtil.d("此设备7日留存已经匹配.");
            } else {
                if (currentDay.equals(dayTime7d)) {
                    IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                    if (analyticsComponent != null) {
                        analyticsComponent.retention_7d(uid);
                    }
                    setFull7D(true);
                }
            }
        }else{
            // LAST_DAY is written only here, on the first check, and later checks never overwrite
            // it.
            setLastLoginDay(currentDay);
        }
    }

    /**
     * Calendar carries day overflow into the month and year, so adding 1 to the last day of a
     * month yields the first of the next.
     */
    public static String getDayTime(String time, int addDay) {
        if (!TextUtils.isEmpty(time)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
            try {
                Date date = format.parse(time);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                calendar.add(Calendar.DAY_OF_YEAR, addDay);
                return format.format(calendar.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
                LogUtil.e("解析时间出错。");
            }
        }
        // Returns an empty string for empty or unparsable input. Today's formatted day never
        // equals an empty string, so no event fires in that case.
        return "";
    }

    private static String getLastLoginDay() {
        return SPUtils.getInstance(FILE_NAME).getString(LAST_DAY);
    }

    private static boolean isFull2D() {
        return SPUtils.getInstance(FILE_NAME).getBoolean(FULL_2D, false);
    }

    private static boolean isFull7D() {
        return SPUtils.getInstance(FILE_NAME).getBoolean(FULL_7D, false);
    }

    private static void setFull2D(boolean isFull) {
        SPUtils.getInstance(FILE_NAME).put(FULL_2D, isFull);
    }

    private static void setFull7D(boolean isFull) {
        SPUtils.getInstance(FILE_NAME).put(FULL_7D, isFull);
    }

    private static void setLastLoginDay(String yyyyMMdd) {
        SPUtils.getInstance(FILE_NAME).put(LAST_DAY, yyyyMMdd);
    }

}
