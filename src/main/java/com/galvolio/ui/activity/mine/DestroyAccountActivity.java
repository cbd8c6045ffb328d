/*
 * Walks the user through account cancellation. The cancellation agreement is loaded into a
 * WebView, and the confirm button stays hidden behind a 60-second countdown. The server calls are
 * chained, each one started by the success of the one before: confirm checks the bound mobile
 * (0x20000011), which must equal the logged-in account's tel. The warning dialog then fetches a
 * random and sendsms_token (0x20000012), and that success sends the SMS (0x20000013) and opens
 * GetVerificationCodeActivity. All replies arrive in onJsonSuccess, switched by request code, with
 * phoneNumber and sendsms_token kept in fields between the steps.
 */
package com.galvolio.ui.activity.mine;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvolio.R;
import com.galvolio.base.BaseActivity;
import com.galvolio.bean.IsBindingMobile;
import com.galvolio.bean.LogoffAgreement;
import com.galvolio.bean.OkandNo;
import com.galvolio.bean.RandomBean;
import com.galvolio.constant.BaseContent;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.util.LogUtil;
import com.galvolio.util.ToastUtils;
import com.galvolio.view.BaseDialog;

import java.util.HashMap;

public class DestroyAccountActivity extends BaseActivity<IPresenter> implements CallBackView, View.OnClickListener {

