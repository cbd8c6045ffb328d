package com.galvolio.util;

/**
 * 支付宝支付参数，由服务端下发（PayUtils 解密后写入）
 */
public class Keys {

    /**
     * 商户私钥
     */
    public static String PRIVATE = "";
    /**
     * 支付宝公钥
     */
    public static String PUBLIC = "";
    /**
     * 异步通知地址
     */
    public static String ALnotifyurl = "";
    /**
     * 合作者身份 id
     */
    public static String DEFAULT_PARTNER = "";
    /**
     * 收款账号
     */
    public static String DEFAULT_SELLER = "";
}
