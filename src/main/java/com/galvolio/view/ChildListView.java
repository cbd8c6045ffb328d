/*
 * List view for nesting inside another scrolling container: it measures to the height of all its
 * rows and never intercepts touch events from its item views.
 */
package com.galvolio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ChildListView extends ListView {
    public ChildListView(final Context context) {
        super(context);
    }

    public ChildListView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public ChildListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Same height rule as BrushTopicGridView: the largest MeasureSpec size combined with
        // AT_MOST yields the full content height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false means the list never takes a gesture away from a touched child, so rows
        // receive the whole gesture.
        return false;
    }
}
