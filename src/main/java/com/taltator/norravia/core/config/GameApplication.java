/*
 * Holds the process-wide Application and the game Activity in static fields, filled either from an
 * Activity through setApplication or lazily through reflection in getApplication. Each time either
 * path stores a new Application, it also creates the local notification channel and registers a
 * lifecycle listener. That listener records the current Activity and resumes the pay plugin on
 * onFront.
 */
package com.taltator.norravia.core.config;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.plugins.pay.IPayComponent;
import com.taltator.norravia.core.utils.LifeCycleCallback;

import java.lang.reflect.Method;

public class GameApplication {

  private static Application mApplication;
  private static Activity mGameActivity;

  /**
   * NotificationChannel exists only from API 26 (O), so older devices skip this block.
   * mApplication must already be set, because the system service is fetched from it.
   */
  private static void createNotificationChannel() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      int importance = NotificationManager. IMPORTANCE_DEFAULT;
      NotificationChannel channel = new NotificationChannel("LOCAL_NOTIFICATION", "Notification", importance);
      NotificationManager notificationManager = mApplication.getSystemService(NotificationManager.class);
      notificationManager.createNotificationChannel(channel);
    }
  }

  /**
   * Resolves the Application lazily the first time it is needed, and only a call that finds the
   * field null runs the setup. If reflection fails, the field stays null.
   */
  public static Application getApplication() {
    if (mApplication == null) {
      mApplication = getApplicationByReflection();
      createNotificationChannel();
      register();
    }
    return mApplication;
  }

  /**
   * Calls the static ActivityThread.currentApplication() by reflection. Any failure is printed and
   * yields null instead of throwing.
   */
  public static Application getApplicationByReflection() {
    try {
      Class<?> activityThread = Class.forName("android.app.ActivityThread");
      Method method = activityThread.getMethod("currentApplication");
      return (Application) method.invoke(null, (Object[]) null);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  public static Activity getGameActivity() {
    return mGameActivity;
  }

  /**
   * MyActivityManager is given the Activity on both create and resume. onFront forwards a resume
   * to the pay plugin only when PluginManage returns a component.
   */
  private static void register() {
    mApplication.registerActivityLifecycleCallbacks(new LifeCycleCallback(new LifeCycleCallback.OnAppStatusListener() {
      @Override
      public void onActivityCreated(Activity activity) {
        MyActivityManager.getInstance().setCurrentActivity(activity);
      }

      @Override
      public void onResume(Activity activity) {
        MyActivityManager.getInstance().setCurrentActivity(activity);
      }

      @Override
      public void onFront(Activity activity) {
        IPayComponent component = PluginManage.loadPayComponent();
        if (null != component) {
          component.onResume(activity);
        }
      }

    }));
  }

  /**
   * The activity is stored before the null check, so it is kept even when this throws. Returning
   * early for an Application that is already stored stops the channel setup and callback
   * registration from running twice.
   */
  public static void setApplication(Activity activity) {
    mGameActivity = activity;
    Application application = activity.getApplication();
    if (application == null) {
      throw new IllegalArgumentException("Initialize application cannot be null");
    }
    if (mApplication == application) {
      return;
    }
    mApplication = application;
    createNotificationChannel();
    register();

  }

  public static void setGameActivity(Activity activity) {
    mGameActivity = activity;
  }

}
