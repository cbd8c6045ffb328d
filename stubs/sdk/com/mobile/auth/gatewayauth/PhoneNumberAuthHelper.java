// Stand-in for the carrier one-key sign-in SDK (com.mobile.auth.gatewayauth), which isn't available here.
// It answers as a phone with no usable SIM: checkEnvAvailable() is false, and getLoginToken hands
// the listener's onTokenFailed a TokenRet JSON with a failure code.
package com.mobile.auth.gatewayauth;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

public class PhoneNumberAuthHelper {

    // Failure code of this stand-in: any code but 600000 (token) and 700000 sends
    // AKeyLoginAuthUtil to SMS login.
    private static final String CODE_ENV_UNAVAILABLE = "600008";
    private static final String MSG_ENV_UNAVAILABLE = "本机号码认证不可用";

    private TokenResultListener mTokenResultListener;

    private PhoneNumberAuthHelper(TokenResultListener listener) {
        this.mTokenResultListener = listener;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        return new PhoneNumberAuthHelper(listener);
    }

    public void setAuthListener(TokenResultListener listener) {
        this.mTokenResultListener = listener;
    }

    public void setLoggerEnable(boolean enable) {
    }

    public void setAuthSDKInfo(String secretInfo) {
    }

    public boolean checkEnvAvailable() {
        return false;
    }

    /**
     * The answer is checkEnvAvailable(); nothing is sent to the listener.
     */
    public void checkEnvAvailable(int serviceType) {
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
    }

    public void addAuthRegistViewConfig(String viewId, AuthRegisterViewConfig config) {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public void getLoginToken(Context context, int timeout) {
        if (mTokenResultListener != null) {
            JSONObject ret = new JSONObject();
            ret.put("code", CODE_ENV_UNAVAILABLE);
            ret.put("msg", MSG_ENV_UNAVAILABLE);
            mTokenResultListener.onTokenFailed(ret.toJSONString());
        }
    }

    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
    }
}
