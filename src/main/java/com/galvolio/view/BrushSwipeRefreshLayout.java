/*
 * Swipe-refresh layout that watches gestures for two extra purposes. It stops intercepting a
 * gesture once that gesture turns clearly horizontal, and it fires OnDownListent.onRreash when a
 * gesture ends with an upward move while the ListView given to setData shows its last item.
 * Coordinates recorded on ACTION_DOWN are compared with later ones on each move and at the end.
 */
package com.galvolio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvolio.R;

public class BrushSwipeRefreshLayout extends SwipeRefreshLayout {
    private float startY;
    private final int mTouchSlop;
    private float endY;
    private float startX;
    private float endX;
    private boolean mIsVpDragger;
    private ListView mListView;

    public BrushSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setColorSchemeResources(R.color.app_yellow);//设置刷新控件颜色
    }
    public void setData(ListView mListView) {
        this.mListView = mListView;
    }
    private OnDownListent mOnDownListent;
    public void setOnDownListent(OnDownListent mOnDownListent) {
        this.mOnDownListent = mOnDownListent;
    }
    /**
     * 回调监听
     */
    public interface OnDownListent{
        void onRreash();
    }
    //列表是否已显示到最后一项
    private boolean isBottom() {
        if(mListView!=null){
            ListAdapter adapter = mListView.getAdapter();
            int lastVisiblePosition = mListView.getLastVisiblePosition();
            int i = adapter.getCount() - 1;
            return (lastVisiblePosition == i);
        }
        return false;
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //当手指抬起时刷新
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                startX = ev.getX();
                // endY starts equal to startY, so a gesture with no recorded move gives a zero
                // distance and never triggers the callback.
                endY = startY;
                mIsVpDragger =false;
                break;
            //获取当前的手势坐标
            case MotionEvent.ACTION_MOVE:

//				getX/Y:获取的是相对于手指在组件坐标系的坐标，组件的左上点为(0,0)(原点)
//				getRaw X/Y:获取的是相对于手指在屏幕坐标系的坐标，屏幕的左上点为(0,0)（原点）
//				另外getX/Y返回的float类型，getRawX/Y()返回的是int具体看需求，看自己需要用哪个
                if(mIsVpDragger){
                    return false;
                }
                //得到当前滑动的坐标
                endY = ev.getY();
                endX = ev.getX();

                float distanceX = Math.abs(endX - startX);
                float distanceY = Math.abs(endY - startY);

                // A move counts as horizontal when its x distance passes the touch slop and
                // exceeds the y distance. From then until the next ACTION_DOWN every move returns
                // false at once, so this layout stays out of that gesture and endY keeps its last
                // recorded value.
                if(distanceX>mTouchSlop&&distanceX>distanceY){
                    mIsVpDragger =true;
                    return  false;

                }
                break;
            // Example: press at y=500 and last recorded move at y=470 gives 470 - 500 = -30, which
            // is below -20, so the callback runs if the list is at its bottom.
            case MotionEvent.ACTION_UP:
                mIsVpDragger =false;
                // y移动距离: 最后的y - 按下时的y，结果为负数说明手指向上滑
                //判断上滑拉,并且到底
                if (endY - startY < -20 && isBottom()) {
                    //执行上拉刷新
                    if (mOnDownListent != null)
                        mOnDownListent.onRreash();
                }
                break;
            // Cancellation runs the same check as lifting the finger, so a cancelled gesture can
            // also fire the callback.
            case MotionEvent.ACTION_CANCEL:
                mIsVpDragger =false;
                 //同上
                // y移动距离: 最后的y - 按下时的y，结果为负数说明手指向上滑
                //判断上滑拉,并且到底
                if (endY - startY < -20 && isBottom()) {
                    //执行上拉刷新
                    if (mOnDownListent != null)
                        mOnDownListent. onRreash();
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
