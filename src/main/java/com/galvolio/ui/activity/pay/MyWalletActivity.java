/*
 * Shows the wallet screen. On start it fetches the user's balance and the list of recharge
 * packages, shows the packages in a three-column grid, and passes the chosen package to
 * SafePaymentActivity for payment. Both requests go through the presenter under numeric request
 * codes, and onJsonSuccess switches on those same codes to send each response to the balance label
 * or the grid adapter. The selected package and its view are held in fields that the grid listener
 * writes and the pay button reads. A scroll listener fades the title bar and status bar in from
 * fully transparent, and a clickable phrase in the hint text opens customer-service chat. When the
 * payment screen returns the expected codes, both requests are sent again.
 */
package com.galvolio.ui.activity.pay;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.udesk.UdeskSDKManager;
import cn.udesk.config.UdeskConfig;

import com.galvolio.R;
import com.galvolio.adapter.MyWalletRecycleViewAdapter;
import com.galvolio.base.BaseActivity;
import com.galvolio.bean.RechargeCoin;
import com.galvolio.constant.BaseContent;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.util.NetWorkUtils;
import com.galvolio.util.StatusBarUtil;
import com.galvolio.util.StringUtil;
import com.galvolio.util.ToastUtils;
import com.galvolio.view.MyScrollView;
import cn.udesk.view.StatusBarHeightView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的钱包
 */
public class MyWalletActivity extends BaseActivity<IPresenter> implements CallBackView {

    /**
     * Builds the presenter that sends the POST calls, passing this activity as the CallBackView so
     * that responses come back through onJsonSuccess and onJsonError.
     */
    @Override
    protected IPresenter createPresenter() {
        return new IPresenter(this);
    }

    private MyScrollView mMy_waller_scroll;
    private RelativeLayout app_title;
    private StatusBarHeightView mStatusBarView;
    private ImageView mGobackIv;
    private TextView mTv_title;
    private RecyclerView mRecycleView;
    private TextView mPay;
    private TextView mPrice;
    private TextView mBalance;

    /**
     * Set to true only inside setStatusBarBlack, and only when true is passed in, so once it
     * becomes true nothing in this class sets it back to false.
     */
    private boolean statusBarBlack = false;

