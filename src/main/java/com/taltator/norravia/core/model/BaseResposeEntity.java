package com.taltator.norravia.core.model;

/**
 * 服务端统一回复 {"Code":200,"Msg":"","Data":{...}}
 */
public class BaseResposeEntity<T> {
    public int Code;
    public String Msg;
    public T Data;
}
