package com.taltator.norravia.core.views.contrarywind.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.taltator.norravia.core.views.contrarywind.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

/**
 * 时间选择器: 底部弹窗, 上面是取消/确定, 下面每个显示的字段(年/月/日/时/分/秒)一个滚轮。
 * 不显示的字段取默认时间的值; 各字段的范围随上一级字段变化, 选中值总在 [开始, 结束] 内。
 */
public class TimePickerView {
    private static final int[] MIN = {0, 1, 1, 0, 0, 0};
    private static final int[] MAX = {Integer.MAX_VALUE, 12, 31, 23, 59, 59};

    private final TimePickerBuilder builder;
    private final Dialog dialog;
    private final NumberPicker[] pickers = new NumberPicker[6];
    private final int[] values;
    private final int[] startValues;
    private final int[] endValues;

    public TimePickerView(TimePickerBuilder builder) {
        this.builder = builder;
        Context context = builder.context;
        Calendar start = builder.startDate;
        if (start == null) {
            start = Calendar.getInstance();
            start.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
        }
        Calendar end = builder.endDate;
        if (end == null) {
            end = Calendar.getInstance();
            end.set(2100, Calendar.DECEMBER, 31, 23, 59, 59);
        }
        startValues = toValues(start);
        endValues = toValues(end);
        values = toValues(builder.date != null ? builder.date : Calendar.getInstance());

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout topBar = new LinearLayout(context);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = topButton(context, builder.cancelText != null ? builder.cancelText : context.getString(android.R.string.cancel), builder.cancelColor);
        TextView submit = topButton(context, builder.submitText != null ? builder.submitText : context.getString(android.R.string.ok), builder.submitColor);
        View space = new View(context);
        topBar.addView(cancel);
        topBar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        topBar.addView(submit);
        root.addView(topBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        for (int i = 0; i < 6; i++) {
            if (builder.type == null || i >= builder.type.length || !builder.type[i]) {
                continue;
            }
            final int field = i;
            final String label = builder.labels != null && i < builder.labels.length && builder.labels[i] != null ? builder.labels[i] : "";
            NumberPicker picker = new NumberPicker(context);
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            picker.setFormatter(value -> (field == 0 ? String.valueOf(value) : String.format("%02d", value)) + label);
            if (builder.contentTextSize > 0) {
                picker.setTextSize(sp(context, builder.contentTextSize));
            }
            picker.setOnValueChangedListener((p, oldVal, newVal) -> {
                values[field] = newVal;
                refresh();
            });
            pickers[i] = picker;
            wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        refresh();
        for (NumberPicker picker : pickers) {
            if (picker != null) {
                picker.setWrapSelectorWheel(builder.cyclic);
            }
        }

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            Calendar selected = Calendar.getInstance();
            selected.clear();
            selected.set(values[0], values[1] - 1, values[2], values[3], values[4], values[5]);
            dialog.dismiss();
            if (builder.listener != null) {
                builder.listener.onTimeSelect(selected.getTime(), v);
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /** 按上一级字段重新算每个字段的范围, 并把选中值收进范围内 */
    private void refresh() {
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < 6; i++) {
            int max = i == 2 ? daysOfMonth(values[0], values[1]) : MAX[i];
            int min = atStart ? Math.max(MIN[i], startValues[i]) : MIN[i];
            if (atEnd) {
                max = Math.min(max, endValues[i]);
            }
            values[i] = Math.max(min, Math.min(max, values[i]));
            atStart = atStart && values[i] == startValues[i];
            atEnd = atEnd && values[i] == endValues[i];
            NumberPicker picker = pickers[i];
            if (picker != null) {
                picker.setMinValue(min);
                picker.setMaxValue(max);
                picker.setValue(values[i]);
            }
        }
    }

    private TextView topButton(Context context, String text, Integer color) {
        TextView button = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        button.setPadding(padding, padding, padding, padding);
        button.setText(text);
        if (color != null) {
            button.setTextColor(color);
        }
        if (builder.titleSize > 0) {
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.titleSize);
        }
        return button;
    }

    private static int[] toValues(Calendar c) {
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)};
    }

    private static int daysOfMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static float sp(Context context, int size) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, context.getResources().getDisplayMetrics());
    }
}
