/*
 * Collects client log entries as JSON objects in the shared App.aliloglist array and posts them to
 * a log endpoint in batches. putJsonObjectLog creates the array on first use, asks
 * getEssentialInformation to fill one object from device fields, BaseContent settings and the
 * caller's request data, and appends that object. asyncUploadAliLog wraps a given array under one
 * "__logs__" key and sends it with OkHttp without blocking. When delivery is counted, it trims the
 * sent entries from the front through dropSent. Those three static synchronized methods share the
 * class lock, so appends and trims never interleave; getApiName maps a request path to a readable
 * label.
 */
package com.galvolio.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.galvolio.App;
import com.galvolio.R;
import com.galvolio.constant.BaseContent;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ali日志管理类
 */
public class AliLogUtil {

    /**
     * 日志必要信息
     * @param context         上下文
     * @param Level           日志等级
     * @param OperationType   操作类型
     * @param AppPageName     App页面名称
     * @param AppPageStayTime App页面停留时长
     * @param path            接口名
     * @param Parameter       接口参数
     * @param statusCode      网络错误码
     * @param errorMessage    网络错误信息
     * @param exception       其他异常信息
     * @param requestHandleTime   请求处理时间
     * @param requestSize     请求大小
     * @param responseSize    响应大小
     * @param serviceLatency  api服务延迟
     * @param apiName         接口名称
     * @return 日志信息
     */

    public static JSONObject getEssentialInformation(Context context, String Level, String OperationType,
                                                     String AppPageName, String AppPageStayTime, String path, String Parameter,
                                                     String statusCode, String errorMessage, String exception, String requestHandleTime,
                                                     String requestSize, String responseSize, String serviceLatency, String apiName){
        // Every put below sits in one try block, so the first exception stops the filling and the
        // object is returned holding only the keys put before it. No Exception escapes this method
        // and it never returns null, so callers always get this object, possibly partial. Keys are
        // written exactly as spelled here, mixed case included.
        JSONObject optionobj = new JSONObject();
        try {
            // With org.json, putting a null value removes the key instead of storing null, so a
            // null String argument here or below leaves its key out of the entry.
            optionobj.put("Level",Level);
            // BaseContent fields are read at call time, so each entry carries whatever Market, ip,
            // baseUrl and isRequestALi hold at the moment it is built.
            optionobj.put("Market",BaseContent.Market);
            // Projectbelong and appId are fixed strings, identical in every entry whatever the
            // caller passes.
            optionobj.put("Projectbelong","2");
            optionobj.put("appId","com.yuntk_erji_fire");
            // This is the first use of context. A null context throws NullPointerException here
            // and the outer catch takes it. The entry then keeps only Level, Market, Projectbelong
            // and appId.
            optionobj.put("appName",context.getString(R.string.app_name));//项目名称
            context.getPackageManager();
            // appVersion is a fixed literal, so every entry reports the same value for it
            // regardless of the installed build.
            optionobj.put("appVersion", "1.0.1");
            // The nested try keeps a failure on clientIp local: the stack trace is printed and
            // filling goes on with EquipmentType, so this field alone cannot cut the entry short.
            try {
                optionobj.put("clientIp",BaseContent.ip);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Brand and model are joined with one space. A device with brand "Acme" and model "X2"
            // gives "Acme X2".
            optionobj.put("EquipmentType", String.format("%s %s", Build.BRAND, Build.MODEL));
            // EquipmentID is written only when App.getOAId() returns a non-empty string. For null
            // or "" the key is absent rather than empty. The getter is called again for each check
            // and for the stored value.
            if(App.getOAId() != null && !App.getOAId().isEmpty()){
                optionobj.put("EquipmentID", App.getOAId());
            }
            // OS is always "android" in every entry built here.
            optionobj.put("OS","android");
            optionobj.put("OperationType",OperationType);
            optionobj.put("AppPageName", AppPageName);
            // The stay time arrives as a string and is parsed only to decide whether to keep it;
            // the original string is what gets stored. "30" is kept as "30", while "0" or "-5"
            // leave the key out. A null or non-numeric value such as "3.5" throws
            // NumberFormatException, which the outer catch takes. The entry then lacks
            // AppPageStayTime and every key from apiGroupName down.
            if (Integer.valueOf(AppPageStayTime) > 0) {
                optionobj.put("AppPageStayTime", AppPageStayTime);
            }
            // apiGroupName and domain further down both follow BaseContent.isRequestALi. With the
            // flag false, both keys are present but hold "".
            optionobj.put("apiGroupName", BaseContent.isRequestALi?"学途新版接口":"");
            // apiName is stored exactly as the caller passed it; this method does no path-to-label
            // mapping of its own.
            optionobj.put("apiName", apiName);
            // Stage is derived from substrings of BaseContent.baseUrl. "PE" stays when neither
            // marker is found.
            String Stage = "PE";
            // "test" is checked before "yufa", so a URL containing both yields "TEST". contains is
            // case-sensitive, so a URL with only "TEST" in capitals stays "PE". A null baseUrl
            // throws here, and the entry then ends after apiName.
            if (BaseContent.baseUrl.contains("test")) {
                Stage = "TEST";
            } else if (BaseContent.baseUrl.contains("yufa")) {
                Stage = "YUFA";
            }
            optionobj.put("apiStage", Stage);
            // httpMethod is always "POST"; it is not read from the request being logged.
            optionobj.put("httpMethod", "POST");
            // path and Parameter are stored unchanged; any parsing or trimming is left to the
            // caller.
            optionobj.put("path", path);
            optionobj.put("Parameter", Parameter);
            optionobj.put("domain", BaseContent.isRequestALi?"logapi.learning-site.example":"");
            optionobj.put("statusCode", statusCode);
            optionobj.put("errorMessage", errorMessage);
            optionobj.put("exception", exception);
            optionobj.put("requestHandleTime", requestHandleTime);
            // requestId is always present with an empty string value, unlike null arguments, which
            // drop their keys.
            optionobj.put("requestId", "");
            optionobj.put("requestSize", requestSize);
            optionobj.put("responseSize", responseSize);
            optionobj.put("serviceLatency", serviceLatency);

        }catch (Exception e) {
            // Any failure is only printed as a stack trace, so the caller cannot tell a partial
            // entry from a full one.
            e.printStackTrace();
        }
        // The object filled above is returned as is; putJsonObjectLog appends this same instance
        // to the global array.
        return optionobj;
    }

    // 异步上传Ali日志 :没网不调用，调用完成之后移除已上传的日志
    public static synchronized void asyncUploadAliLog(JSONArray jsonArray) throws JSONException {
        // Connectivity is checked before any serialization or client setup, so an offline call
        // builds no request and leaves the passed array untouched.
        if(!NetWorkUtils.isConnected()){
            // Only the global reference is cleared. The entries it held are no longer reachable
            // through App.aliloglist, and the next putJsonObjectLog starts a new empty array, so
            // those entries are never sent from it.
            App.aliloglist = null;
            return;
        }
        // 将JSONArray 包装成JSONObject
        JSONObject aliLogJsonObject = new JSONObject();
        // The whole array becomes the value of a single key, so the request body has the shape
        // {"__logs__":[entry, entry, ...]}. A null array leaves the key out and then fails with
        // NullPointerException at length() below.
        aliLogJsonObject.put("__logs__", jsonArray);
        // Serializing now fixes the body. Entries appended after this line are not part of this
        // upload, even though the same array object is handed on to the callbacks.
        final String json = aliLogJsonObject.toString();
        // The count is taken inside the same locked section as the serialization, so it matches
        // the number of entries in the body. dropSent later removes that many from the front,
        // which only lines up because new entries are always appended at the end.
        final int sent = jsonArray.length();
        // A new OkHttpClient is created for each upload; no client state is shared between
        // uploads.
        OkHttpClient httpClient = new OkHttpClient();//创建OKhttpClient对象。
        // The JSON string is encoded as UTF-8 and labelled application/json through the body's
        // media type.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        // The URL comes from BaseContent.upLoadLogUrl as it stands at call time. The explicit
        // Content-type header is set alongside the media type already carried by the body.
        Request request = new Request.Builder()
                .url(BaseContent.upLoadLogUrl)
                .addHeader("Content-type", "application/json")
                .post(requestBody)
                .build();
        //创建一个Call并异步执行
        final Call call = httpClient.newCall(request);
        // enqueue returns at once. Both callbacks run on an OkHttp worker thread, not the Android
        // main thread, so the sent entries are dropped from that thread.
        call.enqueue(new Callback() {
            // OkHttp calls onFailure when no HTTP response arrived, for example on a connection
            // error, a timeout or a cancelled call.
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure whose message is exactly this JSONException text is counted as a
                // delivered batch and drops its entries. Any other IOException only logs its
                // message and leaves App.aliloglist untouched.
                if(TextUtils.equals("org.json.JSONException: End of input at character 0 of ", e.getMessage())) {
                    LogUtil.d("日志", "阿里日志发送成功！");
                    // The drop goes through dropSent, which takes the same class lock as
                    // putJsonObjectLog, so it cannot run in the middle of an append.
                    dropSent(jsonArray, sent);
                } else {
                    LogUtil.d("日志", "阿里日志发送失败：" + e.getMessage());
                }
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                System.out.println("222222222");
                // Any HTTP response counts as delivered, whatever its status code, and drops the
                // sent entries. Entries added after the upload was started stay for the next one.
                LogUtil.d("日志", "阿里日志发送成功：");
                // Trimming happens before the response is closed; the response body itself is
                // never read.
                dropSent(jsonArray, sent);
                // Closing releases the response and its connection back to OkHttp. An unclosed
                // response keeps those resources held.
                response.close();
            }
        });
    }

