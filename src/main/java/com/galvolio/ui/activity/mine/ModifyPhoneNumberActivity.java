/*
 * Screen for entering a new phone number to change or bind, which formats input as 3-4-4 digit
 * groups while typing and enables the "get code" button only for a full 13-character entry. A
 * click runs a two-request chain: getRandom fetches a send-SMS token, onJsonSuccess stores it in
 * mySendSmsToken and calls getVerificationCode. When the SMS request succeeds, it opens
 * GetVerificationCodeActivity with the token and space-free number, then finishes. mySendSmsToken
 * and myContent carry state between the click, the requests and the hand-off, so the steps must
 * run in that order.
 */
package com.galvolio.ui.activity.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.galvolio.bean.OkandNo;
import com.galvolio.bean.RandomBean;
import com.galvolio.constant.BaseContent;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.util.OnMultiClickListener;

import java.util.HashMap;
import java.util.Map;

/**
 *  修改或绑定手机号
 */

public class ModifyPhoneNumberActivity extends BaseActivity<IPresenter> implements CallBackView {

    private EditText myPhoneNumberEt;
    private ImageView myClearIv;
    private TextView myGetVerificationCodeInactivatedBtn;
    private TextView myGetVerificationCodeActivatedBtn;
    /**
     * Token from the first request; the SMS request and the next screen both need it.
     */
    private String mySendSmsToken;
    /**
     * Entered number; the click handler strips its spaces before the requests read it, though
     * afterTextChanged also writes the formatted text here.
     */
    private String myContent;

    @Override
    protected IPresenter createPresenter() {
        return new IPresenter(this);
    }

