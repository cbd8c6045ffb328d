/*
 * Drives pull-to-refresh and load-more for a host ListView, which passes in its touch events, its
 * computeScroll calls and its scroll callbacks. Move events, damped by 1.8, change the header's
 * visible height when the list is at the top or the footer's bottom margin when the last item
 * shows. On release, a pull past the threshold calls onRefresh or onLoadMore. A Scroller then
 * animates the view back, and computeScroll applies each frame. mPullRefreshing and mPullLoading
 * hold off further callbacks until stopRefresh or stopLoadMore. The constructor adds the header at
 * position 0, and beforeSetAdapter must run before the adapter is set.
 */
package com.galvolio.view.xlist;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * 下拉刷新、上拉加载更多：XListView 与 XExpandableLIstView 共用的头部、底部与手势处理。
 * 头部固定为第 0 项（位置 0），底部在第一次 setAdapter 时加到最后。
 */
class PullToRefresh implements AbsListView.OnScrollListener {

    private final ListView mList;
    private static final int SCROLLBACK_HEADER = 0;
    private static final int SCROLLBACK_FOOTER = 1;
    private static final int SCROLL_DURATION = 400;
    /**
     * 底部上拉超过该距离（px）松手即加载
     */
    private static final int PULL_LOAD_MORE_DELTA = 50;
    /**
     * 拖动阻尼
     */
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * -1 means no gesture is tracked; it is reset on every non-move release.
     */
    private float mLastY = -1;
    private Scroller mScroller;
    /**
     * The caller's scroll listener. This object is the list's real listener and forwards both
     * callbacks.
     */
    AbsListView.OnScrollListener mScrollListener;
    /**
     * Set by the hosts; when it is null, gestures still animate but nobody is notified.
     */
    XListView.IXListViewListener mListViewListener;

    private XListViewHeader mHeaderView;
    /**
     * Read once at construction. It is both the height past which release refreshes and the height
     * the header rests at while refreshing.
     */
    private int mHeaderViewHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    private XListViewFooter mFooterView;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    private boolean mIsFooterReady = false;

    /**
     * Item total from the last onScroll; index mTotalItemCount - 1 identifies the last row.
     */
    private int mTotalItemCount;
    /**
     * Says which view the running Scroller animation drives.
     */
    private int mScrollBack;

    PullToRefresh(ListView list, Context context) {
        mList = list;
        mScroller = new Scroller(context, new DecelerateInterpolator());
        mHeaderView = new XListViewHeader(context);
        mHeaderViewHeight = mHeaderView.getContentHeight();
        list.addHeaderView(mHeaderView);
        mFooterView = new XListViewFooter(context);
        // Until setPullLoadEnable(true) the footer takes no space.
        mFooterView.hide();
    }