    /**
     * Finds the views and wires the listeners. The pay button depends on selectRechargeCoin, which
     * is set only by the grid listener after the package list has loaded.
     */
    @Override
    protected void initView() {
        mMy_waller_scroll = findViewById(R.id.my_waller_scroll);
        findViewById(R.id.detail).setOnClickListener(view -> {  //消费明细
            startActivity(ConsumptionDetailsActivity.class);
        });

        // Lets content draw under a transparent status bar, so the separate status-bar view can
        // supply a background that fades with scrolling.
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTransparent(this);
        mStatusBarView = findViewById(R.id.statu_background);
        // mutate() gives this view its own drawable state, so changing the alpha here does not
        // change other views that share the same background drawable.
        mStatusBarView.getBackground().mutate().setAlpha(0);//设置状态栏透明
        mGobackIv = findViewById(R.id.iv_back);
        mGobackIv.setOnClickListener(view -> finish());
        mTv_title = findViewById(R.id.tv_title);
        mTv_title.setText("我的钱包");
        mRecycleView = findViewById(R.id.my_wallet_recyclerView);
        app_title = findViewById(R.id.app_title);
        GridLayoutManager manager = new GridLayoutManager(mContext, 3);
        mRecycleView.setLayoutManager(manager);
        app_title.getBackground().mutate().setAlpha(0);//设置标题栏透明
        int blackTitleTextColor = getResources().getColor(R.color.black);
        // Splits the black colour into its red, green and blue bytes so the title text can be
        // rebuilt with Color.argb at the current scroll alpha. For example, 0xFF336699 gives
        // {0x33, 0x66, 0x99}. The array is final so the anonymous listener can capture it.
        final int[] tempTitleTextColor = {(blackTitleTextColor & 0xff0000) >> 16, (blackTitleTextColor & 0xff00) >> 8, (blackTitleTextColor & 0xff)};

        mMy_waller_scroll.setOnScrollChangeListener(new MyScrollView.OnScrollListener() {

            @Override
            public void onScroll(int scrollY) {
                // The fade distance is the title bar's height plus 60 pixels, and it is measured
                // again on every scroll event.
                int dis = app_title.getHeight() + 60;
                // Near the top: both bars are fully transparent, and the title, back icon and
                // status-bar text are light so they read against the page behind them.
                if (scrollY <= 10) {  //滑动为顶部时
                    app_title.getBackground().mutate().setAlpha(0);
                    mStatusBarView.getBackground().mutate().setAlpha(0);
                    mStatusBarView.setVisibility(View.VISIBLE);
                    mTv_title.setTextColor(getResources().getColor(R.color.white));
                    StatusBarUtil.setTextDark(mContext, false);
                    mGobackIv.setImageResource(R.mipmap.goback_white);
                    if (statusBarBlack) {
                        setStatusBarBlack(false);
                    }
                } else if (scrollY <= dis) {  //标题栏随滑动距离逐渐显现
                    mStatusBarView.setVisibility(View.VISIBLE);
                    // Example: with a 140 px title bar, dis is 200, so scrollY 100 gives alpha 0.5
                    // and alpha_q 127. That value is applied to both backgrounds and to the title
                    // text colour.
                    float alpha = (float) scrollY / dis;
                    int alpha_q = (int) (alpha * 255);
                    app_title.getBackground().mutate().setAlpha(alpha_q);
                    mStatusBarView.getBackground().mutate().setAlpha(alpha_q);
                    StatusBarUtil.setTextDark(mContext, true);
                    mTv_title.setTextColor(Color.argb(alpha_q, tempTitleTextColor[0], tempTitleTextColor[1], tempTitleTextColor[2]));
                    mGobackIv.setImageResource(R.mipmap.toback);
                    // The flag guard switches the status-bar theme once on entering the fade zone,
                    // instead of on every scroll event.
                    if (!statusBarBlack) {
                        setStatusBarBlack(true);
                    }
                } else {
                    // Past the fade distance, both bars are fully opaque and the title uses the
                    // black colour unchanged.
                    mStatusBarView.setVisibility(View.VISIBLE);
                    app_title.getBackground().mutate().setAlpha(255);
                    mStatusBarView.getBackground().mutate().setAlpha(255);
                    StatusBarUtil.setTextDark(mContext, true);
                    mTv_title.setTextColor(blackTitleTextColor);
                    mGobackIv.setImageResource(R.mipmap.toback);
                }
            }
        });

        TextView mExplain_tv = findViewById(R.id.explain_tv);
        try {
            // The keyword, including its trailing space, appears at the end of the hint. If it
            // were missing, indexOf would return -1, setSpan would throw, and the catch below
            // would only log the error.
            String hintStr = "1、充值后，如遇账号余额没有增加，请退出APP重新打开，如还有异常请联系客服解决。联系客服 ";
            String hintKeyWord = "联系客服 ";
            int startIndex = hintStr.indexOf(hintKeyWord);//索引起始
            //设置高亮样式一 highlight
            SpannableString spannableString = new SpannableString(hintStr);
            // endIndex is exclusive and covers the keyword together with its trailing space.
            int endIndex = startIndex + hintKeyWord.length();

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // Opens customer-service chat with the uid as the SDK token and the account's
                    // nickname and username as default user info. Without a network connection it
                    // shows an error toast instead.
                    if (NetWorkUtils.hasNetwork(MyWalletActivity.this)) {
                        String uid = BaseContent.uid;
                        Map<String, String> textField = new HashMap<>();
                        textField.put("sdk_token", uid);
                        textField.put("nick_name", BaseContent.accountInfo.getNickname());
                        textField.put("cellphone", BaseContent.accountInfo.getUsername());
                        textField.put("description", "用户");
                        UdeskConfig.Builder builder = new UdeskConfig.Builder();
                        builder.setdefaultUserInfo(textField);
                        UdeskSDKManager.getInstance().entryChat(mContext, builder.build(), uid);
                    } else {
                        dismissDialog();
                        showMyToast(R.string.network_error);
                    }
                }
            };
            // The clickable span covers the whole keyword, including the trailing space.
            spannableString.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //   删除下划线
            UnderlineSpan underlineSpan = new UnderlineSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(getResources().getColor(R.color.gffffff));
                    ds.setUnderlineText(false);
                }
            };
            spannableString.setSpan(underlineSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.app_yellow));
            // Ends one character early, so the keyword's trailing space gets neither the yellow
            // colour nor the plain underline added below.
            spannableString.setSpan(foregroundColorSpan, startIndex, endIndex - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置关键字颜色
            UnderlineSpan underlineSpan2 = new UnderlineSpan();
            spannableString.setSpan(underlineSpan2, startIndex, endIndex - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mExplain_tv.setText(spannableString);
            // LinkMovementMethod is what sends taps to the ClickableSpan; without it the phrase
            // would not react to touch.
            mExplain_tv.setMovementMethod(LinkMovementMethod.getInstance());

        } catch (Exception e) {
            e.printStackTrace();
        }

        mPrice = findViewById(R.id.price);
        mBalance = findViewById(R.id.balance);
        mPay = findViewById(R.id.pay);
        // Sends the chosen package with accountRecharge set to true, which makes the payment
        // screen hide the balance option. Request code 0 is the value onActivityResult checks for.
        mPay.setOnClickListener(view -> {
            if (selectRechargeCoin != null) {
                Intent intent = new Intent(mContext, SafePaymentActivity.class);
                intent.putExtra("accountRecharge", true);
                intent.putExtra("recharge", selectRechargeCoin);
                startActivityForResult(intent, 0);
            } else {
                ToastUtils.showShort(mContext, "请选择充值金额");
            }
        });
    }

    private List<RechargeCoin> rechargeCoins;
    /**
     * Gives the grid single selection with toggling. The previously tapped view is deselected,
     * tapping the selected item again clears the choice, and any other tap selects that package
     * and shows its price. The lambda parameters shadow the fields, which is why the fields are
     * reached through this.
     */
    MyWalletRecycleViewAdapter.OnItemListener adapterListener =
            (preClickView, selectRechargeCoin) -> {
                if (this.preClickView != null && this.preClickView != preClickView) {
                    this.preClickView.setSelected(false);
                }
                if (preClickView.isSelected()) {
                    this.selectRechargeCoin = null;
                    preClickView.setSelected(false);
                } else {
                    this.selectRechargeCoin = selectRechargeCoin;
                    mPrice.setText("￥" + this.selectRechargeCoin.getPrice());
                    preClickView.setSelected(true);
                }
                this.preClickView = preClickView;
            };
    /**
     * The most recently tapped grid item view, kept so the next tap can deselect it.
     */
    private View preClickView;

    private RechargeCoin selectRechargeCoin;

    /**
     * Posts the market id. The response arrives in onJsonSuccess under request code 1552.
     */
    private void getRechargeCoinList() {
        showLoading();
        HashMap<String, String> map = new HashMap<>();
        map.put("market", BaseContent.Market);
        mPresenter.post(map, 1552, "/order/rechargeNumList", "【支付】获取充值学币列表", null);
    }

    /**
     * Posts the uid and session id. The balance arrives in onJsonSuccess under request code 1568.
     */
    public void getLearnCoin() {
        showLoading();
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", BaseContent.uid);
        map.put("sessionid", BaseContent.sessionId);
        mPresenter.post(map, 1568, "/userInfo/myBalance", "【支付】获取用户余额", null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_wallet_activity;
    }

    @Override
    protected void initData() {
        // Both requests are sent together, each showing the loading indicator, and each response
        // hides it on its own.
        getLearnCoin();
        getRechargeCoinList();
    }

    @Override
    public void onJsonSuccess(Object result, int requestCode) {
        JSONObject jsonObject;
        switch (requestCode) {
            case 1552: //充值学币列表
                jsonObject = null;
                try {
                    jsonObject = new JSONObject((String) result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    break;
                }
                // A missing or empty list leaves the current grid and the selection as they are.
                JSONArray list = jsonObject.optJSONArray("list");
                if (list != null && list.length() > 0) {
                    rechargeCoins = new ArrayList<>();
                    for (int i = 0; i < list.length(); i++) {
                        Gson gson = new Gson();
                        RechargeCoin rechargeCoin = gson.fromJson(list.opt(i).toString(), RechargeCoin.class);
                        // Drops any package whose title is exactly "0.01学币"; all others are kept
                        // in the order the server sent them.
                        if (!"0.01学币".equals(rechargeCoin.getTitle())) {
                            rechargeCoins.add(rechargeCoin);
                        }
                    }
                    // A new adapter is created on each load, so a refresh after payment replaces
                    // the whole grid.
                    MyWalletRecycleViewAdapter adapter = new MyWalletRecycleViewAdapter(mContext, rechargeCoins);
                    adapter.setOnItemListener(adapterListener);
                    mRecycleView.setAdapter(adapter);
                }
                break;
            case 1568: //用户余额
                jsonObject = null;
                try {
                    jsonObject = new JSONObject((String) result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    break;
                }
                // optDouble returns NaN when the balance is missing or not numeric. NaN >= 0 is
                // false, so in that case, as with a negative value, the label keeps its previous
                // text.
                Double learnCoin = jsonObject.optDouble("balance");
                if (learnCoin >= 0) {
                    mBalance.setText(StringUtil.formatAmount(learnCoin));
                }
                break;
            default:
                break;
        }
        hideLoading();
    }

    @Override
    public void onJsonError(Object result, int requestCode) {
        ToastUtils.showLong(mContext, (String) result);
        hideLoading();
    }

    /**
     * Acts only when true is passed. It tries the dark status-bar theme and falls back to a fixed
     * status-bar colour if the utility reports failure; otherwise it goes back to the transparent,
     * non-fitting layout. Passing false changes nothing, not even the flag.
     */
    public void setStatusBarBlack(boolean sta) {
        if (sta) {
            boolean success = StatusBarUtil.setStatusBarDarkTheme(this, true);
            if (!success) {
                StatusBarUtil.setStatusBarColor(this, 0x55000000);
            } else {
                StatusBarUtil.setRootViewFitsSystemWindows(this, false);
                StatusBarUtil.setTranslucentStatus(this);
            }
            statusBarBlack = sta;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            // Reloads the balance and the package list only when the payment screen returns result
            // code 40058 and a "result" extra of 40055. The default value of 40056 makes a missing
            // extra fail this check.
            if (resultCode == 40058 && data.getIntExtra("result", 40056) == 40055) {
                Log.i("dongsheng", "刷新页面");
                initData();
            }
        }
    }

}
