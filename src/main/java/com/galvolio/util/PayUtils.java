/*
 * Drives in-app purchases and account top-ups for a host BaseActivity: it builds request maps for
 * the presenter, shows a bottom payment sheet, and hands payment to Alipay's PayTask or the WeChat
 * open SDK. Each server reply arrives in onJsonSuccess keyed by a request code, and each branch
 * fires the next request. A purchase runs order creation and balance lookup, then order detail and
 * coupons, then an order check, a payment order and the SDK call. Order ids, balance, pay method
 * and coupon live in fields shared by these callbacks, and the constructor must run first so the
 * gateway parameters are fetched.
 */
package com.galvolio.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.galvolio.App;
import com.galvolio.R;
import com.galvolio.base.BaseActivity;
import com.galvolio.base.mvp.BaseModel;
import com.galvolio.bean.OrderDetail;
import com.galvolio.bean.RechargeCoin;
import com.galvolio.bean.RechargeInfo;
import com.galvolio.bean.UseableCoupon;
import com.galvolio.constant.BaseContent;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.ui.activity.pay.CouponListActivity;
import com.galvolio.ui.activity.pay.MyWalletActivity;
import com.galvolio.view.LoadingDialog;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CallBackView so IPresenter delivers replies to onJsonSuccess and onJsonError here;
 * loading state is driven directly through mLoadingDialog rather than the progress hooks.
 */
public class PayUtils implements CallBackView {
    /**
     * Cast to BaseActivity in several places, so it must be a BaseActivity instance.
     */
    private Context mContext;

    /**
     * api and req stay null until the weixinpay entry of reply 1600 is processed in
     * dataRechargeInfo; every WeChat call depends on that reply having arrived.
     */
    private IWXAPI api;  //微信支付api
    private PayReq req;

    //接口请求
    private IPresenter mIPresenter;

    /**
     * One click handler for every clickable view of the payment sheet, dispatched on view id and
     * attached again in initDalog each time a sheet is built.
     */
    private View.OnClickListener mOnClickListener;

    /**
     * Order matters: the presenter and loading dialog must exist before getPayParameters posts
     * request 1600, whose reply fills the gateways and the WeChat API.
     */
    public PayUtils(Context context) {
        mContext = context;
        mIPresenter = new IPresenter(this);
        mLoadingDialog = new LoadingDialog(context);
        mLoadingDialog.setMessage("加载中...");
        setWXListener();//注册微信监听事件
        setCouponListener();//注册优惠卷选择监听
        getPayParameters();

        mOnClickListener = view -> {
            switch (view.getId()) {
                case R.id.buy_list_btn://确认支付
                    // Balance payment with too little balance opens the wallet screen instead of
                    // checking the order, compared against the order detail's amount due; e.g.
                    // balance 30 and amount due "50" goes to MyWalletActivity, while balance 50
                    // goes on to checkOrder.
                    if (payMethod == PayUtils.BALANCEPAY_METHOD && balance < Double.valueOf(orderDetail.getAmountdue())) {
                        mLoadingDialog.dismiss();
                        Intent intent1 = new Intent(mContext, MyWalletActivity.class);
                        mContext.startActivity(intent1);
                    } else {
                        checkOrder();
                    }
                    break;
                case R.id.coupon_rl:
                    // VIP orders pass the BkktData list and current selection, others the
                    // UseableCoupon list and selection, plus nowPrice; the picker's result returns
                    // under request code 0 to the listener from setCouponListener.
                    Intent intent = new Intent();
                    intent.putExtra("isVipClass",isVipClass);
                    if (isVipClass){
                        intent.putExtra("couponList",(Serializable) useableCouponsBkkt);
                        intent.putExtra("coupon",(Serializable) couponBKW);
                    }else {
                        intent.putExtra("couponList",(Serializable) useableCoupons);
                        intent.putExtra("coupon",coupon);
                    }
                    intent.putExtra("nowPrice",nowPrice);
                    intent.setClass(mContext, CouponListActivity.class);
                    ((BaseActivity) mContext).startActivityForResult(intent, 0);
                    break;
                case R.id.pay_alipay_rl://选中支付宝
                    // The three rows behave as a radio group: mPreCheckBox holds the checked box,
                    // so a new choice unchecks it, checks the new one and sets payMethod, while
                    // tapping the row already chosen does nothing.
                    if (mPreCheckBox != mPay_alipay_cb) {
                        if (mPreCheckBox != null) {
                            mPreCheckBox.setChecked(false);
                        }
                        mPay_alipay_cb.setChecked(true);
                        mPreCheckBox = mPay_alipay_cb;
                        payMethod = PayUtils.ALIPAY_METHOD;
                    }
                    break;
                case R.id.pay_wx_rl://选中微信
                    if (mPreCheckBox != mPay_wx_cb) {
                        if (mPreCheckBox != null) {
                            mPreCheckBox.setChecked(false);
                        }
                        mPay_wx_cb.setChecked(true);
                        mPreCheckBox = mPay_wx_cb;
                        payMethod = PayUtils.WXPAY_METHOD;
                    }
                    break;
                case R.id.pay_balance_rl://选中余额支付
                    if (mPreCheckBox != mPay_balance_cb) {
                        if (mPreCheckBox != null) {
                            mPreCheckBox.setChecked(false);
                        }
                        mPay_balance_cb.setChecked(true);
                        mPreCheckBox = mPay_balance_cb;
                        payMethod = PayUtils.BALANCEPAY_METHOD;

                    }
                    break;
                default:
                    break;
            }
        };
    }

