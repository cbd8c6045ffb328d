package com.galvolio.util;

import java.util.regex.Pattern;

/**
 * HTML 文本处理
 */
public class HTMLUtil {

    private static final Pattern SCRIPT = Pattern.compile("<script[^>]*?>[\\s\\S]*?</script>", Pattern.CASE_INSENSITIVE);
    private static final Pattern STYLE = Pattern.compile("<style[^>]*?>[\\s\\S]*?</style>", Pattern.CASE_INSENSITIVE);
    /**
     * Every tag except img, so pictures in options still reach the image getter.
     */
    private static final Pattern TAG = Pattern.compile("<(?!img\\b)(?!/img\\b)[^>]+>", Pattern.CASE_INSENSITIVE);

    private HTMLUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 删除 HTML 标签（保留 img），去掉首尾空白；null 返回 ""
     */
    public static String delHTMLTag(String htmlStr) {
        if (htmlStr == null) {
            return "";
        }
        String s = SCRIPT.matcher(htmlStr).replaceAll("");
        s = STYLE.matcher(s).replaceAll("");
        s = TAG.matcher(s).replaceAll("");
        return s.trim();
    }
}
