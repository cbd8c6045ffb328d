/*
 * Runs a one-tap phone-number login. The constructor builds a presenter, then sets up
 * PhoneNumberAuthHelper with a token listener, a key and an environment check. login(img) styles
 * the authorization page and asks the SDK for a login token. The SDK answers through the listener
 * on the UI thread: success code 600000 posts the token with device and app details to the server,
 * and any failure opens another login screen. The server reply returns through the CallBackView
 * methods, where a zero errcode saves the account and restarts MainActivity in a fresh task.
 */
package com.galvolio.ui.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvolio.App;
import com.galvolio.R;
import com.galvolio.base.BaseActivity;
import com.galvolio.base.mvp.BaseModel;
import com.galvolio.bean.UserLoginBean;
import com.galvolio.constant.BaseContent;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.ui.activity.MainActivity;
import com.galvolio.util.SharePreferencesUtil;
import com.galvolio.util.ToastUtils;
import com.google.gson.Gson;
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.CustomInterface;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

import java.util.HashMap;

/**
 * 登录|注册模块:一键登录
 */
public class AKeyLoginAuthUtil implements CallBackView {

    /**
     * Holds the same object as baseActivity, typed as a plain Context for SDK, resource and intent
     * calls.
     */
    private Context context;

    private BaseActivity baseActivity;

    /**
     * SDK核心功能入口的对象
     */
    private PhoneNumberAuthHelper mAlicomAuthHelper;

    /**
     * 预取号监听
     */
    private TokenResultListener mTokenListener;

    /**
     * 一键登录返回
     */
    private String token;

    /**
     * Passed to checkEnvAvailable in init(); the result arrives through mTokenListener rather than
     * as a return value.
     */
    private static final int SERVICE_TYPE_LOGIN = 2;

    /**
     * Set by login() just before configLoginTokenPort() reads it, so the span always comes from
     * the most recent login call.
     */
    private ImageSpan img;

    /**
     * 一键登录参数设置
     *
     * @param baseActivity 参数上下文
     */
    @SuppressLint("CheckResult")
    public AKeyLoginAuthUtil(@NonNull BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
        this.context = baseActivity;
        // mPresenter is final, so it must be assigned here; it is created before init() because
        // the token listener registered there posts through it via getAKeyLogin.
        mPresenter = new IPresenter<>(this);
        init();
    }

    /**
     * 是否存在 号码认证
     */
    public boolean checkPhoneEnvAvailable() {

        // Valid right after construction, because init() has already created mAlicomAuthHelper;
        // this is the SDK's no-argument check, separate from the asynchronous one started in
        // init().
        return mAlicomAuthHelper.checkEnvAvailable();
    }

    /**
     * 调取sdk初始化登录配置
     */
    private void init() {
        // Built first because PhoneNumberAuthHelper.getInstance needs it; the same listener also
        // receives the environment-check result.
        mTokenListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(final String ret) {
                // Each result is handled on the UI thread, since the handler may start a network
                // request or an activity.
                baseActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        TokenRet tokenRet = null;
                        try {
                            // A parse failure leaves tokenRet null, so every code branch below is
                            // skipped and nothing happens.
                            tokenRet = JSON.parseObject(ret, TokenRet.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Codes are compared as strings; 600024 and 600001 are only logged, and
                        // only 600000 stores the token and continues to the server login.
                        if (tokenRet != null && "600024".equals(tokenRet.getCode())) {
                            System.out.println("终端自检成功: " + ret);
                        }
                        if (tokenRet != null && "600001".equals(tokenRet.getCode())) {
                            System.out.println("唤起授权页成功: " + ret);
                        }
                        if (tokenRet != null && "600000".equals(tokenRet.getCode())) {
                            token = tokenRet.getToken();
                            System.out.println("获取token成功: " + ret);
                            getAKeyLogin(token);
                        }
                    }
                });
            }

