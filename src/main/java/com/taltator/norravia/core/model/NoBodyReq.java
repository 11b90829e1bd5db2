package com.taltator.norravia.core.model;

/**
 * 无参数的请求体, 序列化为 {}
 */
public class NoBodyReq {
}
