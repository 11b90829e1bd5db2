/*
 * Date and time helpers that work on caller-supplied SimpleDateFormat instances, plus the
 * localized "last login" text. Each conversion method catches failures and returns an empty string
 * or null instead of throwing. getLoginTime turns a millisecond gap into one rounded-down unit,
 * with spacing chosen by the SdkConfig channel.
 */
package com.taltator.norravia.core.utils;

import android.app.Activity;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.SdkConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DataUtils {

    // 一分钟的毫秒值，用于判断
    private static final long TAG_MINUTE = 60 * 1000;
    // 一小时的毫秒值，用于判断
    private static final long TAG_HOUR = 60 * TAG_MINUTE;
    // 一天的毫秒值，用于判断
    private static final long TAG_DAY = 24 * TAG_HOUR;
    //一年的毫秒值
    private static final long TAG_YEAR = 365 * TAG_DAY;

    // 格式:01/07/2016</br>
    public static final String YYYYMMDD_FR_DE = "dd/MM/yyyy";
    // 格式:07/01/2016</br>
    public static final String YYYYMMDD_EN = "MM/dd/yyyy";
    // 格式:2016년07월01일</br>
    public static final String YYYYMMDD_KO = "yyyy년MM월dd일";
    // 格式:2016年07月01日</br>
    public static final String YYYYMMDD_JA = "yyyy年MM月dd日";
    // 格式:2016-07-01 11:19</br>
    public static final String YYYYMMDDHHMM = "yyyy-MM-dd HH:mm";
    // 格式:20160701</br>
    public static final String YYYYMMDD = "yyyyMMdd";
    // 格式:201607</br>
    public static final String YYYYMM = "yyyyMM";

    /**
     * 日期转换成字符串
     *
     * @param date
     * @return str
     */
    public static String dateToString(SimpleDateFormat simpleDateFormat, Date date) {
        // Returns "" when formatting throws, for example on a null date.
        String str = "";

        try {
            str = simpleDateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return str;
    }

    /**
     * @param context
     * @param installTime 起始时间
     * @param serverTime  当前时间，为 0 时使用系统时间
     * @return
     */
    public static String getLoginTime(Activity context, long installTime, long serverTime) {

        long nowTime = System.currentTimeMillis();
        // A nonzero serverTime replaces the device clock, so the gap is measured against that
        // time; 0 means use the device clock.
        if (serverTime != 0) {
            nowTime = serverTime;
        }
        //比较最后登录日期
        long diff = nowTime - installTime;
        String csLoginTime = "";
        // Picks the largest whole unit and floors by integer division; a year here is 365 days.
        // Example: a gap of 3 days 5 hours (277,200,000 ms) gives 3 with day_ago, and a 30-second
        // gap gives 1 with min_ago because zero minutes is shown as 1.
        if (diff >= TAG_YEAR) {

            // En, Tw and Mn channels put a space between the number and the unit; other channels
            // join them directly.
            csLoginTime = diff / TAG_YEAR + (SdkConfig.isEnChannel() || SdkConfig.isTwChannel() || SdkConfig.isMnChannel()
                    ? " " : "") + context.getString(R.string.year_ago);
        } else if (diff >= TAG_DAY) {
            csLoginTime = diff / TAG_DAY + (SdkConfig.isEnChannel() || SdkConfig.isTwChannel() || SdkConfig.isMnChannel()
                    ? " " : "") + context.getString(R.string.day_ago);
        } else if (diff >= TAG_HOUR) {
            csLoginTime = diff / TAG_HOUR + (SdkConfig.isEnChannel() || SdkConfig.isTwChannel() || SdkConfig.isMnChannel()
                    ? " " : "") + context.getString(R.string.hour_ago);
        } else if (diff >= 0) {
            csLoginTime = (diff / TAG_MINUTE == 0 ?
                    1 : diff / TAG_MINUTE) + (SdkConfig.isEnChannel() || SdkConfig.isTwChannel() || SdkConfig.isMnChannel()
                    ? " " : "") + context.getString(R.string.min_ago);
        }

        // A negative gap, with installTime after now, matches no branch, so only the last_login
        // prefix and a trailing space remain.
        csLoginTime = context.getString(R.string.last_login) + " " + csLoginTime;

        return csLoginTime;
    }

    /**
     * 判断字符串是否是日期
     *
     * @param simpleDateFormat 指定格式
     * @param date             日期字符串
     * @return true/false
     */
    public static boolean isValidDate(SimpleDateFormat simpleDateFormat, String date) {
        boolean convertSuccess = true;
        try {
            // The change stays on the caller's formatter, so later stringToDate calls with the
            // same instance also reject out-of-range fields.
            simpleDateFormat.setLenient(false);
            // 设置lenient为false.
            // 否则SimpleDateFormat会比较宽松地验证日期，比如2007/02/29会被接受，并转换成2007/03/01
            simpleDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            // Only a ParseException marks the string invalid.
            convertSuccess = false;
        }

        return convertSuccess;
    }

    /**
     * long类型转换为String类型
     *
     * @param currentTime 要转换的long类型的时间
     * @return 转换成功返回指定格式的字符串时间；转换失败返回""
     */
    public static String longToString(SimpleDateFormat simpleDateFormat, long currentTime) {

        String strTime = "";
        try {
            // The value is milliseconds since the epoch and is rendered in the formatter's own
            // time zone.
            Date date = new Date(currentTime);
            strTime = dateToString(simpleDateFormat, date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strTime;
    }

    /**
     * 字符串转换成日期
     *
     * @param str
     * @return date
     */
    public static Date stringToDate(SimpleDateFormat simpleDateFormat, String str) {
        Date date = null;

        try {
            // Returns null on failure. Whether out-of-range fields roll over depends on the
            // formatter's lenient setting, which isValidDate may already have switched off.
            date = simpleDateFormat.parse(str);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return date;
    }

}
