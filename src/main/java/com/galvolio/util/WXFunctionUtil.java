package com.galvolio.util;

import android.util.Log;

import com.galvolio.App;
import com.galvolio.R;
import com.galvolio.ui.activity.MainActivity;

/**
 * 微信功能集合类
 * 无登录分享、无微信支付、无推送消息推送一次
 * <p>
 * 调用：请根据在string.xml里的参数设定 对应的微信功能，调用静态方法 -》true false
 * 即字符串 0 false 1 true
 */
public class WXFunctionUtil {

    private final static String TAG = "WXFunctionUtil";

    /**
     * Read once when the class loads. Expected as three underscore-separated flags, e.g. "1_0_1".
     */
    public static String  WX_FUN= App.getInstance().getApplicationContext().getResources().getString(R.string.wx_function);

    /**
     * 截取微信分享 微信支付 消息推送一次 这三个参数 分别按 XX_YY_ZZ 对应的下标取出，
     * index 0:无登录分享 1:无微信支付 2:无消息推送一次
     */
    public static String SplitStr(int index){
        String splitChart="_";//分隔符
        String []strings = WX_FUN.split(splitChart);
        // This log reads indexes 0 to 2, so a value with fewer than three parts throws here even
        // when index is 0.
        Log.d(TAG, "SplitStr--------> strings "+strings[0]+strings[1]+strings[2]);
        return strings[index];
    }

    public static boolean NoWxLoginAndShare(int flag){
        return NoWxLoginAndShare(flag, true);
    }

    /**
     * 不做登录和分享
     * 0: true
     * 1: false
     */
    public  static boolean NoWxLoginAndShare(int flag, boolean isBKClassRoom){
        // The BK classroom check runs first, so the flag is not read when it holds.
        if(isBKClassRoom && MainActivity.isBKClassRoom())
            return true;
        // "0" means the feature is not used, so the method returns true.
        return "0".equals(SplitStr(flag));
    }

    /**
     * 不做微信支付
     * 0: true
     * 1: false
     */
    public  static boolean NoWxDefray(int flag){
        return "0".equals(SplitStr(flag));
    }

    /**
     * 不做微信推送消息推送一次
     * 0: true
     * 1: false
     */
    public  static boolean NoWxPushMsgOneTime(int flag){
        return "0".equals(SplitStr(flag));
    }
}
