package com.galvolio.constant;

import android.content.Context;
import android.text.TextUtils;

import com.galvolio.BuildConfig;
import com.galvolio.aliapi.HttpsYTK_Api;
import com.galvolio.bean.TitleList;
import com.galvolio.bean.UserLoginBean;
import com.galvolio.util.SharePreferencesUtil;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.List;

/**
 * <P>类描述: 全局常量与运行时状态</P>
 * <P>内容摘要: 登录信息、课程、接口地址、微信参数等，均为静态字段</P>
 */
public class BaseContent {

    /***************************** 接口地址 ****************************************/
    /**
     * Backend the app talks to. Paths in URLContent start with "/", so there is no trailing slash
     * here. Points at a local backend by default; change it before the first request.
     */
    public static String baseUrl = "http://127.0.0.1:18080";
    //阿里云网关地址（不含协议头）
    public static String aliApiUrl = HttpsYTK_Api.HOST;
    //是否走阿里云网关（由 /userInfo/getClientInfo 返回）
    public static boolean isRequestALi = false;
    //是否打印接口日志
    public static boolean isShowApiLog = BuildConfig.DEBUG;
    //是否上传日志（由 /userInfo/getClientInfo 返回）
    public static boolean isUpLoadLog = false;
    //日志上传间隔，单位：秒
    public static Integer uploadAliLogTime = 60;
    //日志上传地址
    public static String upLoadLogUrl = "";
    //客户端ip
    public static String ip = "";

    /***************************** 应用信息 ****************************************/
    //应用市场
    public static String Market = "MIUI";
    //协议类型
    public static String agreementType = "1";
    //离线模式
    public static boolean isOffLine = false;
    //下载清晰度 0普清 1标清 2高清
    public static int downloadDefinition = 0;

    /***************************** 课程 ****************************************/
    public static String courseId = BuildConfig.defaultCourseID;
    public static String categoryId = BuildConfig.defaultCategoryID;
    //当前考试下的课程列表
    public static List<TitleList.CourseList> courseList;

    /***************************** 登录信息 ****************************************/
    public static String uid = "";
    public static String sessionId = "";
    //是否游客登录
    public static boolean isTryLogin = false;
    //是否显示游客登录
    public static String isShowTry;
    //本地保存的账户信息（"account_info"）
    public static UserLoginBean accountInfo;

    /***************************** 微信 ****************************************/
    public static IWXAPI wxApi;
    // Placeholders: the real ids are not part of this source; PayUtils overwrites the first four
    // from the server.
    public static String WX_APP_ID1 = "wx_app_id_placeholder";
    public static String WX_SECRET1 = "wx_secret_placeholder";
    public static String app_wx_parent_key = "";
    public static String app_tx_parent_key = "";
    //小程序原始id
    public static String WX_APPLET_ID = "gh_applet_placeholder";
    //小程序页面路径，后面直接拼接 "categoryId=..."
    public static String WX_APPLET_PATH = "pages/index/index?";
    public static String WX_MINI_ASSEMBLE = "pages/assemble/index?";
    public static String WX_ZILIAO = "pages/material/index?";

    /***************************** Bugly ****************************************/
    // Placeholder: the real app id is not part of this source.
    public static String BUGLY_APP_ID = "bugly_app_id_placeholder";

    /**
     * Reads the account JSON saved under "account_info" into accountInfo and returns it; null when
     * nothing readable is stored.
     */
    public static UserLoginBean getAccountInfo(Context context) {
        String json = SharePreferencesUtil.getString(context, "account_info", "");
        UserLoginBean bean = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                bean = new Gson().fromJson(json, UserLoginBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        accountInfo = bean;
        return accountInfo;
    }
}
