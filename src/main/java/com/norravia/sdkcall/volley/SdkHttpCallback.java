package com.norravia.sdkcall.volley;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 请求回调, 在主线程回调; 成功时响应按泛型参数解析 (String 原样, 其它 json 解析, 无法解析为 null)
 */
public abstract class SdkHttpCallback<T> {

    public abstract void onSuccess(T t);

    public abstract void onFailed(SdkException e);

    public Type getType() {
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            return ((ParameterizedType) type).getActualTypeArguments()[0];
        }
        return String.class;
    }
}
