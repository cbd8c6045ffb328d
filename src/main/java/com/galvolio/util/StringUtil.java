/*
 * Static helpers for checking text (email, phone, QQ and ID numbers, digits), random six-digit
 * codes, date and duration formatting, number formatting, HTML entity escaping, pulling image URLs
 * out of HTML, URL-encoding a file name, and throttling clicks. The helpers are mostly
 * independent, with a few chains: isSameDay calls isSameMonth, which calls isSameYear. doubleTrans
 * chooses between formatNoDecimals and formatDiscount, getImg cleans each match through getURL,
 * and isHomepage goes through match. The only shared mutable state is lastClickTime, which is read
 * and written inside the synchronized isFastClick.
 */
package com.galvolio.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("SimpleDateFormat")
public class StringUtil {
    public static boolean isEmail(String strEmail) {
        // Null or empty input returns false before the regex runs, and whitespace around the
        // address is allowed by the \s* anchors.
        if (!TextUtils.isEmpty(strEmail) && strEmail.matches("^\\s*([A-Za-z0-9_-]+(\\.\\w+)*@([\\w-]+\\.)+\\w{2,10})\\s*$"))
            return true;
        else
            return false;
    }

    public static String x10(double sum) {
        // Uses the double's string form, so 1.5 gives "15.0".
        return String.valueOf(sum * 10);
    }

    public static String get6BitRamdow() {
        Random r = new SecureRandom();
        // nextInt(900000) gives 0..899999, shifted to 100000..999999, so the result always has six
        // digits and no leading zero.
        int c = r.nextInt(900000) + 100000;
        return String.valueOf(c);
    }

    public static String get6BitSmsCode() {
        SecureRandom r = new SecureRandom();
        int c = r.nextInt(1000000);
        String strSmsCode = String.valueOf(c);
        // Values 0..999999 are left-padded with zeros, so 42 becomes "000042".
        while (strSmsCode.length() < 6)
            strSmsCode = "0" + strSmsCode;
        return strSmsCode;
    }

    public static boolean isMobileNumber(String mobileNo) {
        // Only the length is checked, so any 11 characters pass; a null argument throws.
        if (mobileNo.length() == 11)
            return true;
        else
            return false;

    }

    /**
     * A three-character prefix from the listed ranges (for example 15 followed by any character
     * but 4) and then exactly eight digits, for 11 in total.
     */
    public static final Pattern PATTERN_PHONE = Pattern.compile
            ("^((13[0-9])|(15[^4])|(166)|(17[0-8])|(18[0-9])|(19[8-9])|(147)|(145))\\d{8}$");

    public static boolean isMobileNumberNew(String phone) {
        if (PATTERN_PHONE.matcher(phone).matches())
            return true;
        else
            return false;
    }

    /**
     * 隐藏手机号
     * @param mobileNo 手机号
     * @param showNumber 需要显示的真实号码位数(默认值为3,手机号长度11位)
     */
    public static String hidePhoneNumber(String mobileNo, Integer showNumber) {
        // Null or empty input returns "" before any substring call.
        if (TextUtils.isEmpty(mobileNo)) {
            return "";
        }
        final Integer DEFAULT = 3;
        final String SYMBOL = "****";//隐藏符号
        showNumber = showNumber == null ? DEFAULT : showNumber;
        // The prefix length is DEFAULT, while showNumber sets only the suffix length.
        // "13812345678" with a null showNumber gives "138****5678".
        return mobileNo.substring(0, DEFAULT)// 截取前三位
                + SYMBOL//替换
                + mobileNo.substring(mobileNo.length() - showNumber);// 截取后showNumber位
    }

    public static String getNowTime() {
        // A new formatter on each call, so no SimpleDateFormat instance is shared between threads.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return (simpleDateFormat.format(System.currentTimeMillis()));
    }

