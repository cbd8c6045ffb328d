/*
 * Sends form or GET requests through one of four transports and hands each outcome to the attached
 * CallBackView as onJsonSuccess or onJsonError, passing the caller's integer tag back unchanged.
 * post and postNew choose at call time between the HttpsYTK_Api gateway client and the inherited
 * apiServer, based on BaseContent.isRequestALi. postOtherUrl uses OkHttp, and otherPost uses
 * Volley's shared App.mQueue. When a Class is supplied, Gson maps the response text and the bean
 * is delivered; otherwise the raw string or object goes to the view. checkSession is a static
 * helper that inspects a response body for the expired-login code.
 */
package com.galvolio.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.cloudapi.sdk.constant.SdkConstant;
import com.alibaba.cloudapi.sdk.enums.HttpMethod;
import com.alibaba.cloudapi.sdk.enums.ParamPosition;
import com.alibaba.cloudapi.sdk.model.ApiCallback;
import com.alibaba.cloudapi.sdk.model.ApiRequest;
import com.alibaba.cloudapi.sdk.model.ApiResponse;
import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galvolio.App;
import com.galvolio.aliapi.HttpsYTK_Api;
import com.galvolio.base.mvp.BaseObserver;
import com.galvolio.base.mvp.BasePresenter;
import com.galvolio.constant.BaseContent;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.interfaces.ErrCode;
import com.galvolio.ui.login.ChooseLoginActivity;
import com.galvolio.util.AliLogUtil;
import com.galvolio.util.LogUtil;
import com.galvolio.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 网络请求Presenter，发起请求并把结果回调给View。
 */
public class IPresenter<T> extends BasePresenter<CallBackView> {

    /**
     * Used only by otherPost; the other methods parse with gson below. Gson instances are
     * thread-safe, so one instance can be reused across callbacks.
     */
    private Gson mGson = new Gson();
    public Gson gson = new Gson();


    /**
     * Holds the simple class name of whatever App.getContext() returns, evaluated once per
     * presenter at construction, so App must already provide a context before any presenter is
     * created.
     */
    protected final String TAG = App.getContext().getClass().getSimpleName();

    /**
     * Hands the view to BasePresenter; every callback below reads the inherited baseView, and many
     * of them check it for null before calling it.
     */
    public IPresenter(CallBackView baseView) {
        super(baseView);
    }

    /**
     * Static, so shared by every presenter and every in-flight post call; they are written only
     * when BaseContent.isUpLoadLog is on, and the uploaded duration is returntime minus whichever
     * requesttime was stored last. Example: posts starting at 1000 ms and 1200 ms, with the first
     * reply at 1500 ms, log 300.
     */
    public static long requesttime,returntime;

