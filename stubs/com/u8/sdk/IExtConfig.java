package com.u8.sdk;

/** Stand-in for the U8SDK framework's extra-config plugin type. */
public interface IExtConfig {
    String getData(int type, String param);

    boolean isSupportMethod(String method);

    void setData(int type, String param);
}
