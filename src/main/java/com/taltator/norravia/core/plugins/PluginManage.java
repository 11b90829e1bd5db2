/*
 * Hands out shared instances of optional plugin components, loading most of them by class name
 * through reflection so the core still runs when a plugin's classes are not on the classpath. Each
 * loader except the pay, core and push ones keeps its result in a volatile static field and uses
 * double-checked locking on the class object, so the lookup runs only until it succeeds. A failed
 * lookup is logged, leaves the field null and is tried again on the next call. Every reflective
 * loader can return null, so callers must handle that.
 */
package com.taltator.norravia.core.plugins;

import com.taltator.norravia.core.plugins.analytics.IAnalyticsComponent;
import com.taltator.norravia.core.plugins.core.CoreComponent;
import com.taltator.norravia.core.plugins.pay.IPayComponent;
import com.taltator.norravia.core.plugins.push.PushComponent;
import com.taltator.norravia.core.plugins.third.ICustomerServiceComponent;
import com.taltator.norravia.core.plugins.third.IThirdComponent;
import com.taltator.norravia.core.plugins.third.email.TaltatorComponent;
import com.taltator.norravia.core.utils.LogUtil;

import java.lang.reflect.Method;

public class PluginManage {


    /**
     * Overwritten on every call to loadPayComponent, unlike the other fields, which are set once
     * and then reused.
     */
    private static volatile IPayComponent payComponent;

    private static volatile IAnalyticsComponent analyticsComponent;

    private static volatile ICustomerServiceComponent helpshiftComponent;

    /**
     * Volatile lets the unsynchronized first null check in each loader see a fully published
     * instance written by another thread.
     */
    private static volatile IThirdComponent facebookComponent , googleEmailComponent , taltatorComponent ,
            twitterComponent , amazonComponent ;



    /**
     * Finds a static method declared directly on the named class whose parameter types equal the
     * runtime classes of params, then calls it. Every loader passes an empty array, which selects
     * a no-argument getInstance. Class.forName throws ClassNotFoundException when the plugin is
     * absent, and that is the failure each loader catches.
     */
    private static Object invokeStaticMethod(String className, String methodName, Object[] params) throws Exception {
        Class<?> clazz = Class.forName(className);
        Class<?>[] paramTypes = new Class<?>[params.length];

        // 获取参数类型
        for (int i = 0; i < params.length; i++) {
            // Matching uses exact runtime classes, so a method declared with a primitive,
            // interface or superclass parameter would not be found, and a null element throws
            // here.
            paramTypes[i] = params[i].getClass();
        }

        // 获取对应的方法
        Method method = clazz.getDeclaredMethod(methodName, paramTypes);
        // Lets a non-public getInstance be called.
        method.setAccessible(true);

        // 调用静态方法
        return method.invoke(null, params);
    }

    public  static IThirdComponent loadAmazonComponent() {
        if (amazonComponent == null) {
            synchronized (PluginManage.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // calling getInstance.
                if (amazonComponent == null) {
                    String className = "com.taltator.norravia.plugins.amazon.AmazonComponent";
                    try {
                        amazonComponent = (IThirdComponent) invokeStaticMethod(className, "getInstance", new Object[0]);
                    } catch (Exception e) {
                        LogUtil.e("亚马逊模块 未集成");
                        // Returning null here gives the same result as falling through, since the
                        // field is still null.
                        return null;
                    }
                }
            }
        }
        return amazonComponent;
    }

    public static IAnalyticsComponent loadAnalyticsComponent() {
        if (analyticsComponent == null) {
            synchronized (PluginManage.class) {
                if (analyticsComponent == null) {
                    String className = "com.taltator.norravia.plugins.analytics.AnalyticsComponent";
                    Object[] params = new Object[]{};
                    try {
                        analyticsComponent = (IAnalyticsComponent) invokeStaticMethod(className, "getInstance", params);
                    } catch (Exception e) {
                        LogUtil.e("统计模块 未集成");
                        return null;
                    }
                }
            }
        }
        return analyticsComponent;
    }

