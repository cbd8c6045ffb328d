/*
 * Shows a load-more footer as a single 50dp row with a small spinner and a hint. PullToRefresh
 * expresses the pull distance as that row's bottom margin, reading and writing it through
 * getBottomMargin and setBottomMargin, with negatives clamped to 0. hide collapses the row to
 * height 0 and GONE, and show restores 50dp. setState switches the spinner and hint for the
 * normal, ready and loading states.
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
 * 上拉加载更多底部：上拉时增大底边距，加载时显示进度
 */
public class XListViewFooter extends LinearLayout {

    /**
     * PullToRefresh passes these states; any other value falls to the normal look.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_LOADING = 2;

    private final LinearLayout mContentView;
    private final ProgressBar mProgressBar;
    private final TextView mHintView;
    /**
     * Fixed at 50dp when built; show restores this height after hide.
     */
    private final int mContentHeight;

    public XListViewFooter(Context context) {
        super(context);
        setOrientation(VERTICAL);
        mContentHeight = dp(50);

        mContentView = new LinearLayout(context);
        mContentView.setOrientation(HORIZONTAL);
        mContentView.setGravity(Gravity.CENTER);
        // The row's LayoutParams belong to this LinearLayout, which the margin and height methods
        // cast back to.
        addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, mContentHeight));

        // A small platform spinner, shown only in STATE_LOADING.
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mProgressBar.setVisibility(View.GONE);
        LayoutParams progressParams = new LayoutParams(dp(20), dp(20));
        progressParams.rightMargin = dp(10);
        mContentView.addView(mProgressBar, progressParams);

        mHintView = new TextView(context);
        mHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mHintView.setTextColor(Color.parseColor("#999999"));
        mHintView.setText("查看更多");
        mContentView.addView(mHintView);
    }

    public void setState(int state) {
        switch (state) {
            case STATE_READY:
                mProgressBar.setVisibility(View.GONE);
                mHintView.setText("松开载入更多");
                break;
            case STATE_LOADING:
                mProgressBar.setVisibility(View.VISIBLE);
                mHintView.setText("正在加载...");
                break;
            // Covers STATE_NORMAL and any unknown state.
            default:
                mProgressBar.setVisibility(View.GONE);
                mHintView.setText("查看更多");
                break;
        }
    }

    public void setBottomMargin(int height) {
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        // Negative values are clamped: -12 becomes 0.
        lp.bottomMargin = Math.max(0, height);
        // Setting the params again requests a layout, so the footer's height follows the margin.
        mContentView.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        // Returns 0 when the footer is not pulled.
        return ((LayoutParams) mContentView.getLayoutParams()).bottomMargin;
    }

    /**
     * 隐藏（高度为 0）
     */
    public void hide() {
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        // Height 0 plus GONE makes the footer take no space while it stays in the list.
        lp.height = 0;
        mContentView.setLayoutParams(lp);
        mContentView.setVisibility(View.GONE);
    }

    public void show() {
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        // Restores the fixed content height and visibility; the bottom margin is left as it was.
        lp.height = mContentHeight;
        mContentView.setLayoutParams(lp);
        mContentView.setVisibility(View.VISIBLE);
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel.
     */
    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
