/*
 * Extends ResponseMod with a key-value result map; toResponseMod rebuilds a ResponseMod with the
 * same code and message and that map, not the typed data, as data.
 */
package com.taltator.norravia.core.net;

import java.util.HashMap;

public class NetResponseMod<T> extends ResponseMod<T> {
    public HashMap<String, Object> resultMap;

    public NetResponseMod(int code, String msg, HashMap<String, Object> resultMap, T data) {
        super(code, msg, data);
        this.resultMap = resultMap;
    }

    public ResponseMod<HashMap<String, Object>> toResponseMod() {
        ResponseMod<HashMap<String, Object>> resposeMod = new ResponseMod<>(code, msg, resultMap);
        return resposeMod;
    }
}