    // Drops a delivered batch, the first entries of the list it was sent from.
    private static synchronized void dropSent(JSONArray jsonArray, int sent) {
        // Each pass removes index 0, so the remaining entries shift down by one every time.
        // Suppose 5 entries were sent and 2 were appended during the upload, giving 7 in the
        // array. After five removals the 2 newer entries sit at indices 0 and 1, ready for the
        // next upload. With sent equal to 0 the loop does nothing.
        for (int i = 0; i < sent; i++) {
            jsonArray.remove(0);
        }
    }

    /**
     * 添加日志到全局日志集合中
     * @param context         上下文
     * @param Level           日志等级
     * @param OperationType   操作类型
     * @param AppPageName     App页面名称
     * @param AppPageStayTime App页面停留时长
     * @param path            接口名
     * @param Parameter       接口参数
     * @param statusCode      网络错误码
     * @param errorMessage    网络错误信息
     * @param exception 其他异常信息
     * @param requestHandleTime 请求处理时间
     * @param requestSize 请求大小
     * @param responseSize 响应大小
     * @param serviceLatency api服务延迟
     * @param apiName 接口名称
     */
    public static synchronized void putJsonObjectLog(Context context, String Level, String OperationType,
                                        String AppPageName, String AppPageStayTime, String path, String Parameter,
                                        String statusCode, String errorMessage, String exception, String requestHandleTime,
                                        String requestSize, String responseSize, String serviceLatency, String apiName){
        // The global list is created lazily. It starts null, is reset to null when there is no
        // network at upload time, and is recreated by the next call here.
        if(App.aliloglist == null){
            // After a reset the array starts empty again, so entries that were in the array
            // cleared while offline are not carried into it.
            App.aliloglist = new JSONArray();
        }
        // No Exception escapes getEssentialInformation, so the put below always runs. This holds
        // even for an entry cut short by an exception during filling.
        JSONObject jsonObject = AliLogUtil.getEssentialInformation(context, Level, OperationType,
                AppPageName, AppPageStayTime, path, Parameter, statusCode, errorMessage, exception, requestHandleTime,
                requestSize, responseSize, serviceLatency, apiName);
        // put appends at the end and keeps the oldest entries in front. dropSent relies on this
        // order when it removes delivered entries from index 0.
        App.aliloglist.put(jsonObject);
    }