    /**
     * @param params   输入参数
     * @param apiName  接口名称
     * @param url      接口地址
     * @param tClass   接口解析对象
     * @param tag      p接口请求标识码
     */
    public void post(final Map<String, String> params, final int tag, final String url, final String apiName, final Class<T> tClass) {
        // Sets the static LogUtil.isDebug flag to true on every call, and no method in this class
        // sets it back.
        LogUtil.isDebug = true;
        //如果开启Ali……
        System.out.println("ali api == "+BaseContent.isRequestALi);
        // The flag is read once per call, so changing BaseContent.isRequestALi affects only later
        // requests.
        if (BaseContent.isRequestALi) {
            // HttpsYTK_Api callbacks are re-posted through this main-looper handler, so view calls
            // and logging run on the main thread whatever thread the client calls back on.
            final Handler handler = new Handler(Looper.getMainLooper());
            ApiRequest request = new ApiRequest(HttpMethod.POST_FORM, url);
            Map<String, String> stringMap = params;
            //表单提交
            for (Map.Entry<String, String> entry : stringMap.entrySet()) {
                // Each entry becomes a form field in the body, so params must not be null; an
                // empty map adds no fields.
                request.addParam(entry.getKey(), entry.getValue(), ParamPosition.BODY, false);
            }
            if (BaseContent.isUpLoadLog) {
                // Start time in epoch milliseconds, later paired with returntime to get the
                // elapsed time that is uploaded.
                requesttime=System.currentTimeMillis();
            }
            HttpsYTK_Api.getInstance().Post(request, new ApiCallback() {

                //请求失败
                @Override
                public void onFailure(final ApiRequest apiRequest, final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            //日志
                            if (BaseContent.isShowApiLog) {
                                Log.i("阿里云API 请求地址", "https://" + BaseContent.aliApiUrl + apiRequest.getPath() + "     请求结果为:" + e.getMessage());
                            }

                            if (BaseContent.isUpLoadLog) {
                                //上传日志（失败）
                                returntime=System.currentTimeMillis();
                                // Uploads an ERROR entry holding the tag, the full address, the
                                // params, the exception message in both result fields, the start
                                // time, the byte length of the params string in the platform
                                // charset and the elapsed time; for example, requesttime 1000 and
                                // returntime 1350 send "350".
                                AliLogUtil.putJsonObjectLog(App.getContext(), "ERROR", "ErrorLog", tag + "", "0", BaseContent.aliApiUrl + url, params.toString(), 0 + "", e.getMessage(), e.getMessage(), String.valueOf(requesttime), String.valueOf(params.toString().getBytes().length), null, String.valueOf(returntime-requesttime),apiName);
                            }

                            try {
                                // A String is passed even though CallBackView is generic, because
                                // baseView is raw-typed here; the catch sends a second message
                                // only if the view's own onJsonError throws.
                                baseView.onJsonError("网络错误,请检查网络连接", tag);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                baseView.onJsonError("请求失败，数据解析错误", tag);
                            }
                        }
                    });
                }

                //请求成功
                @Override
                public void onResponse(final ApiRequest apiRequest, final ApiResponse response) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            final StringBuilder result = new StringBuilder();
                            // A newline is prepended to the decoded body, so raw-string callers
                            // receive text with a leading line break; Gson and org.json skip that
                            // whitespace when parsing. Example: a body of {"errcode":0} reaches
                            // the view with a newline before the brace.
                            result.append("\n");
                            result.append(new String(response.getBody(), SdkConstant.CLOUDAPI_ENCODING));
                            try {
                                // With a class, the JSON is mapped to a bean; with null, the text
                                // itself is delivered.
                                if (tClass != null) {
                                    Object bean = gson.fromJson(result.toString(), tClass);
                                    if (baseView != null) {
                                        baseView.onJsonSuccess(bean, tag);
                                    }
                                } else {
                                    if (baseView != null) {
                                        baseView.onJsonSuccess(result.toString(), tag);
                                    }
                                }
                            } catch (Exception e) {

                                // Reached both when Gson cannot map the text and when the view's
                                // onJsonSuccess throws; either way the view then gets an error
                                // callback with the same tag.
                                e.printStackTrace();
                                baseView.onJsonError("请求成功，数据解析错误", tag);
                            }
                            //日志
                            if (BaseContent.isShowApiLog) {
                                // Logging and upload run after the view callbacks, so they also
                                // run when parsing failed.
                                Log.i("阿里云API 请求地址", "https://" + BaseContent.aliApiUrl + apiRequest.getPath() + "     请求结果为:" + result.toString());
                            }

                            if (BaseContent.isUpLoadLog) {
                                //上传日志
                                returntime=System.currentTimeMillis();
                                // Same upload as the failure path but at INFO level, with the raw
                                // response text, leading newline included, in both result fields.
                                AliLogUtil.putJsonObjectLog(App.getContext(), "INFO", "ApiRquest", tag + "", "0", BaseContent.aliApiUrl + url, params.toString(), 0 + "", result.toString(), result.toString(), String.valueOf(requesttime), String.valueOf(params.toString().getBytes().length), null, String.valueOf(returntime-requesttime),apiName);
                            }
                        }
                    });
                }
            });
        }
        //如果不启用阿里云
        else {
            // Without the gateway, the observable from apiServer.post is passed to addDisposable
            // along with a BaseObserver whose onSuccess and onError handle the outcome.
            addDisposable(apiServer.post(url, params), new BaseObserver() {
                @Override
                public void onSuccess(Object data) {

                    // Rebuilds the params as a query string only for the log line: {a=1, b=2}
                    // becomes a=1&b=2 in the map's iteration order, with the trailing & cut off;
                    // an empty map gives an empty query, so the logged address ends with ?.
                    String parm = "";
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        parm = parm + key + "=" + value + "&";
                    }
                    String query = "";
                    if (parm.length() > 0) {
                        query = parm.substring(0, parm.length() - 1);
                    }
                    //日志
                    if (BaseContent.isShowApiLog) {
                        LogUtil.i("本地API 请求地址", BaseContent.baseUrl + url + "?" + query + "     请求结果为:" + data.toString());
                    }

                    try {
                        if (baseView != null && tClass != null) {
                            // The cast assumes data is a Gson JsonObject; any other type throws
                            // ClassCastException, which the catch reports as a parse error.
                            Object bean = gson.fromJson((JsonObject) data, tClass);
                            baseView.onJsonSuccess(bean, tag);
                        } else {
                            // With no class given, the view receives data's toString() text.
                            LogUtil.i(apiName, "POST请求成功，返回结果为:" + data.toString());
                            baseView.onJsonSuccess(data.toString(), tag);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (baseView != null) {
                            baseView.onJsonError("请求失败，数据解析错误", tag);
                        }
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    //日志
                    if (BaseContent.isShowApiLog) {
                        LogUtil.i("本地API 请求地址", BaseContent.baseUrl + url + "     请求结果为:" + errorMsg);
                    }
                    try {
                        if (baseView != null) {
                            // The view gets the fixed network-error text here; errorMsg appears
                            // only in the log.
                            baseView.onJsonError("网络错误", tag);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (baseView != null) {
                            baseView.onJsonError("请求失败，数据解析错误", tag);
                        }
                    }

                }
            });
        }
    }

    /**
     * get请求
     *
     * @param prams    输入参数
     * @param apiName  接口名称
     * @param tClass  接口解析对象
     * @param tag      p接口请求标识码
     */
    public void get(final String prams,final int tag, final String apiName, final Class<T> tClass) {

        // GET goes only through apiServer, with prams passed as a single string; isRequestALi is
        // not consulted.
        addDisposable(apiServer.get(prams), new BaseObserver() {
            @Override
            public void onSuccess(Object data) {

                // Unlike post, there is no try/catch here, so a cast or Gson failure leaves this
                // callback as an exception and is not turned into onJsonError.
                Object bean = gson.fromJson((JsonObject) data, tClass);
                LogUtil.isDebug=true;
                LogUtil.i(apiName, "GET请求成功，返回结果为:" + bean.toString());
                baseView.onJsonSuccess(bean, tag);
            }

            @Override
            public void onError(String errorMsg) {
                if (baseView != null) {
                    LogUtil.i(apiName, "GET请求失败:" + errorMsg);
                    // Unlike post, the observer's own errorMsg is passed straight to the view.
                    baseView.onJsonError(errorMsg, tag);
                }

            }
        });
    }


    /**
     * postForm,结果以原始数据回调
     *
     * @param url      接口地址
     * @param prams    输入参数
     * @param tag      p接口请求标识码
     * @param apiName  接口名称
     */

    //新版本的post请求
    public void postNew(final String url,final HashMap<String, String> prams, final int tag, final String apiName) {

        //如果开启Ali……
        if (BaseContent.isRequestALi) {
            // Same main-thread handoff as in post; this method takes no Class, so nothing is
            // parsed and no log upload happens.
            final Handler handler = new Handler(Looper.getMainLooper());
            ApiRequest request = new ApiRequest(HttpMethod.POST_FORM, url);
            Map<String, String> stringMap = prams;
            //表单提交
            for (Map.Entry<String, String> entry : stringMap.entrySet()) {
                request.addParam(entry.getKey(), entry.getValue(), ParamPosition.BODY, false);
            }
            HttpsYTK_Api.getInstance().Post(request, new ApiCallback() {

                //请求失败
                @Override
                public void onFailure(ApiRequest apiRequest, final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.i(apiName, "阿里api---POST请求失败:" + e.getMessage());
                            if (baseView != null) {
                                // The view gets the exception message itself, which is null when
                                // the exception carries none.
                                baseView.onJsonError(e.getMessage(), tag);
                            }
                        }
                    });
                }

                //请求成功
                @Override
                public void onResponse(ApiRequest apiRequest, ApiResponse response) {
                    // Here the body is decoded on the client's callback thread before the handoff,
                    // with the same leading newline as in post.
                    final StringBuilder result = new StringBuilder();
                    result.append("\n");
                    result.append(new String(response.getBody(), SdkConstant.CLOUDAPI_ENCODING));
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.i(apiName, "POST请求成功，返回结果为:" + result.toString());
                            if (baseView != null) {
                                baseView.onJsonSuccess(result.toString(), tag);
                            }
                        }
                    });
                }
            });
        }
        //如果不启用阿里云
        else {
            addDisposable(apiServer.post(url, prams), new BaseObserver() {
                @Override
                public void onSuccess(Object data) {
                    LogUtil.i(apiName, "POST请求成功，返回结果为:" + data.toString());
                    if (baseView != null) {
                        // This branch passes the data object as apiServer emitted it, while the
                        // gateway branch of this same method delivers a String.
                        baseView.onJsonSuccess(data, tag);
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    if (baseView != null) {
                        LogUtil.i(apiName, "POST请求失败:" + errorMsg);
                        if (baseView != null) {
                            baseView.onJsonError(errorMsg, tag);
                        }
                    }

                }
            });
        }

    }

    /**
     * 通过OkHttp向完整地址提交表单
     * @param prams  输入参数
     * @param url    完整请求地址
     * @param tag    接口请求标识码
     * @param tClass 接口解析对象，为空时回调原始字符串
     */
    public void postOtherUrl(final HashMap< String, String> prams, final String url, final int tag, final Class<T> tClass){
        // A new OkHttpClient is built on each call, so connections are not shared with other
        // requests.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody.Builder mFB = new FormBody.Builder();
        // Each entry becomes a URL-encoded form field, in the HashMap's iteration order.
        for(String key:prams.keySet()){
            mFB.add(key,prams.get(key));
        }
        FormBody body = mFB.build();
        // url must be a complete http or https address, because nothing joins it to a base URL
        // here.
        final Request request = new Request.Builder().url(url).post(body).build();
        Call call = mOkHttpClient.newCall(request);
        // OkHttp runs these callbacks on its worker thread, so every view call is posted to the
        // main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        // enqueue returns at once. OkHttp calls onFailure for transport errors and onResponse for
        // any HTTP reply; an error status therefore has its body delivered like a success.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (baseView != null) {
                            LogUtil.i(url, "GET请求失败:" + e.getMessage());
                            baseView.onJsonError(e.getMessage(), tag);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //获得返回体
                final String str = response.body().string();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (baseView != null && tClass != null) {
                                // A Gson failure is caught below and reported to the view.
                                Object bean = gson.fromJson(str, tClass);
                                baseView.onJsonSuccess(bean, tag);
                            } else {
                                LogUtil.i(url, "POST请求成功，返回结果为:" + str);
                                if (baseView != null) {
                                    baseView.onJsonSuccess(str, tag);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (baseView != null) {
                                baseView.onJsonError("请求成功，数据解析错误", tag);
                            }
                        }
                    }
                });
            }
        });
    }
    /**
     * Returns true and sends the user to the login screen when the response's errcode equals
     * ErrCode.OVERTIME_UID. Any other code, a missing errcode (optInt gives 0) or text that is not
     * a JSON object returns false. Leading whitespace, such as the newline post's gateway path
     * adds, is skipped by the parser. Example: {"errcode":40051} returns true, and {"errcode":0}
     * returns false.
     */
    public static boolean checkSession(String result){
        try {
            JSONObject jsonObject=new JSONObject(result);
            int errcode=jsonObject.optInt("errcode");
            //判断是否过期
            if (ErrCode.OVERTIME_UID == errcode){
                Context mApp=App.getInstance();
                Intent intent=new Intent(mApp, ChooseLoginActivity.class);
                // The flag lets startActivity run from a context that is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mApp.startActivity(intent);
                App.closeAllActivity();
                ToastUtils.showShort(mApp, "登录已过期，请重新登录");
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 通过Volley的RequestQueue提交POST请求
     *
     * @param prams  输入参数
     * @param tag    接口请求标识码
     * @param url    请求地址
     * @param tClass 接口解析对象，为空时回调原始字符串
     */
    public void otherPost(final HashMap<String, String> prams, final Integer tag, final String url, final Class<T> tClass) {

        // Builds a key : value list only for the log; for example, {a=1, b=2} gives "a : 1 b : 2 "
        // with a trailing space. finalS is the effectively final copy that the anonymous listener
        // can capture.
        String mString = "";

        for (Map.Entry<String, String> entry : prams.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            mString = mString + key + " : " + value + " ";
        }
        final String finalS = mString;

        StringRequest mStringRequest = new StringRequest(com.android.volley.Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String str) {
                //日志
                if (BaseContent.isShowApiLog) {
                    Log.i("本地API 请求地址", "https://" + url + "   请求参数为" + finalS + "     请求结果为:" + str);
                }

                try {
                    if (tClass != null) {
                        Object bean = mGson.fromJson(str, tClass);
                        // tag is an Integer and is unboxed for every view call, so it must not be
                        // null.
                        baseView.onJsonSuccess(bean, tag);
                    } else {
                        baseView.onJsonSuccess(str, tag);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    baseView.onJsonError("请求成功，数据解析错误", tag);
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (BaseContent.isShowApiLog) {
                    Log.i("本地API 请求地址", "https://" + url + "     请求结果为:" + error);
                }

                try {
                    // As in post, a fixed network-error message is sent, and the VolleyError
                    // reaches only the log.
                    baseView.onJsonError("网络错误", tag);
                } catch (Exception e) {
                    e.printStackTrace();
                    baseView.onJsonError("请求失败，数据解析错误", tag);
                }
            }
        }) {
            // Volley calls getParams when it builds the POST body and sends the map form-encoded.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return prams;
            }
        };
        // Nothing is sent until the request joins the shared App.mQueue; the listeners fire once
        // that queue processes it.
        App.mQueue.add(mStringRequest);
    }
}
