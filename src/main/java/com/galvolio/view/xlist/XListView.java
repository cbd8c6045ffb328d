/*
 * Makes a ListView that supports pull-to-refresh and load-more, with all gesture, header and
 * footer logic in a PullToRefresh helper. The constructors install the helper as the real scroll
 * listener. onTouchEvent and computeScroll feed it before the list's own handling. The public
 * control methods forward to it unchanged. A listener set through setOnScrollListener is kept in
 * the helper and receives forwarded callbacks.
 */
package com.galvolio.view.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 下拉刷新、上拉加载更多的 ListView（手势与头部、底部见 PullToRefresh）。
 */
public class XListView extends ListView {

    /**
     * Built by each constructor through initWithContext.
     */
    private PullToRefresh mPull;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        mPull = new PullToRefresh(this, context);
        // The overridden setOnScrollListener does not install anything, so the helper is
        // registered through super.
        super.setOnScrollListener(mPull);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Adds the footer once, before the first adapter, keeping it last.
        mPull.beforeSetAdapter();
        super.setAdapter(adapter);
    }

    /**
     * 是否可以下拉刷新
     */
    public void setPullRefreshEnable(boolean enable) {
        mPull.setPullRefreshEnable(enable);
    }

    /**
     * 是否可以上拉加载更多；关闭时隐藏底部
     */
    public void setPullLoadEnable(boolean enable) {
        mPull.setPullLoadEnable(enable);
    }

    /**
     * 结束刷新，收起头部
     */
    public void stopRefresh() {
        mPull.stopRefresh();
    }

    /**
     * 结束加载更多
     */
    public void stopLoadMore() {
        mPull.stopLoadMore();
    }

    /**
     * 设置最近刷新时间
     */
    public void setRefreshTime(String time) {
        mPull.setRefreshTime(time);
    }

    public void setXListViewListener(IXListViewListener listener) {
        // Null is allowed; gestures then animate without callbacks.
        mPull.mListViewListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mPull.mScrollListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mPull.onTouchEvent(ev);
        // Lets the helper resize the header or footer, then scrolls the list as usual.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        mPull.computeScroll();
        super.computeScroll();
    }

    /**
     * 刷新与加载更多回调
     */
    public interface IXListViewListener {
        /**
         * Called once when a release past the header's height starts a refresh; not called again
         * until stopRefresh.
         */
        void onRefresh();

        /**
         * Called from a release past 50px or from a footer click; not called again until
         * stopLoadMore.
         */
        void onLoadMore();
    }
}
