/*
 * Lets the user type a mobile number, formats it as groups of 3, 4 and 4 digits while typing, and
 * starts the SMS verification flow for binding it. Pressing the confirm button strips the spaces
 * and requests a random value and an SMS token. When that call succeeds with a non-empty token,
 * the number and token are sent to request a verification code. On success, the token, the number
 * and an action type are passed to GetVerificationCodeActivity and this screen closes. The text
 * watcher keeps content in step with the field, and the confirm button is shown only while the
 * field holds 13 characters.
 */
package com.galvolio.ui.activity.mine;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvolio.R;
import com.galvolio.base.BaseActivity;
import com.galvolio.bean.OkandNo;
import com.galvolio.bean.RandomBean;
import com.galvolio.constant.BaseContent;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.util.ToastUtils;

import java.util.HashMap;

public class BindPhoneNumberActivity extends BaseActivity<IPresenter> implements CallBackView, View.OnClickListener {
    private ImageView myGoBackIv;
    private EditText myPhoneNumberEt;
    private ImageView myClearIv;
    private TextView myGetCodeBtn;
    private TextView myGetCodeOkBtn;
    /**
     * Field text including the spaces added by the formatter. It is updated in afterTextChanged
     * and stripped of spaces before it is sent.
     */
    private String content; //  电话号码
    private RandomBean randomBean;
    private String random;
    /**
     * Token from the getRandom response. It is sent with the SMS request and then passed on to the
     * next screen.
     */
    private String sendsms_token;
    @Override
    protected IPresenter createPresenter() {
        return new IPresenter(this);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone_number;
    }

    @Override
    protected void initView() {
        myGoBackIv = (ImageView) findViewById(R.id.gobcak_iv);
        myPhoneNumberEt = (EditText) findViewById(R.id.phone_number_et);
        myClearIv = (ImageView) findViewById(R.id.clear_iv);
        myGetCodeBtn = (TextView) findViewById(R.id.get_code_btn);
        myGetCodeOkBtn = (TextView) findViewById(R.id.get_code_ok_btn);

        myGoBackIv.setOnClickListener(this);
        myClearIv.setOnClickListener(this);
        myPhoneNumberEt.addTextChangedListener(mTextWatcher);
        myGetCodeOkBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gobcak_iv:
                finish();
                break;
            case R.id.clear_iv:
                // Clearing the field also fires the text watcher, which updates content and swaps
                // the buttons back.
                myPhoneNumberEt.setText("");
                myClearIv.setVisibility(View.GONE);
                break;

            case R.id.get_code_ok_btn:
                content = content.replace(" ", "");

                // Only the length is checked here. For example, "123 4567 8901" becomes 11
                // characters after stripping and passes.
                if (content.length() >= 11) {
                    getRandom();
                } else {
                    ToastUtils.showShort(mContext,"请输入11位有效手机号");
                }
                break;

        }
    }


    TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Keeps the latest text for afterTextChanged, which reads its length.
            temp = s;
            if (!(temp == null || temp.length() == 0)) {
                // Rebuilds the text from its non-space characters and inserts a space before the
                // 4th and 9th positions, so "12345678901" becomes "123 4567 8901" (13 characters).
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < temp.length(); i++) {
                    if (i == 3 || i == 8) {
                        if (temp.charAt(i) != ' ') {
                            sb.append(temp.charAt(i));
                            if ((sb.length() == 4 || sb.length() == 9) && (sb.charAt(sb.length() - 1) != ' ')) {
                                sb.insert(sb.length() - 1, ' ');
                            }
                        } else {
                            sb.append(temp.charAt(i));
                            if ((sb.length() == 4 || sb.length() == 9) && (sb.charAt(sb.length() - 1) != ' ')) {
                                sb.insert(sb.length() - 1, ' ');
                            }
                        }
                    } else if (temp.charAt(i) != ' ') {
                        sb.append(temp.charAt(i));
                        if ((sb.length() == 4 || sb.length() == 9) && (sb.charAt(sb.length() - 1) != ' ')) {
                            sb.insert(sb.length() - 1, ' ');
                        }
                    }
                }
                // The field is rewritten only when formatting changed the text. The nested watcher
                // call caused by setText then finds the text already formatted and stops.
                if (!sb.toString().equals(temp.toString())) {
                    // Sets the cursor target one past the edit start. At a space it moves forward
                    // when typing (before == 0) and back when deleting; elsewhere it moves back
                    // one when a single character was deleted.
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
                    // Clamped to the new length so setSelection stays within the text.
                    myPhoneNumberEt.setSelection(Math.min(index, sb.length()));
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 13 characters means a full 11-digit number with its two spaces.
            if (temp.length() == 13) {
                myGetCodeBtn.setVisibility(View.GONE);
                myGetCodeOkBtn.setVisibility(View.VISIBLE);
            } else {
                myGetCodeBtn.setVisibility(View.VISIBLE);
                myGetCodeOkBtn.setVisibility(View.GONE);
            }
            if (temp.length() > 0) {
                myClearIv.setVisibility(View.VISIBLE);
            }
            // Reads the field after any reformatting, so content holds the spaced form.
            content = myPhoneNumberEt.getText().toString();
        }
    };

