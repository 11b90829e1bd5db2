package com.u8.sdk;

/** Stand-in for the U8SDK framework's web/ads-track plugin type (the share plugin takes it). */
public interface IWbAdsTrack {
    String getData(int type, String param);

    boolean isSupportMethod(String method);

    void setData(int type, String param);
}
