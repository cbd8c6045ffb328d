/*
 * Handles the verification-code step shared by three flows, chosen by the "FLAG" extra: SMS login,
 * password recovery, and binding a third-party account to a phone number. The previous screen
 * passes the result of the first send as errCode and errMsg; on success a 60-second countdown
 * starts on the Handler and the code input listener is attached. Once all digits are entered, the
 * flag selects which verify request to send. onJsonSuccess routes each reply by request id: resend
 * replies restart the countdown, a successful login or bind saves the account and opens
 * MainActivity, and a correct recovery code opens SetNewPasswordActivity. Pending countdown
 * messages are removed in onDestroy.
 */
package com.galvolio.ui.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvolio.App;
import com.galvolio.R;
import com.galvolio.base.BaseActivity;
import com.galvolio.bean.UserLoginBean;
import com.galvolio.constant.BaseContent;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.ui.activity.MainActivity;
import com.galvolio.util.LogUtil;
import com.galvolio.util.NetWorkUtils;
import com.galvolio.util.OnMultiClickListener;
import com.galvolio.util.SharePreferencesUtil;
import com.galvolio.util.ToastUtils;
import com.galvolio.view.VerifyCodeView;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * 输入验证码
 */
public class VerifyCodeLoginActivity extends BaseActivity<IPresenter> implements CallBackView {