    /**
     * Created in the constructor; shown before requests and dismissed on errors or when a step
     * leaves no further request pending.
     */
    private LoadingDialog mLoadingDialog;

    /**
     * These values also match the raw 0 and 1 that accountRecharge compares payMethods against.
     */
    public static final int ALIPAY_METHOD = 0;
    public static final int WXPAY_METHOD = 1;
    public static final int BALANCEPAY_METHOD = 2;
    /**
     * Defaults to ALIPAY_METHOD (0), which agrees with the Alipay box being checked in initDalog.
     */
    private int payMethod;//选中的支付方式

    /**
     * Gateway strings come from reply 1600 and are sent as "gateway" with recharge and
     * payment-order requests.
     */
    private String wxGateway = "";
    private String aliGateway;

    /**
     * Set from reply 2; the confirm click, checkOrder and createPayorder read its amount fields
     * directly.
     */
    private OrderDetail orderDetail;//订单详情

    /**
     * orderGuid, orderId and orderPrice are filled from reply 22 and left as they were when
     * BaseContent.isTryLogin is true.
     */
    private String orderGuid;
    private String orderId;
    /**
     * Drives the sheet's button text, the balance hint and every coupon calculation.
     */
    private double orderPrice;

    /**
     * The CallBackView hooks below are empty, so calls such as showLoading in getLearnCoin and
     * hideLoading in the new-intent listener have no visible effect.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void onProgress(int fileSize) {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void onErrorCode(BaseModel model) {

    }

    /**
     * Fired when the payment sheet is dismissed, passing buyIsOk as last set by showDialog.
     */
    public interface BuyListDialogOnDismissListener {
        /**
         * 支付列表窗口消失的窗口
         *
         * @param buyIsOk 是否购买成功,true:购买成功，false:购买失败
         */
        void setBuyListDialogOnDismissListener(boolean buyIsOk);
    }

    private BuyListDialogOnDismissListener mBuyListDialogOnDismissListener;

    /**
     * 设置支付列表窗口消失的监听
     */
    public void setBuyListDialogOnDismissListener(BuyListDialogOnDismissListener mListener) {
        mBuyListDialogOnDismissListener = mListener;
    }

    //记录上一次选中的复选框
    private CheckBox mPreCheckBox;

    /**
     * Bound to the views of the current sheet in initDalog and replaced each time a new sheet is
     * inflated.
     */
    private CheckBox mPay_alipay_cb, mPay_wx_cb, mPay_balance_cb;//三个支付渠道的点击checkebox
    private RelativeLayout mPay_alipay_rl, mPay_wx_rl1, mPay_balance_rl, mPay_coupon_rl;
    /**
     * "buyCommodity" for purchases, "safepay" for recharges; showDialog picks its texts from it,
     * and the Alipay handler uses it to decide whether a success dialog appears.
     */
    public String newBuyType = "";
    /**
     * haveCoupon is also written by reply 2089 and by the coupon listener, so both expect a sheet
     * to have been inflated.
     */
    private TextView mPay_safe_tv_learn_coin, mBuy_list_btn, mPay_safe_tv_coin_hint,haveCoupon;


    /**
     * Resets the flags so the sheet waits for two fresh replies, then sends order creation (22)
     * and balance lookup (1568) together; whichever reply arrives second opens the sheet.
     */
    public void buyCommodity(String commodityId) {
        getOrder = false;
        getBalance = false;
        buyIsOk = false;
        newBuyType = "buyCommodity";
        this.commodityId = commodityId;
        createOrder(commodityId);
        getLearnCoin();
    }
    /**
     * Kept so showDialog can close the sheet after a successful payment, which in turn fires the
     * dismiss listener.
     */
    private AlertDialog mBuyListDialog;

    /**
     * getOrder and getBalance must both be true before showBuyListDalog runs; replies 22 and 1568
     * set them.
     */
    private boolean getOrder = false;
    private boolean getBalance = false;
    private double balance;
    /**
     * Both pay types are joined with "|" in one 1600 request; dataRechargeInfo tells the returned
     * entries apart by whether their type contains "alipay" or "weixinpay".
     */
    private String payType = "android_ytk_alipay|android_ytk_weixinpay";

