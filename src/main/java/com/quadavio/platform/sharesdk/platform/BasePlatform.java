/*
 * Defines the contract each share target follows: it reports its ids and name, performs a share
 * that ends in a callback result, and accepts results forwarded back from the host.
 */
package com.quadavio.platform.sharesdk.platform;

import android.content.Context;

import com.quadavio.platform.sharesdk.HGShareApiCallback;
import com.quadavio.platform.sharesdk.contacts.BaseReceiveData;
import com.quadavio.platform.sharesdk.contacts.HGShareData;

import java.util.ArrayList;

/**
 * Each subclass here returns a one-element id list: 0, 10, 11 or 12.
 */
public abstract class BasePlatform {
    /**
     * 获取平台id
     */
    public abstract ArrayList<Integer> getPlatformId();

    /**
     * 获取平台类名称
     */
    public abstract String getPlatformName();

    /**
     * 分享接口
     *
     * @param activity         当前介面
     * @param type             分享类型
     */
    public abstract void share(Context activity, String type, HGShareData hgShareData, HGShareApiCallback hgShareApiCallback);

    /**
     * 接收平台的结果
     */
    public abstract void receiveResult(int requestCode, BaseReceiveData receiveData);
}
