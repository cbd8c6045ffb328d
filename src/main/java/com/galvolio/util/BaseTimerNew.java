/*
 * Runs execTask on the main thread once per minute through a Handler posting a self-rescheduling
 * Runnable. The first run comes one period after startTask, and cancelTask removes the pending
 * post. The activity is held for subclasses to use.
 */
package com.galvolio.util;

import android.os.Handler;
import android.os.Looper;

import com.galvolio.base.BaseActivity;

/**
 * 定时器基类：startTask 后每隔 60 秒在主线程上调用一次 execTask，cancelTask 停止。
 */
public abstract class BaseTimerNew {

    //周期：60秒
    private static final long PERIOD = 60 * 1000L;

    protected BaseActivity mBaseAct;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mTask = new Runnable() {
        @Override
        public void run() {
            // Reposting before execTask means a cancelTask call made inside execTask still removes
            // this next run.
            mHandler.postDelayed(this, PERIOD);
            execTask();
        }
    };

    public BaseTimerNew(BaseActivity baseAct) {
        this.mBaseAct = baseAct;
    }

    /**
     * 开始计时；已在计时则重新开始。第一次 execTask 在一个周期之后。
     */
    public void startTask() {
        // Cancelling first prevents two repost chains from running at once.
        cancelTask();
        mHandler.postDelayed(mTask, PERIOD);
    }

    /**
     * 停止计时
     */
    public void cancelTask() {
        mHandler.removeCallbacks(mTask);
    }

    /**
     * 每个周期执行一次
     */
    protected abstract void execTask();
}