    /**
     * The footer is added once, before the first adapter, so it stays the last item.
     */
    void beforeSetAdapter() {
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            mList.addFooterView(mFooterView);
        }
    }

    /**
     * 是否可以下拉刷新
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // Disabling stops the ready state and the refresh callback, but a pull still changes the
        // header's height, and release scrolls it back to 0.
        mHeaderView.setContentVisible(enable);
    }

    /**
     * 是否可以上拉加载更多；关闭时隐藏底部
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!mEnablePullLoad) {
            mFooterView.hide();
            mFooterView.setOnClickListener(null);
        } else {
            // Clears any stale loading flag, which would otherwise block startLoadMore. The footer
            // also becomes clickable to load.
            mPullLoading = false;
            mFooterView.show();
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
            mFooterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    /**
     * 结束刷新，收起头部
     */
    public void stopRefresh() {
        if (mPullRefreshing) {
            // The flag must be cleared before resetHeaderHeight. Otherwise that method would keep
            // the header at its content height instead of collapsing it to 0.
            mPullRefreshing = false;
            mHeaderView.setState(XListViewHeader.STATE_NORMAL);
            resetHeaderHeight();
        }
    }

    /**
     * 结束加载更多
     */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    /**
     * 设置最近刷新时间
     */
    public void setRefreshTime(String time) {
        mHeaderView.setRefreshTime(time);
    }

    private void updateHeaderHeight(float delta) {
        // The damped delta adds to the current height: a 90px finger move becomes 50px of header.
        mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
        if (mEnablePullRefresh && !mPullRefreshing) {
            if (mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
                mHeaderView.setState(XListViewHeader.STATE_READY);
            } else {
                mHeaderView.setState(XListViewHeader.STATE_NORMAL);
            }
        }
        // Keeps position 0, the header, at the top while it resizes.
        mList.setSelection(0);
    }

    private void resetHeaderHeight() {
        int height = mHeaderView.getVisiableHeight();
        if (height == 0) {
            return;
        }
        // While refreshing, a header pulled no further than its content stays where it is.
        if (mPullRefreshing && height <= mHeaderViewHeight) {
            return;
        }
        // The target is 0, or the content height while refreshing. Example: pulled to 300 with a
        // content height of 180, it scrolls by -120 to 180.
        int finalHeight = 0;
        if (mPullRefreshing && height > mHeaderViewHeight) {
            finalHeight = mHeaderViewHeight;
        }
        mScrollBack = SCROLLBACK_HEADER;
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        // The invalidate leads to computeScroll, which applies the animation frame by frame.
        mList.invalidate();
    }

    private void updateFooterHeight(float delta) {
        // The caller negates deltaY, so pulling up grows the margin. From 40, a delta of 15 gives
        // 55, which is past the 50px threshold and turns the footer READY.
        int height = mFooterView.getBottomMargin() + (int) delta;
        if (mEnablePullLoad && !mPullLoading) {
            if (height > PULL_LOAD_MORE_DELTA) {
                mFooterView.setState(XListViewFooter.STATE_READY);
            } else {
                mFooterView.setState(XListViewFooter.STATE_NORMAL);
            }
        }
        mFooterView.setBottomMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = mFooterView.getBottomMargin();
        // A margin of 0 means there is nothing to animate.
        if (bottomMargin > 0) {
            mScrollBack = SCROLLBACK_FOOTER;
            mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            mList.invalidate();
        }
    }

    private void startLoadMore() {
        // The click and the release both come here; this guard allows only one pending load.
        if (mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterView.setState(XListViewFooter.STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    void onTouchEvent(MotionEvent ev) {
        // Seeds mLastY when no DOWN was seen since the last reset, so the first delta is 0.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen Y keeps deltas independent of the list's own scrolling. A positive
                // value means the finger moved down.
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // At the top, the header grows on a downward move, and an already visible header
                // also shrinks on an upward one. A deltaY of 36 changes it by 20px.
                if (mList.getFirstVisiblePosition() == 0
                        && (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (mEnablePullLoad && mList.getLastVisiblePosition() == mTotalItemCount - 1
                        && (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
                    // The footer branch needs load-more enabled and the last item visible. Upward
                    // moves are negated so they grow the margin.
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            // Any other action, UP and CANCEL included, ends the gesture.
            default:
                mLastY = -1;
                if (mList.getFirstVisiblePosition() == 0) {
                    if (mEnablePullRefresh && !mPullRefreshing
                            && mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
                        // The flag is set before resetHeaderHeight, so the header settles at its
                        // content height instead of 0.
                        mPullRefreshing = true;
                        mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                }
                if (mList.getLastVisiblePosition() == mTotalItemCount - 1) {
                    // A margin over 50px starts a load; the margin then animates back to 0 either
                    // way.
                    if (mEnablePullLoad && mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
    }

    void computeScroll() {
        // Returns true while animating; postInvalidate asks for the next frame until the scroll
        // ends.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLLBACK_HEADER) {
                mHeaderView.setVisiableHeight(mScroller.getCurrY());
            } else {
                mFooterView.setBottomMargin(mScroller.getCurrY());
            }
            mList.postInvalidate();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Records the total for the bottom check before forwarding.
        mTotalItemCount = totalItemCount;
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
