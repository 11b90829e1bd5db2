/*
 * Contract for a customer-service component: setup with an activity, receiving the FCM push token,
 * and showing the FAQ view with serialized user info.
 */
package com.taltator.norravia.core.plugins.third;

import android.app.Activity;

/**
 * @类描述：通用接口类
 */
public interface ICustomerServiceComponent {

    void init(Activity activity);

    void setFcmPushToken(String fcmToken);

    void showAiHelpFAQs(Activity mActivity, String userInfo);
}
