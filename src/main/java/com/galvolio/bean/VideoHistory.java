/*
 * Represents one watched video: its identifiers, title, up to four playback URLs, progress and the
 * time it was watched, and lets records be sorted by watch time and written to JSON. Several
 * getters fill gaps: the URL getters fall back from higher to lower quality and finally to the
 * plain url, the title falls back to a placeholder, and a missing watch time reads as the current
 * time. Static helpers read or strip quality markers in URL strings, and getSharedPreferences
 * returns one of two private preference stores. getDownloadUrl picks a URL from the shared
 * BaseContent.downloadDefinition setting.
 */
package com.galvolio.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galvolio.constant.BaseContent;
import com.google.gson.Gson;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 功能：视频播放历史记录实体
 */
public class VideoHistory implements Serializable, Comparable<VideoHistory> {
    /**
     * Fixed so that records serialized earlier still load after compatible edits; changing it
     * makes those stored forms fail to deserialize.
     */
    private static final long serialVersionUID = 9013356046495041374L;
    private String vid;//视频的vid
    private String moduleId;//模块id
    private String courseId;//所属课程id
    private String title;//视频名称
    private String remark;//视频简介
    private String url;//原画地址
    private String ldUrl;//普清地址
    private String sdUrl;//标清地址
    private String hdUrl;//高清地址
    private String TypeName;//模块名称
    private String learntype;//课程类型（学习类型）
    /**
     * Held in milliseconds, as getFormatProgress divides it by 1000. The value -1 and the value 0
     * have special meanings there.
     */
    private long progress;//播放进度
    private Course course;
    private Date watchTime;//观看日期，默认为系统日期

    public String getVid() { return vid; }

    public void setVid(String vid) { this.vid = vid; }

