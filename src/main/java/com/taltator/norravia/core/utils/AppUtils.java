/*
 * Static helpers for an Android SDK: package and version lookups, clipboard copy, immersive
 * full-screen setup, bar and toast sizing by screen rotation, and the choice of the UI language.
 * The language logic reads and writes SdkConfig. A stored SDK language wins. Otherwise the first
 * entry of the app's client language list that matches the system language is chosen and stored,
 * and failing that the language comes from the current asset area. setAppLanguage(Context) records
 * the caller's default locale before applying the chosen one, and setCPLanguage later reapplies
 * that recorded locale.
 */
package com.taltator.norravia.core.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import com.taltator.norravia.core.config.SdkConfig;

import java.util.Locale;

public class AppUtils {
    /**
     * Marker language value: getLocaleFromArea maps area "mn" to a Locale with this language, and
     * the getAppLanguage variants turn it back into a real language code. In the client language
     * list it matches a system language of English.
     */
    public static final String LANG_DEFAULT = "default";
    //判断是否存在某个包名的程序
    public static boolean checkInstalled(Context context, String packName) {
        // An empty or null package name counts as not installed, without querying the package
        // manager.
        if (TextUtils.isEmpty(packName)) {
            return false;
        }
        try {
            PackageManager pm = context.getPackageManager();
            // Succeeds only when the package is known; a missing package throws
            // NameNotFoundException, which yields false like any other exception.
            pm.getPackageInfo(packName, 0);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    public static int copyToClipboard(Activity act, String str) {
        // Returns 0 after setting the string as the primary clip, or -1 when the clipboard service
        // is unavailable or any call throws.
        try {
            // Copy to clipboard.
            ClipboardManager cm =
                    (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);

            if (cm == null) {
                return -1;
            }
            ClipData clipData = ClipData.newPlainText("NorraVia", str);
            cm.setPrimaryClip(clipData);
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }
    //隐藏不用的UI，全面屏幕模式
    public static void fullScreen(Window window) {
        View decorView = window.getDecorView();
        // API 30 and above hide the status and navigation bars through WindowInsetsController.
        // Older versions use the deprecated system UI visibility flags, where IMMERSIVE_STICKY
        // lets a swipe show the bars briefly without leaving full screen.
        if (Build.VERSION.SDK_INT >= 30) {
            WindowInsetsController controller = decorView.getWindowInsetsController();
            controller.hide(WindowInsets.Type.systemBars());
            controller.setSystemBarsBehavior(2);
            //仅在 API 35 以下调用 setDecorFitsSystemWindows
            if (android.os.Build.VERSION.SDK_INT < 35) {
                // Lets the content lay out under the system bars instead of being inset by them.
                window.setDecorFitsSystemWindows(false);
            }
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        // From Android P the window may also draw into a display cutout on the short edges, so
        // content is not kept clear of that area.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
    }

    public static String getAppLanguage() {
        // Resolves the language code without changing the locale. Example: with no stored
        // language, client list ["ko", "default"] and system language "en", "ko" fails and
        // "default" matches because the system is English, so "default" is stored and returned.
        // When nothing matches, the area's language is returned but not stored, unlike
        // setAppLanguage(Context), so later calls repeat the lookup.
        String targetLanguage = SdkConfig.getSdkLang();
        if (TextUtils.isEmpty(targetLanguage)) {
            boolean sysLangMatch = false;
            if (SdkConfig.getAppConfig().APP_CLIENT_LANG != null && !SdkConfig.getAppConfig().APP_CLIENT_LANG.isEmpty()) {
                for (String lang : SdkConfig.getAppConfig().APP_CLIENT_LANG) {
                    // A listed language matches when it equals the system language, or when it is
                    // the default marker and the system language is English; list order decides
                    // which match wins.
                    if ((TextUtils.equals(lang, LANG_DEFAULT) && TextUtils.equals(Locale.ENGLISH.getLanguage(),AppUtils.getSysLanguage())) || TextUtils.equals(lang, AppUtils.getSysLanguage())) {
                        SdkConfig.setSdkLang(lang);
                        sysLangMatch = true;
                        targetLanguage = lang;
                        break;
                    }
                }
            }
            if (!sysLangMatch) {
                // The area is lowercased because getLocaleFromArea compares against lowercase
                // keys; area "mn" yields "default" here.
                targetLanguage = AppUtils.getLocaleFromArea(SdkConfig.getCurrentAssetConfig().getArea().toLowerCase()).getLanguage();
            }
        }

        return targetLanguage;
    }

    /**
     * 不支持语言包, 统一处理为 mn
     * @return 处理后的语言包
     */
    public static String getAppLanguageDiff(){
        // Uses the same resolution as getAppLanguage, so it may store the language as a side
        // effect.
        String appLanguage = getAppLanguage();
        // The default marker becomes "mn" here, whereas getAppLanguageSame turns it into "en"; any
        // other code passes through unchanged.
        if (TextUtils.equals(appLanguage, LANG_DEFAULT)){
            appLanguage = "mn";
        }
        return appLanguage;
    }
    /**
     * 不支持语言包, 统一处理为 en
     * @return 处理后的语言包
     */
    public static String getAppLanguageSame(){
        String appLanguage = getAppLanguage();
        if (TextUtils.equals(appLanguage, LANG_DEFAULT)){
            appLanguage = Locale.ENGLISH.getLanguage();
        }
        return appLanguage;
    }

    /*
     * 获取应用程序名称
     */
    public static synchronized String getAppName(Context context) {
        // Label lookup order: the label string resource if labelRes is set, then the non-localized
        // label, then loadLabel. Returns null when none yields text or any step throws. As a
        // static synchronized method it shares the AppUtils class lock with the other synchronized
        // helpers.
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(),
                    0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            String lableName = null;
            if (labelRes == 0) {
                if (!TextUtils.isEmpty(packageInfo.applicationInfo.nonLocalizedLabel)) {
                    lableName = packageInfo.applicationInfo.nonLocalizedLabel.toString();
                    LogUtil.i("lableName:nonLocalizedLabel:" + lableName);
                } else {
                    if (TextUtils.isEmpty(packageInfo.applicationInfo.loadLabel(packageManager))) {
                        LogUtil.i("lableName:null:");
                    } else {
                        lableName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
                        LogUtil.i("lableName:loadLabel:" + lableName);
                    }
                }
            } else {
                // Resolved through the given context's resources, so the label follows whatever
                // locale setAppLanguage last applied to them.
                lableName = context.getResources().getString(labelRes);
                LogUtil.i("lableName:labelRes:" + lableName);
            }
            return lableName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /*
     * 获取应用图标
     */
    public static synchronized Bitmap getBitmap(Context context) {
        // Returns the app icon as a Bitmap, looked up through the application context's package
        // manager.
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        Drawable drawable = packageManager.getApplicationIcon(applicationInfo);
        // A BitmapDrawable hands over its own bitmap directly, with no drawing step.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            return bd.getBitmap();
        }
        // Other drawable types are drawn onto a new ARGB_8888 bitmap at their intrinsic width and
        // height; setBounds to the full canvas makes draw fill the whole bitmap.
        Bitmap bm = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bm;
    }

    public static String getCurrencyCodeLocal() {
        // Maps the SDK channel to an ISO 4217 currency code, checked in this order. En and Mn
        // channels both give USD, and an empty string is returned when no channel check passes.
        String currency = "";
        if (SdkConfig.isEnChannel() || SdkConfig.isMnChannel()) {
            currency = "USD";
        } else if (SdkConfig.isKrChannel()) {
            currency = "KRW";
        } else if (SdkConfig.isJpChannel()) {
            currency = "JPY";
        } else if (SdkConfig.isTwChannel()) {
            currency = "TWD";
        }
        return currency;
    }

    public static Locale getLocaleFromArea(String area) {
        // Area must be non-null and lowercase, because a String switch throws on null and is
        // case-sensitive. "tw" gives zh_TW, "jp" Japanese, "kr" Korean, "mn" the default marker
        // locale, and every other area English.
        Locale locale;
        switch (area) {
            case "tw":
                locale = Locale.TAIWAN;
                break;
            case "jp":
                locale = Locale.JAPANESE;
                break;
            case "kr":
                locale = Locale.KOREAN;
                break;
            case "mn":
                locale = new Locale(LANG_DEFAULT);
                break;
            default:
                locale = Locale.ENGLISH;
                break;
        }
        return locale;
    }

    public static Locale getLocaleFromLang(String cpLanguage, String cpCountry) {
        // Builds a locale from a language and an optional country; the country is used only when
        // the language is present. Example: ("ko", "") gives ko, ("zh", "TW") gives zh_TW, and an
        // empty language falls back to the first system locale whatever the country.
        Locale locale = null;
        if (!TextUtils.isEmpty(cpLanguage)) {
            if (!TextUtils.isEmpty(cpCountry)) {
                locale = new Locale(cpLanguage, cpCountry);
            } else {
                locale = new Locale(cpLanguage);
            }
        }

        if (locale == null){
            locale = AppUtils.getSysLocal();
        }
        return locale;
    }

    /**
     * 获取底部导航栏高度
     */
    public static int getNavigationBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        // Looks up the platform dimension by name at run time, so the height is the resource value
        // for this configuration, not a measurement of a visible bar.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        Log.d("dbw", "Navi height:" + height);
        return height;
    }

    /*
     * 获取应用程序包名
     */
    public static synchronized String getPackageName(Context context) {
        // Returns the package name read back from PackageInfo, or null when the lookup throws.
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(),
                    0);
            return packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取状态栏高度
     *
     * @return 高度
     */
    public static int getStatusBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        Log.d("dbw", "Status height:" + height);
        return height;
    }

    public static String getSysLanguage() {
        return getSysLocal().getLanguage();
    }

    public static Locale getSysLocal() {
        // Takes the first, highest-priority entry of the default locale list.
        return LocaleList.getDefault().get(0);
    }

    public static int getToastMargin(Activity activity) {
        // Gives an offset by display rotation: 0 for ROTATION_0 and ROTATION_180, otherwise half
        // the combined bar heights minus one bar. Example: status 24 px and navigation 48 px give
        // (72/2)-24 = 12 at ROTATION_90 and (72/2)-48 = -12 at ROTATION_270. Integer division
        // drops an odd pixel.
        final WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        int statusBarHeight = getStatusBarHeight(activity);
        int navigationHeight = getNavigationBarHeight(activity);
        switch (display.getRotation()) {
            case Surface.ROTATION_0: {
                LogUtil.d("SCREEN_ORIENTATION_LANDSCAPE");
                return 0;
            }
            case Surface.ROTATION_90: {
                int margin = ((navigationHeight + statusBarHeight) / 2) - statusBarHeight;
                LogUtil.d("SCREEN_ORIENTATION_REVERSE_PORTRAIT");
                return margin;
            }
            case Surface.ROTATION_180: {
                LogUtil.d("SCREEN_ORIENTATION_REVERSE_LANDSCAPE");
                return 0;
            }
            case Surface.ROTATION_270: {
                int margin = ((statusBarHeight + navigationHeight) / 2) - navigationHeight;
                LogUtil.d("SCREEN_ORIENTATION_PORTRAIT");
                return margin;
            }
            default:
                return 0;
        }
    }

    public static synchronized int getVersionCode(Context context) {
        // Reads the int versionCode field and returns 0 when the lookup throws.
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(),
                    0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static synchronized String getVersionName(Context context) {
        // Returns null when the lookup throws.
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(),
                    0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void hideBottomUIMenu(Activity activity) {
        // A null activity is ignored rather than passed on to fullScreen; the Dialog overload
        // below does the same.
        if (null == activity) {
            return;
        }
        fullScreen(activity.getWindow());
    }

    public static void hideBottomUIMenu(Dialog dialog) {
        if (null == dialog) {
            return;
        }
        fullScreen(dialog.getWindow());
    }

    public static boolean isPortrait(Activity activity) {
            // Returns true only when the default display rotation is ROTATION_0 or ROTATION_180.
            // The result depends on rotation alone, not on comparing width against height.
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            int rotation = display.getRotation();
            boolean landscape = rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180;
            return landscape;
    }


    //更改app内部配置文件 语言设置
    public static void setAppLanguage(Context context) {
        // Records the current default locale's language and country as the CP values first, so
        // setCPLanguage can later restore the locale that was in effect before this one is
        // applied.
        SdkConfig.setCPLanguage(Locale.getDefault().getLanguage());
        SdkConfig.setCPCountry(Locale.getDefault().getCountry());
        String targetLanguage = SdkConfig.getSdkLang();
        Locale targetLocale = null;
        if (TextUtils.isEmpty(targetLanguage)) {
            boolean sysLangMatch = false;
            if (SdkConfig.getAppConfig().APP_CLIENT_LANG != null && !SdkConfig.getAppConfig().APP_CLIENT_LANG.isEmpty()) {
                for (String lang : SdkConfig.getAppConfig().APP_CLIENT_LANG) {
                    // Uses the same matching as getAppLanguage, but the match becomes a Locale
                    // with no country.
                    if ((TextUtils.equals(lang, LANG_DEFAULT) && TextUtils.equals(Locale.ENGLISH.getLanguage(),AppUtils.getSysLanguage())) || TextUtils.equals(lang, AppUtils.getSysLanguage())) {
                        sysLangMatch = true;
                        SdkConfig.setSdkLang(lang);
                        targetLocale = AppUtils.getLocaleFromLang(lang,"");
                        break;
                    }
                }
            }
            if (!sysLangMatch) {
                // This fallback also stores the area's language. Example: area "MN" is lowercased
                // to "mn" and stores "default", so the next call takes the stored-language branch.
                targetLocale = AppUtils.getLocaleFromArea(SdkConfig.getCurrentAssetConfig().getArea().toLowerCase());
                SdkConfig.setSdkLang(targetLocale.getLanguage());
            }
        } else {
            // A stored language becomes a country-less Locale, e.g. "ko" gives ko, not ko_KR.
            targetLocale = getLocaleFromLang(targetLanguage, "");
        }

        setAppLanguage(context, targetLocale);
    }

    public static void setAppLanguage(Context context, Locale locale) {
        // Sets both the primary locale and a single-entry locale list on the resources'
        // configuration.
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        config.setLocales(new LocaleList(locale));

        context.createConfigurationContext(config);

        // updateConfiguration pushes the changed configuration into this Resources object, so
        // later string lookups through it use the new locale.
        resources.updateConfiguration(config, metrics);
    }

    public static void setCPLanguage(Context context) {
        // Reapplies the locale recorded by setAppLanguage(Context). If the stored CP language is
        // empty, getLocaleFromLang falls back to the system locale.
        setAppLanguage(context, getLocaleFromLang(SdkConfig.getCPLanguage(), SdkConfig.getCPCountry()));
    }
}
