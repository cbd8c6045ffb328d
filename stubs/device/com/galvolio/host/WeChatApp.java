/*
 * Stand-in for the WeChat app on the phone, which can't be had here. install() puts it in
 * Robolectric's package manager as the WeChat SDK checks it: WeChat's package, the signing
 * certificate that the SDK compares with, and the SDK level in its meta-data. answer() takes the
 * sign-in request (SendAuth) that the app sent it and answers as WeChat does: it starts the app's
 * wxapi.WXEntryActivity through the SDK's channel with a SendAuth.Resp, which holds a code from the
 * WeChat sign-in server stand-in (wechat.WeChat) for the WeChat user who agrees, or a cancel or
 * refusal.
 */
package com.galvolio.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import wechat.WeChat;

public final class WeChatApp {

    public static final String PACKAGE = "com.tencent.mm";

    private WeChatApp() {
    }

    /** Installs WeChat on this phone and starts its sign-in server. */
    public static void install() throws ReflectiveOperationException {
        // the certificate the SDK compares WeChat's signature with
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm", true, WXAPIFactory.class.getClassLoader())
                .getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.signatures = new Signature[]{new Signature((String) certificate.get(null))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        WeChat.local();
    }

    /**
     * WeChat answers the sign-in request that the app has just sent it: the WeChat user of that
     * openid agrees (BaseResp.ErrCode.ERR_OK), or cancels or refuses (another errCode).
     */
    public static void answer(String openid, int errCode) {
        Application app = RuntimeEnvironment.getApplication();
        Intent request = shadowOf(app).getNextStartedActivity();
        if (request == null || !PACKAGE.equals(request.getComponent().getPackageName())) {
            throw new IllegalStateException("the app did not ask WeChat: " + request);
        }
        SendAuth.Req req = new SendAuth.Req(request.getExtras());
        String appid = Uri.parse(request.getStringExtra("_mmessage_content")).getQueryParameter("appid");
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.transaction = req.transaction;
        resp.state = req.state;
        if (errCode == BaseResp.ErrCode.ERR_OK) resp.code = WeChat.local().authorize(appid, openid);
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = request.getStringExtra("_mmessage_appPackage");
        args.content = "weixin://sendresp?appid=" + appid;
        args.bundle = bundle;
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return PACKAGE;
            }
        }, args);
    }
}
