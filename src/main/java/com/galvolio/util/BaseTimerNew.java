package com.galvolio.util;

import com.galvolio.base.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时器基类：startTask 后每隔 60 秒在计时线程上调用一次 execTask，cancelTask 停止。
 */
public abstract class BaseTimerNew {

    //周期：60秒
    private static final long PERIOD = 60 * 1000L;

    protected BaseActivity mBaseAct;

    private Timer mTimer;

    private TimerTask mTimerTask;

    public BaseTimerNew(BaseActivity baseAct) {
        this.mBaseAct = baseAct;
    }

    /**
     * 开始计时；已在计时则重新开始。第一次 execTask 在一个周期之后。
     */
    public void startTask() {
        cancelTask();
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                execTask();
            }
        };
        mTimer.schedule(mTimerTask, PERIOD, PERIOD);
    }

    /**
     * 停止计时
     */
    public void cancelTask() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * 每个周期执行一次
     */
    protected abstract void execTask();
}
