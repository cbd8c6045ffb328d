/*
 * Runs the SMS code step for either deleting the account or changing or binding the phone number,
 * picked by the "actionType" extra. The launching intent supplies a send token, the phone number
 * and the action type, and a 60-second countdown starts as soon as the views exist. A text watcher
 * spaces out the typed code and shows the confirm button once the text reaches 11 characters. Each
 * request goes through the presenter with a numeric request code, and onJsonSuccess uses that same
 * code to choose the toast and the next screen.
 */
package com.galvolio.ui.activity.mine;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.udesk.MyToast;

import com.galvolio.App;
import com.galvolio.R;
import com.galvolio.base.BaseActivity;
import com.galvolio.bean.OkandNo;
import com.galvolio.constant.BaseContent;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.util.LogUtil;

import java.util.HashMap;

public class GetVerificationCodeActivity extends BaseActivity<IPresenter> implements CallBackView, View.OnClickListener {
    private ImageView myGoBack;
    private TextView myNewPhoneNumber;
    private EditText myVerificationNumberEt;
    private TextView myMinuteNumber;
    private TextView myAgain;
    private LinearLayout myCountDown;
    private TextView myFinishBtn;
    private TextView myFinishOkBtn;
    /**
     * Comes from the launching intent and is sent again with every resend request.
     */
    private String mySendSmsToken;
    private String myPhoneNumber;
    /**
     * "getLogOffSendSms" sends both the send and the check requests to the account-deletion
     * endpoints; any other value, null included, uses the phone settings endpoints.
     * "bindPhoneNumber" changes only the success toast.
     */
    private String myActionType;
    /**
     * Field text as last read by afterTextChanged, spaces included; this is what is posted as
     * "yzm".
     */
    private String myVerificationCode;
    private String myUuid;
    /**
     * Reused for whichever screen follows a successful check.
     */
    private Intent intent;
    private CountDownTimer myTimer;

    @Override
    protected IPresenter createPresenter() {
        return new IPresenter(this);
    }

    @Override
    protected void initView() {
        myGoBack = findViewById(R.id.gobcak_iv);
        myNewPhoneNumber = findViewById(R.id.new_phone_number_tv);
        myVerificationNumberEt = findViewById(R.id.verification_code_et);
        myMinuteNumber = findViewById(R.id.minute_number_tv);
        myAgain = findViewById(R.id.again_tv);
        myCountDown = findViewById(R.id.count_down_ll);
        myFinishBtn = findViewById(R.id.finish_btn);
        myFinishOkBtn = findViewById(R.id.finish_ok_btn);

        // Every edit is reformatted by the watcher, which also keeps myVerificationCode in step
        // with the field.
        myVerificationNumberEt.addTextChangedListener(myTextWatcher);

        myGoBack.setOnClickListener(this);
        myAgain.setOnClickListener(this);
        myFinishOkBtn.setOnClickListener(this);

        //倒计时60秒，一次1秒
        myTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the remainder, so 59,400 ms left shows "(59)".
                myMinuteNumber.setText("(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                myAgain.setVisibility(View.VISIBLE);
                myCountDown.setVisibility(View.GONE);
            }
        };
        // Only onFinish makes the resend link visible, so it appears when this count reaches zero.
        myTimer.start();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        mySendSmsToken = intent.getStringExtra("sendSmsToken");
        myPhoneNumber = intent.getStringExtra("phoneNumber");
        myActionType = intent.getStringExtra("actionType");