            @Override
            public void onTokenFailed(final String ret) {
                baseActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        TokenRet tokenRet = null;
                        try {
                            tokenRet = JSON.parseObject(ret, TokenRet.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        System.out.println("获取失败:" + ret);
                        // Stops the SDK's loading indicator before leaving. Failure code 700000
                        // opens ChooseLoginActivity; any other code opens
                        // ShortMessageLoginActivity.
                        String code = tokenRet.getCode();
                        mAlicomAuthHelper.hideLoginLoading();
                        if (Integer.parseInt(code) == 700000) {
                            context.startActivity(new Intent(context, ChooseLoginActivity.class));
                        } else {
                            context.startActivity(new Intent(context, ShortMessageLoginActivity.class));
                        }
                    }
                });
            }
        };

        // SDK初始化
        mAlicomAuthHelper = PhoneNumberAuthHelper.getInstance(context, mTokenListener);
        // The listener is also set here, in addition to being passed to getInstance.
        mAlicomAuthHelper.setAuthListener(mTokenListener);

        //开启日志
        mAlicomAuthHelper.setLoggerEnable(true);

        //设置SDK密钥
        mAlicomAuthHelper.setAuthSDKInfo(context.getString(R.string.ali_pass_word));
        //检查当前环境是否支持本机认证（上面的回调）  注：由于取号天然较慢，后续使用sdk放方法要放在checkEnvAvailable验证完成之后
        mAlicomAuthHelper.checkEnvAvailable(SERVICE_TYPE_LOGIN);
        //设置授权页点击事件监听
        mAlicomAuthHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, JSONObject jsonObj) {
                System.out.println("code == " + code);
                    // The context used here is the one the SDK passes in, which shadows the field;
                    // only code 700000 leads anywhere, and other codes are just printed.
                    if (Integer.parseInt(code) == 700000) {
                        context.startActivity(new Intent(context, ChooseLoginActivity.class));
                    }
            }
        });
    }

    /**
     * 开始一键登录
     */
    public void login(ImageSpan img) {

        // Must be stored before configLoginTokenPort(), which builds the privacy icon from this
        // field.
        this.img = img;

        //设置相关属性
        configLoginTokenPort();
        //调用一键登录开始取号
        mAlicomAuthHelper.getLoginToken(context, 5000);
    }

    /**
     * 一键登录
     * 再根据token接口登录
     */
    private void getAKeyLogin(String AccessToken) {
        // Collects device and app details sent alongside the token, for example "Android 13" for
        // mobileos.
        String mobiletype = String.format("%s %s", Build.BRAND, Build.MODEL);
        String mobileos = String.format("Android %s", Build.VERSION.RELEASE);
        String uuid = App.getOAId();
        String resolution = App.getSizeStr(context);
        String networkmode = App.getNetworkType(context);

        String app_name = baseActivity.getString(R.string.app_name);
        // Kept as the fallback when the package lookup throws.
        String app_version = "1.0.0";
        String app_build;
        PackageInfo packageInfo;
        PackageManager pm = baseActivity.getPackageManager();
        try {
            packageInfo = pm.getPackageInfo(baseActivity.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            app_version = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The build is the part after the last dot, for example "2.3.15" gives "15"; with no dot,
        // lastIndexOf returns -1, so the whole version string is used.
        app_build = app_version.substring(app_version.lastIndexOf(".") + 1);

        HashMap<String, String> params = new HashMap<>();
        params.put("AccessToken", AccessToken);
        params.put("platform", "android");
        params.put("from", "androidapp");
        params.put("market", BaseContent.Market);
        params.put("projecttype", "3");
        params.put("ip", BaseContent.ip);
        params.put("mobiletype", mobiletype);
        params.put("mobileos", mobileos);
        params.put("uuid", uuid);
        params.put("resolution", resolution);
        params.put("networkmode", networkmode);
        params.put("app_name", app_name);
        params.put("app_version", app_version);
        params.put("app_build", app_build);
        // This is the only request this class sends, so onJsonSuccess can cast its result to
        // UserLoginBean without checking request code 38183.
        mPresenter.post(params, 38183, "/userInfo/getLocalMobileAndRegister", "【登录_注册】本机号码一键登录或注册", UserLoginBean.class);
    }

    /**
     * 一键登录界面样式配置
     */
    private void configLoginTokenPort() {

        //自定义权限栏图标
        ImageSpan imgs = img;
        SpannableString iconToPrivacy = new SpannableString("icon");
        //替换 icon
        iconToPrivacy.setSpan(imgs, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //隐私条款1
        StringBuilder buffer = new StringBuilder(BaseContent.baseUrl);
        // Two separate builders are needed because append changes the builder in place; reusing
        // one would join both paths into a single URL.
        StringBuilder buffer2 = new StringBuilder(BaseContent.baseUrl);
        StringBuilder stringBuffer = buffer.append("/userInfo/getRegisterAgreement?type=" + BaseContent.agreementType);
        StringBuilder stringBuffer2 = buffer2.append("/userInfo/getPrivacyAgreement?type=" + BaseContent.agreementType);

        //换其他登录方式按键配置
        final AKeyLoginAuthUtil mainActivity = this;
        // The captured reference lets the anonymous callback reach the helper, since its own
        // Context parameter says nothing about this object.
        mAlicomAuthHelper.addAuthRegistViewConfig("switchch_acc_tv", new AuthRegisterViewConfig.Builder()
                .setRootViewId(AuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_BODY)
                .setCustomInterface(new CustomInterface() {
                    @Override
                    public void onClick(Context context) {
                        //点击切换其它登录方式按钮时触发该方法
                        mainActivity.mAlicomAuthHelper.quitLoginPage();   //关闭认证授权页面
                    }
                }).build());

        // The vertical offsets stack the page from top to bottom: number field at 160, slogan 90
        // lower at 250, login button at 300 and the switch text at 380. Image and animation
        // arguments are given as resource names, not ids.
        mAlicomAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setAppPrivacyOne("「用户协议」", stringBuffer.toString())
                .setAppPrivacyTwo("「隐私政策」", stringBuffer2.toString())
                //授权页协议文字颜色
                .setAppPrivacyColor(
                        ContextCompat.getColor(context, R.color.g222222)
                        , ContextCompat.getColor(context, R.color.app_yellow))
                //默认选中 复选框
                .setPrivacyState(true)
                //显示复选框
                .setCheckboxHidden(false)
                //复选框图标（选中/未选中）
                .setCheckedImgPath("userpt_select")
                .setUncheckedImgPath("userpt_no_select")
                //协议文字显示的位置
                .setPrivacyMargin(50)
                .setPrivacyBefore("登录即代表同意")
                //登录按钮左右边距
                .setLogBtnMarginLeftAndRight(68)
                .setPrivacyOffsetY_B(32)
                //slogan位置和字体
                .setSloganText("")
                .setNumFieldOffsetY(160)
                .setSloganOffsetY(160 + 90)
                .setSloganTextSize(14)
                //切换登录方式
                .setSwitchAccText("验证码登录")
                .setSwitchOffsetY(380)
                //设置按钮宽度和高度
                .setLogBtnHeight(45)
                .setLogBtnWidth(220)
                //设置切换图号颜色和字体大小
                .setSwitchAccTextSize(15)
                .setSwitchAccTextColor(ContextCompat.getColor(context, R.color.g222222))
                .setNumberColor(ContextCompat.getColor(context, R.color.g222222))
                .setLogBtnTextSize(17)
                .setNumberSize(24)
                //设置状态栏颜色 标题栏颜色
                .setStatusBarColor(ContextCompat.getColor(context, R.color.theme_bar_other_title))
                .setNavColor(ContextCompat.getColor(context, R.color.theme_bar_other_title))
                //设置登录按钮的纵向位置
                .setLogBtnOffsetY(300)
                .setLogBtnText("本机号码一键登录")
                //按钮背景
                .setLogBtnBackgroundPath("content_login_akey")
                //标题栏的位置和字体
                .setNavText("")
                //标题栏返回图标
                .setNavReturnImgPath("back_left")
                .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LOW_PROFILE)
                //自定义状态栏，少数设置无效
                .setLightColor(true)
                .setAuthPageActIn("in_activity", "out_activity")    //设置授权页的进场动画
                .setAuthPageActOut("in_activity", "out_activity")   //设置授权页的退场动画
                //运营商协议名称的前后缀
                .setVendorPrivacyPrefix("『")
                .setVendorPrivacySuffix("』")
                //web协议页颜色
                .setWebNavColor(ContextCompat.getColor(context, R.color.theme_bar_other_title))
                .setWebNavTextColor(ContextCompat.getColor(context, R.color.text_black))
                .setLogoImgPath("applog")
                .setLogoWidth(70)
                .setLogoHeight(70)
                //设置屏幕方向
                .setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
                .create());

    }

    /**
     * 本机号码一键登录
     */
    @Override
    public void onJsonSuccess(Object result, int requestCode) {

        // errcode must be a numeric string, since it is parsed with Integer.parseInt.
        UserLoginBean userLoginBean = (UserLoginBean) result;

        String errcode = userLoginBean.getErrcode();
        String errmsg = userLoginBean.getErrmsg();
        String sessionid = userLoginBean.getSessionid();
        String uid = userLoginBean.getUid();

        if (Integer.parseInt(errcode) == 0) {
            showLoading();
            // The try-login flag is cleared both in memory and in preferences, so the two stay in
            // step.
            BaseContent.isTryLogin = false;
            SharePreferencesUtil.putBoolean(context, "isTryLogin", false);
            // The whole bean is stored as JSON under "account_info" before
            // BaseContent.getAccountInfo is called.
            SharePreferencesUtil.putString(context, "account_info", new Gson().toJson(userLoginBean, UserLoginBean.class));
            BaseContent.getAccountInfo(context);

            // uid and sessionId are only copied when accountInfo is non-null, so otherwise they
            // keep their previous values.
            if (BaseContent.accountInfo != null) {
                BaseContent.uid = BaseContent.accountInfo.getUid();
                BaseContent.sessionId = BaseContent.accountInfo.getSessionid();
            }

            //关闭所有activity
            App.closeAllActivity();
            MainActivity.fragmentId = 0;
            // CLEAR_TASK only works together with NEW_TASK, and this pair makes MainActivity the
            // sole activity of a new task, opened on fragment 0.
            baseActivity.startActivity(new Intent(baseActivity, MainActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        } else {
            hideLoading();
            ToastUtils.showShort(context, errmsg);
        }
    }

    @Override
    public void onJsonError(Object ex, int requestCode) {
        // Any request failure shows the same network-error toast, whatever the exception or
        // request code.
        ToastUtils.showShort(context, R.string.network_error);
    }

    /**
     * The progress, error-code and loading callbacks are empty, so the showLoading and hideLoading
     * calls above change nothing on screen.
     */
    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onErrorCode(BaseModel model) {
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError(String errorMsg) {

    }

    /**
     * Declared here but assigned in the constructor, before init() runs.
     */
    private final IPresenter mPresenter;

}
