package com.taltator.norravia.core.fragment;

/**
 * 页面/弹窗结束的回调
 */
public interface OnFragmentDismissCallBack {
    void onDismiss();
}