        // Groups the number 3-4-4, so "12345678901" becomes "123 4567 8901". The extra must be at
        // least 11 characters or substring throws, and myNewPhoneNumber must already be set by
        // initView.
        myNewPhoneNumber.setText(myPhoneNumber.substring(0, 3) + " " + myPhoneNumber.substring(3, 7) + " " + myPhoneNumber.substring(7, 11));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_get_verification_code;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gobcak_iv:
                finish();
                break;
            case R.id.finish_ok_btn:
                // Only emptiness is checked here; the server decides whether the code is right.
                if (!TextUtils.isEmpty(myVerificationCode)) {
                    // The OAID from App is posted as the "uuid" field of the check request.
                    myUuid = App.getOAId();
                    LogUtil.i("uuid", myUuid);
                    actionTypeCheckVerificationCode();
                } else {
                    MyToast.makeText(GetVerificationCodeActivity.this, "验证码有误，请重新输入", Toast.LENGTH_SHORT).show();
                    // Clearing the field also runs the watcher, which hides the confirm button
                    // again.
                    myVerificationNumberEt.setText(null);
                }
                break;
            case R.id.again_tv:
                actionTypeAgainSendVerificationCode();

                myAgain.setVisibility(View.GONE);
                //倒计时60秒，一次1秒
                myTimer = new CountDownTimer(60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        myMinuteNumber.setText("(" + millisUntilFinished / 1000 + ")");
                    }

