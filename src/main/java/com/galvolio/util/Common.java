/*
 * Static MD5 helper that delegates to EncoderHandler.encode, so a null text gives null instead of
 * a hash.
 */
package com.galvolio.util;

/**
 * 公共方法
 */
public class Common {

    private Common() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 文本的 MD5（小写十六进制，32 位），用作图片缓存文件名
     */
    public static String md5(String text) {
        return EncoderHandler.encode("MD5", text);
    }
}
