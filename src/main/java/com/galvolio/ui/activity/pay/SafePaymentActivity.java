/*
 * Shows a payment page for one recharge package. The caller passes the package and an
 * accountRecharge flag as intent extras, and the user chooses Alipay, WeChat or balance before
 * confirming. The row click handlers keep the checkboxes mutually exclusive through mPreCheckBox
 * and record the choice in payMethod as 0, 1 or 2. The confirm button passes that value, together
 * with the package, to PayUtils.accountRecharge. For an account recharge the balance option is
 * hidden and the price is shown directly; otherwise the user's balance is fetched and compared
 * with the package price.
 */
package com.galvolio.ui.activity.pay;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvolio.R;
import com.galvolio.base.BaseActivity;
import com.galvolio.bean.RechargeCoin;
import com.galvolio.constant.BaseContent;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.util.PayUtils;
import com.galvolio.util.StringUtil;
import com.galvolio.util.ToastUtils;
import com.galvolio.util.WXFunctionUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安全支付
 */
public class SafePaymentActivity extends BaseActivity<IPresenter> implements CallBackView {
    @Override
    protected IPresenter createPresenter() {
        return new IPresenter(this);
    }

    private RechargeCoin recharge;
    private boolean accountRecharge;
    private CheckBox mPay_alipay_cb;
    private TextView mPay_order_number;
    private TextView mPay_order_price;
    private LinearLayout mSure_pay;
    private CheckBox mPay_wx_cb;
    private CheckBox mPay_balance_cb;
    private CheckBox mPreCheckBox;//用于保存前一选中的CheckBox
    private TextView mPay_safe_tv_learn_coin;
    private RelativeLayout mPay_alipay_rl;
    /**
     * Holds the same pay_wx_rl view as mPay_wx_rl. This reference gets the click listener, while
     * the other is the one hidden when WeChat pay is unavailable.
     */
    private RelativeLayout mPay_wx_rl1;
    private RelativeLayout mPay_balance_rl;
    private RelativeLayout mPay_wx_rl;
    private TextView mPay_safe_tv_coin_hint;
    private TextView mPay_price_tv;

    private PayUtils mPayUtils;
    /**
     * 0 means Alipay, 1 means WeChat and 2 means balance. The value is read only when the confirm
     * button is tapped.
     */
    private int payMethod;

