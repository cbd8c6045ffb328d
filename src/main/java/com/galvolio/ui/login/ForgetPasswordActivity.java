/*
 * Runs the first steps of password recovery: it looks up the account by phone number and requests
 * an SMS code. A TextWatcher formats the number field as 3-4-4 digits separated by spaces, and it
 * shows the active button only when the text is 13 characters long. Tapping that button strips the
 * spaces and posts the number with tag 30821. On success, the returned infoid is posted with tag
 * 30822. When that reply succeeds, a 60-second resend countdown starts and VerifyCodeLoginActivity
 * opens with the number, infoid and reply fields. onJsonSuccess links the two requests by tag, and
 * onDestroy cancels the countdown.
 */
package com.galvolio.ui.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvolio.R;
import com.galvolio.base.BaseActivity;
import com.galvolio.bean.UserLoginBean;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.util.LogUtil;
import com.galvolio.util.OnMultiClickListener;
import com.galvolio.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class ForgetPasswordActivity extends BaseActivity<IPresenter> implements CallBackView {

    /**
     * Sent under the "FLAG" extra so VerifyCodeLoginActivity can tell it was opened from password
     * recovery.
     */
    private static final String FLAG = "FORGET_PASSWORD";
    /**
     * Server errcode meaning success, compared after parsing the string code.
     */
    private static final int OK = 0;
    private ImageView goBack;
    private EditText mobile;
    /**
     * Whole seconds left on the resend countdown; 0 when no countdown has run or after it
     * finished.
     */
    private long canSendTimer;
    private TextView loginContent;
    private TextView loginNoContent;
    /**
     * The phone number without spaces, set by getFindUser and reused after the code is sent.
     */
    private String content;
    CountDownTimer timer;
    private String infoid;
    private ImageView clearIv;
    /**
     * After launching the verification screen, this activity finishes itself only when this is 1.
     */
    private int state = OK;

    @Override
    protected IPresenter createPresenter() {
        return new IPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void initView() {
        goBack = findViewById(R.id.layout_title).findViewById(R.id.iv_back);
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mobile = findViewById(R.id.phone_edit);
        clearIv = findViewById(R.id.iv_clear);
        clearIv.setVisibility(View.GONE);
        loginContent = findViewById(R.id.content_login_btn);
        loginNoContent = findViewById(R.id.no_content_login_btn);
    }

    @Override
    protected void initData() {
        clearIv.setOnClickListener(clickListener);
        loginContent.setOnClickListener(clickListener);
        mobile.addTextChangedListener(mTextWatcher);
    }



    @Override
    public void onJsonSuccess(Object bean, int tag) {
        switch (tag) {
            //查找用户
            case 30821:
                UserLoginBean userBean = (UserLoginBean) bean;
                String errcode = userBean.getErrcode();
                String errmsg = userBean.getErrmsg();
                infoid = userBean.getInfoid();
                if (Integer.parseInt(errcode) == OK) {
                    // The loading dialog spans the second request and is dismissed in the 30822
                    // branch.
                    showLoadingDialog();
                    getNewPasswordCode(infoid);
                } else {
                    disMissDialog();
                    ToastUtils.showShort(ForgetPasswordActivity.this, "用户不存在");
                }
                break;

            //获取验证码
            case 30822:
                UserLoginBean loginBean = (UserLoginBean) bean;
                String code = loginBean.getErrcode();
                String msg = loginBean.getErrmsg();
                if (  Integer.parseInt(code)== OK) {
                    // Counts 60000 ms in 1000 ms ticks; each tick hides the active button and
                    // shows the seconds left, e.g. 59400 ms left gives 59400/1000 = 59, "(59s)".
                    timer = new CountDownTimer(60000, 1000) {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onTick(long millisUntilFinished) {

                            canSendTimer = millisUntilFinished / 1000;

                            loginNoContent.setVisibility(View.VISIBLE);
                            loginNoContent.setText("获取短信验证码 (" + canSendTimer + "s)");
                            loginContent.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFinish() {
                            canSendTimer = 0;
                            loginNoContent.setVisibility(View.GONE);
                            loginContent.setVisibility(View.VISIBLE);
                        }
                    }.start();

                    // start() delivers its first tick through a Handler, so here canSendTimer
                    // still holds its earlier value: 0 unless an older countdown is still ticking.
                    if (canSendTimer == 0) {
                        showLoadingDialog();
                        ToastUtils.showShort(ForgetPasswordActivity.this, "验证码获取成功");
                        // Uses the number looked up by request 30821, already without the two
                        // spaces the watcher inserts. Example: "138 1234 5678" became
                        // "13812345678".
                        String subMobile = content;
                        //切到UI界面操作
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Putting the bare digits back into the field fires the watcher,
                                // which re-inserts the spaces.
                                mobile.setText(subMobile);
                            }
                        });

                        // Passes the server's errcode and errmsg along with the number and infoid.
                        startActivity(new Intent(this, VerifyCodeLoginActivity.class)
                                .putExtra("FLAG", FLAG)
                                .putExtra("mobile", subMobile)
                                .putExtra("infoid", infoid)
                                .putExtra("errCode",code)
                                .putExtra("errMsg",msg));
                        disMissDialog();
                        if (state == 1){
                            finish();
                        }
                    }
                } else {
                    disMissDialog();
                    ToastUtils.showShort(ForgetPasswordActivity.this, msg);
                }
                break;
        }
    }

    @Override
    public void onJsonError(Object error, int tag) {
        // Both requests report errors here, so a failure only triggers the base network check and
        // no toast is shown.
        hasNetwork();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops later ticks from updating the views of a destroyed activity.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }


    @Override
    public void showProgress() {

    }


    /**
     * Requires the formatted 13-character text. The substrings skip the spaces at index 3 and 8,
     * e.g. "138 1234 5678" gives "138" + "1234" + "5678".
     */
    private void getFindUser() {
        String userName = mobile.getText().toString();
        if (userName.length() < 13) {
            ToastUtils.showShort(ForgetPasswordActivity.this, "请输入手机号");
            return;
        }
        content = userName.substring(0,3) + userName.substring(4,8) + userName.substring(9,13);
        LogUtil.e("username:", content);
        // Initial capacity 16; only one entry is stored.
        Map<String, String> params = new HashMap<>(16);
        params.put("username", content); // 手机号
        mPresenter.post(params, 30821, "/findPwd/finduser", "【登录_注册】自助找回密码步骤_查找用户", UserLoginBean.class);
    }

    private void getNewPasswordCode(String infoid) {
        //获取验证码
        Map<String, String> params = new HashMap<>(16);
        params.put("type", "1");
        params.put("infoid", infoid);
        mPresenter.post(params, 30822, "/findPwd/sendinfo", "【登录_注册】自助找回密码步骤2发送短信验证码", UserLoginBean.class);
    }

    private OnMultiClickListener clickListener = new OnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            switch (v.getId()) {
                case R.id.iv_clear:
                    // Clearing the text also runs the watcher, which hides the icon on empty input
                    // as well.
                    mobile.setText("");
                    clearIv.setVisibility(View.GONE);
                    break;
                case R.id.content_login_btn:
                    getFindUser();
                    break;
            }
        }
    };
    TextWatcher mTextWatcher = new TextWatcher() {
        // Holds the latest text so afterTextChanged can size-check it.
        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
            // Empty input only hides the clear icon; there is nothing to format.
            if (s == null || s.length() == 0) {
                clearIv.setVisibility(View.GONE);
                return;
            }

            // Rebuilds the text without spaces, then inserts a space before the 4th and 8th
            // digits. For "13812345678", reaching "1381" makes "138 1", and reaching "138 12345"
            // makes "138 1234 5".
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < s.length(); i++) {
                if (s.charAt(i) != ' ') {
                    sb.append(s.charAt(i));
                }
                if (sb.length() == 4 || sb.length() == 9) {
                    if (sb.charAt(sb.length() - 1) != ' ') {
                        sb.insert(sb.length() - 1, ' ');
                    }
                }
            }
            // Rewriting only when the text differs stops the loop, because setText re-enters this
            // watcher with text that is already formatted.
            if (!sb.toString().equals(s.toString())) {
                // The cursor moves right by one by default. If a space now sits at the edit point,
                // it moves one further on typing, or back one on deleting. Otherwise a
                // one-character deletion moves it back one.
                int index = start + 1; // 光标默认右移一格
                // If the edit position is outside the rebuilt text, the text is left unformatted.
                if (start >= sb.length() || start < 0) {
                    return;
                }

                if (sb.charAt(start) == ' ') {
                    if (before == 0) {
                        index++;
                    } else {
                        index--;
                    }
                } else {
                    if (before == 1) {
                        index--;
                    }
                }
                mobile.setText(sb.toString());
                mobile.setSelection(index);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 13 characters means 11 digits plus the two inserted spaces, the only length that
            // shows the active button.
            if (temp.length() == 13) {
                loginNoContent.setVisibility(View.GONE);
                loginContent.setVisibility(View.VISIBLE);

            } else {
                loginNoContent.setVisibility(View.VISIBLE);
                loginContent.setVisibility(View.GONE);

            }
            if (temp.length() > 0) {
                clearIv.setVisibility(View.VISIBLE);
            } else {
                clearIv.setVisibility(View.GONE);
            }
        }
    };



}
