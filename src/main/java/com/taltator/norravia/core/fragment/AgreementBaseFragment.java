/*
 * Base for agreement pages. It holds a left/right click callback for subclasses and, when
 * SdkConfig reports the European Union, sets Firebase Analytics consent to denied for analytics
 * storage, ad storage, ad user data and ad personalization.
 */
package com.taltator.norravia.core.fragment;

import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.taltator.norravia.core.config.SdkConfig;

import java.util.EnumMap;
import java.util.Map;

public class AgreementBaseFragment extends AbsFragment {

    protected OnLRClickCallBack onLRClickCallBack;

    @Override
    protected void initView(View contentView) {

    }

    @Override
    protected int getContentLayoutId() {
        // Subclasses replace this 0 with their own layout id.
        return 0;
    }

    protected void setGoogleConsentMode() {
        if (SdkConfig.getEuropeUnion()) {

            Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consentSettings = new EnumMap<>(
                    FirebaseAnalytics.ConsentType.class);
            consentSettings.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, FirebaseAnalytics.ConsentStatus.DENIED);
            consentSettings.put(FirebaseAnalytics.ConsentType.AD_STORAGE, FirebaseAnalytics.ConsentStatus.DENIED);
            consentSettings.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, FirebaseAnalytics.ConsentStatus.DENIED);
            consentSettings.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, FirebaseAnalytics.ConsentStatus.DENIED);
            // Uses mActivity as the context, so the fragment should be attached when this is
            // called.
            FirebaseAnalytics.getInstance(mActivity).setConsent(consentSettings);

        }
    }

    public void setOnLRClickCallBack(OnLRClickCallBack onLRLoginCallBack) {
        this.onLRClickCallBack = onLRLoginCallBack;
    }
}
