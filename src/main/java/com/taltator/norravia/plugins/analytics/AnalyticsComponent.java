/*
 * Fans analytics calls out to a list of analytics services that the private constructor builds
 * once. The list holds an Adjust service, a Firebase service and, when
 * PluginManage.loadFacebookComponent returns non-null, that component's service. Most interface
 * methods loop over the list in insertion order and pass each service the same arguments.
 * getDeviceId and setAdjustConsentMode skip the list and call Adjust directly.
 * ysdk_confirm_order_failed packs its arguments into JSON and sends them through sdk_failed to
 * every service's eventUpload under the name "ysdk_err".
 */
package com.taltator.norravia.plugins.analytics;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustThirdPartySharing;
import com.adjust.sdk.OnAdidReadListener;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.model.TaltatorLogEventCommonPay;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.plugins.analytics.AnalyticsServiceInterface;
import com.taltator.norravia.core.plugins.analytics.FirebaseAnalyticsService;
import com.taltator.norravia.core.plugins.analytics.IAnalyticsComponent;
import com.taltator.norravia.core.plugins.callback.ResaultCallback;
import com.taltator.norravia.core.plugins.third.IThirdComponent;
import com.taltator.norravia.core.utils.LogUtil;
import com.taltator.norravia.plugins.analytics.adjust.AdjustAnalyticsService;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class AnalyticsComponent implements IAnalyticsComponent {

    /**
     * volatile lets double-checked locking publish a fully constructed instance, so a second
     * thread never sees a half-built object whose list is still null.
     */
    private volatile static AnalyticsComponent instance;

    /**
     * The first call builds the instance, which also fills the service list. Every later call
     * returns that same object.
     */
    public static AnalyticsComponent getInstance() {
        if (instance == null) {
            synchronized (AnalyticsComponent.class) {
                if (instance == null) {
                    instance = new AnalyticsComponent();
                }
            }
        }
        return instance;
    }

    /**
     * Order is Adjust, Firebase, then the optional third-party service. Each initPlugin call
     * replaces the whole list with new service objects.
     */
    public ArrayList<AnalyticsServiceInterface> serviceInterfaces = null;

    private AnalyticsComponent() {
        // The list must be filled before any forwarding method runs, because each loop over a null
        // list would throw NullPointerException.
        initPlugin();
    }

    @Override
    public void create(String channelId, String fileDir, String fileName) {
        // Each forwarding loop calls the services in list order. None catches exceptions, so one
        // service that throws stops the services after it from receiving the call.
        for (AnalyticsServiceInterface serviceInterface : serviceInterfaces) {
            serviceInterface.create(channelId, fileDir, fileName);
        }
    }

    @Override
    public void eventUpload(String eventName, String paramValue) {
        for (AnalyticsServiceInterface serviceInterface : serviceInterfaces) {
            serviceInterface.eventUpload(eventName, paramValue);
        }
    }

    @Override
    public void getDeviceId(ResaultCallback resaultCallback) {
        // The adid arrives asynchronously through the listener, not as a return value, so
        // resaultCallback may fire after this method returns.
        Adjust.getAdid(new OnAdidReadListener() {
            @Override
            public void onAdidRead(String adid) {
                LogUtil.d("Adjust Advertising ID: " + adid);
                resaultCallback.onResault(adid);
            }
        });
    }

    @Override
    public void initPlugin() {
        // The third-party component is cast to IThirdComponent, and a null result is skipped, so
        // the list holds two or three services.
        serviceInterfaces = new ArrayList<>();
        serviceInterfaces.add(new AdjustAnalyticsService());
        serviceInterfaces.add(new FirebaseAnalyticsService());
        IThirdComponent thirdComponent = (IThirdComponent) PluginManage.loadFacebookComponent();
        if (null != thirdComponent){
            serviceInterfaces.add(thirdComponent.getService());
        }
    }

    @Override
    public void purchase(String orderType, String paymentGateway, String billingId, String currency, boolean submit, TaltatorLogEventCommonPay taltatorLogEventCommonPay) {
        for (AnalyticsServiceInterface serviceInterface : serviceInterfaces) {
            serviceInterface.purchase(orderType, paymentGateway, billingId, currency, submit, taltatorLogEventCommonPay);
        }
    }

    /**
     * Does nothing, so the services and the singleton stay in place after release.
     */
    @Override
    public void release() {

    }

    @Override
    public void retention_2d(String uid) {
        for (AnalyticsServiceInterface serviceInterface : serviceInterfaces) {
            serviceInterface.retention_2d(uid);
        }
    }

    @Override
    public void retention_7d(String uid) {
        for (AnalyticsServiceInterface serviceInterface : serviceInterfaces) {
            serviceInterface.retention_7d(uid);
        }
    }

    @Override
    public void role_info_upload() {
        for (AnalyticsServiceInterface serviceInterface : serviceInterfaces) {
            serviceInterface.role_info_upload();
        }
    }

    /**
     * This is not an interface override. It reuses eventUpload, so the message reaches every
     * service as a generic event named "ysdk_err" rather than through each service's ysdk_err
     * method.
     */
    public void sdk_failed(String message) {
        LogUtil.d("AnalyticsService ysdk_err");
        this.eventUpload("ysdk_err", message);
    }

    @Override
    public void yostarsdk_behavior_check(String status, String error_code, String error_message, String source) {
        for (AnalyticsServiceInterface serviceInterface : serviceInterfaces) {
            serviceInterface.yostarsdk_behavior_check(status, error_code, error_message, source);
        }
    }

    @Override
    public void yostarsdk_user_paid_level(String currency, String last_pay_time) {
        for (AnalyticsServiceInterface serviceInterface : serviceInterfaces) {
            serviceInterface.yostarsdk_user_paid_level(currency, last_pay_time);
        }
    }

    @Override
    public void ysdk_account_bind(String type) {
        for (AnalyticsServiceInterface serviceInterface : serviceInterfaces) {
            serviceInterface.ysdk_account_bind(type);
        }
    }

    @Override
    public void ysdk_cancle_del_account(String type) {
        for (AnalyticsServiceInterface serviceInterface : serviceInterfaces) {
            serviceInterface.ysdk_cancle_del_account(type);
        }
    }

    @Override
    public void ysdk_confirm_order_failed(String billingId, String sku, String reason) {
        // For billingId "B1", sku "S1" and reason "timeout", the message is a JSON object mapping
        // ORDER_ID to "B1", CHANNEL_ORDER_ID to "S1" and ERROR_MSG to "timeout". The sku is stored
        // under CHANNEL_ORDER_ID. HashMap does not fix key order, so key order in the string may
        // vary.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ORDER_ID", billingId);
        map.put("CHANNEL_ORDER_ID", sku);
        map.put("ERROR_MSG", reason);
        sdk_failed(new JSONObject(map).toString());
    }

    @Override
    public void ysdk_del_account(String type) {
        for (AnalyticsServiceInterface serviceInterface : serviceInterfaces) {
            serviceInterface.ysdk_del_account(type);
        }
    }

    @Override
    public void ysdk_del_account_intention() {
        for (AnalyticsServiceInterface serviceInterface : serviceInterfaces) {
            serviceInterface.ysdk_del_account_intention();
        }
    }

    @Override
    public void ysdk_err(String reason) {
        for (AnalyticsServiceInterface serviceInterface : serviceInterfaces) {
            serviceInterface.ysdk_err(reason);
        }
    }

    @Override
    public void ysdk_init() {
        for (AnalyticsServiceInterface serviceInterface : serviceInterfaces) {
            serviceInterface.ysdk_init();
        }
    }

    @Override
    public void ysdk_user_login(String platform, String uid, String is_first) {
        for (AnalyticsServiceInterface serviceInterface : serviceInterfaces) {
            serviceInterface.ysdk_user_login(platform, uid, is_first);
        }
    }

    @Override
    public void ysdk_user_open_review() {
        for (AnalyticsServiceInterface serviceInterface : serviceInterfaces) {
            serviceInterface.ysdk_user_open_review();
        }
    }

    @Override
    public void ysdk_user_open_survey(String survey_id) {
        for (AnalyticsServiceInterface serviceInterface : serviceInterfaces) {
            serviceInterface.ysdk_user_open_survey(survey_id);
        }
    }

    @Override
    public void ysdk_user_pay_canceled(TaltatorLogEventCommonPay taltatorLogEventCommonPay) {
        for (AnalyticsServiceInterface serviceInterface : serviceInterfaces) {
            serviceInterface.ysdk_user_pay_canceled(taltatorLogEventCommonPay);
        }
    }

    @Override
    public void ysdk_user_pay_intention(TaltatorLogEventCommonPay taltatorLogEventCommonPay) {
        for (AnalyticsServiceInterface serviceInterface : serviceInterfaces) {
            serviceInterface.ysdk_user_pay_intention(taltatorLogEventCommonPay);
        }
    }

    @Override
    public void ysdk_user_share(String shareType, String shareContent, String shareState) {
        for (AnalyticsServiceInterface serviceInterface : serviceInterfaces) {
            serviceInterface.ysdk_user_share(shareType, shareContent, shareState);
        }
    }

    @Override
    public void ysdk_user_share_intention(String shareType, String shareContent) {
        for (AnalyticsServiceInterface serviceInterface : serviceInterfaces) {
            serviceInterface.ysdk_user_share_intention(shareType, shareContent);
        }
    }

    @Override
    public void ysdk_user_switch_account() {
        for (AnalyticsServiceInterface serviceInterface : serviceInterfaces) {
            serviceInterface.ysdk_user_switch_account();
        }
    }

    @Override
    public void setAdjustConsentMode(boolean isConsentAllowed) {
        // null is passed as the enable flag, and only the granular options below are set on the
        // object.
        AdjustThirdPartySharing adjustThirdPartySharing = new AdjustThirdPartySharing(null);

        // The "eea" flag comes only from SdkConfig.getEuropeUnion() and does not depend on user
        // consent: "1" inside the union, "0" otherwise.
        if (SdkConfig.getEuropeUnion()) {
            adjustThirdPartySharing.addGranularOption(
                    "google_dma",
                    "eea",
                    "1"
            );
        } else {
            adjustThirdPartySharing.addGranularOption(
                    "google_dma",
                    "eea",
                    "0"
            );
        }

        // ad_personalization and ad_user_data both follow isConsentAllowed. In the union with
        // consent refused, the options become eea "1", ad_personalization "0" and ad_user_data
        // "0".
        if (isConsentAllowed) {
            adjustThirdPartySharing.addGranularOption(
                    "google_dma",
                    "ad_personalization",
                    "1"
            );
        } else {
            adjustThirdPartySharing.addGranularOption(
                    "google_dma",
                    "ad_personalization",
                    "0"
            );
        }

        if (isConsentAllowed) {
            adjustThirdPartySharing.addGranularOption(
                    "google_dma",
                    "ad_user_data",
                    "1"
            );
        } else {
            adjustThirdPartySharing.addGranularOption(
                    "google_dma",
                    "ad_user_data",
                    "0"
            );
        }
        // All three options go to Adjust in one call.
        Adjust.trackThirdPartySharing(adjustThirdPartySharing);
    }
}
