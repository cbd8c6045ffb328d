/*
 * Runs a WeChat sign-in screen. Tapping the WeChat row sends an authorization request through the
 * SDK, and a handler loop then checks every 500 ms until the authorization callback fills
 * App.WX_CODE. A worker thread exchanges that code for an access token, openid and unionid, and a
 * second worker thread fetches the avatar URL and nickname; each step starts the next one back on
 * the handler. The identity, together with device and app details, is posted to the bind endpoint
 * through the presenter. onJsonSuccess then either stores the returned account and opens
 * MainActivity or shows the server's message.
 */
package com.galvolio.ui.login;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvolio.App;
import com.galvolio.R;
import com.galvolio.base.BaseActivity;
import com.galvolio.bean.UserLoginBean;
import com.galvolio.constant.BaseContent;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.ui.activity.MainActivity;
import com.galvolio.ui.activity.RegistrationAgreementActivity;
import com.galvolio.util.HttpUtil;
import com.galvolio.util.LogUtil;
import com.galvolio.util.NetWorkUtils;
import com.galvolio.util.OnMultiClickListener;
import com.galvolio.util.SharePreferencesUtil;
import com.galvolio.util.ToastUtils;
import com.galvolio.view.TextDialog;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WxLoginActivity extends BaseActivity<IPresenter> implements CallBackView {

    /**
     * Set to "1" each time wxLogin starts, and sent as the source parameter of the bind request.
     */
    public static String source;
    public static IWXAPI wxApi;
    private ImageView backImg;
    private RelativeLayout wxlogin;
    private TextView otherLogin;
    private TextView useRptTv;
    /**
     * These four fields are filled by the worker threads in loadWXUserInfo and getWXUserInfo, and
     * each is also saved to shared preferences under the same key.
     */
    private String nickname;
    private String headimgurl;
    private String unionid;
    private String openid;
    /**
     * Read from the launching intent. When true, a notice dialog is shown, and the flag is passed
     * on to MainActivity after a successful login.
     */
    private boolean isOnline = false;

    @Override
    protected IPresenter createPresenter() {
        return new IPresenter(this);
    }

    @Override
    protected void initView() {
        isOnline = getIntent().getBooleanExtra("isOnline", false);
        if (isOnline) {
            TextDialog.createDialog(this).setMessage("你的账号在别处登录了，要\n重新登录么？", "如非本人操作，请及时更改密码",
                            Gravity.CENTER)
                    .setPositiveButton("我知道了", (view1, view) -> {
                        dismissDialog();
                    })
                    .show();
        }
        // The back arrow sits inside the title layout, so it is looked up under R.id.layout_title
        // instead of the activity root.
        backImg = (ImageView) findViewById(R.id.layout_title).findViewById(R.id.iv_back);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        wxlogin = (RelativeLayout) findViewById(R.id.rl_wx_login);
        otherLogin = (TextView) findViewById(R.id.tv_other_login);
        useRptTv = (TextView) findViewById(R.id.userpt_tv);
        // initUserRpt writes into useRptTv, so it must run after that view is assigned.
        initUserRpt();
    }

    @Override
    protected void initData() {
        // Both views share one listener, which tells them apart by view id.
        wxlogin.setOnClickListener(clickListener);
        otherLogin.setOnClickListener(clickListener);
    }

    private void initUserRpt() {
        // Each index is the bracket just before the title. In this text "用户协议" starts at 7 and
        // "隐私政策" at 14, so the indexes are 6 and 13, and a length of 6 covers 《用户协议》 (6 to 12) and
        // 《隐私政策》 (13 to 19, the end of the string).
        final int firstUserRptIndex = "登录代表同意《用户协议》和《隐私政策》".indexOf("用户协议") - 1;
        final int secondUserRptIndex = "登录代表同意《用户协议》和《隐私政策》".indexOf("隐私政策") - 1;
        SpannableString spannableString = new SpannableString("登录代表同意《用户协议》和《隐私政策》");

        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(WxLoginActivity.this,
                        RegistrationAgreementActivity.class).putExtra("isUserRpt", "0"));
            }
        };
        // End offsets are exclusive, so start + 6 covers both brackets and the four title
        // characters.
        spannableString.setSpan(clickableSpan1, firstUserRptIndex, firstUserRptIndex + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(WxLoginActivity.this,
                        RegistrationAgreementActivity.class).putExtra("isUserRpt", "1"));
            }
        };
        spannableString.setSpan(clickableSpan2, secondUserRptIndex, secondUserRptIndex + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Paints both bracketed titles in the theme bar text colour and turns underlining off,
        // over the same ranges as the clickable spans.
        spannableString.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.theme_home_bar_text));
                ds.setUnderlineText(false);//去掉下划线
            }
        }, firstUserRptIndex, firstUserRptIndex + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.theme_home_bar_text));
                ds.setUnderlineText(false);//去掉下划线
            }
        }, secondUserRptIndex, secondUserRptIndex + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        useRptTv.setText(spannableString);
        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpan, so the
        // agreement links would not respond.
        useRptTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private OnMultiClickListener clickListener = new OnMultiClickListener() {
        @Override
        public void onMultiClick(View view) {
            switch (view.getId()) {
                case R.id.rl_wx_login:
                    wxLogin();
                    break;
                case R.id.tv_other_login:
                    startActivity(new Intent(WxLoginActivity.this, ShortMessageLoginActivity.class));
                    break;
            }
        }
    };

    private void wxLogin() {
        // Without WeChat installed, only a toast is shown and no request or polling starts.
        if (!BaseContent.wxApi.isWXAppInstalled()) {
            ToastUtils.showShort(this, "您的设备未安装微信，\n建议安装微信后再操作");
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        source = "1";
        App.isWeChatAuth = true;
        // Clearing the code first makes the poll wait for the code from this request, not one left
        // over from an earlier attempt.
        App.WX_CODE = "";
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo";
        BaseContent.wxApi.sendReq(req);
        // Removing pending callbacks before posting keeps a single polling loop, even if the row
        // is tapped again while waiting.
        handler.removeCallbacks(wxAuthRunnable);
        handler.post(wxAuthRunnable);
    }

    // 轮询等待微信授权回调写入 App.WX_CODE
    private Runnable wxAuthRunnable = new Runnable() {
        @Override
        public void run() {
            // Re-posts itself every 500 ms for as long as the code stays empty, and hands over to
            // loadWXUserInfo once it is set.
            if (TextUtils.isEmpty(App.WX_CODE)) {
                handler.postDelayed(this, 500);
            } else {
                loadWXUserInfo();
            }
        }
    };

    /**
     * 获取微信用户信息
     */
    public void loadWXUserInfo() {
        // Network access cannot run on the Android main thread, so the token exchange runs on its
        // own thread and returns through handler.
        new Thread(() -> {  //开启新的子线程获取access_token
            String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
                    + BaseContent.WX_APP_ID1
                    + "&secret=" + BaseContent.WX_SECRET1
                    + "&code=" + App.WX_CODE//获取第一步的code后，请求以下链接获取access_token
                    + "&grant_type=authorization_code";
            String retStr = HttpUtil.httpsGet(url);
            // A null response is only logged; the user sees nothing and the flow stops here.
            if (null != retStr) {
                try {
                    JSONObject object = new JSONObject(retStr);
                    String accessToken = object.optString("access_token");
                    // optString returns an empty string for a missing key, so an error reply
                    // without access_token ends here with a failure toast.
                    if (TextUtils.isEmpty(accessToken)) {
                        handler.post(() -> ToastUtils.showShort(WxLoginActivity.this, "微信授权失败"));
                        return;
                    }
                    openid = object.optString("openid");
                    unionid = object.optString("unionid");
                    // Inside the lambda, this still refers to the activity, so it serves as the
                    // Context.
                    SharePreferencesUtil.putString(this, "openid", openid);
                    SharePreferencesUtil.putString(this, "unionid", unionid);
                    // The user-info request is started through the handler, with the token and
                    // openid from this reply.
                    handler.post(() -> getWXUserInfo(accessToken, openid));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                LogUtil.i("返回字符串为空", "https://api.weixin.qq.com/sns/oauth2/access_token");
            }
        }).start();
    }

    /**
     * 获取微信个人信息
     */
    private void getWXUserInfo(String accessToken, String openId) {
        new Thread(() -> {  //开启新的子线程获取用户信息
            String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken + "&openid=" + openId;
            String retStr = HttpUtil.httpsGet(url);
            if (null != retStr) {
                try {
                    JSONObject object = new JSONObject(retStr);
                    // getString throws JSONException when a key is missing, which reaches the
                    // catch and shows a failure toast instead of going on.
                    headimgurl = object.getString("headimgurl");
                    nickname = object.getString("nickname");
                    SharePreferencesUtil.putString(this, "headimgurl", headimgurl);
                    SharePreferencesUtil.putString(this, "nickname", nickname);
                    // Continues through the handler, using source from wxLogin and the unionid
                    // kept from the token step.
                    handler.post(() -> checkWXChatThirdAuth(source, openId, unionid, headimgurl, nickname));
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.post(() -> ToastUtils.showShort(WxLoginActivity.this, "获取微信用户信息失败"));
                }
            } else {
                LogUtil.i("返回字符串为空", "https://api.weixin.qq.com/sns/userinfo");
            }
        }).start();
    }

    /**
     * 绑定微信发起请求
     */
    private void checkWXChatThirdAuth(final String source, final String openid,
                                      final String unionid, final String headimage, final String nickname) {
        String mobiletype = String.format("%s %s", Build.BRAND, Build.MODEL);
        String mobileos = String.format("Android %s", Build.VERSION.RELEASE);
        String uuid = App.getOAId();
        String resolution = App.getSizeStr(this);
        String networkmode = App.getNetworkType(this);
        String app_name = getString(R.string.app_name);
        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try {
            // If the lookup throws, info stays null and the default version string below is used.
            info = manager.getPackageInfo(this.getPackageName(), 16384);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        String app_version = "1.0.0";
        if (info != null) app_version = info.versionName;
        // Takes the text after the last dot: "2.3.15" gives "15" and the default "1.0.0" gives
        // "0". A version with no dot gives -1 + 1 = 0, so the whole string is used.
        String app_build = app_version.substring(app_version.lastIndexOf(".") + 1);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("market", BaseContent.Market);
        params.put("source", source);
        params.put("openid", openid);
        params.put("unionid", unionid);
        params.put("headimage", headimage);
        params.put("nickname", nickname);
        params.put("from", "androidapp");
        params.put("ip", NetWorkUtils.getIPAddress(true));
        params.put("weixin_version", String.valueOf(BaseContent.wxApi.getWXAppSupportAPI()));
        params.put("mobiletype", mobiletype);
        params.put("mobileos", mobileos);
        params.put("uuid", uuid);
        params.put("resolution", resolution);
        params.put("networkmode", networkmode);
        params.put("app_name", app_name);
        params.put("app_version", app_version);
        params.put("app_build", app_build);
        // The reply comes back through onJsonSuccess or onJsonError with what set to 30818, and is
        // parsed into UserLoginBean.
        mPresenter.post(params, 30818,
                "/bindThird/thirdauth",
                "【登录_注册】微信登录", UserLoginBean.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wx_login;
    }

    @Override
    public void onJsonSuccess(Object result, int what) {
        // The cast relies on the bind request being posted with UserLoginBean.class; this activity
        // sends no other request through the presenter.
        UserLoginBean obj = (UserLoginBean) result;
        String errcode = obj.getErrcode();
        String errmsg = obj.getErrmsg();
        obj.getSessionid();
        obj.getUid();
        // errcode is checked before errmsg, so a "-1" reply shows the not-bound toast whatever its
        // message says.
        if ("-1".equals(errcode)) {// 微信未绑定
            ToastUtils.showShort(this, "未绑定微信手机号");
        } else if ("ok".equals(errmsg)) {
            showLoadingDialog();
            BaseContent.isTryLogin = false;
            SharePreferencesUtil.putBoolean(this, "isTryLogin", false);
            String jsonString = new Gson().toJson(obj, UserLoginBean.class);
            // The account JSON is stored before BaseContent.getAccountInfo runs, and uid and
            // sessionId are read from BaseContent.accountInfo only after that call.
            SharePreferencesUtil.putString(this, "account_info", jsonString);
            BaseContent.getAccountInfo(this);
            BaseContent.uid = BaseContent.accountInfo.getUid();
            BaseContent.sessionId = BaseContent.accountInfo.getSessionid();
            startActivity(new Intent(this, MainActivity.class).putExtra("isOnline", isOnline));
            App.closeAllActivity();
        } else {
            // Any other reply closes the loading dialog and shows the server's errmsg.
            disMissDialog();
            ToastUtils.showShort(this, errmsg);
        }
    }

    /**
     * Failures of the bind request are not handled here, so no toast appears and no dialog
     * changes.
     */
    @Override
    public void onJsonError(Object result, int what) {
    }
}