    /**
     * 显示应付页面布局
     *
     */
    private void showBuyListDalog() {
        // Inflates and wires the sheet through initDalog, pins it to the bottom with a transparent
        // background, and sets full width only after show() has created the window.
        AlertDialog.Builder mBuyListDialogBuilder;
        mBuyListDialogBuilder = new AlertDialog.Builder(mContext);
        View mView = LayoutInflater.from(mContext).inflate(R.layout.buy_list_dalog, null);
        initDalog(mView);
        mBuyListDialogBuilder.setView(mView);
        mBuyListDialog = mBuyListDialogBuilder.create();
        android.view.WindowManager.LayoutParams params = mBuyListDialog.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        mBuyListDialog.getWindow().setAttributes(params);
        mBuyListDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        mBuyListDialog.show();
        mBuyListDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Reports buyIsOk, which stays false unless showDialog(true) ran during this purchase.
        mBuyListDialog.setOnDismissListener(dialog -> {
            if (mBuyListDialogOnDismissListener != null) {
                mBuyListDialogOnDismissListener.setBuyListDialogOnDismissListener(buyIsOk);
            }
        });
        // Clears the non-VIP coupon and the coupon id, so checkOrder sends the plain amount due
        // until a coupon is picked again.
        coupon = null;
        couponId = null;
    }

    private String commodityId;

    /**
     * 窗口消失时，反馈支付结果
     */
    private boolean buyIsOk = false;

    /**
     * 支付窗口中支付按钮的事件处理
     *
     * @param mBuyListDialogView 支付窗口
     */
    private void initDalog(View mBuyListDialogView) {
        // The balance text and hint use balance from reply 1568, which is present because the
        // sheet opens only after getBalance is set.
        mPay_safe_tv_learn_coin = (TextView) mBuyListDialogView.findViewById(R.id.pay_safe_tv_learn_coin);
        mPay_safe_tv_coin_hint = (TextView) mBuyListDialogView.findViewById(R.id.pay_safe_tv_coin_hint);
        mPay_safe_tv_learn_coin.setText(StringUtil.formatAmount(balance));
        mPay_alipay_rl = (RelativeLayout) mBuyListDialogView.findViewById(R.id.pay_alipay_rl);
        mPay_wx_rl1 = (RelativeLayout) mBuyListDialogView.findViewById(R.id.pay_wx_rl);
        mPay_coupon_rl = (RelativeLayout) mBuyListDialogView.findViewById(R.id.coupon_rl);
        haveCoupon = (TextView) mBuyListDialogView.findViewById(R.id.id_tv_vip);
        mPay_balance_rl = (RelativeLayout) mBuyListDialogView.findViewById(R.id.pay_balance_rl);
        mPay_alipay_cb = (CheckBox) mBuyListDialogView.findViewById(R.id.pay_alipay_cb);
        // Alipay starts out selected in each new sheet.
        mPreCheckBox = mPay_alipay_cb;
        mPay_alipay_cb.setChecked(true);// 默认选择支付宝
        mPay_wx_cb = (CheckBox) mBuyListDialogView.findViewById(R.id.pay_wx_cb);
        mPay_balance_cb = (CheckBox) mBuyListDialogView.findViewById(R.id.pay_balance_cb);
        mBuy_list_btn = (TextView) mBuyListDialogView.findViewById(R.id.buy_list_btn);
        mBuy_list_btn.setText("确认支付" + orderPrice + "元");

        // Example: balance 30 with orderPrice 50 shows a top-up need of 20, formatted by
        // StringUtil.formatAmount; balance 50 or more shows the sufficient message.
        if (balance >= orderPrice) {
            mPay_safe_tv_coin_hint.setText("学币充足，可直接支付");
        } else {
            mPay_safe_tv_coin_hint.setText("不足支付，需充值￥" + StringUtil.formatAmount(orderPrice - balance));
        }
        mBuy_list_btn.setOnClickListener(mOnClickListener);
        mPay_alipay_rl.setOnClickListener(mOnClickListener);
        mPay_wx_rl1.setOnClickListener(mOnClickListener);
        mPay_balance_rl.setOnClickListener(mOnClickListener);
        mPay_coupon_rl.setOnClickListener(mOnClickListener);
        // When WXFunctionUtil.NoWxDefray(1) returns true, the WeChat row and its divider are
        // hidden, leaving Alipay and balance.
        if (WXFunctionUtil.NoWxDefray(1)) {
            mPay_wx_rl1.setVisibility(View.GONE);
            mBuyListDialogView.findViewById(R.id.pay_wx_bottom_line).setVisibility(View.GONE);
        }
    }

    /**
     * 支付宝支付结果消息
     */
    private static final int SDK_PAY_FLAG = 0;

    /**
     * 充值
     *
     * @param coin       充值等级
     * @param payMethods 充值类型
     */
    public void accountRecharge(RechargeCoin coin, int payMethods) {
        // Sends request 1616 with the level's price and id; its reply shares the 1601 branch,
        // which starts the SDK payment for payMethod.
        buyIsOk = false;
        mLoadingDialog.show();
        newBuyType = "safepay";
        payMethod = payMethods;
        if (coin != null) {
            mLoadingDialog.show();
            HashMap<String, String> map = new HashMap<>();
            map.put("uid", BaseContent.uid);
            map.put("sessionid", BaseContent.sessionId);
            // Only 0 and 1 add a gateway, and any other payMethods value is posted without one;
            // the gateway values come from reply 1600.
            if(payMethods==0){
                map.put("gateway", aliGateway);
            }else if(payMethods==1){
                map.put("gateway", wxGateway);
            }
            map.put("orderprice", StringUtil.formatAmount(coin.getPrice()));
            map.put("rechargeid", coin.getId());
            mIPresenter.post(map, 1616, "/order/accountRecharge", "【支付】账户充值", null);
        } else {
            // A null coin posts nothing and only shows a toast.
            ToastUtils.showShort(mContext, "请传入正确的参数");
        }
    }

