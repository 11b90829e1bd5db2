/*
 * Keeps a private constructor, a static instance slot and the SDKParams from initialisation;
 * nothing here assigns either field.
 */
package com.norravia.sdkcall;

import com.norravia.sdkcall.tools.utils.SDKParams;

/**
 * SDKSDK 的初始化维护的数据信息类
 *
 */
public class NorraViaInstance {

    private static NorraViaInstance instance;
    // 初始化的时候,声明的参数信息
    private SDKParams params;

    private NorraViaInstance() {
    }

}
