/*
 * Answers connectivity questions from ConnectivityManager's active network and finds the device's
 * first non-loopback IP address. isConnected and isNetworkConnected both delegate to hasNetwork;
 * the first passes the global App context. getIPAddress walks every network interface and address
 * in enumeration order and returns on the first match of the requested family.
 */
package com.galvolio.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galvolio.App;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 网络状态工具类
 */
public class NetWorkUtils {

    private NetWorkUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 当前是否有可用网络（使用 App 的全局 Context）
     */
    public static boolean isConnected() {
        return hasNetwork(App.getContext());
    }

    /**
     * 判断是否有网络连接
     */
    public static boolean hasNetwork(Context context) {
        if (context == null) {
            return false;
        }
        // The application context keeps the system service lookup independent of a short-lived
        // activity.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network can be active but still connecting, so isConnected is checked too; no active
        // network gives false.
        return info != null && info.isConnected();
    }

    /**
     * 同 hasNetwork
     */
    public static boolean isNetworkConnected(Context context) {
        return hasNetwork(context);
    }

    /**
     * 当前活动网络的信息，没有时为 null
     */
    public static NetworkInfo getNetworkInfo(Context context) {
        // Unlike hasNetwork, there is no null-context guard here, so a null context throws
        // NullPointerException.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * 本机第一个非回环地址
     *
     * @param useIPv4 true 取 IPv4，false 取 IPv6（去掉 %网卡 后缀）
     * @return 地址，取不到时为 ""
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            // Collections.list copies each Enumeration into a list for the for-each; if
            // getNetworkInterfaces returns null, the call throws and the catch leads to "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    String host = address.getHostAddress();
                    boolean isIPv4 = address instanceof Inet4Address;
                    if (useIPv4 && isIPv4) {
                        return host;
                    }
                    if (!useIPv4 && !isIPv4) {
                        // IPv6 link-local addresses carry a zone suffix, e.g. "fe80::1%wlan0"
                        // becomes "FE80::1".
                        int index = host.indexOf('%');
                        return index < 0 ? host.toUpperCase() : host.substring(0, index).toUpperCase();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no address of the requested family exists or enumeration failed.
        return "";
    }
}