    private ImageView myGoBackIv;
    private WebView myPromptContent;
    private TextView myReadRiskBtn;
    private TextView myReadRiskOkBtn;
    private LogoffAgreement logoffAgreement;
    /** 绑定手机 */
    private IsBindingMobile isBindingMobile;
    private RandomBean randomBean;
    /** sendsms_token */
    private String sendsms_token;
    private String random;
    /**
     * Set only when the bound mobile equals the account's tel; it is then sent with the SMS
     * request and passed on to the verification screen.
     */
    private String phoneNumber;
    /**
     * Kept so onDestroy can cancel the countdown.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected IPresenter createPresenter() {
        return new IPresenter(this);
    }

    @Override
    protected void initView() {
        myGoBackIv = findViewById(R.id.gobcak_iv);
        myPromptContent = findViewById(R.id.promptContent);
        myReadRiskBtn = findViewById(R.id.readRisk_btn);
        myReadRiskOkBtn = findViewById(R.id.readRisk_ok_btn);

        myGoBackIv.setOnClickListener(this);
        // Only the back icon and the OK button get listeners; the countdown label myReadRiskBtn
        // takes no clicks.
        myReadRiskOkBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        //获取注销协议
        getLogoffAgreement();
        //设置倒计时
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long l) {
                // Example: with 42,500 ms left, integer division gives 42, so the label reads the
                // readRisk string followed by "(42S)".
                myReadRiskBtn.setText(getResources().getString(R.string.readRisk) + "(" + l / 1000 + "S)");
            }

            @Override
            public void onFinish() {
                // Swaps the countdown label for the OK button.
                myReadRiskOkBtn.setVisibility(View.VISIBLE);
                myReadRiskBtn.setVisibility(View.GONE);
            }
        }.start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.gobcak_iv:
                finish();
                break;
            case R.id.readRisk_ok_btn:
                //判断用户是否绑定电话号码
                isBindingMobile();
                break;
            default:
        }
    }

    /**
     * 获取注销协议内容
     */
    public void getLogoffAgreement() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", BaseContent.uid);
        map.put("sessionid", BaseContent.sessionId);
        // The LogoffAgreement class tells the presenter how to parse the reply, which
        // onJsonSuccess casts back under the same code.
        mPresenter.post(map, 0x20000010, "/setting/getLogoffAgreement", "【设置】获取注销协议", LogoffAgreement.class);
    }

    /**
     * 判断是否绑定电话号码
     */
    public void isBindingMobile() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", BaseContent.uid);
        map.put("sessionid", BaseContent.sessionId);
        mPresenter.post(map, 0x20000011, "/setting/isBindingMobile", "【设置】判断是否绑定电话", IsBindingMobile.class);
    }

    /**
     * 注销账号_第一步_获取random
     */
    public void getLogOffRandom() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", BaseContent.uid);
        map.put("sessionid", BaseContent.sessionId);
        map.put("ip", BaseContent.ip);
        // The reply supplies the random and the sendsms_token that getLogOffSendSms needs.
        mPresenter.post(map, 0x20000012, "/setting/logoffGetRandom", "【设置】注销账号_第一步_获取random", RandomBean.class);
    }

    /**
     * 注销账号_第三步_发送短信验证码
     */
    public void getLogOffSendSms() {
        // Must run after the random step has set sendsms_token and after the mobile check has set
        // phoneNumber, because both are read from those fields.
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", BaseContent.uid);
        map.put("sessionid", BaseContent.sessionId);
        map.put("sendsms_token", sendsms_token);
        map.put("mobile", phoneNumber);
        map.put("market", BaseContent.Market);
        mPresenter.post(map, 0x20000013, "/setting/logoffSendsms", "【设置】注销账号短信验证_第三步_发送短信验证码", OkandNo.class);
    }

    @Override
    public void onJsonSuccess(Object data, int requestCode) {
        switch (requestCode) {
            case 0x20000010:
                logoffAgreement = (LogoffAgreement) data;
                int errcode = logoffAgreement.getErrcode();
                String agreement = logoffAgreement.getAgreement();
                if (errcode == 0) {
                    myPromptContent.getSettings().setDefaultTextEncodingName("UTF-8");
                    // With a null base URL, the agreement HTML is loaded as inline data decoded as
                    // UTF-8.
                    myPromptContent.loadDataWithBaseURL(null, agreement, "text/html", "UTF-8", null);
                } else {
                    ToastUtils.showShort(mContext, "数据加载失败~");
                }
                break;
            //是否绑定电话号
            case 0x20000011:
                isBindingMobile = (IsBindingMobile) data;
                String boundMobile = isBindingMobile.getMobile();
                int ifErrcodeIsBinding = isBindingMobile.getErrcode();
                // A non-zero errcode ends this step without any message.
                if (ifErrcodeIsBinding == 0) {
                    // A non-empty bound number goes on to the match check; a null or empty one
                    // opens the bind-phone dialog.
                    if (boundMobile != null && "" != boundMobile && !"".equals(boundMobile)) {
                        // Compares with the tel of the cached account info, so
                        // BaseContent.accountInfo and its tel must be non-null here.
                        String tel = BaseContent.accountInfo.getTel();
                        LogUtil.i("mobile",tel);
                        if (tel.equals(boundMobile)) {
                            phoneNumber = boundMobile;
                            showLogOffDialog();
                        } else {
                            ToastUtils.showShort(mContext, "手机号不匹配");
                        }
                    } else {
                        showBindPhone();
                    }
                }
                break;
            case 0x20000012:
                randomBean = (RandomBean) data;
                String ifErrcodeRandomIsBinding = randomBean.getErrcode();
                // This reply's errcode is a String and is compared with "0", unlike the int codes
                // of the other replies.
                if ("0".equals(ifErrcodeRandomIsBinding)) {
                    random = randomBean.getRandom();
                    sendsms_token = randomBean.getSendsms_token();
                    // The SMS step starts straight away once the token is stored.
                    getLogOffSendSms();
                } else {
                    ToastUtils.showShort(mContext, "该账号已经绑定其他账号，请先解绑");
                }
                break;
            case 0x20000013:
                OkandNo okandNo = (OkandNo) data;
                String errmsg = okandNo.getErrmsg();
                int okandNoIfErrcode = okandNo.getErrcode();
                if (okandNoIfErrcode == 0) {
                    // Passes on the same number and token, plus an actionType string for the next
                    // screen.
                    Intent intent = new Intent(this, GetVerificationCodeActivity.class);
                    intent.putExtra("phoneNumber", phoneNumber);
                    intent.putExtra("sendSmsToken", sendsms_token);
                    intent.putExtra("actionType", "getLogOffSendSms");
                    startActivity(intent);
                    ToastUtils.showShort(mContext, "验证码发送成功");
                } else {
                    ToastUtils.showShort(mContext, errmsg);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onJsonError(Object data, int requestCode) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_destroy_account;
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick and onFinish calls from touching views after the screen
        // is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void showBindPhone() {
        // The left button closes this screen; the right one opens BindPhoneNumberActivity and
        // leaves this screen open underneath.
        showAlertDialog("绑定手机号","您的账户未绑定手机号不能\n注销，请先绑定", "暂不绑定", new BaseDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(int buttonId, View v) {
                DestroyAccountActivity.this.finish();
                DestroyAccountActivity.this.onBackPressed();
                dismissDialog();
            }
        },"现在绑定",new BaseDialog.ButtonClickListener(){
            @Override
            public void onButtonClick(int buttonId, View v) {
                
                startActivity(new Intent(DestroyAccountActivity.this,BindPhoneNumberActivity.class));
                dismissDialog();
            }
        }
                ,true);
        

    }

    private void showLogOffDialog() {
        // Continue starts the random step; cancel closes this screen.
        showAlertDialog("注销提醒!","账号注销后无法找回\n您的所有权益自愿终止!", "继续注销", new BaseDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(int buttonId, View v) {
                ContinueDestroyAccount();
                dismissDialog();
            }
        },"暂不注销",new BaseDialog.ButtonClickListener(){
            @Override
            public void onButtonClick(int buttonId, View v) {
                dismissDialog();
                finish();
            }
        }
        ,true);
    }

    public void ContinueDestroyAccount() {
        // Called from the warning dialog's continue button; it starts the random step.
        if (phoneNumber != null || "".equals(phoneNumber)) {
            //获取random
            getLogOffRandom();
        }
    }
}
