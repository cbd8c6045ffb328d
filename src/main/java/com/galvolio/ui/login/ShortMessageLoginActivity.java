/*
 * Drives SMS-code login, with trial login and links to password and WeChat login, for a phone
 * number typed in 3-4-4 groups. A code request takes two calls: getRandom fetches a send token,
 * and its reply in onJsonSuccess strips the spaces from the number and calls getCode, whose
 * success starts a 60-second resend countdown. getLogin and getUuidLogin post device and app
 * details. On success, onJsonSuccess stores the returned account as JSON in preferences, copies
 * uid and session id into BaseContent, closes all activities and opens MainActivity in a fresh
 * task. Each post carries a request code that onJsonSuccess switches on to match a reply to its
 * request.
 */
package com.galvolio.ui.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvolio.App;
import com.galvolio.R;
import com.galvolio.base.BaseActivity;
import com.galvolio.bean.ShortMessageLoginBean;
import com.galvolio.bean.UserLoginBean;
import com.galvolio.constant.BaseContent;
import com.galvolio.constant.Constant;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.ui.activity.MainActivity;
import com.galvolio.ui.activity.RegistrationAgreementActivity;
import com.galvolio.util.LogUtil;
import com.galvolio.util.OnMultiClickListener;
import com.galvolio.util.SharePreferencesUtil;
import com.galvolio.util.ToastUtils;
import com.galvolio.view.TextDialog;
import com.google.gson.Gson;

import java.util.HashMap;

public class ShortMessageLoginActivity extends BaseActivity<IPresenter> implements CallBackView {
    private static final String FLAG = "SHORT_MESSAGE_LOGIN";
    /**
     * Success value for the server's errcode, and the starting value of state.
     */
    private static final int OK = 0;
    private TextView tryTv;
    private ImageView goBack;
    private EditText mobile;
    private EditText verifyCode;
    private TextView getVerifyCode;
    private TextView loginContent;
    private TextView loginNoContent;
    private CheckBox cbSelect;
    private TextView toPasswordLogin;
    private ImageView toWxLogin;
    private ImageView clearIv;
    /**
     * Set from the getrandom reply and logged there.
     */
    private String random;
    /**
     * Token from the getrandom reply, saved to preferences and sent as sendsms_token when the code
     * is requested.
     */
    private String sendsmsToken;
    private int state = OK;
    /**
     * Whole seconds left before a new code may be requested; set by the countdown's onTick and
     * reset to 0 in onFinish.
     */
    private long canSendTimer;
    /**
     * Countdown started after a code is sent; kept in a field so onDestroy can cancel it.
     */
    CountDownTimer timer;
    /**
     * Read from the launching intent's "isOnline" extra and forwarded unchanged to the password
     * and WeChat login screens.
     */
    private boolean isOnline = false;
    private TextView useRptTv;

    @Override
    protected IPresenter createPresenter() {
        return new IPresenter<>(this);
    }

    @Override
    protected void initView() {
        // When true, a dialog tells the user the account was signed in elsewhere; its button only
        // dismisses the dialog.
        isOnline = getIntent().getBooleanExtra("isOnline", false);
        if (isOnline) {
            TextDialog.createDialog(this).setMessage("你的账号在别处登录了，要\n重新登录么？", "如非本人操作，请及时更改密码", Gravity.CENTER)
                    .setPositiveButton("我知道了", (dialog, which) -> ShortMessageLoginActivity.this.dismissDialog()).show();
        }
        View layout = findViewById(R.id.layout_title);
        goBack = (ImageView) layout.findViewById(R.id.iv_back);
        goBack.setOnClickListener(view -> finish());
        tryTv = (TextView) layout.findViewById(R.id.try_tv);
        tryTv.setText("试用一下");
        // The trial button shows when the server's isShowTryLogin (read at the splash) is "1".
        tryTv.setVisibility("1".equals(BaseContent.isShowTry) ? View.VISIBLE : View.GONE);
        mobile = (EditText) findViewById(R.id.phone_edit);
        verifyCode = (EditText) findViewById(R.id.code_edit);
        clearIv = (ImageView) findViewById(R.id.iv_clear);
        clearIv.setVisibility(View.GONE);
        getVerifyCode = (TextView) findViewById(R.id.tv_get_code);
        loginContent = (TextView) findViewById(R.id.content_login_btn);
        loginNoContent = (TextView) findViewById(R.id.no_content_login_btn);
        toPasswordLogin = (TextView) findViewById(R.id.password_login_tv);
        // Password login stays hidden unless one of the debug, pre-release or test build flags is
        // set.
        if (Constant.isDebug || Constant.isYufa || Constant.isTest) {
            toPasswordLogin.setVisibility(View.VISIBLE);
        }
        toWxLogin = (ImageView) findViewById(R.id.iv_wx_login);
        useRptTv = (TextView) findViewById(R.id.userpt_tv);
        // Must run after useRptTv is found, since it writes the spanned text into that view.
        initUserRpt();
        cbSelect = (CheckBox) findViewById(R.id.cb_userpt_select);
    }

