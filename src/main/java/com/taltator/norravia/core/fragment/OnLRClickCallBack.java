package com.taltator.norravia.core.fragment;

/**
 * 左右按钮 (拒绝 / 同意) 的点击回调
 */
public interface OnLRClickCallBack {
    void onLeftClick(AbsFragment self);

    void onRightClick(AbsFragment self);
}
