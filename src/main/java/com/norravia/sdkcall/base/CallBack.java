package com.norravia.sdkcall.base;

public interface CallBack<T> {
    void onSuccess(T t);
}