    /**
     * 根据url获取接口名，未知url原样返回
     * @param url 接口路径
     * @return 接口名
     */
    private static String getApiName(String url){
        // Every case and the default assign apiName, so this initial "" is always overwritten
        // before the return.
        String apiName = "";
        // A switch on String compares with equals, so only an exact, case-sensitive match of the
        // whole path selects a case. "/study/getLastPaper/" or a path with a query string falls to
        // the default. A null url throws NullPointerException at the switch itself, and an empty
        // url returns "".
        switch (url){
            // Each label starts with a bracketed group set per path, not by the path's first
            // segment. For example, "/coupon/..." paths map into 【h5扫码后】, 【学途网h5】 and 【推荐有礼】.
            case "/fanli/unionidRegister":
                apiName = "【h5扫码后】微信链接分享注册";
                break;
            case "/fanli/useInvitationCode":
                apiName = "【h5扫码后】使用邀请码";
                break;
            case "/coupon/findConponById":
                apiName = "【h5扫码后】优惠券详情";
                break;
            case "/commodity/getMemberSysListByActivityId":
                apiName = "【h5扫码后】获取活动商品列表";
                break;
            case "/fanli/getInvitationCodeInfoById":
                apiName = "【h5扫码后】根据批次id获取邀请码信息";
                break;
            case "/fanli/useInvitationCodeById":
                apiName = "【h5扫码后】根据邀请码批次id使用邀请码";
                break;
            case "/fanli/creatInviteCard":
                apiName = "【h5扫码后】生成涨粉活动海报";
                break;
            case "/fanli/getInvitationCodeInfo":
                apiName = "【h5扫码后】获取邀请码信息";
                break;
            // The four-step verification flow under "/fanli/" is listed as steps three, one, four,
            // two. Every case string is distinct, so the order of the cases does not change which
            // label a path gets.
            case "/fanli/sendsms":
                apiName = "【h5扫码后】被推荐用户手机验证_第三步_发送短信验证码";
                break;
            case "/fanli/getRandom":
                apiName = "【h5扫码后】被推荐用户手机验证_第一步_获取random";
                break;
            case "/fanli/checksms":
                apiName = "【h5扫码后】被推荐用户手机验证_第四步_验证短信验证码";
                break;
            case "/fanli/checkVerifyCode":
                apiName = "【h5扫码后】被推荐用户手机验证_第二步_验证图片验证码";
                break;
            case "/coupon/drawCoupon":
                apiName = "【h5扫码后】领取优惠券";
                break;
            // "/userInfo/" paths are spread across groups. These map to 【个人资料】, while later
            // "/userInfo/" paths land in 【其他】, 【我的协议】, 【登录_注册】, 【班级】 and 【支付】.
            case "/userInfo/updateSex":
                apiName = "【个人资料】修改性别";
                break;
            case "/userInfo/setWechatNum":
                apiName = "【其他】题海通保存领取资料的微信号";
                break;
            case "/userInfo/updateUserInfo_h5":
                apiName = "【个人资料】h5修改用户信息";
                break;
            case "/userInfo/updateUserInfo":
                apiName = "【个人资料】新官网修改用户信息";
                break;
            case "/userInfo/updateNickName":
                apiName = "【个人资料】修改昵称";
                break;
            case "/userInfo/findUserInfo":
                apiName = "【个人资料】获取个人资料";
                break;
            case "/userInfo/uploadHeadImg":
                apiName = "【个人资料】修改头像";
                break;
            case "/video/getFreeVideoDetail":
                apiName = "【免费试听】获取新版试听视频地址";
                break;
            case "/video/getFreeVideoList":
                // The "_Cloned" suffix is part of the label string and is returned as is. The same
                // suffix appears on the "/commodity/getyhToken" label.
                apiName = "【免费试听】获取新版试听视频列表_Cloned";
                break;
            case "/video/getFreeTermList":
                apiName = "【免费试听】获取新版试听模块列表";
                break;
            case "/video/getFreeKejianAndVideoList":
                apiName = "【免费试听】批量获取试听视频地址和讲义地址";
                break;
            case "/userInfo/updateExamineState":
                apiName = "【其他】修改审核状态";
                break;
            case "/userInfo/changeBkwToInformation":
                apiName = "【其他】学途网考试id和资讯分类id转换";
                break;
            case "/study/setremainder":
                apiName = "【其他】扣除学时";
                break;
            case "/index/addOpenDayJGMsg":
                apiName = "【其他】每日个推推送信息打开状态";
                break;
            case "/index/addIsSendDayJGMsg":
                apiName = "【其他】每日个推推送信息送达状态";
                break;
            case "/index/addAppInsideMsg":
                apiName = "【其他】添加app内部推送信息状态";
                break;
            case "/index/addIsSendJGMsg":
                apiName = "【其他】添加极光推送信息送达状态";
                break;
            case "/index/addOpenJGMsg":
                apiName = "【其他】添加用户打开极光推送信息";
                break;
            case "/index/addCIDMsg":
                apiName = "【其他】添加个推信息";
                break;
            case "/index/addRegistrationIDMsg":
                apiName = "【其他】添加极光信息";
                break;
            case "/index/getCourseTitleById":
                apiName = "【其他】科目id获取科目名称";
                break;
            case "/index/getExamByAbbreviation":
                apiName = "【其他】考试缩写获取考试id";
                break;
            case "/index/getExamByCourseId":
                apiName = "【其他】科目id获取考试id";
                break;
            case "/userInfo/getExamineState":
                apiName = "【其他】获取审核状态";
                break;
            case "/index/getAbbreviation":
                apiName = "【其他】获取考试对应缩写路径";
                break;
            // Video paths come under "/video/" and "/ytkVideo/", and both map into 【动态视频】 here.
            // Other "/video/" paths land in 【免费试听】, 【首页】, 【直播】, 【班级】, 【章节课】 and 【学习报告】.
            case "/ytkVideo/findChildVideo":
                apiName = "【动态视频】根据扶节点id获取视频列表";
                break;
            case "/video/getModuleVodLists":
                apiName = "【动态视频】新官网获取视频模块列表";
                break;
            case "/video/getvideolist":
                apiName = "【动态视频】获取视频列表";
                break;
            case "/video/getvideocode":
                apiName = "【动态视频】获取视频地址";
                break;
            case "/video/getvideocodeBykid":
                apiName = "【动态视频】考点获取视频地址";
                break;
            case "/video/getvideomodulelistbycid":
                apiName = "【动态视频】获取课程下视频模块列表";
                break;
            case "/video/setLastPlayPosition":
                apiName = "【动态视频】设置某个视频最后播放的位置";
                break;
            case "/commodity/getTeacherEvaluation":
                apiName = "【动态视频】获取教师详情";
                break;
            case "/ytkVideo/findVideoGoodsDetail":
                apiName = "【动态视频】获取精讲课堂详情";
                break;
            case "/knowPoint/getEvaluationList":
                apiName = "【动态视频】获取老师评价列表";
                break;
            case "/video/giveLike":
                apiName = "【动态视频】视频点赞";
                break;
            case "/video/getkplist":
                apiName = "【动态视频】视频节点获取考点";
                break;
            // Most "/signIn/" paths map to 【商品打卡】, but "/signIn/userSignIn" and
            // "/signIn/getUserSignInfo" further down map to 【班级】.
            case "/signIn/addGoodsSign":
                apiName = "【商品打卡】加入商品打卡";
                break;
            case "/signIn/getIsUnlockNextClass":
                apiName = "【商品打卡】是否可以解锁下一课";
                break;
            case "/signIn/addMiniProgramSubscribMsg":
                apiName = "【商品打卡】添加小程序打卡提醒订阅消息";
                break;
            case "/signIn/goodsSignList":
                apiName = "【商品打卡】获取商品打卡列表";
                break;
            case "/signIn/goodsSignDetail":
                apiName = "【商品打卡】获取商品打卡详情";
                break;
            case "/signIn/goodsSignPage":
                apiName = "【商品打卡】获取商品打卡页数据";
                break;
            case "/signIn/getMyStudyList":
                apiName = "【商品打卡】获取学习记录";
                break;
            case "/signIn/getMyRank":
                apiName = "【商品打卡】获取排名";
                break;
            case "/signIn/getDaySign":
                apiName = "【商品打卡】获取日签信息";
                break;
            case "/signIn/getClassHourSignList":
                apiName = "【商品打卡】获取某课时打卡记录列表";
                break;
            case "/signIn/exitSign":
                apiName = "【商品打卡】退出商品打卡";
                break;
            // "/userInfo/updateUserSignInfo", "/userInfo/checkEmailCode" and "/userInfo/sendEmail"
            // join "/setting/" paths in 【我的协议】, so the group cannot be read off the prefix.
            case "/userInfo/updateUserSignInfo":
                apiName = "【我的协议】pc端修改签协议个人信息";
                break;
            case "/setting/findbanxingBycategoryId":
                apiName = "【我的协议】根据考试id获取班型_去重";
                break;
            case "/setting/getExamDay":
                apiName = "【我的协议】获取签协议个人信息";
                break;
            case "/setting/getkqlist":
                apiName = "【我的协议】考期—获取考期列表";
                break;
            case "/setting/findAgreement":
                apiName = "【我的协议】获取协议";
                break;
            case "/userInfo/checkEmailCode":
                apiName = "【我的协议】验证邮箱验证码";
                break;
            case "/setting/findSignedAgreement":
                apiName = "【我的协议】获取已签协议";
                break;
            case "/setting/myAgreement":
                apiName = "【我的协议】获取我的协议列表";
                break;
            case "/userInfo/sendEmail":
                apiName = "【我的协议】发送邮件";
                break;
            case "/setting/signAgreement":
                apiName = "【我的协议】签订协议";
                break;
            case "/setting/signAllAgreement":
                apiName = "【我的协议】一键签署协议";
                break;
            case "/myStudyCenter/findMyTeacher":
                apiName = "【我的班主任】学习中心_我的班主任";
                break;
            case "/order/myOrderList":
                apiName = "【我的订单】我的订单列表";
                break;
            case "/order/getOrderDetail":
                apiName = "【我的订单】订单详情";
                break;
            case "/order/buyAndRechargeList":
                apiName = "【我的订单】消费明细列表";
                break;
            case "/commodity/exchangeredeemcode":
                apiName = "【我的订单】优惠码兑换——兑换";
                break;
            case "/commodity/getyhToken":
                apiName = "【我的订单】优惠码兑换——获取token及验证码图片_Cloned";
                break;
            // "/myStudyCenter/findMyCourse", "findMyCourseList" and "findMyCourseLists" differ
            // only by a trailing "List" or "Lists". Each has its own label, so an exact match is
            // needed to tell them apart.
            case "/myStudyCenter/fasterRelearn":
                apiName = "【我的课程】快速重学课程";
                break;
            case "/myStudyCenter/findMyCourse":
                apiName = "【我的课程】我的课程";
                break;
            case "/myStudyCenter/findMyCourseList":
                apiName = "【我的课程】我的课程新版";
                break;
            case "/myStudyCenter/freezeOrThawCourse":
                apiName = "【我的课程】冻结或者解冻课程";
                break;
            case "/myStudyCenter/findMyCourseDetail":
                apiName = "【我的课程】我的课程详情";
                break;
            case "/study/getAnswerSituation":
                apiName = "【我的课程】查询课程下用户答题情况";
                break;
            case "/myStudyCenter/findMyCourseLists":
                apiName = "【我的课程】新官网获取我的课程列表";
                break;
            // The text after the bracket here also appears under 【支付】 for "/order/getUpDatePrice".
            // The two results differ only in the bracketed group.
            case "/myStudyCenter/addRemainderLists":
                apiName = "【我的课程】获取增加学时列表";
                break;
            case "/myStudyCenter/relearn":
                apiName = "【我的课程】申请重学";
                break;
            case "/myStudyCenter/userinforelearn":
                apiName = "【我的课程】重学获取用户信息";
                break;
            case "/myStudyCenter/restudyDetails":
                apiName = "【我的课程】获取课程对应重学详情";
                break;
            case "/myStudyCenter/getmyrestudyList":
                apiName = "【我的课程】重学记录";
                break;
            case "/assemble/addAssemble":
                apiName = "【拼团】加入参团";
                break;
            case "/assemble/getAssembleDetail":
                apiName = "【拼团】获取参团详情";
                break;
            case "/assemble/getAssembleList":
                apiName = "【拼团】获取拼团商品列表";
                break;
            case "/userInfo/leavemobile":
                apiName = "【登录_注册】页面留下用户手机号码_自动注册分配客服";
                break;
            case "/userInfo/checkPhoneIsRegister":
                apiName = "【登录_注册】验证手机号是否已注册";
                break;
            case "/exam/findClassTabbar":
                apiName = "【首页】获取该考试是否有班级";
                break;
            // The label for "/userInfo/getClientInfo" has no bracketed group, unlike the labels
            // around it.
            case "/userInfo/getClientInfo":
                apiName = "获取请求ip信息";
                break;
            case "/index/getBKWStudyData":
                apiName = "【首页】学途网app学习页数据";
                break;
            // "/study/file-upload" contains a hyphen. It is still an ordinary string case and
            // matches only that exact spelling.
            case "/study/file-upload":
                apiName = "【新官网学习中心】新增提问上传图片";
                break;
            case "/study/addQuestion":
                apiName = "【新官网学习中心】新增提问";
                break;
            case "/study/getConversation":
                apiName = "【新官网学习中心】提问详情";
                break;
            case "/study/addQuestionDetails":
                apiName = "【新官网学习中心】提问补充问题详情";
                break;
            case "/study/addConversation":
                apiName = "【新官网学习中心】提问回复老师";
                break;
            case "/study/addcomplaint":
                apiName = "【新官网学习中心】投诉";
                break;
            case "/study/getMyLiveList":
                apiName = "【新官网学习中心】学习中心我的直播";
                break;
            case "/study/isBuyCourse":
                apiName = "【新官网学习中心】判断是否购买课程";
                break;
            case "/study/delQuestion":
                apiName = "【新官网学习中心】删除提问";
                break;
            case "/study/getYTKConversation":
                apiName = "【新官网学习中心】题海通获取提问详情";
                break;
            case "/study/uploadImg":
                apiName = "【新官网学习中心】上传图片";
                break;
            case "/live/downloadLiveDoc":
                apiName = "【新官网学习中心】直播下载课件";
                break;
            case "/study/modifyConversationState":
                apiName = "【新官网学习中心】确认完成或关闭";
                break;
            case "/study/studyhistory":
                apiName = "【新官网学习中心】获取刷题记录";
                break;
            case "/study/getStudyRecord":
                apiName = "【新官网学习中心】获取学习记录";
                break;
            case "/study/getQuestionList":
                apiName = "【新官网学习中心】获取提问列表";
                break;
            case "/study/getQuestionListGroupbyCourse":
                apiName = "【新官网学习中心】获取提问列表科目分组";
                break;
            case "/myStudyCenter/statisticalData":
                apiName = "【新官网学习中心】获取统计数据";
                break;
            case "/userInfo/getCoursePowerByCategoryid":
                apiName = "【新官网学习中心】获取考试下课程状态";
                break;
            case "/study/getVideoLearningRecords":
                apiName = "【新官网学习中心】获取视频学习记录";
                break;
            case "/study/getdataDownloadlist":
                apiName = "【新官网学习中心】获取资料下载列表";
                break;
            case "/study/addjudge":
                apiName = "【新官网学习中心】评价";
                break;
            // "/checkVerifyCode" with no prefix is a separate case from "/fanli/checkVerifyCode",
            // "/setting/checkVerifyCode" and the lower-case "/userInfo/checkverifycode". Each
            // returns a different label.
            case "/checkVerifyCode":
                apiName = "【推荐有礼】验证图片验证码";
                break;
            case "/study/handinpaper":
                apiName = "【考点练习】提交试卷";
                break;
            case "/study/saveanswerinfo":
                apiName = "【考点练习】保存刷题答案";
                break;
            // This label is only the group name 【考点练习】 with nothing after it.
            // "/userInfo/getYTKRegistrationAgreement" likewise returns just 【登录_注册】.
            case "/question/questioncorrection":
                apiName = "【考点练习】";
                break;
            case "/study/loadIntelnewpaper":
                apiName = "【考点练习】创建智能组卷";
                break;
            case "/question/loadQuestionMultiple":
                apiName = "【考点练习】批量获取试题";
                break;
            case "/study/collectQuestion":
                apiName = "【考点练习】收藏取消收藏试题";
                break;
            case "/study/getQidList":
                apiName = "【考点练习】智能推荐";
                break;
            case "/study/intelligencePaper":
                apiName = "【考点练习】智能组卷获取试题列表";
                break;
            case "/study/getLastPaper":
                apiName = "【考点练习】获取上次学习试卷";
                break;
            case "/study/loadsignnewpaper":
                apiName = "【考点练习】获取商品打卡新试卷";
                break;
            case "/study/loadsignrecordpaper":
                apiName = "【考点练习】获取打卡试卷答题报告";
                break;
            case "/study/loadnewpaper":
                apiName = "【考点练习】获取新试卷";
                break;
            case "/study/getPaperList":
                apiName = "【考点练习】获取智能组卷列表";
                break;
            case "/study/loadrecordpaper":
                apiName = "【考点练习】获取答题报告或历史试卷";
                break;
            case "/study/getstudyOnMoudle":
                apiName = "【考点练习】获取答题记录_按模块";
                break;
            case "/question/getcorrectiontypeandrange":
                apiName = "【考点练习】获取纠错类型和范围";
                break;
            case "/study/getTestPaperNologin":
                apiName = "【考点练习】获取试卷获取试卷_首页未登录";
                break;
            case "/question/loadQuestion":
                apiName = "【考点练习】获取试题";
                break;
            // "/question/loadQuestionNoLogin" and "/study/getTestPaperNologin" differ in
            // capitalisation of the suffix. Each matches only as written.
            case "/question/loadQuestionNoLogin":
                apiName = "【考点练习】获取试题_首页无登录";
                break;
            case "/study/savenote":
                apiName = "【考试与课程】保存笔记";
                break;
            case "/study/userMLCSPower":
                apiName = "【考试与课程】判断用户模拟测试权限";
                break;
            case "/index/yaTiIsOpen":
                apiName = "【考试与课程】判断用户考前压题权限";
                break;
            case "/study/userLNZTPower":
                apiName = "【考试与课程】判断用户历年真题权限";
                break;
            case "/study/changekaoqiCheckyzm":
                apiName = "【考试与课程】更换考期_确认";
                break;
            case "/study/changekaoqiSendyzm":
                apiName = "【考试与课程】更换考期_发送验证码";
                break;
            case "/study/getChangekaoqiToken":
                apiName = "【考试与课程】更换考期_提交更换请求获取token";
                break;
            case "/index/addSendAppMsg":
                apiName = "【考试与课程】添加未开放课程提醒";
                break;
            case "/study/getmonthlist":
                apiName = "【考试与课程】获取月度考试列表";
                break;
            case "/study/findNotesLists":
                apiName = "【考试与课程】获取我的笔记_模块";
                break;
            case "/study/GetyuePaperInfo":
                apiName = "【考试与课程】获取月度考试详情";
                break;
            case "/study/getUserKnowpointShuatiAnalysis":
                apiName = "【考试与课程】获取用户考点答题情况";
                break;
            case "/study/getUserUnitShuatiAnalysis":
                apiName = "【考试与课程】获取用户章答题情况";
                break;
            case "/study/getBrushProblemModule":
                apiName = "【考试与课程】获取班型_刷题模块";
                break;
            case "/study/getKnowPointList":
                apiName = "【考试与课程】获取章下考点列表";
                break;
            case "/study/getUnitlist":
                apiName = "【考试与课程】获取课程下章考点列表";
                break;
            case "/study/SaveSetBrushQuenum":
                apiName = "【考试与课程】设置刷题数量接口";
                break;
            case "/setting/getSettingInfo":
                apiName = "【设置】获取设置界面手机号";
                break;
            case "/setting/unBinding":
                apiName = "【设置】设置界面解绑第三方";
                break;
            case "/setting/addAdvise":
                apiName = "【设置】意见反馈";
                break;
            case "/setting/changePassword":
                apiName = "【设置】修改密码";
                break;
            case "/setting/isBindingMobile":
                apiName = "【设置】判断是否绑定电话";
                break;
            case "/setting/getbingWechatQrCode":
                apiName = "【设置】绑定微信—获取微信二维码";
                break;
            // The "/setting/logoff..." flow is listed as steps one, four, two, three. As with the
            // other step flows, case order has no effect on the result.
            case "/setting/logoffGetRandom":
                apiName = "【设置】注销账号_第一步_获取random";
                break;
            case "/setting/logoffChecksms":
                apiName = "【设置】注销账号短信验证_第四步_验证短信验证码";
                break;
            case "/setting/logoffCheckVerifyCode":
                apiName = "【设置】注销账号_第二步_验证图片验证码";
                break;
            case "/setting/logoffSendsms":
                apiName = "【设置】注销账号短信验证_第三步_发送短信验证码";
                break;
            case "/setting/getLogoffAgreement":
                apiName = "【设置】获取注销协议";
                break;
            // "/setting/getRandom" and "/fanli/getRandom" share a last segment but return labels
            // from different groups. The lower-case "/userInfo/getrandom" is a third, separate
            // case.
            case "/setting/getRandom":
                apiName = "【设置】修改或绑定手机号验证_第一步_获取random";
                break;
            case "/setting/checksms":
                apiName = "【设置】修改或绑定手机号短信验证_第四步_验证短信验证码";
                break;
            case "/setting/sendsms":
                apiName = "【设置】修改或绑定手机号验证_第三步_发送短信验证码";
                break;
            case "/setting/checkVerifyCode":
                apiName = "【设置】修改或绑定手机号验证_第二步_验证图片验证码";
                break;
            case "/setting/checkweixinbindingstate":
                apiName = "【设置】绑定微信—检查微信绑定状态";
                break;
            case "/setting/logout":
                apiName = "【设置】退出登录";
                break;
            case "/commodity/commodityCollect":
                apiName = "【选课】收藏商品";
                break;
            case "/commodity/deleteCommodityCollect":
                apiName = "【选课】取消收藏选课商品";
                break;
            case "/commodity/commoditylist":
                apiName = "【选课】获取课程商品列表";
                break;
            case "/commodity/getdefaultcommodity":
                apiName = "【选课】根据考试iD读取默认商品";
                break;
            case "/commodity/getMembersByModule":
                apiName = "【选课】根据模块id获取会员制商品列表";
                break;
            case "/commodity/getMembersByChildid":
                apiName = "【选课】根据节点id获取会员制商品列表";
                break;
            case "/commodity/getUpgradeMembersByCourse":
                apiName = "【选课】根据课程id获取升级题库会员制商品列表";
                break;
            case "/commodity/getCommodityCollectList":
                apiName = "【选课】获取商品收藏列表";
                break;
            case "/commodity/commoditydetail":
                apiName = "【选课】获取课程商品详情";
                break;
            case "/commodity/oldCommoditydetail":
                apiName = "【选课】读取商品详情";
                break;
            case "/notice/getNoticeDetail":
                apiName = "【通知】获取通知详情";
                break;
            case "/notice/getNoticeList":
                apiName = "【通知】获取通知列表";
                break;
            case "/notice/getUnreadNum":
                apiName = "【通知】通知获取未读数量";
                break;
            case "/myStudyCenter/findErrorSetByMoudle":
                apiName = "【错题与收藏】新官网获取错题集_按模块";
                break;
            case "/myStudyCenter/findErrorLists":
                apiName = "【错题与收藏】获取错题集_按章节模板";
                break;
            case "/myStudyCenter/findCollectList":
                apiName = "【错题与收藏】收藏课程列表";
                break;
            case "/myStudyCenter/findCollectUnitListNew":
                apiName = "【错题与收藏】新官网收藏课程章节列表_模块";
                break;
            case "/myStudyCenter/findCollectUnitList":
                apiName = "【错题与收藏】收藏课程章节列表";
                break;
            case "/myStudyCenter/findWrongUnitList":
                apiName = "【错题与收藏】错题课程章节列表";
                break;
            case "/myStudyCenter/findWrongQuestionList":
                apiName = "【错题与收藏】错题课程列表";
                break;
            case "/myStudyCenter/clearQuestion":
                apiName = "【错题与收藏】删除错题";
                break;
            case "/index/getPortalBanners":
                apiName = "【首页】新官网获取广告列表";
                break;
            case "/index/getIndexData":
                apiName = "【首页】获取首页展示数据";
                break;
            case "/index/getIndexBanners":
                apiName = "【首页】新官网获取首页banners";
                break;
            case "/index/getLearningCenterModule":
                apiName = "【首页】新官网获取学习中心模块";
                break;
            case "/index/getBottomNavigation":
                apiName = "【首页】新官网获取底部导航";
                break;
            case "/index/getBKWIndexData":
                apiName = "【首页】获取学途题库首页数据";
                break;
            case "/index/addDailySign":
                apiName = "【首页】模板二学习页打卡";
                break;
            // The four numbered 【首页】 steps under "/exam/" are listed in step order, one through
            // four.
            case "/exam/findExamByCategory":
                apiName = "【首页】第一步_分类别输出考试";
                break;
            case "/exam/findCourceByExamId":
                apiName = "【首页】第二步_输出考试下课程列表";
                break;
            case "/exam/addUserInterestCourse":
                apiName = "【首页】第三步_上传用户感兴趣考试课程";
                break;
            case "/exam/findUserInterestCourse":
                apiName = "【首页】第四步_获取首页顶部选择的考试及科目";
                break;
            case "/index/getNodeidByCategoryid":
                apiName = "【首页】考试id获取百科Id";
                break;
            case "/index/getStudyModule":
                apiName = "【首页】获取学习模块";
                break;
            case "/index/getKnowPointData":
                apiName = "【首页】获取资料考点列表";
                break;
            case "/index/getBKWQuestionBankRank":
                apiName = "【首页】获取学途题库排行榜";
                break;
            case "/index/getBKWQuestionBankData":
                apiName = "【首页】获取学途题库数据_题库页";
                break;
            case "/index/getTouTiaoDetail":
                apiName = "【首页】获取头条详情";
                break;
            case "/index/findIndexData":
                apiName = "【首页】获取首页公开课数据";
                break;
            case "/index/findItemBankModule":
                apiName = "【首页】获取题库模块详情";
                break;
            case "/index/getTemplateId":
                apiName = "【首页】获取马甲包模板id";
                break;
            case "/index/findFreeTryVideo":
                apiName = "【首页】免费试听全部课程";
                break;
            case "/userInfo/getAdList":
                apiName = "【首页】获取广告列表";
                break;
            case "/userInfo/addUserGZHMasterId":
                apiName = "【首页】添加用户关注公众号来源";
                break;
            case "/userInfo/getAppGZHInfo":
                apiName = "【首页】获取公众号信息";
                break;
            case "/index/gzhModalNoPrompt":
                apiName = "【首页】公众号弹窗不在提示";
                break;
            case "/index/getStudyData":
                apiName = "【首页】发现页免费资料";
                break;
            case "/video/getFreeVideoTermListByCategoryid":
                apiName = "【首页】获取试听课模块列表";
                break;
            // "/live/setlastplayposition" in lower case and "/video/setLastPlayPosition" in camel
            // case are different paths with different labels.
            case "/live/setlastplayposition":
                apiName = "【直播】设置用户观看最后的位置";
                break;
            case "/live/chongboliveplay":
                apiName = "【直播】获取直播地址";
                break;
            case "/live/getlivelist":
                apiName = "【直播】获取直播正式课列表";
                break;
            case "/live/GetLiveBroadcastData":
                apiName = "【直播】获取直播详情_公开课_直播课";
                break;
            case "/live/getOpenLiveList":
                apiName = "【直播】获取公开课直播列表2";
                break;
            case "/live/getlastplayposition":
                apiName = "【直播】获取用户观看最后的位置";
                break;
            case "/live/getchatroomtoken":
                apiName = "【直播】取聊天室登录用的token";
                break;
            case "/live/setchatroomtoken":
                apiName = "【直播】存聊天室登录用的token";
                break;
            case "/video/isEvaluateAuditionClass":
                apiName = "【直播】新学途官网判断该视频、直播是否评价";
                break;
            case "/video/evaluateAuditionClass":
                apiName = "【直播】新学途官网评价视频、直播";
                break;
            case "/study/getnewlivelist":
                apiName = "【直播】获取直播列表";
                break;
            case "/study/getsaleruid":
                apiName = "【直播】获取学习顾问uid";
                break;
            case "/study/getusersig":
                apiName = "【直播】获取腾讯云user_sig";
                break;
            case "/study/pullmessagelist":
                apiName = "【直播】腾讯云历史消息";
                break;
            case "/study/postmessage":
                apiName = "【直播】腾讯云发消息";
                break;
            case "/live/liveListGk":
                apiName = "【直播】获取公开课直播列表";
                break;
            case "/live/deletechatlog":
                apiName = "【直播】直播删除聊天记录";
                break;
            case "/live/getchatlog":
                apiName = "【直播】直播读取聊天记录";
                break;
            case "/live/getnickname_v2":
                apiName = "【直播】聊天室_获取昵称和头像";
                break;
            case "/live/addchatlog":
                apiName = "【直播】直播添加聊天记录";
                break;
            case "/live/bjySign":
                apiName = "【直播】获取百家云签名token";
                break;
            case "/knowPoint/sharingUnlock":
                apiName = "【章节课】分享解锁免费视频";
                break;
            case "/knowPoint/getKejianList":
                apiName = "【章节课】批量获取讲义地址";
                break;
            case "/knowPoint/getVideocodeBatch":
                apiName = "【章节课】批量获取视频地址";
                break;
            case "/knowPoint/getlist":
                apiName = "【章节课】获取章节考点列表";
                break;
            case "/knowPoint/getdetail":
                apiName = "【章节课】获取考点详情";
                break;
            case "/knowPoint/evaluationKnowPointVideo":
                apiName = "【章节课】评价视频";
                break;
            case "/video/getKnowPointVideoModuleList":
                apiName = "【章节课】读取章节课模块列表";
                break;
            case "/order/buyAllNotBuy":
                apiName = "【章节课】购买剩余章节课节点";
                break;
            // "/dayExam/" paths map to 【每日一练】. The "/userInfo/getDayExam..." paths further down
            // map to 【班级】 instead.
            case "/dayExam/getDayExamList":
                apiName = "【每日一练】获取每日一练试卷列表";
                break;
            case "/dayExam/getDayExamPaper":
                apiName = "【每日一练】获取每日一练试卷";
                break;
            // "/getStatement" and "/getPrivacy" have a single segment. They match only with the
            // leading slash and nothing after the name.
            case "/getStatement":
                apiName = "【注册协议】获取用户协议";
                break;
            case "/getPrivacy":
                apiName = "【注册协议】获取隐私政策";
                break;
            case "/learning/getVodOrliveRecord":
                apiName = "【班级】app直播或视频记录";
                break;
            case "/learning/getVod3Date":
                apiName = "【班级】学情分析_app视频记录顶部3数据";
                break;
            case "/learning/getLearningAnalysis":
                apiName = "【班级】学情分析_获取视频直播刷题正确率数据表_学情分析页面";
                break;
            case "/video/getModuleVideoSource":
                apiName = "【班级】根据模块ID获取视频模块视频源";
                break;
            case "/live/getlivelistBycourseid":
                apiName = "【班级】根据课程ID读取直播列表或直播预习列表";
                break;
            case "/userInfo/getDayExamDateList":
                apiName = "【班级】每日一练日期列表";
                break;
            case "/userInfo/getDayExamDetail":
                apiName = "【班级】每日一练详情";
                break;
            case "/signIn/userSignIn":
                apiName = "【班级】用户签到";
                break;
            case "/signIn/getUserSignInfo":
                apiName = "【班级】签到并获取用户签到信息";
                break;
            case "/video/getvideoAndTermLiveModulelistbycid":
                apiName = "【班级】获取某个课程的视频和往期直播模块";
                break;
            case "/userInfo/getUser3Data":
                apiName = "【班级】获取每日一练打卡直播预习用户今日学习状态";
                break;
            case "/class/getClassPageData":
                apiName = "【班级】获取班级页面数据";
                break;
            case "/live/getLiveModule":
                apiName = "【班级】获取直播模块";
                break;
            case "/live/getLiveClassList":
                apiName = "【班级】获取该期直播下的模块列表";
                break;
            case "/class/getMyCategoryList":
                apiName = "【班级】获取购买过商品的考试";
                break;
            case "/live/getvideocodebychannelnumber_v2":
                apiName = "【班级】读取直播节点相关参数_v2";
                break;
            case "/userInfo/getYTKRegistrationAgreement":
                apiName = "【登录_注册】";
                break;
            case "/userInfo/applogin":
                apiName = "【登录_注册】app密码登录";
                break;
            case "/wx/wxauthorization":
                apiName = "【登录_注册】h5授权登录";
                break;
            case "/userInfo/uuidlogin":
                apiName = "【登录_注册】uuid登录";
                break;
            case "/userInfo/refreshSession":
                apiName = "【登录_注册】刷新会话有效期";
                break;
            case "/userInfo/wxlogin":
                apiName = "【登录_注册】微信二维码登录";
                break;
            case "/mini-program/WXProgramlogin":
                apiName = "【登录_注册】微信小程序登录";
                break;
            case "/bindThird/thirdauth":
                apiName = "【登录_注册】微信登录";
                break;
            case "/mini-program/wxLoginByPhone":
                apiName = "【登录_注册】手机号绑定登录微信小程序";
                break;
            case "/userInfo/GetGVRP":
                apiName = "【登录_注册】新官网_获取注册协议";
                break;
            case "/userInfo/GetPrivacyPolicy":
                apiName = "【登录_注册】新官网_获取隐私政策";
                break;
            case "/userInfo/getLocalMobileAndRegister":
                apiName = "【登录_注册】本机号码一键登录或注册";
                break;
            case "/userInfo/checkUserOnline":
                apiName = "【登录_注册】检查同时在线";
                break;
            // The "/userInfo/" SMS login flow is listed as steps one, three, two, four, and its
            // lower-case segment names keep it apart from the "/setting/" and "/fanli/" flows.
            case "/userInfo/getrandom":
                apiName = "【登录_注册】短信注册登录验证_第一步_获取random";
                break;
            case "/userInfo/sendsms":
                apiName = "【登录_注册】短信注册验证_第三步_发送短信验证码";
                break;
            case "/userInfo/checkverifycode":
                apiName = "【登录_注册】短信注册验证_第二步_验证图片验证码";
                break;
            case "/userInfo/checksms":
                apiName = "【登录_注册】短信注册验证_第四步_验证短信验证码并注册登录";
                break;
            case "/bindThird/bindingWXnuser":
                apiName = "【登录_注册】绑定学途账号_无短信验证";
                break;
            // The third-party binding steps appear as step1, step3, step2. Each string is
            // distinct, so the order does not matter for lookup.
            case "/bindThird/bindinguser_step1":
                apiName = "【登录_注册】第三方登录_绑定学途账号_第一步";
                break;
            case "/bindThird/bindinguser_step3":
                apiName = "【登录_注册】第三方登录_绑定学途账号_第三步";
                break;
            case "/bindThird/bindinguser_step2":
                apiName = "【登录_注册】第三方登录_绑定学途账号_第二步";
                break;
            // The "/findPwd/" cases likewise run step two, three, four, then the user lookup.
            case "/findPwd/sendinfo":
                apiName = "【登录_注册】自助找回密码步骤2发送短信验证码";
                break;
            case "/findPwd/checkcode":
                apiName = "【登录_注册】自助找回密码步骤3验证短信验证码";
                break;
            case "/findPwd/resetpwd":
                apiName = "【登录_注册】自助找回密码步骤4重置密码";
                break;
            case "/findPwd/finduser":
                apiName = "【登录_注册】自助找回密码步骤_查找用户";
                break;
            case "/mini-program/getWXProgramBingPhone":
                apiName = "【登录_注册】获取微信小程序绑定手机号";
                break;
            case "/userInfo/getYTKPrivacyAgreement":
                apiName = "【登录_注册】获取新隐私协议_题海通";
                break;
            case "/userInfo/GetregistrationAgreement":
                apiName = "【登录_注册】获取注册协议";
                break;
            case "/userInfo/tryUsing":
                apiName = "【登录_注册】获取试用账号";
                break;
            case "/baiduMiniProgram/getUserInfo":
                apiName = "【百度小程序】获取session_key";
                break;
            case "/wx/getWxConfig":
                apiName = "【推荐有礼】获取h5微信调用jssdk参数";
                break;
            case "/fanli/getCommonProblem":
                apiName = "【推荐有礼】推广常见问题";
                break;
            case "/fanli/findExamByCategory":
                apiName = "【推荐有礼】推广获取考试列表";
                break;
            case "/fanli/getMyPoster":
                apiName = "【推荐有礼】获取推广海报";
                break;
            case "/fanli/withdrawals":
                apiName = "【推荐有礼】申请提现";
                break;
            case "/fanli/recommendUser":
                apiName = "【推荐有礼】累计推广用户";
                break;
            case "/recommend/checkwechatbind":
                apiName = "【推荐有礼】检查是否绑定学途学习中心";
                break;
            case "/fanli/recommendOrder":
                apiName = "【推荐有礼】累计推广订单";
                break;
            case "/fanli/myBillRecord":
                apiName = "【推荐有礼】推广账户明细";
                break;
            case "/recommend/WithdrawalsRecord":
                apiName = "【推荐有礼】提现记录";
                break;
            case "/recommend/ashOut":
                apiName = "【推荐有礼】提现";
                break;
            case "/recommend/transactionList":
                apiName = "【推荐有礼】交易记录";
                break;
            case "/fanli/getTeacherQrcode":
                apiName = "【推荐有礼】获取班主任二维码和公众号二维码";
                break;
            case "/recommend/MyIncomeInfo":
                apiName = "【推荐有礼】我的信息";
                break;
            case "/fanli/withdrawDetail":
                apiName = "【推荐有礼】提现详情";
                break;
            case "/fanli/mywithdrawalslist":
                apiName = "【推荐有礼】我的提现记录";
                break;
            case "/coupon/getBKWCouponList":
                apiName = "【学途网h5】获取学途网优惠券";
                break;
            case "/coupon/getBuyRestUseableCoupon":
                apiName = "【推荐有礼】获取购买剩余章节课可用优惠券";
                break;
            case "/fanli/getQrCode":
                apiName = "【推荐有礼】app获取免费领课二维码";
                break;
            case "/commodity/getCommodityList":
                apiName = "【学途网h5】获取商品列表";
                break;
            case "/fanli/getCertificationInfo":
                apiName = "【推荐有礼】获取可提现金额和实名认证信息";
                break;
            case "/fanli/getCommodityDetail":
                apiName = "【推荐有礼】获取会员制商品详情";
                break;
            case "/fanli/getCommodityList":
                apiName = "【推荐有礼】获取商品列表";
                break;
            case "/coupon/useableGoods":
                apiName = "【推荐有礼】优惠券试用商品";
                break;
            case "/coupon/useableCoupon":
                apiName = "【推荐有礼】h5购买会员制商品时选择优惠券";
                break;
            case "/coupon/myCoupon":
                apiName = "【推荐有礼】h5我的优惠券";
                break;
            case "/fanli/datacount":
                apiName = "【推荐有礼】h5推广中心推荐收入信息";
                break;
            case "/recommend/checkweixin":
                apiName = "【推荐有礼】检查是否绑定微信";
                break;
            case "/wx/downloadHeadImg":
                apiName = "【推荐有礼】h5微信服务器获取头像";
                break;
            // From here on, "/userInfo/" paths map into 【支付】 together with "/order/", "/wxpay/"
            // and "/recharge/" paths.
            case "/userInfo/sendmess":
                apiName = "【支付】线下支付发送账户信息";
                break;
            case "/order/ali_pay":
                apiName = "【支付】账户充值_支付宝支付";
                break;
            case "/recharge/paystate":
                apiName = "【支付】账户充值_获取支付状态";
                break;
            case "/wxpay/wxpaycode":
                apiName = "【支付】账户充值_获取微信二维码";
                break;
            case "/order/accountRecharge":
                apiName = "【支付】账户充值";
                break;
            case "/order/getrechargeinfo":
                apiName = "【支付】获取用户支付参数";
                break;
            case "/userInfo/myBalance":
                apiName = "【支付】获取用户余额";
                break;
            case "/userInfo/findInvoiceDetail":
                apiName = "【支付】获取开票详情";
                break;
            case "/order/getUpDatePrice":
                apiName = "【支付】获取增加学时列表";
                break;
            case "/userInfo/findInvoiceSurplus":
                apiName = "【支付】获取可开发票金额";
                break;
            case "/userInfo/findInvoiceinfo":
                apiName = "【支付】获取发票申请记录列表及剩余可开发票金额";
                break;
            case "/userInfo/AddInvoice":
                apiName = "【支付】添加发票接口";
                break;
            case "/order/accountList":
                apiName = "【支付】获取充值记录";
                break;
            case "/order/rechargeNumList":
                apiName = "【支付】获取充值学币列表";
                break;
            case "/userInfo/mycoupon":
                apiName = "【支付】获取优惠券列表";
                break;
            case "/order/getShopYzm":
                apiName = "【支付】银联分期_获取短信";
                break;
            case "/order/addYinLianCard":
                apiName = "【支付】银联分期_添加银行卡";
                break;
            case "/order/getYinlianUse":
                apiName = "【支付】银联分期_获取用户使用过的银联卡";
                break;
            case "/order/shoppingYinlian":
                apiName = "【支付】银联分期_消费";
                break;
            // "/video/collectlog" is a "/video/" path that maps into 【学习报告】 rather than a video
            // group.
            case "/video/collectlog":
                apiName = "【学习报告】添加学习记录";
                break;
            case "/myStudyCenter/findLearningReport":
                apiName = "【学习报告】获取报告详情信息";
                break;
            case "/myStudyCenter/findLearningReportList":
                apiName = "【学习报告】获取本考试下所有选择的科目";
                break;
            case "/myStudyCenter/checkUserPower":
                apiName = "【新官网学习中心】检查用户权限";
                break;
            case "/userInfo/submitbankinfo":
                apiName = "【支付】转账提交_添加转账记录";
                break;
            case "/userInfo/banktransferlist":
                apiName = "【支付】转账提交_获取转账记录列表";
                break;
            case "/userInfo/getByStageslist":
                apiName = "【支付】转账提交_转账方式列表";
                break;
            case "/order/createpayorder":
                apiName = "【支付】生成支付订单";
                break;
            case "/order/buymember":
                apiName = "【支付】生成会员制课程模块订单";
                break;
            case "/order/buycourse":
                apiName = "【支付】生成课程商品订单";
                break;
            case "/order/buyVideoGoods":
                apiName = "【支付】购买视频商品";
                break;
            case "/order/buyAdded":
                apiName = "【支付】生成vip课购买学时订单接口";
                break;
            case "/order/buySignGoods":
                apiName = "【支付】生成打卡商品订单";
                break;
            case "/wxpay/unifiedOrder":
                apiName = "【支付】微信支付统一下单";
                break;
            case "/order/checkorder":
                apiName = "【支付】检查订单";
                break;
            case "/order/getinfobyorderid":
                apiName = "【支付】根据支付订单号获取订单信息";
                break;
            case "/order/cancelMyOrder":
                apiName = "【支付】取消订单";
                break;
            case "/order/ios_addiap_recharge":
                apiName = "【支付】发起ios内购";
                break;
            case "/order/ios_updateiap_recharge":
                apiName = "【支付】ios内购验证付费是否成功_充值";
                break;
            case "/order/getHuiCourseIdByOrderguid":
                apiName = "【支付】查询是否可以使用惠学习支付";
                break;
            case "/order/hxxPay":
                apiName = "【支付】惠学习调起支付";
                break;
            case "/order/hxxNotify":
                apiName = "【支付】惠学习支付结果通知";
                break;
            // The group for "/recharge/wxpayRecharge" reads 【支付宝】, while "/recharge/paystate"
            // reads 【支付】. Each label is returned exactly as written.
            case "/recharge/wxpayRecharge":
                apiName = "【支付宝】账户充值_微信支付";
                break;
            case "/user/xfPay_notify":
                apiName = "【支付结果通知】幸福消金支付结果通知";
                break;
            case "/order/aliPcPay":
                apiName = "【支付】pc端支付宝下单并返回支付链接";
                break;
            // Any unlisted path comes back unchanged, so "/study/unknown" returns
            // "/study/unknown". No listed label equals its own path, so the result is a mapped
            // label only when it differs from the input.
            default:
                apiName = url;
                break;
        }
        // The result is never null: a null url has already thrown at the switch, and every branch
        // stores a string.
        return apiName;
    }

}
