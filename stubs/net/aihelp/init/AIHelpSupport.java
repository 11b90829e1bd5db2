package net.aihelp.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import net.aihelp.config.FaqConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.config.enums.PushPlatform;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;

/**
 * Stand-in for the AIHelp customer-service SDK. There is no AIHelp service here: initialisation ends on
 * the main thread right after init (the callback hears it), and user info, language, push token and
 * the support screen the project asks for are written to the log.
 */
public final class AIHelpSupport {
    private static final String TAG = "AIHelp";
    private static boolean initialized;
    private static OnAIHelpInitializedCallback callback;

    private AIHelpSupport() {
    }

    public static void init(Context context, String appKey, String domain, String appId) {
        Log.i(TAG, "init app " + appId + " at " + domain);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                OnAIHelpInitializedCallback cb;
                synchronized (AIHelpSupport.class) {
                    initialized = true;
                    cb = callback;
                }
                if (cb != null) {
                    cb.onAIHelpInitialized();
                }
            }
        });
    }

    public static void setOnAIHelpInitializedCallback(OnAIHelpInitializedCallback cb) {
        boolean ready;
        synchronized (AIHelpSupport.class) {
            callback = cb;
            ready = initialized;
        }
        if (ready && cb != null) {
            cb.onAIHelpInitialized();
        }
    }

    public static void updateSDKLanguage(String language) {
        Log.i(TAG, "language " + language);
    }

    public static void updateUserInfo(UserConfig userConfig) {
        Log.i(TAG, "user " + userConfig);
    }

    public static void setPushTokenAndPlatform(String token, PushPlatform platform) {
        Log.i(TAG, "push " + platform + " " + token);
    }

    public static void showAllFAQSections(FaqConfig faqConfig) {
        Log.i(TAG, "show all FAQ sections " + faqConfig);
    }
}
