/*
 * A LinearLayout that the user drags vertically: each move shifts its top margin by the finger's
 * travel, so it slides within its parent. onLayout captures the parent's height and a 25dp handle
 * height. onTouchEvent uses these values to keep at least the handle visible above the parent's
 * bottom. setMaxHeight snaps the margin to 10 pixels, lifting the layout near the parent's top.
 * The layout params must be MarginLayoutParams for the casts to succeed.
 */
package com.galvolio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.galvolio.util.DensityUtil;

/**
 * 可通过上下拖动改变上边距的布局
 **/
public class GroupOBJQuestionLayout  extends LinearLayout {
    // 上一次触摸的Y坐标
    private int lastY;

    /**
     * Read on each layout while it is zero or less, so an unmeasured parent, which reports 0, is
     * read again on later layouts.
     */
    private int parentlayoutheight;
    /**
     * The part of the layout, in pixels, that must stay above the parent's bottom edge.
     */
    private int pullimgheight;
    public GroupOBJQuestionLayout(Context context) {
        super(context);
    }

    public GroupOBJQuestionLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupOBJQuestionLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (parentlayoutheight <=0 ) {
            pullimgheight = DensityUtil.dip2px(getContext(), 25);
            parentlayoutheight = ((ViewGroup) this.getParent()).getHeight();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action;
        /**
         * getRawY: 获取事件相对于屏幕的Y坐标
         */
        int y = (int) event.getRawY();
        action = event.getAction();
        ViewGroup.MarginLayoutParams params;
        // Only ACTION_MOVE changes the margin; every action still updates lastY below, so
        // ACTION_DOWN sets the baseline that the first move measures from.
        switch (action) {
            /**
             * 滑动距离 = 当前y坐标 - 上一次y坐标
             * 那么如果是向上滑动的话，该值为负值，反之则是正值
             */
            case MotionEvent.ACTION_MOVE:
                // Raw screen Y keeps the delta steady while the view itself moves under the
                // finger.
                int dy = y - lastY;
                // 获取当前布局参数
                params = (ViewGroup.MarginLayoutParams) getLayoutParams();
                 // 根据滑动距离dy 设置上边距
                int topMargin = params.topMargin + dy;
                if (topMargin < 0) {
                    topMargin = 0;
                }
                // With a parent height of 1000 and a handle of 75, a margin of 950 gives a diff of
                // 50, which is not above 75, so the margin clamps to 925.
                int diff = parentlayoutheight - topMargin;
                // The clamp is skipped only when the parent height is negative.
                if (parentlayoutheight < 0 || diff > pullimgheight ) {
                    params.topMargin = topMargin;
                } else {
                    params.topMargin = parentlayoutheight - pullimgheight;
                }

                // 设置布局参数
                setLayoutParams(params);
                // 请求重新布局（刷新）
                this.requestLayout();

        }
        //每次移动后更新lastY为当前y坐标
        lastY = y;
        //告知系统该监听事件已处理
        return true;

    }

    /**
     * Uses a fixed 10 pixels, not dp.
     */
    public void setMaxHeight () {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
        params.topMargin = 10;
        // 设置布局参数
        this.setLayoutParams(params);
        // 请求重新布局（刷新）
        this.requestLayout();
    }
}
