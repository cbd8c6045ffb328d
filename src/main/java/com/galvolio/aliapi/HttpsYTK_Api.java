/*
 * Wraps the Alibaba Cloud API gateway client as one shared instance that talks HTTPS to a fixed
 * host and turns responses into text. init fills in the connection settings before handing them to
 * the base client. Post stamps every request with a market body parameter, an optional stage
 * header and a JSON accept header, then sends it asynchronously to the callback. getResultString
 * turns the response into one string, with the gateway error message first when the status is not
 * 200.
 */
package com.galvolio.aliapi;

import com.alibaba.cloudapi.sdk.client.HttpApiClient;
import com.alibaba.cloudapi.sdk.constant.SdkConstant;
import com.alibaba.cloudapi.sdk.enums.ParamPosition;
import com.alibaba.cloudapi.sdk.enums.Scheme;
import com.alibaba.cloudapi.sdk.model.ApiCallback;
import com.alibaba.cloudapi.sdk.model.ApiRequest;
import com.alibaba.cloudapi.sdk.model.ApiResponse;
import com.alibaba.cloudapi.sdk.model.HttpClientBuilderParams;
import com.galvolio.constant.BaseContent;
import com.galvolio.constant.Constant;
import com.galvolio.util.LogUtil;

import java.io.IOException;

public class HttpsYTK_Api extends HttpApiClient {

    public final static  String HOST = "api.questionbank.example";

    /**
     * Created eagerly when the class loads; init is not called here.
     */
    static HttpsYTK_Api instance= new  HttpsYTK_Api();

    public static HttpsYTK_Api getInstance() {
        return instance;
    }

    /**
     * Overwrites any scheme, host and connection timeout the caller set (timeout 30000 ms), then
     * passes the params to super.init so the base client is built with them.
     */
    @Override
    public void init(HttpClientBuilderParams httpClientBuilderParams) {
        //接口使用的是https协议
        httpClientBuilderParams.setScheme(Scheme.HTTPS);
        httpClientBuilderParams.setHost(HOST);
        //连接超时30秒
        httpClientBuilderParams.setConnectionTimeout(30000);
        super.init(httpClientBuilderParams);
    }

    public void  Post(ApiRequest request,ApiCallback callback){
        request.addParam("market", BaseContent.Market, ParamPosition.BODY,false);
        if (Constant.isDebug) {
            LogUtil.i("题库新版接口API  request  ", "https://:" + request.getPath() + "  "+request.getFormParams().toString());
        }
        // The stage header picks the gateway environment; with neither flag set, no stage header
        // is added.
        if (Constant.isTest) {
            request.addHeader("X-Ca-Stage", "test");
        }
        if (Constant.isYufa){
            request.addHeader("X-Ca-Stage", "pre");
        }
        request.addHeader("accept", "application/json; charset=utf-8");
        sendAsyncRequest(request, callback);
    }

    public static String getResultString(ApiResponse response ,ApiRequest request) throws IOException {
        StringBuilder rBuilder = new StringBuilder();
        // For example, status 403 gives "error reason: <X-Ca-Error-Message>", two newlines,
        // another newline and the body, while 200 gives just a newline and the body.
        if (response.getCode()!=200){
            rBuilder.append("题库新版接口API错误原因：");
            rBuilder.append(response.getHeaders().get("X-Ca-Error-Message"));
            rBuilder.append("\n");
            rBuilder.append("\n");
            LogUtil.i("阿里云题库新版接口API  错误码  ", ""+response.getCode());
        }
        rBuilder.append("\n");
        // The body is decoded with the SDK's own charset constant, so it matches the encoding the
        // gateway client uses.
        rBuilder.append(new String(response.getBody(), SdkConstant.CLOUDAPI_ENCODING));
        if (Constant.isDebug) {
            LogUtil.i("阿里云题库新版接口API  response  ", "https://:" + request.getPath() + "  "+rBuilder.toString());
        }
        return rBuilder.toString();
    }

}
