/*
 * Signs a user in with an account name and password, and also links to code login, WeChat login,
 * password recovery and the two agreement pages. initView binds the views and builds the agreement
 * line. initData then prefills the saved user name and attaches one shared click listener and two
 * text watchers. Both watchers and the failure paths of the replies go through setShowLoginBtn,
 * which swaps two TextViews so they act as an enabled or disabled login button. Tapping login
 * hides the active button and posts the credentials with device and app details; a successful
 * reply stores the account, clears the task and opens MainActivity.
 */
package com.galvolio.ui.login;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.Editable;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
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
import com.galvolio.ui.activity.RegistrationAgreementActivity;
import com.galvolio.util.OnMultiClickListener;
import com.galvolio.util.SharePreferencesUtil;
import com.galvolio.util.ToastUtils;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * 功    能：密码登录页面
 */
public class PassWordLoginActivity extends BaseActivity<IPresenter> implements CallBackView {
    private ImageView goBack;
    private TextView tvTitle;
    private EditText username;//输入框
    private EditText password;//输入框
    private ImageView clearName;//x
    private ImageView clearPassword;//x
    private ImageView showPassword, hiddenPassword;
    private TextView contentPasswordLogin, noContentPasswordLogin;
    private TextView toVerifyCodeLogin;//verification_code_login_tv
    private TextView forgetPassword;//forget_password_tv
    private ImageView toWxLogin;//iv_wx_login
    /**
     * Success value for the login reply: onJsonSuccess parses the errcode string to an int and
     * compares it with this.
     */
    private static final int OK = 0;
    /**
     * User name saved in shared preferences under "username", loaded in initData; null when
     * nothing was saved.
     */
    private String userName;
    private TextView useRptTv;

    @Override
    protected IPresenter createPresenter() {
        return new IPresenter(this);
    }

