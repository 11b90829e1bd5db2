/*
 * Loads the bundled SDKThirdPart.json asset as text, stores it in the SDK's shared preferences
 * under "current_asset_config", and parses that stored copy into an AssetConfigEntity.
 * setCurrentAssetConfig has to run before getCurrentAssetConfig, because the getter reads only the
 * stored copy and never the asset itself.
 */
package com.norravia.sdkcall.tools.config;

import android.text.TextUtils;

import com.norravia.sdkcall.App;
import com.norravia.sdkcall.tools.entity.AssetConfigEntity;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.taltator.norravia.core.utils.GsonUtils;

public class SdkConfig {

    /**
     * Both a missing Application and empty asset text raise IllegalArgumentException, so callers
     * get non-empty JSON text or an exception.
     */
    public static String getAssetConfig() {
        if (App.getApplication() == null) {
            throw new IllegalArgumentException("Application is null!");
        }
        String sdkConfig = GsonUtils.getAssetJson(App.getApplication(), "SDKThirdPart.json");
        if (TextUtils.isEmpty(sdkConfig)) {
            throw new IllegalArgumentException("SDKThirdPart.json is null!");
        }
        return sdkConfig;
    }

    public static AssetConfigEntity getCurrentAssetConfig() {
        String currentAssetConfig = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("current_asset_config", "");
        AssetConfigEntity gsonToBean = GsonUtils.gsonToBean(currentAssetConfig, AssetConfigEntity.class);
        // A null parse result is turned into a ClassCastException, so this method returns a
        // non-null entity or throws, never null.
        if (gsonToBean == null) {
            throw new ClassCastException("SDKThirdPart.json conversion exception!");
        }
        return gsonToBean;
    }

    public static void setCurrentAssetConfig(){
        NorraViaUtils.getInstance().getSp().put("current_asset_config", getAssetConfig());
    }
}
