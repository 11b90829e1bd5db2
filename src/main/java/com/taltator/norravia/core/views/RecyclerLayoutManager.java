/*
 * Measures the RecyclerView from its first item alone. The width is the size from the width spec,
 * and the height is that item's measured height. With no items it falls back to normal
 * LinearLayoutManager measuring.
 */
package com.taltator.norravia.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerLayoutManager extends LinearLayoutManager {
    public RecyclerLayoutManager(Context context) {
        super(context);
    }

    public RecyclerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public RecyclerLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // The view for adapter position 0 is obtained only when the state reports at least one
        // item.
        View view = state.getItemCount() > 0 ? recycler.getViewForPosition(0) : null;
        if (view != null) {
            // The child is measured with no space already used by other views.
            measureChild(view, 0, 0);
            // The spec size is taken whatever the spec mode.
            int measuredWidth = View.MeasureSpec.getSize(widthSpec);
            // Only the first item counts, so three items of 48 px each still give a height of 48
            // px.
            int measuredHeight = view.getMeasuredHeight();
            setMeasuredDimension(measuredWidth, measuredHeight);
        } else {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
        }
    }
}
