/*
 * Runs a screen for binding an email address. The email field can be prefilled from the launching
 * intent's "email" extra. A valid address lets the user request a verification code, and the
 * six-character code is then submitted for checking. Both requests go through the presenter with a
 * numeric status, and onJsonSuccess uses that status to pick the matching branch. A successful
 * send starts a handler-driven countdown in count that blocks new requests. A successful check
 * returns the email to the caller and closes the screen, and one shared TextWatcher keeps the
 * buttons and clear icons in step with both fields.
 */
package com.galvolio.ui.activity.brushquestions;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.udesk.MyToast;

import com.galvolio.R;
import com.galvolio.base.BaseActivity;
import com.galvolio.constant.BaseContent;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.util.OnMultiClickListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定邮箱
 */

public class SetEmailActivity extends BaseActivity<IPresenter> implements CallBackView {
    /**
     * Message id for countdown ticks, so removeMessages can target them.
     */
    private  final int CODE_ONE=1001;
    private ImageView closeEmail,closeCode;
    private EditText emailNumber,codeNumber;
    private TextView getCode,btnNo,btnOk;
    /**
     * Seconds left before another code may be requested; zero means a request is allowed.
     */
    private int count=0;
    @Override
    protected IPresenter createPresenter() {
        return new IPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_email;
    }

