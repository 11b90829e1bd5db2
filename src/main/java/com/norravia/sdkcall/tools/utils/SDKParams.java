package com.norravia.sdkcall.tools.utils;

/**
 * SDK 初始化时声明的参数 (NorraViaInstance 持有)
 */
public class SDKParams {
}