//第一步：手机号码获取random加密参数

    /**
     * 获取random，成功后发送短信验证码
     *
     */
    public void getRandom() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", BaseContent.uid);
        map.put("sessionid", BaseContent.sessionId);
        map.put("ip", BaseContent.ip);

        // The response is mapped to RandomBean, and onJsonSuccess branches on this request code.
        mPresenter.post(map, 536870915, "/setting/getRandom", "【设置】修改或绑定手机号验证_第一步_获取random", RandomBean.class);
    }
    public void getVerificationCode() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", BaseContent.uid);
        map.put("sessionid", BaseContent.sessionId);
        map.put("sendsms_token", sendsms_token);
        // content has no spaces here because the confirm click stripped them.
        map.put("mobile", content);
        map.put("market", BaseContent.Market);

        mPresenter.post(map, 536870916, "/setting/sendsms", "【设置】修改或绑定手机号验证_第三步_发送短信验证码", OkandNo.class);
    }
    @Override
    public void onJsonSuccess(Object o, int requestCode) {
        //获取random
        if (requestCode==536870915){
            randomBean = (RandomBean) o;
            String randomErrcode = randomBean.getErrcode();
            // Any errcode other than "0" shows the already-bound message. A success with an empty
            // token sends no SMS request and shows nothing.
            if (randomErrcode.equals("0")) {
                random = randomBean.getRandom();
                sendsms_token = randomBean.getSendsms_token();
                if (!TextUtils.isEmpty(sendsms_token)) {
                    getVerificationCode();
                }
            } else {
                ToastUtils.showShort(mContext,"该账号已经绑定其他账号，请先解绑");
            }
        }else if (requestCode==536870916){
            //发送短信验证码的结果
            OkandNo messageBoxCode = (OkandNo) o;
            int errorCode = messageBoxCode.getErrcode();
            String errorMsg = messageBoxCode.getErrmsg();
            if (errorCode == 0) {
                Intent hintGetCodeIntent = new Intent(BindPhoneNumberActivity.this, GetVerificationCodeActivity.class);
                hintGetCodeIntent.putExtra("sendSmsToken", sendsms_token);
                hintGetCodeIntent.putExtra("phoneNumber", content);
                hintGetCodeIntent.putExtra("actionType", "bindPhoneNumber");// 从设置里绑定手机号
                startActivity(hintGetCodeIntent);
                ToastUtils.showShort(mContext,"验证码已发送，请注意查收~");
                finish();

            } else {
                // Adds a line break after each full-width comma so the toast message wraps onto
                // separate lines.
                errorMsg = errorMsg.replace("，", "，\n");
                ToastUtils.showShort(mContext,errorMsg);

            }
        }

    }
    @Override
    public void onJsonError(Object o, int requestCode) {

    }
}
