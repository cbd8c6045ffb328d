/*
 * Grid view that measures to the full height of all its rows, so it can sit inside a scrolling
 * parent and show every item without scrolling itself.
 */
package com.galvolio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class BrushTopicGridView extends GridView {
    public BrushTopicGridView(Context context) {
        super(context);
    }

    public BrushTopicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrushTopicGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, because its top two
        // bits carry the mode, and AT_MOST lets the grid choose its full content height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
