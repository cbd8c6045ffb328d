/*
 * A ListView that measures to its full content height while expansion is enabled. Once
 * getEmptyView is called with the empty view visible, it passes the parent's height spec through
 * instead.
 */
package com.galvolio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class MyListView extends ListView {

    /**
     * Only switched off, in getEmptyView; no code here switches it back on.
     */
    private  boolean enableExpandSpec = true;
    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = heightMeasureSpec;
        if (enableExpandSpec) {
            // The largest encodable size with AT_MOST, so every row is measured.
            expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public View getEmptyView() {
        View emptyView = super.getEmptyView();
        // Takes effect on the next measure pass, which then uses the parent's spec unchanged.
        if (emptyView != null && emptyView.getVisibility() == VISIBLE) {
            this.enableExpandSpec = false;
        }
        return super.getEmptyView();

    }
}