    @Override
    protected void initView() {
        View layoutTitle = findViewById(R.id.layout_title);
        goBack = layoutTitle.findViewById(R.id.iv_back);
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassWordLoginActivity.this.finish();
            }
        });
        tvTitle = layoutTitle.findViewById(R.id.tv_title);
        username = findViewById(R.id.user_name_edit);
        password = findViewById(R.id.password_edit);
        clearName = findViewById(R.id.clear_name);
        clearPassword = findViewById(R.id.clear_password);
        showPassword = findViewById(R.id.show_password);
        hiddenPassword = findViewById(R.id.hidden_password);
        contentPasswordLogin = findViewById(R.id.content_password_login);
        noContentPasswordLogin = findViewById(R.id.no_content_password_login);
        toVerifyCodeLogin = findViewById(R.id.verification_code_login_tv);
        toWxLogin = findViewById(R.id.iv_wx_login);
        forgetPassword = findViewById(R.id.forget_password_tv);
        useRptTv = findViewById(R.id.userpt_tv);
        // Must run after useRptTv is bound above, because initUserRpt writes the spanned text into
        // it.
        initUserRpt();

    }

    /*使用协议和隐私政策*/
    private void initUserRpt() {
        String str = "登录代表同意《用户协议》和《隐私政策》";
        // Each index is one before the matched title, so the span also covers the opening 《. In
        // this string 用户协议 starts at 7, giving 6, and 6 + 6 = 12 ends just past its closing 》.
        // 隐私政策 starts at 14, giving 13 to 19, which is the full string length.
        int index0 = str.indexOf("用户协议") - 1;
        int index1 = str.indexOf("隐私政策") - 1;
        SpannableString spannableString = new SpannableString(str);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Both links open RegistrationAgreementActivity and differ only in the isUserRpt
                // extra: "0" here and "1" for the privacy link below.
                startActivity(new Intent(mContext, RegistrationAgreementActivity.class).putExtra("isUserRpt", "0"));
            }
        };
        spannableString.setSpan(clickableSpan, index0, index0 + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(mContext, RegistrationAgreementActivity.class).putExtra("isUserRpt", "1"));
            }
        };
        spannableString.setSpan(clickableSpan1, index1, index1 + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Overridden so that, instead of underlining, it paints the title in app_yellow and turns
        // underlining off. The same style is applied to both link ranges.
        UnderlineSpan underlineSpan = new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(PassWordLoginActivity.this.getResources().getColor(R.color.app_yellow));
                ds.setUnderlineText(false);
            }
        };
        UnderlineSpan underlineSpan1 = new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(PassWordLoginActivity.this.getResources().getColor(R.color.app_yellow));
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(underlineSpan, index0, index0 + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(underlineSpan1, index1, index1 + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        useRptTv.setText(spannableString);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans, and
        // neither link would respond.
        useRptTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void initData() {
        // Prefills the last saved user name so that only the password has to be typed.
        userName = SharePreferencesUtil.getString(this, "username", null);
        username.setText(userName);
        clearName.setOnClickListener(clickListener);//事件监听
        clearPassword.setOnClickListener(clickListener);
        showPassword.setOnClickListener(clickListener);
        hiddenPassword.setOnClickListener(clickListener);
        toVerifyCodeLogin.setOnClickListener(clickListener);//"验证码登录" 验证码登录
        toWxLogin.setOnClickListener(clickListener);//微信登录入口
        forgetPassword.setOnClickListener(clickListener);//忘记密码
        // Each field has its own watcher because each controls its own clear icon; both end by
        // re-checking the login button.
        username.addTextChangedListener(mTextWatcher);
        password.addTextChangedListener(mTextWatcher1);
        contentPasswordLogin.setOnClickListener(clickListener);//登录
    }

    /**
     * Last text seen by each watcher's onTextChanged, read back in the same watcher's
     * afterTextChanged to decide whether the clear icon shows.
     */
    private CharSequence tempUsername, tempPassword;
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            tempUsername = s;
            // The clear icon shows only while the field has text; deleting the last character
            // hides it.
            if (s != null && s.length() != 0) {
                clearName.setVisibility(View.VISIBLE);
            } else clearName.setVisibility(View.GONE);
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (tempUsername.length() > 0) {
                clearName.setVisibility(View.VISIBLE);
            } else {
                clearName.setVisibility(View.GONE);
            }
            // Re-evaluates the login button after every edit of this field, as the password
            // watcher does for its field.
            setShowLoginBtn();
        }
    };
    TextWatcher mTextWatcher1 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            tempPassword = s;
            if (s != null && s.length() != 0) {
                clearPassword.setVisibility(View.VISIBLE);
            } else clearPassword.setVisibility(View.GONE);
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (tempPassword.length() > 0) {
                clearPassword.setVisibility(View.VISIBLE);
            } else {
                clearPassword.setVisibility(View.GONE);
            }
            setShowLoginBtn();
        }
    };

    /**
     * Shows the active button (contentPasswordLogin) only when the user name is non-empty and the
     * password has at least six characters. For example, a five-character password keeps
     * noContentPasswordLogin shown instead. Both watchers and the failed-reply paths call this to
     * restore the correct state.
     */
    private void setShowLoginBtn() {
        if (username.getText().length() > 0 && password.getText().length() >= 6) {
            contentPasswordLogin.setVisibility(View.VISIBLE);//正式登录按钮
            noContentPasswordLogin.setVisibility(View.GONE);
        } else {
            contentPasswordLogin.setVisibility(View.GONE);
            noContentPasswordLogin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 事件监听
     */
    private OnMultiClickListener clickListener = new OnMultiClickListener() {

        @Override
        public void onMultiClick(View v) {
            // Every clickable view on the page shares this listener and is told apart by its view
            // id; an id not listed falls to default and does nothing.
            switch (v.getId()) {
                case R.id.clear_name:
                    username.setText("");
                    clearName.setVisibility(View.GONE);
                    break;
                case R.id.clear_password:
                    password.setText("");
                    clearPassword.setVisibility(View.GONE);
                    showPassword.setVisibility(View.GONE);
                    // Clearing also returns the field to masked mode with the hidden icon shown,
                    // so the next entry starts masked.
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    hiddenPassword.setVisibility(View.VISIBLE);
                    break;
                case R.id.show_password:
                    //隐藏密码
                    clearPassword.setVisibility(View.VISIBLE);
                    showPassword.setVisibility(View.GONE);
                    hiddenPassword.setVisibility(View.VISIBLE);
                    // Reapplying the mask is followed by setSelection, which puts the cursor back
                    // at the end of the text.
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    password.setSelection(password.length());
                    break;
                case R.id.hidden_password:
                    //显示密码
                    showPassword.setVisibility(View.VISIBLE);
                    hiddenPassword.setVisibility(View.GONE);
                    showPassword.setVisibility(View.VISIBLE);
                    // HideReturnsTransformationMethod shows the typed characters in plain text.
                    password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    password.setSelection(password.length());
                    break;
                case R.id.content_password_login:
                    //登录
                    noContentPasswordLogin.setVisibility(View.VISIBLE);
                    contentPasswordLogin.setVisibility(View.GONE);
                    login();
                    break;
                case R.id.verification_code_login_tv:
                    // 验证码登录
                    Intent intent = new Intent(mContext, ShortMessageLoginActivity.class);
                    startActivity(intent);
                    break;
                case R.id.iv_wx_login:
                    // 微信登录
                    // 先判断有无安装微信app，无安装则弹出toast提示，有安装则直接跳转到微信登录页面
                    if (!BaseContent.wxApi.isWXAppInstalled()) {
                        ToastUtils.showShort(mContext, "您的设备未安装微信，\n建议安装微信后再操作");
                    } else {
                        startActivity(new Intent(mContext, WxLoginActivity.class));
                    }
                    break;
                case R.id.forget_password_tv:
                    // 忘记密码
                    startActivity(new Intent(mContext, ForgetPasswordActivity.class));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 密码登录接口
     */
    private void login() {
        // Device details sent with the login: brand and model joined by a space, and "Android"
        // followed by the release number.
        String mobileType = String.format("%s %s", Build.BRAND, Build.MODEL);
        String mobileOs = String.format("Android %s", Build.VERSION.RELEASE);
        String oaid = App.getOAId();
        String resolution = App.getSizeStr(this);
        String networkMode = App.getNetworkType(this);
        String app_name = getString(R.string.app_name);
        PackageManager packageManager = getPackageManager();
        // Stays "1.0.0" when the package lookup throws.
        String app_version = "1.0.0";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
            app_version = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The build number is the part after the last dot; for example, "2.4.17" gives "17". A
        // version with no dot gives the whole string, because lastIndexOf returns -1 and
        // substring(0) is used.
        String app_build = app_version.substring(app_version.lastIndexOf(".") + 1);
        // Form fields for the login post: the user name and password as typed, the fixed from
        // value androidapp, the market from BaseContent, and the device and app details gathered
        // above.
        HashMap<String, String> params = new HashMap<>();
        params.put("market", BaseContent.Market);
        params.put("user", username.getText().toString());
        params.put("pwd", password.getText().toString());
        params.put("from", "androidapp");
        params.put("mobiletype", mobileType);
        params.put("mobileos", mobileOs);
        params.put("uuid", oaid);
        params.put("resolution", resolution);
        params.put("networkmode", networkMode);
        params.put("app_name", app_name);
        params.put("app_version", app_version);
        params.put("app_build", app_build);
        // The reply is parsed into UserLoginBean, the class onJsonSuccess casts the entity to.
        // 30817 is passed as the action code.
        this.mPresenter.post(params, 30817, "/userInfo/applogin", "【登录_注册】app密码登录", UserLoginBean.class);
    }

    @Override
    public void onJsonSuccess(Object entity, int action) {
        UserLoginBean userLoginBean = (UserLoginBean) entity;
        String errcode = userLoginBean.getErrcode();
        String errmsg = userLoginBean.getErrmsg();
        // Only an errcode of zero is success; any other value shows errmsg and restores the
        // button.
        if (Integer.parseInt(errcode) == OK) {
            showLoadingDialog();
            noContentPasswordLogin.setVisibility(View.VISIBLE);
            contentPasswordLogin.setVisibility(View.GONE);
            // Clears the try-login flag both in memory and in preferences, so later reads of
            // either agree.
            BaseContent.isTryLogin = false;
            SharePreferencesUtil.putBoolean(PassWordLoginActivity.this, "isTryLogin", false);
            // Stores the whole reply as JSON under account_info. BaseContent.getAccountInfo then
            // reloads it so the uid and session id can be copied into BaseContent's static fields;
            // the null check skips the copy if the reload produced nothing.
            String accountInfo = new Gson().toJson(userLoginBean, UserLoginBean.class);
            SharePreferencesUtil.putString(this, "account_info", accountInfo);
            BaseContent.getAccountInfo(PassWordLoginActivity.this);
            if (BaseContent.accountInfo != null) {
                BaseContent.uid = BaseContent.accountInfo.getUid();
                BaseContent.sessionId = BaseContent.accountInfo.getSessionid();
            }
            // Closes the other activities and starts MainActivity with NEW_TASK and CLEAR_TASK, so
            // the login pages leave the back stack. fragmentId is set to 0 before the start.
            App.closeAllActivity();
            MainActivity.fragmentId = 0;
            Intent intent = new Intent(PassWordLoginActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            // Failure path: the dialog is dismissed, and setShowLoginBtn re-shows the active
            // button that was hidden on tap.
            disMissDialog();
            setShowLoginBtn();
            ToastUtils.showShort(PassWordLoginActivity.this, errmsg);
        }

    }

    @Override
    public void onJsonError(Object obj, int action) {
        // Any failed request, including a login failure, goes to hasNetwork() and restores the login button.
        hasNetwork();
        setShowLoginBtn();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_password_login;
    }
}