    @Override
    protected void initView() {
        findViewById(R.id.iv_back).setOnClickListener(view -> finish());
        ((TextView) findViewById(R.id.tv_title)).setText("安全支付");
        mPay_wx_rl = findViewById(R.id.pay_wx_rl);
        mPay_order_price = findViewById(R.id.pay_order_price);
        mPay_order_number = findViewById(R.id.pay_order_number);
        mPay_alipay_cb = findViewById(R.id.pay_alipay_cb);
        mSure_pay = findViewById(R.id.sure_pay);
        mPay_wx_cb = findViewById(R.id.pay_wx_cb);
        mPay_balance_cb = findViewById(R.id.pay_balance_cb);
        mPay_alipay_rl = findViewById(R.id.pay_alipay_rl);
        mPay_wx_rl1 = findViewById(R.id.pay_wx_rl);
        mPay_balance_rl = findViewById(R.id.pay_balance_rl);
        mPay_safe_tv_learn_coin = findViewById(R.id.pay_safe_tv_learn_coin);

        mPay_alipay_rl.setOnClickListener(mOnClickListener);
        mPay_wx_rl1.setOnClickListener(mOnClickListener);
        mPay_balance_rl.setOnClickListener(mOnClickListener);
        mPay_safe_tv_coin_hint = findViewById(R.id.pay_safe_tv_coin_hint);
        mPay_price_tv = findViewById(R.id.pay_price_tv);

        // Hides the WeChat row and its divider when NoWxDefray(1) returns true. Because Alipay
        // stays the default, a hidden option is never preselected.
        if (WXFunctionUtil.NoWxDefray(1)) {
            mPay_wx_rl.setVisibility(View.GONE);
            findViewById(R.id.pay_safe_cb_wxpay_line).setVisibility(View.GONE);
        }
        // mPreCheckBox must not be null before any row is tapped, because the click handler
        // unchecks it first.
        mPay_alipay_cb.setChecked(true);
        mPreCheckBox = mPay_alipay_cb;
        payMethod = 0; //支付宝

        mSure_pay.setOnClickListener(mOnClickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.safe_pay_ment_activity;
    }

    @Override
    protected void initData() {
        mPayUtils = new PayUtils(mContext);
        Intent intent = getIntent();
        if (intent == null) {
            ToastUtils.showLong(mContext, "传入参数有误");
        } else {
            // accountRecharge defaults to false, so an intent without this extra takes the balance
            // branch below.
            accountRecharge = intent.getBooleanExtra("accountRecharge", false);
            recharge = (RechargeCoin) intent.getSerializableExtra("recharge");
        }
        if (accountRecharge) {
            // An account recharge cannot be paid from the balance, so only the two external
            // methods stay visible. The confirm button is marked selected only when a package was
            // passed in.
            mPay_balance_rl.setVisibility(View.GONE);
            findViewById(R.id.pay_safe_cb_balance_line).setVisibility(View.GONE);//隐藏余额支付
            //支持微信和支付宝支付
            if (recharge != null) {
                mPay_order_price.setText(StringUtil.formatAmount(recharge.getPrice()));
                mPay_price_tv.setText("确认支付" + "￥" + StringUtil.formatAmount(recharge.getPrice()));
                mSure_pay.setSelected(true);
            }
        } else {
            getLearnCoin();//获取用户余额
        }
    }


    /**
     * Switching rows unchecks the previous box, checks the new one and updates payMethod. Tapping
     * the row that is already selected changes nothing.
     */
    private View.OnClickListener mOnClickListener = view -> {
        switch (view.getId()) {
            //支付宝支付
            case R.id.pay_alipay_rl:
                if (mPreCheckBox != mPay_alipay_cb) {
                    mPreCheckBox.setChecked(false);
                    mPay_alipay_cb.setChecked(true);
                    mPreCheckBox = mPay_alipay_cb;
                    payMethod = 0;
                }
                break;
            //微信支付
            case R.id.pay_wx_rl:
                if (mPreCheckBox != mPay_wx_cb) {
                    mPreCheckBox.setChecked(false);
                    mPay_wx_cb.setChecked(true);
                    mPreCheckBox = mPay_wx_cb;
                    payMethod = 1;
                }
                break;
            case R.id.pay_balance_rl:  //余额支付
                if (mPreCheckBox != mPay_balance_cb) {
                    mPreCheckBox.setChecked(false);
                    mPay_balance_cb.setChecked(true);
                    mPreCheckBox = mPay_balance_cb;
                    payMethod = 2;
                }
                break;
            case R.id.sure_pay: //确认支付
                // Passes the package and the chosen method to PayUtils, which handles the payment
                // itself.
                mPayUtils.accountRecharge(recharge, payMethod);
                break;
        }
    };

    /**
     * Posts the uid and session id. The balance arrives under request code 1568.
     */
    public void getLearnCoin() {
        showLoading();
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", BaseContent.uid);
        map.put("sessionid", BaseContent.sessionId);
        mPresenter.post(map, 1568, "/userInfo/myBalance", "【支付】获取用户余额", null);
    }

    @Override
    public void onJsonSuccess(Object result, int requestCode) {
        JSONObject jsonObject;
        switch (requestCode) {
            case 1568: //用户余额
                jsonObject = null;
                try {
                    jsonObject = new JSONObject((String) result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // This path returns early instead of breaking out of the switch, so it has to
                    // hide the loading indicator itself.
                    hideLoading();
                    return;
                }
                // A missing or non-numeric balance gives NaN, which fails both comparisons below
                // and so ends in the shortfall message.
                Double learnCoin = jsonObject.optDouble("balance");
                if (learnCoin >= 0) {
                    mPay_safe_tv_learn_coin.setText(StringUtil.formatAmount(learnCoin));
                }
                // Example: a balance of 30 against a price of 50 shows the shortfall message with
                // 20 formatted; a balance of 50 or more shows the sufficient message.
                if (learnCoin >= recharge.getPrice()) {
                    mPay_safe_tv_coin_hint.setText("学币充足，可直接支付");
                } else {
                    mPay_safe_tv_coin_hint.setText("不足支付，需充值" + "￥" + StringUtil.formatAmount(recharge.getPrice() - learnCoin));
                }
                break;
            default:
                break;
        }
        hideLoading();
    }

    @Override
    public void onJsonError(Object result, int requestCode) {
        // The error result is cast to String and shown in a short toast before the loading
        // indicator is hidden.
        ToastUtils.showShort(mContext, (String) result);
        hideLoading();
    }
}