                    @Override
                    public void onFinish() {
                        // As with the first timer, the count is hidden and the resend link is
                        // shown.
                        myAgain.setVisibility(View.VISIBLE);
                        myCountDown.setVisibility(View.GONE);
                    }
                };
                myTimer.start();
                // Shows again the countdown row that the last onFinish hid.
                myCountDown.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The server's answer arrives in onJsonSuccess under the request code of whichever check
     * method runs.
     */
    private void actionTypeCheckVerificationCode() {
        if ("getLogOffSendSms".equals(myActionType)) {
            logoffCheckSms();
        } else {
            checkVerificationCode();
        }
    }

    private void actionTypeAgainSendVerificationCode() {
        if ("getLogOffSendSms".equals(myActionType)) {
            getLogOffSendSms();
        } else {
            getVerificationCode();
        }
    }

    public void getVerificationCode() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("uid", BaseContent.uid);
        hashMap.put("sessionid", BaseContent.sessionId);
        hashMap.put("sendsms_token", mySendSmsToken);
        hashMap.put("mobile", myPhoneNumber);
        hashMap.put("market", BaseContent.Market);
        // This request code links the call to the send branches in onJsonSuccess: a "sent" toast
        // on success or the server's own text on failure.
        mPresenter.post(hashMap, 536870916,
                "/setting/sendsms",
                "【设置】修改或绑定手机号验证_第三步_发送短信验证码", OkandNo.class);
    }

    public void checkVerificationCode() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("uid", BaseContent.uid);
        hashMap.put("sessionid", BaseContent.sessionId);
        hashMap.put("mobile", myPhoneNumber);
        hashMap.put("yzm", myVerificationCode);
        hashMap.put("uuid", myUuid);
        // The code is posted with the spaces the watcher inserted.
        mPresenter.post(hashMap, 536870917,
                "/setting/checksms",
                "【设置】修改或绑定手机号短信验证_第四步_验证短信验证码", OkandNo.class);
    }

    public void getLogOffSendSms() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("uid", BaseContent.uid);
        hashMap.put("sessionid", BaseContent.sessionId);
        hashMap.put("sendsms_token", mySendSmsToken);
        hashMap.put("mobile", myPhoneNumber);
        hashMap.put("market", BaseContent.Market);
        mPresenter.post(hashMap, 536870931,
                "/setting/logoffSendsms",
                "【设置】注销账号短信验证_第三步_发送短信验证码", OkandNo.class);
    }

    public void logoffCheckSms() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("uid", BaseContent.uid);
        hashMap.put("sessionid", BaseContent.sessionId);
        hashMap.put("mobile", myPhoneNumber);
        hashMap.put("yzm", myVerificationCode);
        hashMap.put("uuid", myUuid);
        // On success, onJsonSuccess opens DestroyAccountSuccessActivity for this request code.
        mPresenter.post(hashMap, 536870932,
                "/setting/logoffChecksms",
                "【设置】注销账号短信验证_第四步_验证短信验证码", OkandNo.class);
    }

    TextWatcher myTextWatcher = new TextWatcher() {
        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < s.length(); i++) {
                // A space is kept only at odd indexes 1 to 9, a space anywhere else is dropped,
                // and every other character is appended.
                if (i == 1 || i == 3 || i == 5 || i == 7 || i == 9 || s.charAt(i) != ' ') {
                    sb.append(s.charAt(i));
                    // When sb reaches an even length that ends in a non-space, a space goes in
                    // before the last character. Typing "123" therefore builds "1", then "1 2",
                    // then "1 2 3".
                    if ((sb.length() == 2 || sb.length() == 4 || sb.length() == 6 || sb.length() == 8 || sb.length() == 10)) {
                        if (sb.charAt(sb.length() - 1) != ' ') {
                            sb.insert(sb.length() - 1, ' ');
                        }
                    }
                }
            }
            // The text is rewritten only when formatting changed it. The nested call caused by
            // setText sees text that is already formatted and stops.
            if (!sb.toString().equals(s.toString())) {
                // With "1 2" shown and "3" typed at the end, start is 3 and sb is "1 2 3" with a
                // space at index 3. Since before is 0, index goes from 4 to 5, the end of the
                // text. A deletion (before 1) steps the cursor back instead.
                int index = start + 1;
                if (start < sb.length() && sb.charAt(start) == ' ') {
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
                myVerificationNumberEt.setText(sb.toString());
                // Math.min keeps the cursor inside the rewritten text.
                myVerificationNumberEt.setSelection(Math.min(index, sb.length()));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Eleven characters is six code characters with five spaces between them; only then
            // does the confirm button replace the inactive one.
            if (temp.length() == 11) {
                myFinishBtn.setVisibility(View.GONE);
                myFinishOkBtn.setVisibility(View.VISIBLE);
            } else {
                myFinishBtn.setVisibility(View.VISIBLE);
                myFinishOkBtn.setVisibility(View.GONE);
            }
            myVerificationCode = myVerificationNumberEt.getText().toString();
        }
    };

    @Override
    public void onJsonSuccess(Object o, int requestCode) {
        // Every request here posts with OkandNo.class, so this cast holds for all request codes.
        OkandNo okandNo = (OkandNo) o;
        int errcode = okandNo.getErrcode();
        String errmsg = okandNo.getErrmsg();
        // An errcode of 0 is treated as success; any other value is a failure.
        if (errcode == 0) {
            switch (requestCode) {
                case 536870916:
                case 536870931:
                    MyToast.makeText(this, "验证码已发送，请注意查收~", Toast.LENGTH_LONG).show();
                    break;
                case 536870917:
                    if ("bindPhoneNumber".equals(myActionType)) {
                        MyToast.makeText(this, "绑定完成", Toast.LENGTH_LONG).show();
                    } else {
                        MyToast.makeText(this, "手机号更改完成~", Toast.LENGTH_LONG).show();
                    }
                    intent = new Intent(this, SetUpActivity.class);
                    startActivity(intent);
                    // SetUpActivity is started first, then this screen closes through
                    // onBackPressed.
                    onBackPressed();
                    break;
                case 536870932:
                    MyToast.makeText(this, "注销完成", Toast.LENGTH_LONG).show();
                    intent = new Intent(this, DestroyAccountSuccessActivity.class);
                    startActivity(intent);
                    onBackPressed();
                    break;
            }
        } else {
            if (requestCode == 536870916) {
                // A line break follows each full-width comma so a long server message wraps in the
                // toast. Only a failed phone-change send gets this; other failures, the
                // account-deletion send included, show the fixed retry message.
                errmsg = errmsg.replace("，", "，\n");
                MyToast.makeText(this, errmsg, Toast.LENGTH_LONG).show();
            } else {
                MyToast.makeText(this, "验证码有误，请重新输入", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (myTimer != null) {
            // Cancelling stops ticks and onFinish from reaching views after the activity is
            // destroyed.
            myTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onJsonError(Object o, int requestCode) {

    }
}
