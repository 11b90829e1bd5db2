package com.taltator.norravia.core.views.contrarywind.pickerview.listener;

import android.view.View;

import java.util.Date;

/**
 * 时间选择器点击确定时的回调: date 是选中的时间, v 是确定按钮
 */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
