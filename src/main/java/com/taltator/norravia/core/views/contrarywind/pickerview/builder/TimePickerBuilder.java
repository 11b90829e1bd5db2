package com.taltator.norravia.core.views.contrarywind.pickerview.builder;

import android.content.Context;

import com.taltator.norravia.core.views.contrarywind.pickerview.listener.OnTimeSelectListener;
import com.taltator.norravia.core.views.contrarywind.pickerview.view.TimePickerView;

import java.util.Calendar;

/**
 * 时间选择器的构建器: 设置要显示的年/月/日/时/分/秒, 范围, 默认时间和文字, build() 得到选择器
 */
public class TimePickerBuilder {
    public final Context context;
    public final OnTimeSelectListener listener;
    /** 年, 月, 日, 时, 分, 秒 是否显示 */
    public boolean[] type = new boolean[]{true, true, true, false, false, false};
    public String cancelText;
    public String submitText;
    /** 单位 sp, 0 = 默认 */
    public int contentTextSize;
    public int titleSize;
    public boolean cyclic;
    public Integer submitColor;
    public Integer cancelColor;
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    public String[] labels = new String[]{"", "", "", "", "", ""};

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public TimePickerBuilder setType(boolean[] type) {
        this.type = type;
        return this;
    }

    public TimePickerBuilder setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public TimePickerBuilder setSubmitText(String submitText) {
        this.submitText = submitText;
        return this;
    }

    public TimePickerBuilder setContentTextSize(int contentTextSize) {
        this.contentTextSize = contentTextSize;
        return this;
    }

    public TimePickerBuilder setTitleSize(int titleSize) {
        this.titleSize = titleSize;
        return this;
    }

    public TimePickerBuilder isCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        return this;
    }

    public TimePickerBuilder setSubmitColor(int submitColor) {
        this.submitColor = submitColor;
        return this;
    }

    public TimePickerBuilder setCancelColor(int cancelColor) {
        this.cancelColor = cancelColor;
        return this;
    }

    public TimePickerBuilder setDate(Calendar date) {
        this.date = date;
        return this;
    }

    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        return this;
    }

    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
        this.labels = new String[]{year, month, day, hours, mins, seconds};
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(this);
    }
}
