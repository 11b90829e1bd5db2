package com.taltator.norravia.core.net;

public interface CallBack<T> {
    void onSuccess(ResponseMod<T> resposeMod);

    void onFail(ResponseMod<T> resposeMod);
}
