// Stand-in for the carrier one-key sign-in SDK (com.mobile.auth.gatewayauth), which isn't available here.
package com.mobile.auth.gatewayauth;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

public interface AuthUIControlClickListener {

    void onClick(String code, Context context, JSONObject jsonObj);
}
