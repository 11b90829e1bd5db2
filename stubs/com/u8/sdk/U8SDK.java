package com.u8.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in for the U8SDK framework, the host that loads the U8 plugins (com.u8.sdk, com.hg.sdk).
 * Like U8 it reads the developer's parameters (asset developer_config.properties), creates the
 * application proxies named in the manifest meta-data U8_APPLICATION_PROXY_NAME (no-arg constructor)
 * and the plugins listed in the asset plugin_config.xml (constructor taking the game's Activity), and
 * hands the Application's and the Activity's lifecycle on to them and to the registered callbacks.
 * What the plugins answer the game ({@link #onResult}, {@link #onLoginResult}) is printed and kept.
 */
public class U8SDK {
    private static final String TAG = "U8SDK";
    private static final String PROXY_META_DATA = "U8_APPLICATION_PROXY_NAME";
    private static final String PARAMS_ASSET = "developer_config.properties";
    private static final String PLUGINS_ASSET = "plugin_config.xml";
    private static U8SDK instance;

    private Application application;
    private Activity context;
    private SDKParams sdkParams;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<IApplicationListener> proxies = new ArrayList<>();
    private final List<ActivityCallbackAdapter> callbacks = new ArrayList<>();
    private final List<Object> plugins = new ArrayList<>();
    private final List<String> results = new ArrayList<>();

    public static synchronized U8SDK getInstance() {
        if (instance == null) {
            instance = new U8SDK();
        }
        return instance;
    }

    // ---- what the plugins call ----

    public Application getApplication() {
        return application;
    }

    public Activity getContext() {
        return context;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    /** The server environment the game runs against: parameter GLOBAL_ENV, "prod" when not set. */
    public String getGlobalEnv() {
        String env = sdkParams == null ? null : sdkParams.getString("GLOBAL_ENV");
        return CommonUtil.isNullOrEmpty(env) ? "prod" : env;
    }

    /** Whether a detection (anti-cheat) plugin is loaded. */
    public boolean isUseU8Detection() {
        return getPlugin(IDetection.class) != null;
    }

    public void setActivityCallback(ActivityCallbackAdapter callback) {
        synchronized (callbacks) {
            callbacks.add(callback);
        }
    }

    public void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /** A result for the game (U8 hands it to the game's U8 listener). */
    public void onResult(int code, String msg) {
        keep("onResult " + code + " " + msg);
    }

    public void onLoginResult(String result) {
        keep("onLoginResult " + result);
    }

    private void keep(String line) {
        synchronized (results) {
            results.add(line);
        }
        System.out.println("U8SDK " + line);
    }

    /** What reached the game so far, each as "onResult code msg" or "onLoginResult json". */
    public List<String> getResults() {
        synchronized (results) {
            return new ArrayList<>(results);
        }
    }

    public void clearResults() {
        synchronized (results) {
            results.clear();
        }
    }

    // ---- what the host (the game's Application and Activity, the game's U8 bridge) calls ----

    public void onAppAttachBaseContext(Application app, Context base) {
        this.application = app;
        this.sdkParams = new SDKParams(readParams(app));
        for (String name : proxyNames(app)) {
            try {
                proxies.add((IApplicationListener) Class.forName(name).getConstructor().newInstance());
            } catch (Exception e) {
                Log.e(TAG, "application proxy not created: " + name, e);
            }
        }
        for (IApplicationListener proxy : proxies) {
            proxy.onProxyAttachBaseContext(base);
        }
    }

    public void onAppCreate() {
        for (IApplicationListener proxy : proxies) {
            proxy.onProxyCreate();
        }
    }

    public void onAppConfigurationChanged(Configuration config) {
        for (IApplicationListener proxy : proxies) {
            proxy.onProxyConfigurationChanged(config);
        }
    }

    public void onTerminate() {
        for (IApplicationListener proxy : proxies) {
            proxy.onProxyTerminate();
        }
    }

    /** The game's Activity starts U8: the plugins are created for it. */
    public void init(Activity activity) {
        this.context = activity;
        for (String name : pluginNames(activity)) {
            try {
                Object plugin = Class.forName(name).getConstructor(Activity.class).newInstance(activity);
                synchronized (plugins) {
                    plugins.add(plugin);
                }
            } catch (Exception e) {
                Log.e(TAG, "plugin not created: " + name, e);
            }
        }
    }

    /** The loaded plugin of a type (IUser, IDetection, IDownload, IExtConfig, IWbAdsTrack), or null. */
    public <T> T getPlugin(Class<T> type) {
        synchronized (plugins) {
            for (Object plugin : plugins) {
                if (type.isInstance(plugin)) {
                    return type.cast(plugin);
                }
            }
        }
        return null;
    }

    private List<ActivityCallbackAdapter> callbacks() {
        synchronized (callbacks) {
            return new ArrayList<>(callbacks);
        }
    }

    public void onCreate() {
        for (ActivityCallbackAdapter c : callbacks()) c.onCreate();
    }

    public void onNewIntent(Intent intent) {
        for (ActivityCallbackAdapter c : callbacks()) c.onNewIntent(intent);
    }

    public void onResume() {
        for (ActivityCallbackAdapter c : callbacks()) c.onResume();
    }

    public void onPause() {
        for (ActivityCallbackAdapter c : callbacks()) c.onPause();
    }

    public void onDestroy() {
        for (ActivityCallbackAdapter c : callbacks()) c.onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityCallbackAdapter c : callbacks()) c.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        for (ActivityCallbackAdapter c : callbacks()) c.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    // ---- configuration ----

    private static Properties readParams(Context context) {
        Properties props = new Properties();
        try (InputStream in = context.getAssets().open(PARAMS_ASSET)) {
            props.load(in);
        } catch (Exception e) {
            Log.e(TAG, PARAMS_ASSET + " not read", e);
        }
        return props;
    }

    private static List<String> proxyNames(Context context) {
        List<String> names = new ArrayList<>();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            String value = meta == null ? null : meta.getString(PROXY_META_DATA);
            if (value != null) {
                for (String name : value.split(",")) {
                    if (!name.trim().isEmpty()) names.add(name.trim());
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "no application info", e);
        }
        return names;
    }

    private static List<String> pluginNames(Context context) {
        List<String> names = new ArrayList<>();
        try (InputStream in = context.getAssets().open(PLUGINS_ASSET)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "plugin".equals(parser.getName())) {
                    names.add(parser.getAttributeValue(null, "name"));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, PLUGINS_ASSET + " not read", e);
        }
        return names;
    }
}