    /**
     * Makes the two bracketed titles in the agreement sentence tappable, each opening
     * RegistrationAgreementActivity with a different isUserRpt value.
     */
    private void initUserRpt() {
        String content = "登录代表同意《用户协议》和《隐私政策》";
        // Subtracting 1 moves the start back onto the opening bracket, so the range covers the
        // bracket, the four title characters and the closing bracket.
        int start = content.indexOf("用户协议") - 1;
        int start1 = content.indexOf("隐私政策") - 1;
        // Six characters wide: one bracket, four title characters and one bracket.
        int end = start + 6;
        int end1 = start1 + 6;
        SpannableString spanString = new SpannableString(content);
        ClickableSpan span = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                // The user agreement link passes isUserRpt "0"; the privacy link below passes "1".
                Intent intent = new Intent(ShortMessageLoginActivity.this, RegistrationAgreementActivity.class).putExtra("isUserRpt", "0");
                ShortMessageLoginActivity.this.startActivity(intent);
            }
        };
        spanString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan span1 = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(ShortMessageLoginActivity.this, RegistrationAgreementActivity.class).putExtra("isUserRpt", "1");
                ShortMessageLoginActivity.this.startActivity(intent);
            }
        };
        spanString.setSpan(span1, start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 前景色
        UnderlineSpan span2 = new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.app_yellow));
                ds.setUnderlineText(false);// 设置取消下划线

            }
        };
        spanString.setSpan(span2, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 前景色
        UnderlineSpan span3 = new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.app_yellow));
                ds.setUnderlineText(false);// 设置取消下划线

            }
        };
        spanString.setSpan(span3, start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        useRptTv.setText(spanString);
        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpans, and the
        // links would do nothing.
        useRptTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Wires listeners after initView has found every view; all button taps go through the one
     * clickListener.
     */
    @Override
    protected void initData() {
        tryTv.setOnClickListener(clickListener);
        clearIv.setOnClickListener(clickListener);
        getVerifyCode.setOnClickListener(clickListener);
        loginContent.setOnClickListener(clickListener);
        toPasswordLogin.setOnClickListener(clickListener);
        toWxLogin.setOnClickListener(clickListener);
        mobile.addTextChangedListener(mTextWatcher);
        verifyCode.addTextChangedListener(mTextWatcher1);
    }

    /**
     * Reformats the phone field into 3-4-4 groups as the user types and keeps the cursor next to
     * the edited digit.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            temp = s;
            if (s != null && s.length() != 0) {
                // 按 3-4-4 格式插入空格
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < temp.length(); i++) {
                    if (temp.charAt(i) != ' '){
                        sb.append(temp.charAt(i));
                    }
                    if ((sb.length() == 4 || sb.length() == 9) && sb.charAt(sb.length() - 1) != ' '){
                        sb.insert(sb.length()-1,' ');
                    }
                }
                // Only a changed text is written back. The setText call below fires this watcher
                // again, but the formatted text then equals itself, so the loop ends there.
                if (!sb.toString().equals(temp.toString())) {
                    // Cursor target, one past the edit point. With "138 1234" and a 5 typed at
                    // start 8, the result is "138 1234 5"; position 8 is now a space and before is
                    // 0, so index becomes 10, just after the 5.
                    int index = start + 1;
                    //插入了或删除了数字,此时要加新的空格
                    if (start>=sb.length()||start<0){
                        return;
                    }
                    // A space at the edit point means the grouping shifted there, so the cursor
                    // skips over it when typing and steps back when deleting.
                    if (sb.charAt(start) == ' ') {
                        if (before == 0) {
                            //添加
                            index++;
                        } else {
                            //删除
                            index--;
                        }
                    } else {
                        // One character removed where no space landed moves the cursor back one
                        // place.
                        if (before == 1) {
                            //删除数字
                            index--;
                        }
                    }
                    mobile.setText(sb.toString());
                    mobile.setSelection(index);
                }
            } else {
                clearIv.setVisibility(View.GONE);
            }

        }

        // temp was set in onTextChanged, which runs before this call. The clear icon's visibility
        // follows whether the field is empty.
        public void afterTextChanged(Editable s) {
            if (temp.length() > 0) {
                clearIv.setVisibility(View.VISIBLE);
            } else {
                clearIv.setVisibility(View.GONE);

            }

            // Re-checks whether both fields are complete after every edit of the number.
            setShowLoginBtn();

        }
    };
    /**
     * Only re-checks the login button after each edit of the code; the code field gets no
     * formatting.
     */
    TextWatcher mTextWatcher1 = new TextWatcher() {
        private CharSequence temp;

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        public void afterTextChanged(Editable s) {

            // Makes the login button appear once the code reaches six characters.
            setShowLoginBtn();
        }
    };

    /**
     * Handles every tap registered in initData, choosing the action by the tapped view's id.
     */
    private OnMultiClickListener clickListener = new OnMultiClickListener() {
        @Override
        public void onMultiClick(View view) {
            switch (view.getId()) {
                case R.id.try_tv:
                    getUuidLogin();
                    break;
                case R.id.iv_clear:
                    mobile.setText("");
                    clearIv.setVisibility(View.GONE);
                    break;
                case R.id.tv_get_code:
                    // Only checks that the field is not empty here; the full 13-character length
                    // is checked when the getrandom reply arrives.
                    if (!mobile.getText().toString().isEmpty()) {
                        getRandom();
                    } else {
                        ToastUtils.showShort(ShortMessageLoginActivity.this, "请输入手机号");
                    }

                    break;
                case R.id.content_login_btn:
                    // Login is only sent when the agreement box is ticked; otherwise a toast asks
                    // the user to tick it.
                    if (cbSelect.isChecked()){
                        getLogin();
                    }else{
                        ToastUtils.showShort(ShortMessageLoginActivity.this,"请先勾选同意用户协议和隐私政策");
                    }

                    break;
                case R.id.password_login_tv:
                    startActivity(new Intent(ShortMessageLoginActivity.this, PassWordLoginActivity.class).putExtra("isOnline",isOnline));
                    break;
                case R.id.iv_wx_login:
                    // Opens WeChat login only when the WeChat app is installed; otherwise a toast
                    // asks the user to install it.
                    if (!BaseContent.wxApi.isWXAppInstalled()) {
                        ToastUtils.showShort(ShortMessageLoginActivity.this, "您的设备未安装微信，\n建议安装微信后再操作");
                    } else {
                        startActivity(new Intent(ShortMessageLoginActivity.this, WxLoginActivity.class).putExtra("isOnline",isOnline));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Swaps the active and inactive login buttons. The active one shows only for a 13-character
     * formatted number, e.g. "138 1234 5678", and a 6-character code. getLogin relies on that
     * length.
     */
    private void setShowLoginBtn() {
        if (mobile.getText().length() == 13 && verifyCode.getText().length() == 6) {
            loginContent.setVisibility(View.VISIBLE);
            loginNoContent.setVisibility(View.GONE);
        } else {
            loginContent.setVisibility(View.GONE);
            loginNoContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * First step of a code request; its reply, request code 30806, carries the token that getCode
     * needs.
     */
    private void getRandom() {
        HashMap<String, String> params = new HashMap<>();
        params.put("ip", BaseContent.ip);
        mPresenter.post(params, 30806, "/userInfo/getrandom", "【登录_注册】短信注册登录验证_第一步_获取random", ShortMessageLoginBean.class);
    }

    /**
     * mobileNo must be the digits only, with the spaces already stripped. A successful reply,
     * request code 30807, starts the resend countdown.
     */
    private void getCode(String mobileNo,String itoken) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sendsms_token", itoken);
        params.put("mobile", mobileNo);
        params.put("market", BaseContent.Market);
        mPresenter.post(params, 30807, "/userInfo/sendsms", "【登录_注册】短信注册验证_第三步_发送短信验证码", UserLoginBean.class);

    }

    /**
     * Phone digits without spaces, written by getLogin and by the getrandom reply handler.
     */
    private String content;

    private void getLogin() {
        String vCode = verifyCode.getText().toString();
        String phone = mobile.getText().toString();
        // Drops the two spaces by position, so "138 1234 5678" becomes "13812345678". It needs the
        // full 13-character form, which setShowLoginBtn guarantees before the login button
        // appears.
        content = phone.substring(0, 3) + phone.substring(4, 8) + phone.substring(9, 13);
        System.out.println("mobile == " + content);
        String mobiletype = String.format("%s %s", Build.BRAND, Build.MODEL);
        String mobileos = String.format("Android %s", Build.VERSION.RELEASE);
        String uuid = App.getOAId();
        String resolution = App.getSizeStr(this);
        String networkMode = App.getNetworkType(this);

        String app_name = getString(R.string.app_name);
        PackageManager pm = getPackageManager();
        String app_version;
        // When the package lookup throws, version "1.0.0" is reported instead.
        try {
            app_version = pm.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            app_version = "1.0.0";
        }

        // Keeps the text after the last dot as the build, so "2.3.15" gives "15" and the fallback
        // "1.0.0" gives "0". With no dot, lastIndexOf returns -1 and the whole version is kept.
        String app_build = app_version.substring(app_version.lastIndexOf(".") + 1);

        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", content);
        params.put("from", "androidapp");
        params.put("yzm", vCode);
        params.put("market", BaseContent.Market);
        params.put("ip", BaseContent.ip);
        params.put("mobiletype", mobiletype);
        params.put("mobileos", mobileos);
        params.put("uuid", uuid);
        params.put("resolution", resolution);
        params.put("networkmode", networkMode);
        params.put("app_name", app_name);
        params.put("app_version", app_version);
        params.put("app_build", app_build);

        // The number, code and device details go together; reply code 30808 stores the account and
        // opens the main screen.
        mPresenter.post(params, 30808, "/userInfo/checksms", "【登录_注册】短信注册验证_第四步_验证短信验证码并注册登录", UserLoginBean.class);
    }

    /**
     * Sends the same device and app details as getLogin, but with no phone number or code. A
     * successful reply, request code 30805, marks the session as a trial login.
     */
    private void getUuidLogin() {
        String mobiletype = String.format("%s %s", Build.BRAND, Build.MODEL);
        String mobileos = String.format("Android %s", Build.VERSION.RELEASE);
        String uuid = App.getOAId();
        String resolution = App.getSizeStr(this);
        String networkMode = App.getNetworkType(this);

        String app_name = getString(R.string.app_name);
        PackageManager pm = getPackageManager();
        String app_version;
        try {
            app_version = pm.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            app_version = "1.0.0";
        }

        String app_build = app_version.substring(app_version.lastIndexOf(".") + 1);

        HashMap<String, String> params = new HashMap<>();
        params.put("ip", BaseContent.ip);
        params.put("market", BaseContent.Market);
        params.put("mobiletype", mobiletype);
        params.put("mobileos", mobileos);
        params.put("uuid", uuid);
        params.put("resolution", resolution);
        params.put("networkmode", networkMode);
        params.put("app_name", app_name);
        params.put("app_version", app_version);
        params.put("app_build", app_build);

        mPresenter.post(params, 30805, "/userInfo/uuidlogin", "【登录_注册】uuid登录", UserLoginBean.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_short_msg;
    }

    @Override
    public void onJsonSuccess(Object data, int requestCode) {
        // Each case casts data to the bean class passed to the matching post call, so a request
        // code and its bean class must stay paired.
        switch (requestCode) {
            case 30807:
                UserLoginBean bean = (UserLoginBean) data;
                String errCode = bean.getErrcode();
                String errMsg = bean.getErrmsg();
                if (Integer.parseInt(errCode) == OK) {
                    // Counts down 60 seconds in 1-second ticks. Each tick shows whole seconds
                    // left, 59999 ms showing 59, and keeps the button unclickable until onFinish
                    // turns it back on.
                    timer = new CountDownTimer(60000, 1000) {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onTick(long millisUntilFinished) {
                            canSendTimer = millisUntilFinished / 1000;
                            getVerifyCode.setText(canSendTimer + "s后重新获取");
                            getVerifyCode.setClickable(false);
                        }

                        @Override
                        public void onFinish() {
                            canSendTimer = 0;
                            getVerifyCode.setText("重新获取");
                            getVerifyCode.setClickable(true);
                        }
                    }.start();
                    if (canSendTimer == 0) {
                        ToastUtils.showShort(this, "验证码获取成功");
                        if (state == 1) {
                            finish();
                        }
                    }
                } else {
                    disMissDialog();
                    ToastUtils.showShort(this, errMsg);
                }
                break;
            case 30808:
                UserLoginBean codeBean = (UserLoginBean) data;
                // The account is saved to preferences before getAccountInfo runs. uid and session
                // id are only copied when that call leaves accountInfo set.
                if (Integer.parseInt(codeBean.getErrcode()) == OK) {
                    showLoadingDialog();
                    BaseContent.isTryLogin = false;
                    SharePreferencesUtil.putBoolean(this, "isTryLogin", false);
                    SharePreferencesUtil.putString(ShortMessageLoginActivity.this, "account_info", new Gson().toJson(codeBean, UserLoginBean.class));
                    BaseContent.getAccountInfo(this);
                    if (BaseContent.accountInfo != null) {
                        BaseContent.uid = BaseContent.accountInfo.getUid();
                        BaseContent.sessionId = BaseContent.accountInfo.getSessionid();
                    }
                    // All open activities are closed and MainActivity starts on its first fragment
                    // in a cleared task, so back does not return to login.
                    App.closeAllActivity();
                    MainActivity.fragmentId = 0;
                    startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                } else {
                    disMissDialog();
                    // Any non-OK reply shows a fixed wrong-code message rather than the server's
                    // errmsg.
                    ToastUtils.showShort(this, "验证码错误");
                }
                break;
            case 30805:
                UserLoginBean uuidLoginBean = (UserLoginBean) data;
                String errCode_uuid = uuidLoginBean.getErrcode();
                String errMsg_uuid = uuidLoginBean.getErrmsg();
                if (Integer.parseInt(errCode_uuid) == OK) {
                    showLoadingDialog();
                    // Same flow as the SMS login reply, except the trial flag is stored as true in
                    // both BaseContent and preferences.
                    BaseContent.isTryLogin = true;
                    SharePreferencesUtil.putBoolean(ShortMessageLoginActivity.this, "isTryLogin", true);
                    SharePreferencesUtil.putString(ShortMessageLoginActivity.this, "account_info", new Gson().toJson(uuidLoginBean, UserLoginBean.class));
                    BaseContent.getAccountInfo(ShortMessageLoginActivity.this);
                    if (BaseContent.accountInfo != null) {
                        BaseContent.uid = BaseContent.accountInfo.getUid();
                        BaseContent.sessionId = BaseContent.accountInfo.getSessionid();
                    }
                    App.closeAllActivity();
                    MainActivity.fragmentId = 0;
                    startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                } else {
                    disMissDialog();
                    ToastUtils.showShort(this, errMsg_uuid);
                }

                break;
            case 30806:
                ShortMessageLoginBean shortMessageLoginBean = (ShortMessageLoginBean) data;
                String errCode_random = shortMessageLoginBean.getErrcode();
                String errMsg_random = shortMessageLoginBean.getErrmsg();
                // Token and random are saved from the reply before errcode is checked.
                random = shortMessageLoginBean.getRandom();
                sendsmsToken = shortMessageLoginBean.getSendsms_token();
                LogUtil.e("random:", random);
                SharePreferencesUtil.putString(ShortMessageLoginActivity.this, "sendsmsToken", sendsmsToken);
                if (Integer.parseInt(errCode_random) == OK) {
                    String phone = mobile.getText().toString();
                    // Catches a number typed only in part, so the substring calls below always
                    // have 13 characters to work on.
                    if (phone.length() < 13) {
                        disMissDialog();
                        ToastUtils.showShort(this, "请输入手机号");
                        break;
                    }
                    content = phone.substring(0, 3) + phone.substring(4, 8) + phone.substring(9, 13);
                    getCode(content,sendsmsToken);
                } else {
                    disMissDialog();
                    ToastUtils.showShort(this, errMsg_random);
                }

                break;
            default:
                break;
        }


    }

    @Override
    public void onJsonError(Object data, int requestCode) {
        // Every failed request, whatever its code, goes to the base class's hasNetwork.
        hasNetwork();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its callbacks do not keep touching views after the activity is
        // gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