    /**
     * Mode string from the "FLAG" extra. getAgainCode and the input listener switch on
     * "FORGET_PASSWORD", "SHORT_MESSAGE_LOGIN" and "BIND_WX", and any other value sends nothing.
     */
    private String flag;
    private String mobile;
    /**
     * Set by the input listener before any verify request is sent, because checkNewPasswordCode
     * and bindWWxThirdCheckCode read this field rather than taking a parameter.
     */
    private String code;
    private ImageView goBack;
    private TextView loginMessageTv;
    private TextView sendCode;
    private TextView time60Tv;
    private TextView countdownText;
    /**
     * Seconds left in the resend countdown; reset to 60 when it reaches zero.
     */
    private int s1 = 60;
    /**
     * Success value that each parsed errcode string is compared against.
     */
    private int OK = 0;
    private String errCode;
    private String errMsg;
    private VerifyCodeView verifyCodeView;
    private TextView tvPhone;
    /**
     * Kept in a field so that the 30809 reply can pass it on to SetNewPasswordActivity.
     */
    private String infoid;
    private String token;
    private String isregister;


    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @SuppressLint("SetTextI18n")
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                s1--;
                if (s1 > 0) {
                    Message message = handler.obtainMessage(1);
                    handler.sendMessageDelayed(message, 1000);
                } else {
                    loginMessageTv.setText("");
                    loginMessageTv.setTextColor(getResources().getColor(R.color.cccccc));
                    loginMessageTv.setVisibility(View.VISIBLE);
                    sendCode.setVisibility(View.VISIBLE);
                    time60Tv.setVisibility(View.GONE);
                    countdownText.setVisibility(View.GONE);
                    s1 = 60;
                }
                time60Tv.setText("" + s1);
            }
            super.handleMessage(msg);
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.activity_verify_code_login;
    }

    @Override
    protected IPresenter createPresenter() {
        return new IPresenter(this);
    }

    @Override
    protected void initView() {
        //左上方返回
        goBack = findViewById(R.id.layout_title).findViewById(R.id.iv_back);
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        verifyCodeView = findViewById(R.id.verify_code_view);
        tvPhone = findViewById(R.id.tv_phone);
        loginMessageTv = findViewById(R.id.loginmessage_tv);
        sendCode = findViewById(R.id.send_Code);
        countdownText = findViewById(R.id.countdown_text);
        time60Tv = findViewById(R.id.time_60_tv);

    }

    @Override
    protected void initData() {


        sendCode.setOnClickListener(clickListener);

        flag = getIntent().getStringExtra("FLAG");
        LogUtil.e("flag", flag);
        mobile = getIntent().getStringExtra("mobile");
        tvPhone.setText(mobile);

        errCode = getIntent().getStringExtra("errCode");
        errMsg = getIntent().getStringExtra("errMsg");


        // errCode must be a numeric string; these extras carry the result of the first send made
        // by the previous screen.
        startTime(errCode, errMsg);
    }

    private void startTime(String errCode, String msg) {
        // "0" starts the countdown and enables input; any other code only shows msg as a toast and
        // leaves the views as they are.
        if (Integer.parseInt(errCode) == OK) {
            //设置验证码的监听
            initEditTextListener();

            loginMessageTv.setText("");
            loginMessageTv.setTextColor(getResources().getColor(R.color.cccccc));
            loginMessageTv.setVisibility(View.GONE);
            time60Tv.setVisibility(View.VISIBLE);
            countdownText.setVisibility(View.VISIBLE);
            // The resend button stays hidden while the countdown runs; the handler is the only
            // place that shows it again, when the count reaches zero.
            sendCode.setVisibility(View.GONE);
            // Message what=1 is the only message the handler acts on; this first one arrives after
            // one second.
            handler.sendEmptyMessageDelayed(1, 1000);
        } else {
            ToastUtils.showShort(this, msg);
            LogUtil.d(TAG, "onResponse: message============" + msg);
        }
    }


    private OnMultiClickListener clickListener = new OnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            switch (v.getId()) {
                case R.id.send_Code:
                    getAgainCode();
                    break;
            }
        }
    };

    /**
     * 获取新的验证码
     */

    private void getAgainCode() {

        // This local shadows the mobile field, so a resend does not change the number the field
        // holds.
        String mobile;
        // The countdown restarts from the resend reply (30822, 30807, 30820), handled in
        // onJsonSuccess.

        switch (flag) {
            case "FORGET_PASSWORD":
                // Password recovery resends by infoid alone with type "1". The SMS login and bind
                // flows resend by mobile plus a token passed from the previous screen.
                String infoId = getIntent().getStringExtra("infoid");
                HashMap<String, String> map = new HashMap<>();
                map.put("type", "1");
                map.put("infoid", infoId);
                mPresenter.post(map, 30822, "/findPwd/sendinfo", "【登录_注册】自助找回密码步骤2发送短信验证码", UserLoginBean.class);

                break;
            case "SHORT_MESSAGE_LOGIN":
                mobile = getIntent().getStringExtra("mobile");
                String sendsmsToken = getIntent().getStringExtra("sendsmsToken");
                HashMap<String, String> map2 = new HashMap<>();
                map2.put("sendsms_token", sendsmsToken);
                map2.put("mobile", mobile);
                map2.put("market", BaseContent.Market);
                mPresenter.post(map2, 30807, "/userInfo/sendsms", "【登录_注册】短信注册验证_第三步_发送短信验证码", UserLoginBean.class);
                break;
            case "BIND_WX":
                mobile = getIntent().getStringExtra("mobile");
                String bindToken = getIntent().getStringExtra("token");
                HashMap<String, String> wxBind_check_code_2 = new HashMap<>();
                wxBind_check_code_2.put("mobile", mobile);
                wxBind_check_code_2.put("token", bindToken);
                mPresenter.post(wxBind_check_code_2, 30820, "/bindThird/bindinguser_step2", "【登录_注册】第三方登录_绑定帮考账号_第二步", UserLoginBean.class);
                break;
        }
    }

    /**
     * 短信登录
     */

    private void getShortCodeLogin(String mobile, String code) {
        // The login request carries device details, the app name and the app version alongside the
        // phone number and code.
        String phoneKind = String.format("%s %s", Build.BRAND, Build.MODEL);
        String version = String.format("Android %s", Build.VERSION.RELEASE);
        String OAId = App.getOAId();
        String screenSize = App.getSizeStr(this);
        String networkType = App.getNetworkType(this);
        String app_name = getString(R.string.app_name);
        // 获取版本名称号
        String app_version;
        PackageManager pm = getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
            app_version = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            // If the package lookup fails, the version falls back to "1.0.0", which makes
            // app_build "0".
            app_version = "1.0.0";
        }
        // app_build is the text after the last dot: "2.3.15" gives "15". With no dot, lastIndexOf
        // returns -1 and substring(0) keeps the whole name, so "7" gives "7".
        String app_build = app_version.substring(app_version.lastIndexOf(".") + 1);

        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("from", "androidapp");
        map.put("yzm", code);
        map.put("market", BaseContent.Market);
        map.put("ip", NetWorkUtils.getIPAddress(true));
        map.put("mobiletype", phoneKind);
        map.put("mobileos", version);
        map.put("uuid", OAId);
        map.put("resolution", screenSize);
        map.put("networkmode", networkType);
        map.put("app_name", app_name);
        map.put("app_version", app_version);
        map.put("app_build", app_build);
        // The reply is handled in onJsonSuccess under 30808.
        mPresenter.post(map, 30808, "/userInfo/checksms", "【登录_注册】短信注册验证_第四步_验证短信验证码并注册登录", UserLoginBean.class);
    }

    /**
     * 设置新密码之前的验证码验证(密码找回)
     */

    private void checkNewPasswordCode() {

        // Stored in the field rather than a local, because the 30809 reply forwards it.
        infoid = getIntent().getStringExtra("infoid");

        HashMap<String, String> map = new HashMap<>();
        map.put("code", code);
        map.put("infoid", infoid);
        mPresenter.post(map, 30809, "/findPwd/checkcode", "【登录_注册】自助找回密码步骤3验证短信验证码", UserLoginBean.class);
    }

    /**
     * 第三方绑定帮考账号步骤3
     */
    private void bindWWxThirdCheckCode() {
        token = getIntent().getStringExtra("token");
        isregister = getIntent().getStringExtra("isregister");

        HashMap<String, String> wxBind_check_code_2 = new HashMap<>();
        wxBind_check_code_2.put("token", token);
        wxBind_check_code_2.put("yzm", code);
        // The reply is handled under 30816; isregister is read here but not sent.
        mPresenter.post(wxBind_check_code_2, 30816, "/bindThird/bindinguser_step3", "【登录_注册】第三方登录_绑定帮考账号_第三步", UserLoginBean.class);
    }

    /**
     * 验证码输入的监听
     */
    private void initEditTextListener() {
        //设置内容监听
        verifyCodeView.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                // Read once all digits have been entered; each flag branch then sends exactly one
                // verify request using this value.
                code = verifyCodeView.getEditContent();

                //相等的情况下表示需要验证验证码
                switch (flag) {
                    //短信登录步骤2
                    case "SHORT_MESSAGE_LOGIN":
                        mobile = getIntent().getStringExtra("mobile");
                        //进行登录
                        getShortCodeLogin(mobile, code);
                        break;
                    case "FORGET_PASSWORD":
                        //验证验证码
                        checkNewPasswordCode();
                        break;
                    //绑定微信End
                    case "BIND_WX":
                        bindWWxThirdCheckCode();
                        break;
                }
            }

            @Override
            public void invalidContent() {

            }
        });


    }


    @Override
    public void onJsonSuccess(Object object, int requestId) {
        switch (requestId) {
            case 30822:
            case 30807:
            case 30820:
                // All three resend replies share startTime. A successful resend restarts the
                // 60-second countdown and attaches the input listener again, while an error only
                // shows its message.
                UserLoginBean resendBean = (UserLoginBean) object;
                startTime(resendBean.getErrcode(), resendBean.getErrmsg());
                break;
            case 30808:
                UserLoginBean checkSmsBean = (UserLoginBean) object;
                String checkSmsErrCode = checkSmsBean.getErrcode();
                String errMessage = checkSmsBean.getErrmsg();
                String sessionid = checkSmsBean.getSessionid();
                String uid = checkSmsBean.getUid();
                if (Integer.parseInt(checkSmsErrCode) == OK) {
                    // The loading dialog stays up while the next screen opens; only the failure
                    // branch dismisses it.
                    showLoadingDialog();
                    BaseContent.isTryLogin = false;
                    SharePreferencesUtil.putString(this, "sessionid", sessionid);
                    SharePreferencesUtil.putString(this, "uid", uid);
                    // 试听标记
                    SharePreferencesUtil.putBoolean(this, "isTryLogin", false);
                    // account_info must be written before getAccountInfo, which reloads it into
                    // BaseContent.accountInfo. uid and sessionId are then taken from that reloaded
                    // object, the same way SplashActivity restores a saved login.
                    SharePreferencesUtil.putString(this, "account_info", new Gson().toJson(checkSmsBean, UserLoginBean.class));
                    BaseContent.getAccountInfo(this);
                    BaseContent.uid = BaseContent.accountInfo.getUid();
                    BaseContent.sessionId = BaseContent.accountInfo.getSessionid();

                    //提示成功，进入主页
                    startActivity(new Intent(VerifyCodeLoginActivity.this, MainActivity.class));
                    App.closeAllActivity();
                } else {
                    disMissDialog();
                    //提示错误
                    ToastUtils.showShort(this, errMessage);
                }
                break;
            case 30809:
                UserLoginBean userLoginBean = (UserLoginBean) object;
                String errorCode = userLoginBean.getErrcode();
                String message = userLoginBean.getErrmsg();

                if (Integer.parseInt(errorCode) == OK) {
                    //验证码正确后，进入设置新密码界面
                    showLoadingDialog();
                    // A correct recovery code moves on with infoid, and this screen is not
                    // finished.
                    startActivity(new Intent(this, SetNewPasswordActivity.class).putExtra("infoid", infoid));
                } else {
                    disMissDialog();
                    //提示错误
                    ToastUtils.showShort(this, message);
                }
                break;
            case 30816:
                UserLoginBean thirdPhoneBeang3 = (UserLoginBean) object;
                String errorCode1 = thirdPhoneBeang3.getErrcode();
                String message3 = thirdPhoneBeang3.getErrmsg();
                String sessionid1 = thirdPhoneBeang3.getSessionid();
                String uid1 = thirdPhoneBeang3.getUid();
                if (Integer.parseInt(errorCode1) == OK) {
                    showLoadingDialog();
                    ToastUtils.showShort(this, "绑定成功");
                    // Binding logs the user in the same way as 30808, except that sessionid and
                    // uid are not saved as separate preferences; they reach BaseContent only
                    // through account_info.
                    BaseContent.isTryLogin = false;
                    // 登录完成之后，关闭试听
                    SharePreferencesUtil.putBoolean(this, "isTryLogin", false);
                    SharePreferencesUtil.putString(this, "account_info", new Gson().toJson(thirdPhoneBeang3, UserLoginBean.class));
                    BaseContent.getAccountInfo(this);
                    BaseContent.uid = BaseContent.accountInfo.getUid();
                    BaseContent.sessionId = BaseContent.accountInfo.getSessionid();

                    startActivity(new Intent(this, MainActivity.class));
                    App.closeAllActivity();
                } else {
                    disMissDialog();
                    ToastUtils.showShort(this, message3);
                }
                break;
        }
    }

    @Override
    public void onJsonError(Object message, int requestId) {
        // Every failed request, whatever its id, goes to hasNetwork(). No dialog is dismissed here
        // and the countdown is left running.
        hasNetwork();
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending message and callback, so no countdown tick reaches
        // the views of a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