    /**
     * Not cached here; each call asks CoreComponent for its instance directly.
     */
    public static CoreComponent loadCoreComponent() {
        return CoreComponent.getInstance();
    }


    public  static IThirdComponent loadFacebookComponent() {
        if (facebookComponent == null) {
            synchronized (PluginManage.class) {
                if (facebookComponent == null) {
                    String className = "com.taltator.norravia.plugins.facebook.FacebookComponent";
                    Object[] params = new Object[]{};
                    try {
                        facebookComponent = (IThirdComponent) invokeStaticMethod(className, "getInstance", params);
                    } catch (Exception e) {
                        LogUtil.e("Facebook模块 未集成");
                    }
                }
            }
        }
        return facebookComponent;
    }

    public static IThirdComponent loadGoogleEmailComponent() {

        if (googleEmailComponent == null) {
            synchronized (PluginManage.class) {
                if (googleEmailComponent == null) {
                    String className = "com.taltator.norravia.plugins.google.email.GoogleEmailComponent";
                    Object[] params = new Object[]{};
                    try {
                        googleEmailComponent = (IThirdComponent) invokeStaticMethod(className, "getInstance", params);
                    } catch (Exception e) {
                        // When getInstance itself throws, reflection wraps the exception, so the
                        // cause holds the plugin's own error.
                        LogUtil.e(e.getCause());
                        LogUtil.e("Google Email模块 未集成");
                    }
                }
            }
        }
        return googleEmailComponent;
    }

    public static ICustomerServiceComponent loadHelpshiftComponent() {
        if (helpshiftComponent == null) {
            synchronized (PluginManage.class) {
                if (helpshiftComponent == null) {
                    String className = "com.taltator.norravia.plugins.customer.aihelp.AiHelpComponent";
                    try {
                        helpshiftComponent = (ICustomerServiceComponent) invokeStaticMethod(className, "getInstance", new Object[0]);
                    } catch (Exception e) {
                        LogUtil.e("Helpshift模块 未集成" + e.getMessage());
                        e.printStackTrace();
                        return null;
                    }
                }
            }
        }
        return helpshiftComponent;
    }

    public static IPayComponent loadPayComponent() {
        // There is no null check before the lock, so every call repeats the reflective lookup and
        // reassigns the field, and all callers wait on the class lock.
        synchronized (PluginManage.class) {
                String className = "com.taltator.norravia.plugins.pay.PayComponent";
                Object[] params = new Object[]{};
                try {
                    payComponent = (IPayComponent) invokeStaticMethod(className, "getInstance", params);
                } catch (Exception e) {
                    LogUtil.e(e.getCause());
                    LogUtil.e("Google Pay模块 未集成");
                }
        }
        // If this call failed but an earlier one succeeded, the field was not reassigned, so the
        // earlier instance is still returned.
        return payComponent;
    }

    public static PushComponent loadPushComponent() {
        return PushComponent.getInstance();
    }

    public  static IThirdComponent loadTwitterComponent() {
        if (twitterComponent == null) {
            synchronized (PluginManage.class) {
                if (twitterComponent == null) {
                    String className = "com.taltator.norravia.plugins.twitter.TwitterComponent";
                    Object[] params = new Object[]{};
                    try {
                        twitterComponent = (IThirdComponent) invokeStaticMethod(className, "getInstance", params);
                    } catch (Exception e) {
                        LogUtil.e(e.getCause());
                        LogUtil.e("Twitter模块 未集成");
                    }
                }
            }
        }
        return twitterComponent;
    }


    public static IThirdComponent loadTaltatorComponent() {
        if (taltatorComponent == null) {
            synchronized (PluginManage.class) {
                if (taltatorComponent == null) {
                    try {
                        // Referenced directly instead of by name, so this class must be present at
                        // compile time; the catch only covers exceptions thrown by getInstance.
                        taltatorComponent = TaltatorComponent.getInstance();
                    } catch (Exception e) {
                        LogUtil.e("Yostar模块 未集成");
                    }
                }
            }
        }
        return taltatorComponent;
    }
}
