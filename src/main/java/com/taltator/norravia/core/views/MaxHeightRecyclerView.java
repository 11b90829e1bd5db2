/*
 * Measures as a normal RecyclerView, then caps the measured height at the dp130 dimension
 * converted to pixels. Content shorter than the cap keeps its own height.
 */
package com.taltator.norravia.core.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.taltator.norravia.core.R;

public class MaxHeightRecyclerView extends RecyclerView {

    /**
     * The field is static, so each constructor overwrites one value shared by every instance.
     */
    private static int MAX_HEIGHT;

    public MaxHeightRecyclerView(Context context) {
        super(context);
        MAX_HEIGHT = (int) context.getResources().getDimension(R.dimen.dp130);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        MAX_HEIGHT = (int) context.getResources().getDimension(R.dimen.dp130);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        MAX_HEIGHT = (int) context.getResources().getDimension(R.dimen.dp130);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The normal measurement runs first so that the clamp works on the real content height,
        // e.g. 500 px becomes 390 px when the cap is 390.
        super.onMeasure(widthSpec, heightSpec);
        // clamp the measured height to MAX_HEIGHT
        setMeasuredDimension(getMeasuredWidth(), Math.min(getMeasuredHeight(), MAX_HEIGHT));
    }
}
