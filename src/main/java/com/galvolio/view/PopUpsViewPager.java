/*
 * A ViewPager that reports a tap to a listener with the index of the current page, while swipes
 * still page as normal. A GestureDetector sees every event that passes through dispatchTouchEvent
 * and fires the callback from onSingleTapUp.
 */
package com.galvolio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 弹窗广告 ViewPager：单击（非滑动）时回调当前页下标
 */
public class PopUpsViewPager extends ViewPager {

    private OnPopUpsPagerItemClickListener onPopUpsPagerItemClickListener;
    private final GestureDetector gestureDetector;

    public PopUpsViewPager(Context context) {
        this(context, null);
    }

    public PopUpsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // onSingleTapUp fires only when the finger lifts without a scroll or long press, so a
        // swipe does not count as a tap.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (onPopUpsPagerItemClickListener != null) {
                    onPopUpsPagerItemClickListener.PagerItemClick(getCurrentItem());
                }
                // The detector's result is discarded, so this return value changes nothing.
                return false;
            }
        });
    }

    public void setOnPopUpsPagerItemClickListener(OnPopUpsPagerItemClickListener listener) {
        this.onPopUpsPagerItemClickListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Watched here so taps are seen even when a page consumes them.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 页面点击监听
     */
    public interface OnPopUpsPagerItemClickListener {
        /**
         * @param window 被点击的页下标（ViewPager 的 currentItem）
         */
        void PagerItemClick(int window);
    }
}
