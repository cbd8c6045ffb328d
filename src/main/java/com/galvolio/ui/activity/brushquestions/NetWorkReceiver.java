/*
 * Watches connectivity changes and reports the current network type, or -1 when none is usable, to
 * an OnNetWorkListener. It registers itself in the constructor, and the owner calls
 * unregisterReceiver when done. It also estimates the device-wide download rate from the
 * TrafficStats byte count between successive getCurrentNetworkSpeed calls. The last sample is kept
 * in static fields that every instance shares.
 */
package com.galvolio.ui.activity.brushquestions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;

import com.galvolio.util.NetWorkUtils;

import java.text.DecimalFormat;

/**
 * 判断网络状态的监听
 */
public class NetWorkReceiver extends BroadcastReceiver {
    /**
     * 上次总共接收的KB数
     */
    private static long lastTotalRxBytes = 0;
    /**
     * 上次记录的时间millis
     */
    private static long lastTimeStamp = 0;
    /**
     * 处理网络监听结果
     */
    private OnNetWorkListener netWorkListener;
    /**
     * 上下文环境
     */
    private Context mContext;


    /**
     * Registers only when both arguments are non-null; otherwise mContext stays null, so
     * unregisterReceiver does nothing and getCurrentNetworkSpeed returns its placeholder text.
     */
    public NetWorkReceiver(Context context, OnNetWorkListener listener) {
        if (null != context && null != listener) {
            mContext = context;
            mContext.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            netWorkListener = listener;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // 获得网络连接服务
            NetworkInfo info = NetWorkUtils.getNetworkInfo(mContext);
            // The value passed on is the NetworkInfo type constant from ConnectivityManager, such
            // as TYPE_WIFI.
            if (null != info && info.isAvailable()) {
                netWorkListener.onNetworkChange(info.getType());//通过接口返回
            } else {
                // 如果无网络
                netWorkListener.onNetworkChange(-1);
            }
        }
    }

    public void unregisterReceiver() {
        // Exceptions are caught and printed, so unregistering twice, or when never registered,
        // does not crash the caller.
        try {
            if (null != mContext) {
                mContext.unregisterReceiver(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前网络的网速
     */
    public String getCurrentNetworkSpeed() {
        String networkSpeed = "加载中...";
        if (null != mContext) {
            long totalRxBytes;
            ApplicationInfo applicationInfo = mContext.getApplicationInfo();
            int uid = applicationInfo.uid;
            // The per-app count only decides whether traffic stats are supported; the figure
            // actually used is the device's total received bytes, in KB.
            if (TrafficStats.getUidRxBytes(uid) == TrafficStats.UNSUPPORTED) {
                totalRxBytes = 0;
            } else {
                totalRxBytes = TrafficStats.getTotalRxBytes() / 1024;//转为KB
            }
            long curTimeStamp = System.currentTimeMillis();//现在的时间毫秒
            long timeDiffer = curTimeStamp - lastTimeStamp;

            // A zero or negative gap since the last sample leaves the placeholder text. For
            // example, 3072 KB more received over 2000 ms gives 1536 KB/s, shown as "1.5 MB/s",
            // and 600 KB over 1000 ms gives "600 KB/s".
            if (timeDiffer > 0) {
                // 获得kb/s
                long netWorkSpeed = (totalRxBytes - lastTotalRxBytes) * 1000 / timeDiffer;
                // The sample is stored only when a rate is computed, so the next call measures
                // from this point.
                lastTimeStamp = curTimeStamp;
                lastTotalRxBytes = totalRxBytes;
                if (netWorkSpeed > 1024) {//转换成MB
                    DecimalFormat df = new DecimalFormat("######0.0");
                    networkSpeed = df.format((double) netWorkSpeed / 1024.0) + " MB/s";
                } else {
                    networkSpeed = String.valueOf(netWorkSpeed) + " KB/s";
                }
            }
        }

        return networkSpeed;
    }



    /**
     * 网络状态变化回调
     */
    public interface OnNetWorkListener{
        void onNetworkChange(int netType);
    }
}
