/*
 * Converts dp and sp values to pixels using the display density. Also builds single-entry
 * InputFilter arrays that reject typed or pasted text failing a regex and show a toast with a
 * hint. Both public filters go through regexFilter and differ only in the allowed character class
 * and the message.
 */
package com.galvolio.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

/**
 * 尺寸换算及输入框过滤器
 */
public class DensityUtil {

    private DensityUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel, e.g. 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * sp 转 px
     */
    public static int sp2px(Context context, float spValue) {
        // scaledDensity includes the user's font size setting, so the same sp gives more px when
        // system fonts are enlarged.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 姓名输入过滤器：只允许汉字、英文、数字
     */
    public static InputFilter[] getNotSpecialCharactersFilter(final Context context) {
        return new InputFilter[]{
                regexFilter(context, "^[\\u4E00-\\u9FA5A-Za-z0-9]+$", "只支持汉字、英文、数字哦~")};
    }

    /**
     * 地址输入过滤器：汉字、英文、数字及常用标点，不允许表情等特殊字符
     */
    public static InputFilter[] getEditTextFilter(final Context context) {
        return new InputFilter[]{
                regexFilter(context, "^[\\u4E00-\\u9FA5A-Za-z0-9 \\-#()（），,。.、/]+$", "不支持输入特殊字符哦~")};
    }

    /**
     * Rejects the whole inserted text when it does not match; deletions always pass.
     */
    private static InputFilter regexFilter(final Context context, final String regex, final String tips) {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // end > start means characters are being inserted; a pure deletion has an empty
                // source and skips the check.
                if (end > start) {
                    String input = source.subSequence(start, end).toString();
                    if (!input.matches(regex)) {
                        ToastUtils.showShort(context, tips);
                        // Returning "" drops the whole insertion, not just the bad characters, so
                        // pasting "ab!" inserts nothing; returning null keeps the source
                        // unchanged.
                        return "";
                    }
                }
                return null;
            }
        };
    }
}
