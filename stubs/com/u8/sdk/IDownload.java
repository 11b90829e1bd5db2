package com.u8.sdk;

/** Stand-in for the U8SDK framework's download (OBB) plugin type. */
public interface IDownload {
    void download(String msg, boolean isForcedQuit, boolean isForcedUpdate);

    void checkObb(int obbVersionCode, long obbSize, long obbDecompressedSize, boolean isForcedUpdate);

    void setData(int type, String param);

    String getData(int type, String param);

    boolean isSupportMethod(String method);
}
