/*
 * An ExpandableListView that always measures its height against a very large AT_MOST limit, so it
 * sizes itself to the full height of its rows rather than the height the parent offers.
 */
package com.galvolio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

public class SuperExpandableListView extends ExpandableListView{

    public SuperExpandableListView(Context context) {
        super(context);
    }

    public SuperExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 以最大高度测量，使列表完整展开
        int MEASURE_SPEC = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        // The height spec uses Integer.MAX_VALUE >> 2 because MeasureSpec keeps the mode in the
        // top two bits, so a size must fit in 30 bits; the parent's width spec is passed on
        // unchanged.
        super.onMeasure(widthMeasureSpec, MEASURE_SPEC);
    }
}
