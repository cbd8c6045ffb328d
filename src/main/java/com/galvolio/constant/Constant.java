package com.galvolio.constant;

import com.galvolio.BuildConfig;

/**
 * <P>类描述: 环境开关</P>
 */
public class Constant {

    //调试环境
    public static boolean isDebug = BuildConfig.DEBUG;
    //测试环境（网关 X-Ca-Stage: test）
    public static boolean isTest = false;
    //预发环境（网关 X-Ca-Stage: pre）
    public static boolean isYufa = false;
}