    public static boolean isSameYear(Date d1, Date d2) {
        // Calendar.getInstance uses the default time zone and locale, so the years compared are
        // local ones.
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(d1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(d2);
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
    }

    public static Boolean isSameMonth(Date d1, Date d2) {
        // Year must match first, and isSameDay in turn requires the same month. Comparing MONTH or
        // DATE alone would treat the same month in different years as equal.
        if (!isSameYear(d1, d2))
            return false;
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(d1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(d2);
        return cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
    }

    public static Boolean isSameDay(Date d1, Date d2) {
        if (!isSameMonth(d1, d2))
            return false;
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(d1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(d2);
        return cal1.get(Calendar.DATE) == cal2.get(Calendar.DATE);
    }

    /**
     * Returns time2 minus time1 in milliseconds, but only when time2 is later. Equal, earlier,
     * empty or unparseable inputs all give 0. For example, 10:00:00 and 10:00:05 on the same day
     * give 5000.
     */
    public static long getTimeDifference(String time1, String time2) {
        if (TextUtils.isEmpty(time1) || TextUtils.isEmpty(time2))
            return 0;
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date1 = df.parse(time1);
            Date date2 = df.parse(time2);
            if (date2.after(date1)) {
                long diff = date2.getTime() - date1.getTime();
                return diff;
            }
            return 0;
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Treats the argument as seconds and splits it into days, hours, minutes and seconds. 90061
     * gives {1, 1, 1, 1}.
     */
    public static long[] getFormatTime(long mss) {
        long days = mss / (60 * 60 * 24);
        long hours = (mss % (60 * 60 * 24)) / (60 * 60);
        long minutes = (mss % (60 * 60)) / 60;
        long seconds = mss % 60;

        long[] times = {days, hours, minutes, seconds};
        return times;
    }

    public static String getCurrentTime(String formatStr) {
        SimpleDateFormat format = new SimpleDateFormat(formatStr);
        return format.format(new Date());
    }

    public static String getFormatTime(String inDateTime) {
        // Rewrites a yyyy-MM-dd string with year, month and day characters; a parse failure
        // returns "".
        SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outFormat = new SimpleDateFormat("yyyy年MM月dd日");
        Date data;
        try {
            data = inFormat.parse(inDateTime);
            return outFormat.format(data);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isHomepage(String str) {
        return match("http://(([a-zA-z0-9]|-){1,}\\.){1,}[a-zA-z0-9]{1,}-*",
                str);
    }

    private static boolean match(String regex, String str) {
        Pattern pattern = Pattern.compile(regex);
        // matches() needs the entire string to fit the pattern, not just a substring.
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    public static String formatAmount(Double dAmout) {
        // DecimalFormat rounds HALF_EVEN by default: formatAmount(2.5) gives "2.50", and
        // formatNoDecimals(2.5) gives "2".
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(dAmout);
    }

    public static String formatNoDecimals(Double dAmout) {
        DecimalFormat df = new DecimalFormat("0");
        return df.format(dAmout);
    }

    public static String formatDiscount(Double dAmout) {
        DecimalFormat df = new DecimalFormat("0.0");
        return df.format(dAmout);
    }

    public static String doubleTrans(double num) {
        // Whole values print with no decimals (3.0 gives "3"); others get one decimal (2.34 gives
        // "2.3").
        if (Math.round(num) - num == 0)
            return formatNoDecimals(num);
        return formatDiscount(num);

    }

    public static String getTimeHMS(int seconds) {
        // Zero or negative input gives "00:00".
        if (seconds <= 0) {
            return "00:00";
        } else {

            int hour = 0;
            int minute = 0;
            int second = 0;
            if (seconds < 60) {
                second = seconds;
            } else {
                minute = seconds / 60;
                second = seconds % 60;
                // Minutes turn into hours only at 60 or more, which keeps minute in 0..59. 3725
                // gives minute 62, then hour 1 and minute 2.
                if (minute >= 60) {
                    hour = minute / 60;
                    minute = minute % 60;
                }
            }

            String strhh = null;
            String strmm = null;
            String strss = null;
            if (hour < 10) {
                strhh = "0" + hour;
            } else {
                strhh = "" + hour;
            }

            if (minute < 10) {
                strmm = "0" + minute;
            } else {
                strmm = "" + minute;
            }

            if (second < 10) {
                strss = "0" + second;
            } else {
                strss = "" + second;
            }

            // The hour field appears only when nonzero: 3725 gives "01:02:05", while 59 gives
            // "00:59".
            if (hour > 0) {
                return strhh + ":" + strmm + ":" + strss;
            }
            return strmm + ":" + strss;
        }
    }

    public static String getTimeHMS_CH(int seconds) {
        String strTime = "0秒";
        //小于等于0  返回0秒
        if (seconds <= 0) {
            strTime = "0秒";
        }
        //大于0小于60 返回XX秒
        else if (0 < seconds && seconds < 60) {
            strTime = String.format("%s秒", seconds);
        }
        //大于60小于1小时 返回XX分+秒
        else if (60 <= seconds && seconds < 60 * 60) {
            int temp_minute = seconds / 60;
            int temp_second = seconds % 60;
            if (temp_second == 0) {
                strTime = String.format("%s分", temp_minute);
            } else {
                strTime = String.format("%s分%s秒", temp_minute, temp_second);
            }
        }
        //大于1小时 返回XX小时+分+秒
        else if (60 * 60 <= seconds) {
            // Zero parts are omitted: 3600 gives "1小时", 3660 gives "1小时1分", 3605 gives "1小时5秒" and
            // 3661 gives "1小时1分1秒".
            int temp_hour = seconds / 3600;
            int temp_minute = (seconds % 3600) / 60;
            int temp_second = seconds % 60;
            if (temp_minute != 0 && temp_second == 0) {
                strTime = String.format("%s小时%s分", temp_hour, temp_minute);
            } else if (temp_minute == 0 && temp_second != 0) {
                strTime = String.format("%s小时%s秒", temp_hour, temp_second);
            } else if (temp_minute == 0 && temp_second == 0) {
                strTime = String.format("%s小时", temp_hour);
            } else {
                strTime = String.format("%s小时%s分%s秒", temp_hour, temp_minute, temp_second);
            }
        }
        return strTime;
    }

    public static final String REG_IMG = "<img src=[\"\\']{1}(.[^\\<\\(\\)]*?)[\"\\']{1}[^\\<]*\\/?\\>";
    public static final String REG_URL = "[a-zA-z]+://[^\\s]*";

    /**
     * Null or empty input returns null; otherwise the result is a possibly empty list. Group 1 is
     * the quoted src value of each img tag, which getURL then trims.
     */
    public static List<String> getImg(String payloadStem) {
        if(TextUtils.isEmpty(payloadStem))
            return null;
        Matcher matcher = Pattern.compile(REG_IMG).matcher(payloadStem);
        List<String> listImgUrl = new ArrayList<String>();
        while (matcher.find()) {
            listImgUrl.add(matcher.group(1));
        }
        for(int i=0;i<listImgUrl.size();i++) {
            listImgUrl.set(i, getURL(listImgUrl.get(i)));
        }
        return listImgUrl;
    }

    private static String getURL(String url) {
        Matcher matcher = Pattern.compile(REG_URL).matcher(url);
        if (matcher.find()) {
            return matcher.group().replace("\"", "").replace("'", "");
        }
        return url.replace("\"", "").replace("'", "");
    }

    public static int getIndexInArray(String item, String[] array) {
        // An empty item or null array gives -1. Null array elements are harmless because
        // item.equals(null) is false.
        if(TextUtils.isEmpty(item) || array==null)
            return -1;
        for(int i=0;i<array.length;i++) {
            if(item.equals(array[i]))
                return i;
        }
        return -1;
    }

    /**
     * 切记 必须传入 0开始 索引
     */
    public static String index2ABCD(int index) {
        // Offsets from code point 65, so 0 gives "A" and 2 gives "C".
        char[] abc = Character.toChars(65 + index);
        return String.valueOf(abc);
    }

    /**
     * 是否是正确的qq号码
     */
    public static boolean isQQCorrect(String idNumCard) {
        // Five to fifteen digits with no leading zero, matched against the whole string.
        final Pattern PATTERN_QQ = Pattern.compile("[1-9][0-9]{4,14}");
        return PATTERN_QQ.matcher(idNumCard).matches();
    }

    /**
     * 是否是正确的身份证号码
     */
    public static boolean isIdNumberCorrect(String idNumCard) {
        // Accepts 15 digits, or 17 digits followed by a digit or X/x. No check digit is computed.
        final java.util.regex.Pattern PATTERN_IDNUMBER = Pattern.compile("(\\d{14}[0-9])|(\\d{17}[0-9Xx])");
        return PATTERN_IDNUMBER.matcher(idNumCard).matches();
    }

    /**
     * 是否是数字
     */
    public static boolean isNumber(String strNumber) {
        // "*" allows zero digits, so "" returns true.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(strNumber);
        return isNum.matches();
    }

    /**
     * Literal, non-regex replacement of each non-overlapping occurrence, scanning left to right
     * from the end of the last match. ("aaa", "aa", "b") gives "ba"; with no match, orgStr itself
     * is returned.
     */
    public static String replaceAll(String orgStr, String oldStr, String newStr) {
        String strDest = "";
        int intFromIndex = 0;
        int intIndex = -1;
        int intOLen = oldStr.length();
        boolean blnReplace = true;
        boolean blnReplaced = false;
        while (blnReplace) {
            intIndex = orgStr.indexOf(oldStr, intFromIndex);
            // The intOLen > 0 test stops an empty oldStr from looping forever, since indexOf("")
            // always matches at intFromIndex.
            if (intIndex >= intFromIndex && intOLen > 0) {
                strDest += orgStr.substring(intFromIndex, intIndex);
                strDest += newStr;
                intFromIndex = intIndex + intOLen;
                blnReplace = true;
                blnReplaced = true;
            } else {
                strDest += orgStr.substring(intFromIndex);
                // indexOf returned -1 here, and clearing blnReplace ends the loop after the
                // remaining tail has been appended.
                intFromIndex = intIndex;
                blnReplace = false;
            }
        }

        if (!blnReplaced) {
            return orgStr;
        }
        return strDest;
    }

    /**
     * Time of the last click that was let through, shared by all callers.
     */
    private static long lastClickTime;
    public synchronized static boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A call within 1000 ms counts as fast and does not move lastClickTime, so a burst is
        // always measured from the first accepted click. A negative difference, from a clock moved
        // back, counts as not fast.
        if ( 0 <= timeD && timeD <= 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Null input returns null. Only the part after the last "/" is encoded: "videos/my file.mp4"
     * becomes "videos/my%20file.mp4".
     */
    public static String encodeVideoUrl(String urlOrg) {
        String strResult = null;
        if (urlOrg != null) {
            String strUrlPath = null;
            String strUrlFile = null;
            int intFileIndex;
            //分离文件名和路径名
            intFileIndex = urlOrg.lastIndexOf("/");
            // The pre-increment moves the index past the slash so the slash stays in the path. A
            // trailing slash or no slash leaves nothing to encode.
            if (intFileIndex >= 0 && (++intFileIndex != urlOrg.length())) {
                strUrlPath = urlOrg.substring(0, intFileIndex);
                strUrlFile = urlOrg.substring(intFileIndex);
            }  else {
                strUrlPath = urlOrg;
            }
            //对文件名进行UTF-8编码
            if (strUrlFile != null) {
                try {
                    strUrlFile = URLEncoder.encode(strUrlFile, "UTF-8");
                } catch(UnsupportedEncodingException ex){
                    strUrlFile = null;
                    strUrlPath = null;
                    ex.printStackTrace();
                }
            }
            //组合路径与编码后的文件名
            if (strUrlFile != null)
                strUrlPath += strUrlFile;
            //替换空格字符
            strUrlPath = strUrlPath.replaceAll("\\+","%20");
            strResult = strUrlPath;
        }
        return strResult;
    }

    public static String StrNoHtml(Object o, String defaultValue) {
        String result = "";
        try {
            // A null o throws here and the exception is swallowed, leaving "", so null and empty
            // both return defaultValue.
            result = o.toString();
        } catch (Exception e) {
        }
        Integer lenth = new Integer(result.length());
        if (lenth.equals(0)) {
            return defaultValue;
        }

        // Escapes <, >, double quote and single quote as HTML entities.
        result = result.replace("<", "&lt;");
        result = result.replace(">", "&gt;");
        result = result.replace("\"", "&quot;");
        result = result.replace("'", "&#39;");
        return result;
    }   //StrNoHtml

    public static String StrBackHtml(Object o, String defaultValue) {
        String result = "";
        try {
            result = o.toString();
        } catch (Exception e) {
        }
        Integer lenth = new Integer(result.length());
        if (lenth.equals(0)) {
            return defaultValue;
        }

        // Reverses the four entities written by StrNoHtml, with the same defaultValue rule for
        // null or empty input.
        result = result.replace("&lt;", "<");
        result = result.replace("&gt;", ">");
        result = result.replace("&quot;", "\"");
        result = result.replace("&#39;", "'");
        return result;
    }

    public static String StrNoHtmls(Object o, String defaultValue) {
        String result = "";
        try {
            result = o.toString();
        } catch (Exception e) {
        }
        Integer lenth = new Integer(result.length());
        if (lenth.equals(0)) {
            return defaultValue;
        }
        // Removes only the plain space character, not tabs or newlines.
        result = result.replace(" ", "");
        return result;
    }

    public static String arrayToStrWithComma(String[] array) {
        StringBuffer strBuffer = new StringBuffer();
        int len = array.length;
        for (int i = 0; i < len; ) {
            strBuffer.append(array[i]);
            // The pre-increment adds a comma only between items, so {"a","b"} gives "a,b" and an
            // empty array gives "".
            if (++i != len)
                strBuffer.append(",");
        }
        return strBuffer.toString();
    }
}