    /**
     * 创建订单，购买课程
     *
     * @param commodityId 商品id
     */
    private void createOrder(String commodityId) {
        // Reply 22 carries orderguid, orderid and orderprice, which onJsonSuccess stores before
        // asking for order detail.
        mLoadingDialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", BaseContent.uid);
        map.put("market", BaseContent.Market);
        map.put("sessionid", BaseContent.sessionId);
        map.put("memberSystemid", commodityId);//商品id
        mIPresenter.post(map, 22, "/order/buymember", "【支付】生成会员制课程模块订单", null);
    }

    /**
     * 获取账户余额
     */
    public void getLearnCoin() {
        // Reply 1568 supplies balance and sets getBalance.
        showLoading();
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", BaseContent.uid);
        map.put("sessionid", BaseContent.sessionId);

        mIPresenter.post(map, 1568, "/userInfo/myBalance", "【支付】获取用户余额", null);

    }


    /**
     * 获取订单详情
     */
    private void getOrderDetails() {
        // Uses orderGuid from reply 22; the reply is parsed into OrderDetail and handled under
        // code 2.
        mLoadingDialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", BaseContent.uid);
        map.put("sessionid", BaseContent.sessionId);
        map.put("orderguid", orderGuid);
        map.put("market", BaseContent.Market);
        mIPresenter.post(map, 2, "/order/getOrderDetail", "【我的订单】订单详情", OrderDetail.class);
    }
    /**
     * Called once from the constructor; reply 1600 fills the gateways, the Alipay Keys and the
     * WeChat settings through dataRechargeInfo.
     */
    private void getPayParameters() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", BaseContent.uid);
        map.put("sessionid", BaseContent.sessionId);
        map.put("type", payType);
        mIPresenter.post(map, 1600, "/order/getrechargeinfo", "【支付】获取用户支付参数", RechargeInfo.class);
    }



    /**
     * 检查订单
     */
    private void checkOrder() {
        // The price is the order's amount due, or actualPrice once a coupon id is set. Example:
        // amount due 100 with a 20 rebate gives 80, so balance payment sends balance "80" and
        // amountdue "0", while Alipay or WeChat sends balance "0" and amountdue "80".
        String price = StringUtil.formatAmount(Double.valueOf(orderDetail.getAmountdue()));
        if(couponId!=null){
            price = StringUtil.formatAmount(actualPrice);
        }
        String totalPrice = StringUtil.formatAmount(Double.valueOf(orderDetail.getTotalprice()));

        HashMap<String, String> map = new HashMap<>();
        map.put("uid", BaseContent.uid);
        map.put("sessionid", BaseContent.sessionId);
        map.put("orderguid", orderGuid);
        map.put("orderid", orderId);
        map.put("totalprice", totalPrice);
        // The coupon id is sent only when it is non-null and not empty according to IsEmpty.
        if(couponId!=null&&!IsEmpty.isEmpty(couponId)){
            map.put("couponId", couponId);
        }
        if (payMethod == BALANCEPAY_METHOD) {
            map.put("balance", price);
            map.put("amountdue", "0");
        } else {
            map.put("balance", "0");
            map.put("amountdue", price);
        }
        // Reply 1648 returns a step: "qianyue" or "donothing" shows success directly, "zhifu" goes
        // on to createPayorder, and any other step takes no action.
        mIPresenter.post(map, 1648, "/order/checkorder", "【支付】检查订单", null);
    }

    /**
     * 支付宝支付 异步任务服务器端回调并处理结果
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Receives the payV2 result map that the thread in requestAlipay posts, and wraps it
            // in Result to read resultStatus.
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    Result payResult = new Result((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，应以商户服务器端的异步通知结果为准
                     * */

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档

                    if (TextUtils.equals(resultStatus, "9000")) {
                        // On success only recharges ("safepay") show a dialog, so a purchase paid
                        // this way neither shows one nor sets buyIsOk here; any other status shows
                        // the failure dialog for both flows.
                        if (newBuyType.equals("safepay")) {
                            showDialog(true);
                        }
                    } else {
                        showDialog(false);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void onJsonSuccess(Object success, int code) {
        // Each branch matches a request code posted in this class: 2 order detail, 1600 pay
        // parameters, 22 order creation, 1568 balance, 1648 order check, 1616/1601 recharge or
        // payment order, 1632 WeChat prepay, 2089 coupons; all but 2 and 1600 arrive as raw JSON
        // strings.
        if (code == 2) {
            orderDetail = (OrderDetail) success;
            if (orderDetail.getErrcode() == 0) {
                List<OrderDetail.CourselistBean> courselist = orderDetail.getCourselist();//获取商品列表
                isVipClass = false;
                // Only the first course counts: type "open" or "update" marks a VIP class, which
                // selects the coupon endpoint, list key and model type used by 2089 and the coupon
                // picker.
                if(!courselist.isEmpty()&&courselist.size()>0){
                    if(courselist.get(0).getType().equals("open")||courselist.get(0).getType().equals("update")){
                        isVipClass = true;
                    }
                }
                // nowPrice is the total price before discounts and is handed to the coupon picker.
                nowPrice = Double.valueOf(orderDetail.getTotalprice());
                getUseableCoupon();
            } else {
                ToastUtils.showShort(mContext, orderDetail.getErrmsg());
            }
        } else if (code == 1600) {
            dataRechargeInfo(((RechargeInfo) success).getList());
        }else if (code==22) {
            try {
                JSONObject res = new JSONObject((String) success);
                if (0 == res.optInt("errcode")) {
                    if (!BaseContent.isTryLogin) {
                        orderGuid = res.optString("orderguid");
                        orderId = res.optString("orderid");
                        orderPrice = res.optDouble("orderprice");
                    }
                    // Order detail is requested at once, but the sheet opens here only if the
                    // balance reply has already set getBalance; otherwise the 1568 branch opens
                    // it.
                    getOrder = true;
                    getOrderDetails();
                    if (getOrder && getBalance) {
                        mLoadingDialog.dismiss();
                        showBuyListDalog();
                    }
                } else {
                    mLoadingDialog.dismiss();
                    String errmsg = res.optString("errmsg");
                    ToastUtils.showShort(mContext, errmsg);
                }
            } catch (JSONException e) {
                mLoadingDialog.dismiss();
                e.printStackTrace();
            }
        }else if (code==1568) {
            try {
                JSONObject res = new JSONObject((String) success);
                if (0 == res.optInt("errcode")) {
                    balance = res.optDouble("balance");
                    getBalance = true;
                    if (getOrder && getBalance) {
                        mLoadingDialog.dismiss();
                        showBuyListDalog();
                    }
                } else {
                    mLoadingDialog.dismiss();
                    String errmsg = res.optString("errmsg");
                    ToastUtils.showShort(mContext, errmsg);
                }
            } catch (JSONException e) {
                mLoadingDialog.dismiss();
                e.printStackTrace();
            }
        }else if (code==1648) {
            try {
                JSONObject res = new JSONObject((String) success);
                if (0 == res.optInt("errcode")) {
                    String step = res.optString("step");
                    if ("qianyue".equals(step)) {//订单处理状态(qianyue,zhifu),签约支付宝服务。
                        mLoadingDialog.dismiss();
                        showDialog(true);
                    } else if ("zhifu".equals(step)) {//订单处理状态(qianyue,zhifu),需要去支付
                        createPayorder();
                    } else if ("donothing".equals(step)) {
                        mLoadingDialog.dismiss();
                        showDialog(true);
                    }
                } else {
                    String errmsg = res.optString("errmsg");
                    ToastUtils.showShort(mContext, errmsg);
                    mLoadingDialog.dismiss();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if (code==1616 || code==1601) {
            // 充值与生成支付订单的返回都在这里发起支付
            try {
                JSONObject res = new JSONObject((String) success);
                int errcode = res.optInt("errcode");
                String errmsg = res.optString("errmsg");
                if (0 == errcode) {
                    // payMethod chooses the SDK; a balance payMethod takes neither branch.
                    if (payMethod == ALIPAY_METHOD) {
                        //支付宝
                        // 订单信息（加密）
                        String orderinfo = res.optString("alipay_orderinfo");
                        requestAlipay(orderinfo);
                    }else if (payMethod == WXPAY_METHOD) {
                        //微信支付
                        if (isWXAppInstalledAndSupported()) {
                            // WeChat first needs prepay data from the server at WXunifiedorderurl,
                            // requested with out_trade_no; that reply returns as 1632.
                            String orderId = res.optString("out_trade_no");
                            requestWxplay( orderId);
                        } else {
                            ToastUtils.showShort(mContext, "微信支付需安装微信客户端方可支付");
                        }
                    }

                } else {
                    ToastUtils.showShort(mContext, errmsg);
                    mLoadingDialog.dismiss();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if (code==1632) {
            try {
                JSONObject res = new JSONObject((String) success);
                int errcode = res.optInt("errcode");
                String errmsg = res.optString("errmsg");
                if (0 == errcode) {
                    // The "data" object fills req, which is then sent to WeChat; the result
                    // arrives later through the intent listener from setWXListener.
                    genPayReq(res.optJSONObject("data"));
                    sendPayReq();
                } else {
                    ToastUtils.showShort(mContext, errmsg);
                    mLoadingDialog.dismiss();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if (code==2089){
            try {
                JSONObject obj = new JSONObject((String) success);
                // getJSONArray throws JSONException when the key is missing, which the catch below
                // handles, leaving the label and lists unchanged.
                JSONArray couponList = new JSONArray();
                if (0 == obj.optInt("errcode")) {
                    if(isVipClass){
                        couponList = obj.getJSONArray("list");
                    }else {
                        couponList = obj.getJSONArray("couponList");
                    }
                    // Example: three coupons show "3张优惠券可用" in red, while an empty array shows the
                    // grey no-coupon text.
                    if (IsEmpty.isEmpty(couponList) || couponList.length() <= 0) {
                        haveCoupon.setTextColor(mContext.getResources().getColor(R.color.gb2b2b2));
                        haveCoupon.setText("无可用");
                    } else {
                        haveCoupon.setTextColor(mContext.getResources().getColor(R.color.gE93434));
                        couponSize = couponList.length();
                        haveCoupon.setText(couponSize + "张优惠券可用");
                    }
                    // Existing lists are cleared in place, so coupons from an earlier order do not
                    // carry over.
                    if(isVipClass){
                        if (useableCouponsBkkt == null) {
                            useableCouponsBkkt = new ArrayList<>();
                        } else {
                            useableCouponsBkkt.clear();
                        }
                    }else {
                        if (useableCoupons == null) {
                            useableCoupons = new ArrayList<>();
                        } else {
                            useableCoupons.clear();
                        }
                    }
                    for (int i = 0; i < couponList.length(); i++) {
                        if(isVipClass){
                            // Each element is parsed with Gson and its select flag forced to false
                            // so none starts out chosen in the picker.
                            UseableCoupon.BkktData useableCoupon = new Gson().fromJson(couponList.getString(i), UseableCoupon.BkktData.class);
                            useableCoupon.setSelect(false);
                            useableCouponsBkkt.add(useableCoupon);
                        }else {
                            UseableCoupon useableCoupon = new Gson().fromJson(couponList.getString(i), UseableCoupon.class);
                            useableCoupon.setSelect(false);
                            useableCoupons.add(useableCoupon);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any failure shows the error object as a toast, cast to String, and dismisses the loading
     * dialog.
     */
    @Override
    public void onJsonError(Object error, int code) {
        ToastUtils.showShort(mContext, (String) error);
        mLoadingDialog.dismiss();
    }

    /**
     * call alipay sdk pay. 调用SDK支付
     */
    private void requestAlipay(final String orderinfo) {

        // payV2 waits for the user to finish in Alipay, so it runs on a new thread and posts its
        // result map to mHandler as SDK_PAY_FLAG.
        Runnable payRunnable = () -> {
            // 构造PayTask 对象
            PayTask alipay = new PayTask((BaseActivity) mContext);
            // 调用支付接口，获取支付结果
            Map<String, String> result = alipay.payV2(orderinfo, true);
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
        // Dismissed as soon as the thread starts, before any result arrives.
        mLoadingDialog.dismiss();
    }

    /**
     * 获取微信订单号
     */
    private String WXunifiedorderurl;

    /**
     * Posts to the URL taken from the decrypted WeChat parameters rather than to a path on the
     * usual server; the reply is code 1632.
     */
    private void requestWxplay(String orderId) {
        mLoadingDialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("sessionid", BaseContent.sessionId);
        map.put("uid", BaseContent.uid);
        map.put("orderid", orderId);
        mIPresenter.postOtherUrl(map, WXunifiedorderurl, 1632, null);
    }

    /**
     * 微信支付参数配置
     *
     */
    private void genPayReq(JSONObject res) {
        // Copies the server's signed fields into the shared req object as strings, replacing the
        // values from any earlier payment.
        req.appId = res.optString("appid");
        req.partnerId = res.optString("partnerid");
        req.prepayId = res.optString("prepayid");
        req.packageValue = res.optString("package");
        req.nonceStr = res.optString("noncestr");
        req.timeStamp = res.optString("timestamp");
        req.sign = res.optString("sign");
    }

    /**
     * 调用微信支付
     */
    private void sendPayReq() {
        // Registers the app id from reply 1600 before sending, then stores the hosting activity on
        // App.getInstance().myAppPayContext.
        api.registerApp(BaseContent.WX_APP_ID1);
        api.sendReq(req);
        App.getInstance().myAppPayContext = (BaseActivity) mContext;
        mLoadingDialog.dismiss();
    }


    private void createPayorder() {
        HashMap<String, String> map = new HashMap<>();
        // orderprice is the order detail's amount due, formatted the same way as in checkOrder;
        // the reply is code 1601.
        String price= StringUtil.formatAmount(Double.valueOf(orderDetail.getAmountdue()));
        map.put("sessionid", BaseContent.sessionId);
        map.put("uid", BaseContent.uid);
        map.put("orderguid", orderGuid);
        map.put("orderid", orderId);
        map.put("orderprice",price);
        if(payMethod==ALIPAY_METHOD){
            map.put("gateway", aliGateway);
        }else if(payMethod==WXPAY_METHOD){
            map.put("gateway", wxGateway);
        }

        map.put("market",BaseContent.Market);
        mIPresenter.post(map, 1601, "/order/createpayorder", "【支付】生成支付订单", null);
    }

    /**
     * 判断微信是否安装
     *
     * @return true为已安装
     */
    private boolean isWXAppInstalledAndSupported() {
        // Registers the app id before checking for the installed client; needs api to have been
        // created by dataRechargeInfo.
        api.registerApp(BaseContent.WX_APP_ID1);
        return api.isWXAppInstalled();
    }


    private void dataRechargeInfo(List<RechargeInfo.PayParameters> list) {
        // An empty list changes nothing; each entry's parameter is decrypted with DesUtil and
        // parsed as JSON, and an entry that fails either step is skipped.
        if (list.size() != 0) {
            for (RechargeInfo.PayParameters item : list) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(DesUtil.decrypt(item.getParameter(), "DES_KEY_PLACEHOLDER")
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (jsonObject != null) {
                    // Alipay values go into static Keys fields and WeChat values into static
                    // BaseContent fields, so they hold process-wide rather than per instance.
                    if (item.getType().contains("alipay")) {
                        Keys.PRIVATE = jsonObject.optString("PRIVATE");
                        Keys.PUBLIC = jsonObject.optString("PUBLIC");
                        Keys.ALnotifyurl = jsonObject.optString("android_notifyurl");
                        Keys.DEFAULT_PARTNER = jsonObject.optString("DEFAULT_PARTNER");
                        Keys.DEFAULT_SELLER = jsonObject.optString("DEFAULT_SELLER");
                        aliGateway = item.getGateway();
                    } else if (item.getType().contains("weixinpay")) {
                        BaseContent.WX_APP_ID1 = jsonObject.optString("WX_APP_ID");
                        BaseContent.WX_SECRET1 = jsonObject.optString("WX_SECRET");
                        BaseContent.app_wx_parent_key = jsonObject.optString("app_wx_parent_key");
                        BaseContent.app_tx_parent_key = jsonObject.optString("app_tx_parent_key");
                        WXunifiedorderurl = jsonObject.optString("unifiedorderurl");//得到获取微信支付订单号的URL
                        wxGateway = item.getGateway();
                        // A new IWXAPI and PayReq are built for each weixinpay entry, after
                        // WX_APP_ID1 has been set from the same entry.
                        api = WXAPIFactory.createWXAPI(mContext, BaseContent.WX_APP_ID1);
                        req = new PayReq();
                    }
                }
            }
        }
    }

    /**
     * 微信监听
     */

    private void setWXListener() {
        BaseActivity activity = (BaseActivity) mContext;
        // The WeChat result reaches the host activity as a new intent: payresp 40055 shows
        // success, 40056 and 40057 show failure, and the default -1 or any other value is ignored.
        activity.setOnNewIntentListener((Intent intent) -> {
            hideLoading();
            int payresp = intent.getIntExtra("payresp", -1);
            if (payresp == 40055 || payresp == 40056 || payresp == 40057) {
                if (payresp == 40055) {
                    showDialog(true);
                } else {
                    showDialog(false);
                }
            }
        });
    }

    //dialog
    private void showDialog(boolean isOk) {
        // Set before the dialog is built so the sheet's dismiss listener reports this outcome.
        buyIsOk = isOk;
        AlertDialog.Builder mIsBuySuccessDialogBuilder;
        mIsBuySuccessDialogBuilder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_pay, null);
        TextView textView = (TextView) view.findViewById(R.id.pay_dialog_text);
        ImageView imageView = (ImageView) view.findViewById(R.id.pay_dialog_icon);
        if (isOk) {
            imageView.setBackgroundResource(R.mipmap.pay_ok);
            if ("safepay".equals(newBuyType)) {
                textView.setText("充值成功");
            } else {
                textView.setText("支付成功");
            }
        } else {
            imageView.setBackgroundResource(R.mipmap.pay_error);
            if ("safepay".equals(newBuyType)) {
                textView.setText("充值失败");
            } else {
                textView.setText("支付失败");
            }
        }
        mIsBuySuccessDialogBuilder.setView(view);
        AlertDialog mIsBuySuccessDialog = mIsBuySuccessDialogBuilder.create();
        android.view.WindowManager.LayoutParams params = mIsBuySuccessDialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        mIsBuySuccessDialog.getWindow().setAttributes(params);
        mIsBuySuccessDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        mIsBuySuccessDialog.show();
        // Fixed at 290 by 165 dp, converted to pixels by NavigationUtil.dip2px.
        mIsBuySuccessDialog.getWindow().setLayout(NavigationUtil.dip2px(mContext, 290.0F), NavigationUtil.dip2px(mContext, 165.0F));
        // When a success dialog closes, a recharge sets result 40058 with extra "result" 40055 and
        // finishes the host activity; any success also closes the payment sheet, which fires its
        // dismiss callback with buyIsOk true.
        mIsBuySuccessDialog.setOnDismissListener(dialog -> {

            if (isOk && "safepay".equals(newBuyType)) {
                Intent intent = new Intent();
                intent.putExtra("result", 40055);
                ((BaseActivity) mContext).setResult(40058, intent);
                ((BaseActivity) mContext).finish();
            }

            if (isOk&&mBuyListDialog!=null) {
                mBuyListDialog.dismiss();
            }
        });
    }

    /**
     * Set from the first course's type in reply 2; it chooses the coupon endpoint, list, model and
     * price rule.
     */
    private boolean isVipClass = false;//是否查询帮考网优惠信息
    private Double nowPrice = 0.0;//当前支付的价格
    private List<UseableCoupon> useableCoupons;
    private List<UseableCoupon.BkktData> useableCouponsBkkt;
    private int couponSize = 0;
    /**
     * couponBKW is used for VIP orders and coupon for the rest.
     */
    private UseableCoupon.BkktData couponBKW;//选择的帮考网优惠劵
    private UseableCoupon coupon; //当前选择优惠券的对象
    private String couponId;//优惠券id
    /**
     * For rebates this is the amount taken off; for discounts it is the multiplier applied to
     * orderPrice.
     */
    private Double discountedPrice = 0.0;//当前优惠的钱
    /**
     * checkOrder reads it only while couponId is non-null.
     */
    private Double actualPrice = 0.0;//实际支付的钱。


    /**
     * Registers a result listener on the host activity; it acts only for request code 0 with
     * resultCode 0.
     */
    private void setCouponListener(){
        // 选择优惠券回调
        BaseActivity activity2 = (BaseActivity) mContext;
        activity2.setmOnActivityResultListener((requestCode, resultCode, data) -> {
            if (resultCode == 0) {
                switch (requestCode) {
                    case 0:
                        if(isVipClass){
                            couponBKW = (UseableCoupon.BkktData) data.getSerializableExtra("coupon");//帮考网优惠券
                        }else {
                            coupon = (UseableCoupon) data.getSerializableExtra("coupon");
                        }
                        // With no coupon chosen, couponId is cleared, the count label is restored
                        // when coupons exist, and the button goes back to the full orderPrice.
                        if (couponBKW == null&&coupon==null) {
                            couponId = null;
                            if (couponSize > 0) {
                                haveCoupon.setText(couponSize + "张优惠券可用");
                            }
                            mBuy_list_btn.setText("确认支付"+orderPrice +"元");
                        } else {
                            haveCoupon.setTextColor(mContext.getResources().getColor(R.color.gE93434));
                            if(isVipClass){
                                discountedPrice = Double.parseDouble(couponBKW.getPrice());//获取优惠的金额
                                couponId = couponBKW.getCouponid();//获取优惠券id
                                // Example: orderPrice 100 with price "20" of type
                                // allcategoryrebate gives 80; price "0.8" of type
                                // allcategorydiscount gives 100 * 0.8 = 80. A type matching
                                // neither leaves actualPrice and the button as they were.
                                if(couponBKW.getCoupontype().equals("allcategoryrebate")){//优惠类型（allcategorydiscount-折扣，allcategoryrebate-返现），现时期goods_price - discount_price
                                    actualPrice = orderPrice-discountedPrice;
                                    mBuy_list_btn.setText("确认支付"+StringUtil.formatAmount(actualPrice)+"元");
                                }else if(couponBKW.getCoupontype().equals("allcategorydiscount")){
                                    actualPrice = orderPrice*discountedPrice;
                                    mBuy_list_btn.setText("确认支付"+StringUtil.formatAmount(actualPrice)+"元");
                                }
                                haveCoupon.setText("-￥" + couponBKW.getPrice());
                            }else {
                                discountedPrice = Double.parseDouble(coupon.getDiscountMoney());//获取优惠的金额
                                couponId = coupon.getCouponId();//获取优惠券id
                                // Same rule with type codes: "2" subtracts discountMoney and "1"
                                // multiplies orderPrice by it.
                                if(coupon.getCouponType().equals("2")){//优惠类型（1：折扣 2：返现），现时期goods_price - discount_price
                                    actualPrice = orderPrice-discountedPrice;
                                    mBuy_list_btn.setText("确认支付"+StringUtil.formatAmount(orderPrice-discountedPrice)+"元");
                                }else if(coupon.getCouponType().equals("1")){
                                    actualPrice = orderPrice*discountedPrice;
                                    mBuy_list_btn.setText("确认支付"+StringUtil.formatAmount(orderPrice*discountedPrice)+"元");
                                }
                                haveCoupon.setText("-￥" + coupon.getDiscountMoney());
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * 获取我的可用优惠券
     */

    public void getUseableCoupon() {
        // VIP orders query by orderGuid with isexpired "0", others by commodityId; both replies
        // return as 2089, where isVipClass again picks the list key and model.
        if(isVipClass){
            HashMap<String, String> params = new HashMap<>();

            params.put("sessionid", BaseContent.sessionId);
            params.put("uid", BaseContent.uid);
            params.put("isexpired", String.valueOf(0));
            params.put("orderguid", orderGuid);
            mIPresenter.post(params, 2089, "/coupon/getBKWCouponList", "获取帮考网优惠券", null);
        }else {
            HashMap<String, String> map = new HashMap<>();
            map.put("uid", BaseContent.uid);
            map.put("sessionid", BaseContent.sessionId);
            map.put("id", commodityId);//商品ID
            mIPresenter.post(map, 2089, "/coupon/useableCoupon", "【推荐有礼】h5购买会员制商品时选择优惠券", null);
        }
    }


}
