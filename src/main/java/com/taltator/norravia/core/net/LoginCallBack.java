/*
 * Receives the outcome of a login as a NetResponseMod, on success or failure.
 */
package com.taltator.norravia.core.net;

public interface LoginCallBack<T> {
    void onSuccess(NetResponseMod<T> resposeMod);

    void onFail(NetResponseMod<T> resposeMod);

}