    // 点击监听
    private OnMultiClickListener clickListener = new OnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Clearing the text below also fires myTextWatcher, which shows the inactive button
            // again because the length is no longer 13.
            switch (v.getId()) {
                case R.id.toback:
                    finish();
                    break;
                // 点击清除按钮
                case R.id.clear_iv:
                    myPhoneNumberEt.setText("");
                    myClearIv.setVisibility(View.GONE);
                    break;
                // 点击“获取验证码”按钮
                case R.id.get_verification_code_activated_btn:
                    //发送验证码
                    String phoneNumber = myPhoneNumberEt.getText().toString();
                    //去除所有空格
                    myContent = phoneNumber.replace(" ", "");
                    // 手机号码不能小于11位
                    if (myContent.length() >= 11) {
                        // 获取sendsms_token
                       getRandom();
                    } else {
                        MyToast.makeText(ModifyPhoneNumberActivity.this, "请输入11位有效手机号", Toast.LENGTH_SHORT).show();
                    }
                    // Only digit count is checked after stripping spaces, so more than 11 digits
                    // still passes.
                    break;
            }
        }
    };

    // 手机号文本框的内容变化监听
    TextWatcher myTextWatcher = new TextWatcher() {

        private CharSequence text;

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Kept for afterTextChanged, which runs after this and reads its length.
            this.text = s;
            if (s == null || s.length() == 0) {
                myClearIv.setVisibility(View.GONE);
                return;
            }
            // Rebuilds the text with spaces only at positions 3 and 8, dropping stray spaces
            // elsewhere. Example: typing "1381" appends '1' as the fourth char, and a space is
            // inserted before it, giving "138 1".
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < s.length(); i++) {
                // 不是前3后8手机号码位的空格一律忽视，保留
                if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                    continue;
                } else {
                    sb.append(s.charAt(i));
                    if ((sb.length() == 4 || sb.length() == 9)
                            && sb.charAt(sb.length() - 1) != ' ') {
                        sb.insert(sb.length() - 1, ' ');
                    }
                }
            }
            // setText below re-enters this watcher with already formatted text, which then matches
            // sb and stops the recursion.
            if (!sb.toString().equals(s.toString())) {
                // Cursor fix-up: in the "1381" example start is 3 and before is 0; sb has a space
                // at 3, so index goes 4 to 5, placing the cursor after the new digit. On deletion
                // next to a space it moves back instead.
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
                myPhoneNumberEt.setText(sb.toString());
                // Math.min keeps the cursor within the new text when a space was removed.
                myPhoneNumberEt.setSelection(Math.min(index, sb.length()));
            }
        }

        public void afterTextChanged(Editable s) {

            // 13 characters is 11 digits plus the two inserted spaces.
            if (text.length() == 13) { // 当EditView内输入的字符为13个, 表示电话号码位数输入正确
                myGetVerificationCodeInactivatedBtn.setVisibility(View.GONE); // 隐藏不可用“获取验证码”按钮
                myGetVerificationCodeActivatedBtn.setVisibility(View.VISIBLE); // 显示可用“获取验证码”按钮
            } else { //电话号码位数没有输入正确
                myGetVerificationCodeInactivatedBtn.setVisibility(View.VISIBLE); // 显示不可用“获取验证码”按钮
                myGetVerificationCodeActivatedBtn.setVisibility(View.GONE); // 隐藏可用“获取验证码”按钮
            }

            if (text.length() > 0) {  // 如果输入框里有字符, 显示清除按钮
                myClearIv.setVisibility(View.VISIBLE);
            }
            myContent = myPhoneNumberEt.getText().toString();
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_phone_number;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // 点击左上角返回返回按钮
        ImageView myToBackIv = (ImageView) findViewById(R.id.toback);
        myToBackIv.setOnClickListener(clickListener);

        // 显示已注册的手机号码
        showPhonewNuber();

        // 手机号文本框
        myPhoneNumberEt = (EditText) findViewById(R.id.phone_number_et);
        myPhoneNumberEt.addTextChangedListener(myTextWatcher);

        // 清除按钮
        myClearIv = (ImageView) findViewById(R.id.clear_iv);
        myClearIv.setOnClickListener(clickListener);

        // 不可用“获取验证码”按钮
        myGetVerificationCodeInactivatedBtn = (TextView) findViewById(R.id.get_verification_code_inactivated_btn);

        // 可用“获取验证码”按钮
        myGetVerificationCodeActivatedBtn = (TextView) findViewById(R.id.get_verification_code_activated_btn);
        myGetVerificationCodeActivatedBtn.setOnClickListener(clickListener);
    }

    /**
     * 显示已注册的手机号码
     */
    @SuppressLint("SetTextI18n")
    private void showPhonewNuber() {
        // The registered number comes from the launching Intent; with none, the layout's own text
        // stays.
        Intent intent = getIntent();
        String phoneNumber = intent.getStringExtra("phoneNumber"); //已注册的手机号码
        TextView myModifyPhoneNumberTv = (TextView) findViewById(R.id.modify_phone_number_tv);
        if (!TextUtils.isEmpty(phoneNumber)) {
            myModifyPhoneNumberTv.setText(phoneNumber);
            // Only an 11-character number is split into 3-4-4 groups, for example "13812345678"
            // shows as "138 1234 5678"; other lengths are shown unchanged.
            if(phoneNumber.length()==11){
                myModifyPhoneNumberTv.setText(phoneNumber.substring(0, 3) + " " + phoneNumber.substring(3, 7) + " " + phoneNumber.substring(7, 11));
            }
        }
    }

    /**
     * 第一步获取sendsms_token
     */
    public void getRandom() {
        Map<String, String> initRegisterAuthMap = new HashMap<String, String>();
        initRegisterAuthMap.put("uid", BaseContent.uid);
        initRegisterAuthMap.put("sessionid", BaseContent.sessionId);
        initRegisterAuthMap.put("ip", BaseContent.ip);
        // The request code tells onJsonSuccess which step's response arrived, so it must match the
        // first case there.
        mPresenter.post(initRegisterAuthMap, 536870915,
                "/setting/getRandom", "【设置】修改或绑定手机号验证_第一步_获取random", RandomBean.class);
    }


    // 获取发送验证短信接口
    public void getVerificationCode() {
        Map<String, String> initRegisterAuthMap = new HashMap<String, String>();
        initRegisterAuthMap.put("uid", BaseContent.uid);
        initRegisterAuthMap.put("sessionid", BaseContent.sessionId);
        // mySendSmsToken must already be set by the first response; this is only called from
        // there.
        initRegisterAuthMap.put("sendsms_token", mySendSmsToken);
        initRegisterAuthMap.put("mobile", myContent);
        initRegisterAuthMap.put("market", BaseContent.Market);
        // Matches the second case in onJsonSuccess.
        mPresenter.post(initRegisterAuthMap, 536870916,
                "/setting/sendsms", "【设置】修改或绑定手机号验证_第三步_发送短信验证码", OkandNo.class);
    }


    @Override
    public void onJsonError(Object error, int what) {

    }


    @Override
    public void onJsonSuccess(Object result, int what) {
        switch (what) {
            case 536870915:
                RandomBean randomBean = (RandomBean) result;
                String errcode = randomBean.getErrcode();
                // errcode is a String in RandomBean, so it is compared with "0". Any other value
                // shows the already-bound message and stops the chain.
                if (errcode.equals("0")) {
                    //seed
                    randomBean.getRandom();
                    mySendSmsToken = randomBean.getSendsms_token();
                    // With an empty token the SMS request is not sent and nothing is shown.
                    if (!TextUtils.isEmpty(mySendSmsToken)) {
                        // 获取发送验证短信接口
                        getVerificationCode();
                    }
                } else {
                    MyToast.makeText(ModifyPhoneNumberActivity.this, "该账号已经绑定其他账号，请先解绑", Toast.LENGTH_SHORT).show();

                }
                break;

            case 536870916:
                OkandNo okandNo = (OkandNo) result;
                // Here errcode is an int, unlike RandomBean's.
                int erCode = okandNo.getErrcode();
                String errmsg = okandNo.getErrmsg();
                if (erCode == 0) {
                    Intent intent = new Intent(ModifyPhoneNumberActivity.this, GetVerificationCodeActivity.class);
                    // The next screen gets the token and the space-free number it needs to verify
                    // the code.
                    intent.putExtra("sendSmsToken", mySendSmsToken);
                    intent.putExtra("phoneNumber", myContent);
                    //判断在哪个页面跳转的标记，来区分验证码个页面的选择
                    intent.putExtra("actionType", "modifyPhoneNumber");
                    startActivity(intent);
                    MyToast.makeText(ModifyPhoneNumberActivity.this, "验证码已发送，请注意查收~", Toast.LENGTH_LONG).show();
                    // finish removes this screen, so back from the code screen skips it.
                    finish();
                    return;
                } else {
                    // Breaks the server message after each full-width comma so a long toast wraps.
                    MyToast.makeText(ModifyPhoneNumberActivity.this, errmsg.replace("，", "，\n"), Toast.LENGTH_SHORT).show();

                }
                break;
            default:
                break;
        }

    }


}
