// Stand-in for the carrier one-key sign-in SDK (com.mobile.auth.gatewayauth), which isn't available here.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {

    //ret 为 TokenRet 的 JSON
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