    @Override
    protected void initView() {
        closeEmail = findViewById(R.id.id_close_email);
        closeEmail.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Clearing the field fires textWatcher, which hides this clear icon again.
                emailNumber.setText("");
            }
        });
        closeCode = findViewById(R.id.id_close_code);
        closeCode.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                codeNumber.setText("");
            }
        });
        // The text watchers are attached only at the end of initView, so the prefilled email does
        // not change button visibility until the first edit.
        emailNumber =findViewById(R.id.id_email_number);
        if (getIntent() != null){
            String email=getIntent().getStringExtra("email");
            emailNumber.setText(email);
        }
        codeNumber =findViewById(R.id.id_code);
        getCode =findViewById(R.id.id_get_code);
        btnNo=findViewById(R.id.loginno_btn);
        btnOk=findViewById(R.id.loginok_btn);
        getCode.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Ignores taps while the countdown runs, so only one code request is possible per
                // 60-second window.
                if (count!=0){
                    return;
                }
                if (isEmail(emailNumber.getText().toString().trim())){
                    sendCode();
                }else {
                    MyToast.makeText(SetEmailActivity.this,"请输入正确的邮箱地址",Toast.LENGTH_LONG).show();
                }

            }
        });
        btnOk.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                checkEmailCode();
            }
        });
        codeNumber.addTextChangedListener(textWatcher);
        emailNumber.addTextChangedListener(textWatcher);
    }

    private void sendCode(){
        HashMap<String ,String > param=new HashMap<>();
        param.put("sessionid", BaseContent.sessionId);
        param.put("uid",BaseContent.uid);
        param.put("email",emailNumber.getText().toString().trim());
        // Status 268435491 sends the reply into the send-code branch of onJsonSuccess.
        mPresenter.post(param,268435491,
                "/userInfo/sendEmail", "【我的协议】发送邮件",null);
    }
    private void checkEmailCode(){
        HashMap<String ,String > param=new HashMap<>();
        param.put("sessionid", BaseContent.sessionId);
        param.put("uid",BaseContent.uid);
        param.put("email",emailNumber.getText().toString().trim());
        param.put("emailCode",codeNumber.getText().toString().trim());
        param.put("type","1");
        // Status 268435490 sends the reply into the verification branch of onJsonSuccess.
        mPresenter.post(param,268435490,
                "/userInfo/checkEmailCode", "【我的协议】验证邮箱验证码",null);
    }

    @Override
    public void onJsonSuccess(Object object, int status) {
        switch (status){
            case 268435490:
                try {
                    JSONObject jsonObject =new JSONObject(object.toString());
                    int errCode =jsonObject.optInt("errcode");
                    String errMsg =jsonObject.optString("errmsg");
                    // An errcode of 0 means the request went through, and a "state" of "0" means
                    // the code matched. Because optString returns "" for a missing key, the equals
                    // call cannot throw.
                    if (errCode==0){
                        String state =jsonObject.optString("state");
                        if (state.equals("0")){
                            MyToast.makeText(this,"验证成功",Toast.LENGTH_LONG).show();
                            Intent intent =new Intent();
                            intent.putExtra("email",emailNumber.getText().toString().trim());
                            // The caller reads the verified address from the "email" extra of this
                            // result.
                            setResult(RESULT_OK,intent);
                            finish();
                        }else {
                            showToast("验证码无效，请重新输入");
                        }
                    }else {
                        showToast(errMsg);
                    }
                } catch (JSONException e) {
                    // An unparsable reply is only logged, and the user sees no message.
                    e.printStackTrace();
                }
                break;
            case 268435491:
                try {
                    JSONObject jsonObject =new JSONObject(object.toString());
                    int errCode =jsonObject.optInt("errcode");
                    String errMsg =jsonObject.optString("errmsg");
                    if (errCode==0){
                        // Example: the first tick comes after 1001 ms and shows "59s", then one
                        // tick follows each second. After 60 ticks count reaches 0, the label
                        // resets and requests are allowed again. Removing pending ticks first
                        // keeps two countdown chains from running at once.
                        count=60;
                        handler.removeMessages(CODE_ONE);
                        handler.sendEmptyMessageDelayed(CODE_ONE,1001);
                    }else {
                        showToast(errMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    @Override
    protected void initData() {

    }

    /**
     * Failed requests are ignored. For a send-code failure count stays 0, so the user can tap
     * again at once.
     */
    @Override
    public void onJsonError(Object object, int status) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending ticks so the callback never updates views of a destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }
    /**
     * Built in a field initializer, so ticks run on the looper of the thread that constructs the
     * activity. Each tick reschedules the next until count hits zero.
     */
    private Handler handler =new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what==CODE_ONE){
                count--;
                if (count==0){
                    getCode.setText("获取邮箱验证码");
                }else {
                    String countDown =count+"s 后重新获取验证码";
                    getCode.setText(countDown);
                    handler.sendEmptyMessageDelayed(CODE_ONE,1000);
                }
            }
            // Returning false also passes the message to Handler.handleMessage, which is not
            // overridden here.
            return false;
        }
    });
    // 邮箱格式校验
    public boolean isEmail(String value) {
        String EMAIL_REGEX = "^[a-zA-Z0-9]([\\w\\.-]*[a-zA-Z0-9])?@[a-zA-Z0-9]([\\w\\.-]*[a-zA-Z0-9])?\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";
        if (TextUtils.isEmpty(EMAIL_REGEX)) return false;
        // value must not be null, and callers pass trimmed field text.
        return value.matches(EMAIL_REGEX);
    }
    private TextWatcher textWatcher =new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The live confirm button appears only for a valid email plus a code of exactly six
            // characters after trimming. Otherwise btnNo, which has no click listener here, takes
            // its place.
            if (isEmail(emailNumber.getText().toString().trim())&&
                    codeNumber.getText().toString().trim().length()==6){
                btnOk.setVisibility(View.VISIBLE);
                btnNo.setVisibility(View.GONE);
            }else {
                btnNo.setVisibility(View.VISIBLE);
                btnOk.setVisibility(View.GONE);
            }
            // Each clear icon is shown only while its field holds text that is not blank.
            if (emailNumber.getText().toString().trim().length()>0){
                closeEmail.setVisibility(View.VISIBLE);
            }else {
                closeEmail.setVisibility(View.GONE);
            }
            if (codeNumber.getText().toString().trim().length()>0){
                closeCode.setVisibility(View.VISIBLE);
            }else {
                closeCode.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
