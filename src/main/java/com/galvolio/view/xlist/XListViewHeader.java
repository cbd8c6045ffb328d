/*
 * Builds a pull-to-refresh header entirely in code: a bottom-gravity outer layout holds a
 * container whose height starts at 0, and inside it a content row of fixed height carries a small
 * spinner plus a hint label and a time label. While the user drags, the caller resizes the
 * container through setVisiableHeight and can compare that height with getContentHeight. setState
 * swaps the hint text and spinner visibility and records the new state in mState, and
 * setRefreshTime fills and reveals the time label.
 */
package com.galvolio.view.xlist;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新头部：外层高度随下拉变化，内容固定高度贴底显示
 */
public class XListViewHeader extends LinearLayout {

    /**
     * setState compares these by value; an int other than READY or REFRESHING takes the default
     * branch and shows the normal hint.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_REFRESHING = 2;

    private final LinearLayout mContainer;
    private final LinearLayout mContent;
    private final ProgressBar mProgressBar;
    private final TextView mHintTextView;
    private final TextView mTimeTextView;
    /**
     * Pixel height from dp(60), computed once in the constructor; at density 2.0 it is 120 px.
     */
    private final int mContentHeight;
    private int mState = STATE_NORMAL;

    public XListViewHeader(Context context) {
        super(context);
        setGravity(Gravity.BOTTOM);
        mContentHeight = dp(60);

        mContainer = new LinearLayout(context);
        mContainer.setGravity(Gravity.BOTTOM);
        // Height 0 keeps the header collapsed until setVisiableHeight grows it.
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        mContent = new LinearLayout(context);
        mContent.setOrientation(HORIZONTAL);
        mContent.setGravity(Gravity.CENTER);
        // The row keeps its full height even when the container is shorter; the container's bottom
        // gravity aligns the row to its lower edge, so the bottom of the row is what shows first.
        mContainer.addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, mContentHeight));

        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mProgressBar.setVisibility(View.GONE);
        LayoutParams progressParams = new LayoutParams(dp(20), dp(20));
        progressParams.rightMargin = dp(10);
        mContent.addView(mProgressBar, progressParams);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        mContent.addView(texts, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mHintTextView = new TextView(context);
        mHintTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mHintTextView.setTextColor(Color.parseColor("#999999"));
        mHintTextView.setText("下拉刷新");
        texts.addView(mHintTextView);

        mTimeTextView = new TextView(context);
        mTimeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTimeTextView.setTextColor(Color.parseColor("#999999"));
        // Stays hidden until the first setRefreshTime call.
        mTimeTextView.setVisibility(View.GONE);
        texts.addView(mTimeTextView);
    }

    public void setState(int state) {
        // Repeated calls with the current state change nothing; because mState starts at
        // STATE_NORMAL, a first setState(STATE_NORMAL) returns here.
        if (state == mState) {
            return;
        }
        mProgressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
        switch (state) {
            case STATE_READY:
                mHintTextView.setText("松开刷新数据");
                break;
            case STATE_REFRESHING:
                mHintTextView.setText("正在加载...");
                break;
            default:
                mHintTextView.setText("下拉刷新");
                break;
        }
        mState = state;
    }

    /**
     * 设置头部可见高度（px），小于 0 按 0
     */
    public void setVisiableHeight(int height) {
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        // Negative heights from the drag math clamp to 0, e.g. -15 becomes 0.
        lp.height = Math.max(0, height);
        mContainer.setLayoutParams(lp);
    }

    public int getVisiableHeight() {
        // Reads the layout params, so this is the last value set, even before a layout pass has
        // run.
        return mContainer.getLayoutParams().height;
    }

    /**
     * 松手即刷新所需的高度
     */
    public int getContentHeight() {
        return mContentHeight;
    }

    /**
     * 不能下拉刷新时隐藏内容，下拉只有回弹
     */
    public void setContentVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the row's space, so the container layout behaves the
        // same; only the drawing is hidden.
        mContent.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setRefreshTime(String time) {
        mTimeTextView.setText("最近更新：" + time);
        mTimeTextView.setVisibility(View.VISIBLE);
    }

    private int dp(float value) {
        // Adds 0.5 before truncating so the value rounds to the nearest pixel: 20 dp at density
        // 2.625 is 52.5, plus 0.5 gives 53.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
