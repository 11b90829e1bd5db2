package com.u8.sdk;

/** Stand-in for the U8SDK framework's anti-cheat (detection) plugin type. */
public interface IDetection {
    void onUserLogin(int type, int gameCode, String channelUserID, String gameUserID);

    boolean isSupportMethod(String method);

    String getData(int type, String param);

    void setData(int type, String param);
}
