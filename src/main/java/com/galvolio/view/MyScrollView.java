/*
 * A ScrollView that leaves horizontal drags to its children and reports vertical scroll changes.
 * onInterceptTouchEvent totals horizontal and vertical travel since touch-down and refuses to
 * intercept while horizontal travel leads, so horizontally scrolling children keep the gesture.
 * onScrollChanged forwards each change to two independent listeners, either of which may be null.
 */
package com.galvolio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    /**
     * Running totals since ACTION_DOWN, plus the last point seen; the totals only grow during a
     * gesture.
     */
    private float xDistance, yDistance, xLast, yLast;
    private MyScrollView.OnScrollChangeListener scrollChangeListener = null;
    private OnScrollListener listener;
    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xDistance = yDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();

                // Absolute values are summed, so back-and-forth travel counts fully: 30 right then
                // 30 left gives an xDistance of 60.
                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;

                // 横向滑动为主时不拦截
                if (xDistance > yDistance) {
                    return false;
                }
        }

        // Reached on DOWN, on other actions, and on MOVE when vertical travel at least equals
        // horizontal, so ties go to the scroll view.
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 滚动的回调接口
     */
    public interface OnScrollListener {

        /**
         * 回调方法， 返回MyScrollView滑动的Y方向距离
         */
        public void onScroll(int scrollY);
    }
    /**
     * Sets the listener that receives only the new top; setScrollViewListener sets the one that
     * receives the full change.
     */
    public void  setOnScrollChangeListener (OnScrollListener listener) {
        this.listener = listener;
    }
    public OnScrollListener getOnScrollChangeListener () {
        return this.listener;
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            // t is the new vertical scroll position.
            listener.onScroll(t);
        }
        if (scrollChangeListener != null) {
            scrollChangeListener.onScrollChanged(this, l, t, oldl, oldt);
        }

    }

    public interface OnScrollChangeListener {

        void onScrollChanged(MyScrollView myScrollView, int l, int t, int oldl, int oldt);
    }

    public void setScrollViewListener(MyScrollView.OnScrollChangeListener scrollViewListener) {
        this.scrollChangeListener = scrollViewListener;
    }

}