    public String getModuleId(){
      return moduleId;
    }
    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setModuleId(String moduleId){this.moduleId = moduleId;}
    /**
     * Last step of the URL fallback chain: null or empty gives "", so none of the URL getters
     * return null.
     */
    public String getUrl() {
        return TextUtils.isEmpty(url) ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return TextUtils.isEmpty(title) ? "未知视频标题" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getLdUrl() {
        // Falls back to getUrl when ldUrl is null or empty. getSdUrl and getHdUrl chain onto this
        // one the same way.
        return TextUtils.isEmpty(ldUrl) ? getUrl() : ldUrl;
    }

    public void setLdUrl(String ldUrl) {
        this.ldUrl = ldUrl;
    }

    public String getSdUrl() {
        return TextUtils.isEmpty(sdUrl) ? getLdUrl() : sdUrl;
    }

    public void setSdUrl(String sdUrl) {
        this.sdUrl = sdUrl;
    }

    public String getHdUrl() {
        // Walks hd, then sd, then ld, then url. For example, if hdUrl and sdUrl are empty and
        // ldUrl is "x", the result is "x"; if all four are empty, the result is "".
        return TextUtils.isEmpty(hdUrl) ?  getSdUrl() : hdUrl;
    }

    public void setHdUrl(String hdUrl) {
        this.hdUrl = hdUrl;
    }

    public Date getWatchTime() {
        // When the field is null, each call creates a new Date, so two calls can return different
        // times. The field itself stays null, which isToday relies on.
        return watchTime == null ? new Date() : watchTime;
    }

    public void setWatchTime(Date watchTime) {
        this.watchTime = watchTime;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public Course getCourse() {
        return course;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    public String getLearntype() {
        return learntype;
    }

    public void setLearntype(String learntype) {
        this.learntype = learntype;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

    /**
     * 功能：格式化播放进度
     */
    public String getFormatProgress() {
        // -1 and 0 are checked before any arithmetic, so they never reach the time breakdown.
        if (progress == -1) {
            return new String("已看完");
        }
        if (progress == 0) {
            return new String("未观看");
        }


        // Worked example: 3725000 ms gives 3725 s, so hours = 1, minutes = 3725/60%60 = 2 and
        // seconds = 3725%60 = 5, producing "已观看1时2分5秒". Any value from 1 to 999 ms gives "已观看0秒".
        int allSeconds = (int) (progress / 1000);
        int seconds = allSeconds % 60;// 秒
        int minutes = allSeconds / 60 % 60;// 分
        int hours = allSeconds / 3600;// 时

        if (hours > 0) {
            return new String("已观看" + hours + "时" + minutes + "分" + seconds + "秒");
        } else if (minutes > 0) {
            return new String("已观看" + minutes + "分" + seconds + "秒");
        } else {
            return new String("已观看" + seconds + "秒");
        }
    }

    /**
     * 功能：判断对象记录的观看时间是否是当天
     */
    public boolean isToday() {
        // Reads the field directly rather than getWatchTime, so a record with no watch time is not
        // treated as today.
        if (watchTime == null) {
            return false;
        }

        // Compares calendar days as "yyyy-MM-dd" strings in the default time zone. A new formatter
        // is built on each call because SimpleDateFormat keeps mutable state.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String watchTimeDateShort = format.format(watchTime).toString();
        String todayDateShort = format.format(new Date()).toString();

        return (watchTimeDateShort.equals(todayDateShort)) ? true : false;
    }

    /**
     * 功能：从url路径中去掉清晰度标识
     *
     * @param url url路径
     * @return 去掉了清晰度标识的url路径
     */
    public static String deleteDefitionLiveFlag(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        String resultUrl = "";
        // Only the first matching marker type is handled, but String.replace removes every
        // occurrence of it. For example, "a_lhd.m3u8" becomes "a.m3u8".
        if (url.contains("_lud")) {
            resultUrl = url.replace("_lud", "");
        } else if (url.contains("_lhd")) {
            resultUrl = url.replace("_lhd", "");
        } else if (url.contains("_lsd")) {
            resultUrl = url.replace("_lsd", "");
        } else if (url.contains("_lld")) {
            resultUrl = url.replace("_lld", "");
        }

        // resultUrl is empty either when no marker matched or when the url consisted only of a
        // marker; in both cases the input is returned unchanged.
        if (!TextUtils.isEmpty(resultUrl)) {
            return resultUrl;
        }

        return url;
    }

    /**
     * 功能：从url路径中去掉清晰度标识
     *
     * @param url url路径
     * @return 去掉了清晰度标识的url路径
     */
    public static String deleteDefitionFlag(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        String resultUrl = "";
        // "-ld" is tested before "-hd" and "-sd", so a url containing several markers has only the
        // "-ld" occurrences removed.
        if (url.contains("-ld")) {
            resultUrl = url.replace("-ld", "");
        } else if (url.contains("-hd")) {
            resultUrl = url.replace("-hd", "");
        } else if (url.contains("-sd")) {
            resultUrl = url.replace("-sd", "");
        }

        if (!TextUtils.isEmpty(resultUrl)) {
            return resultUrl;
        }

        return url;
    }

    /**
     * 功能：根据url路径获取清晰度整型标识
     *
     * @param url 视频播放路径
     * @return int 0为普清 1为标清 2为高清
     */
    public static int getDefinitionFlag(String url) {
        // Unlike the delete helpers, this has no empty check, so url must not be null. A url with
        // no marker returns 0, the same as "-ld".
        if (url.contains("-ld")) {
            return 0;
        } else if (url.contains("-sd")) {
            return 1;
        } else if (url.contains("-hd")) {
            return 2;
        }

        return 0;
    }

    /**
     * 功能：根据url路径获取清晰度提示字符串
     *
     * @param url 视频播放路径
     * @return String "超清" "高清" "标清" "普清" 或 “原画”
     */
    public static String getDefinitionLiveString(String url) {
        // url must not be null. A url with no marker keeps the default "原画".
        String definition = "原画";
        if (url.contains("_lud")) {
            definition = "超清";
        } else if (url.contains("_lhd")) {
            definition = "高清";
        } else if (url.contains("_lsd")) {
            definition = "标清";
        } else if (url.contains("_lld")) {
            definition = "普清";
        }

        return definition;
    }
    /**
     * 功能：根据url路径获取清晰度提示字符串
     *
     * @param url 视频播放路径
     * @return String "高清" "标清" 或 “普清”
     */
    public static String getDefinitionString(String url) {
        // The default already equals the "-ld" result, so a url with no marker and a url with
        // "-ld" both read as "普清", in line with getDefinitionFlag returning 0.
        String definition = "普清";
        if (url.contains("-ld")) {
            definition = "普清";
        } else if (url.contains("-sd")) {
            definition = "标清";
        } else if (url.contains("-hd")) {
            definition = "高清";
        }

        return definition;
    }

    /**
     * 功能：序列化成json字符串
     *
     * @return json字符串
     */
    public String toJson() {
        // Gson reads fields rather than getters, so the raw values are written and the getter
        // fallbacks are not applied. Fields that are null are left out of the output by default.
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Two separate preference files keep the offline record list apart from the online one.
     */
    private static final String LOCAL_SHAREPREFERENCE_NAME = "LOCAL_VIDEO_PREFERENCES";
    private static final String SHAREPREFERENCE_NAME = "VIDEO_PREFERENCES";

    /**
     * 功能：返回保存播放记录及播放进度的SharedPreferences
     *
     * @param local 是否返回离线播放列表SharedPreferences
     * @return SharedPreferences对象
     */
    public static SharedPreferences getSharedPreferences(Context context, boolean local) {
        if (local) {
            return context.getSharedPreferences(LOCAL_SHAREPREFERENCE_NAME,
                    Context.MODE_PRIVATE);
        }

        return context.getSharedPreferences(SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 功能：获取下载网址 根据全局清晰度标识 判断使用哪个链接
     *
     * @return String 获取下载网址链接 没有则返回普通链接
     */
    public String getDownloadUrl() {
        // Values 0, 1 and 2 use the fallback chains. Any other value returns the raw url field,
        // which can be null, unlike getUrl.
        switch (BaseContent.downloadDefinition) {
            case 0:
                return getLdUrl();
            case 1:
                return getSdUrl();
            case 2:
                return getHdUrl();
            default:
                return url;
        }
    }

    /**
     * Orders records by watch time, oldest first, when used with Collections.sort. A record with
     * no watchTime compares as the moment of the call, so it sorts after records from the past.
     */
    @Override
    public int compareTo(@NonNull VideoHistory obj) {
        if (obj.getWatchTime() == null) {
            return 1;
        }

        Date watchTimeNew = obj.getWatchTime();
        if (getWatchTime() == null) {
            return -1;
        }

        return getWatchTime().compareTo(watchTimeNew);
    }
}
