/*
 * Shows the promotion center: a summary of income, withdrawable amount, referred customers and
 * orders (request 546) above a paged list of recommended commodities (request 545). initData sends
 * both requests through the presenter, and it runs again on every onResume with the page reset to
 * 1. The results come back to onJsonSuccess or onJsonError, keyed by those request ids. The page
 * number in index is shared by refresh, load-more, the response handler and onLoadResponse, which
 * together move it forward, reset it or step it back. Clicking a commodity opens the invitation
 * screen with a commission amount computed from that row.
 */
package com.galvolio.ui.activity.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvolio.App;
import com.galvolio.R;
import com.galvolio.adapter.CumulativeListAdapter;
import com.galvolio.base.BaseActivity;
import com.galvolio.bean.PromotionCenterData;
import com.galvolio.constant.BaseContent;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.util.NetWorkUtils;
import com.galvolio.util.StringUtil;
import com.galvolio.util.ToastUtils;
import com.galvolio.view.CircleNetworkImage;
import com.galvolio.view.xlist.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推广中心
 */
public class PromotionCenterActivity extends BaseActivity<IPresenter> implements CallBackView, View.OnClickListener,XListView.IXListViewListener {

    private ImageView iv_back;
    private TextView tv_title;
    private RelativeLayout customerRl,orderRl;
    private CumulativeListAdapter adapter;
    private TextView nameTv,extensionTv,withdrawableTv,immediateWithdrawalsTv,cumulativeTv,customerTv,orderTv;
    private CircleNetworkImage headIv;
    private XListView cumulativeXlv;
    /**
     * Summary values from request 546; they start as null and are shown as they stand after each
     * summary response.
     */
    private String all_income,withdrawalsamount,recommendNum,orderNum,categoryId;
    /**
     * Page number, starting at 1 and sent as pageIndex; page 1 replaces the rows and higher pages
     * append to them.
     */
    private int index=1;
    /**
     * Rows backing the adapter and the item click handler, which indexes this list with the list
     * position minus one.
     */
    private List<PromotionCenterData.CommodityListBean> jsonArrayBeans=new ArrayList<>();
    private PromotionCenterData.CommodityListBean jsonArrayBean=null;
    private PromotionCenterData pcData;
    @Override
    protected IPresenter createPresenter() {
        // The presenter is built with this activity, which implements CallBackView, so request
        // results arrive in onJsonSuccess and onJsonError below.
        return new IPresenter<>(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_promotion_center;
    }

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        customerRl = findViewById(R.id.customer_rl);
        customerRl.setOnClickListener(this);
        orderRl = findViewById(R.id.order_rl);
        orderRl.setOnClickListener(this);
        nameTv = findViewById(R.id.name_tv);
        nameTv.setFocusable(true);
        extensionTv = findViewById(R.id.extension_tv);
        extensionTv.setOnClickListener(this);
        headIv = findViewById(R.id.head_iv);
        withdrawableTv = findViewById(R.id.withdrawable_tv);
        immediateWithdrawalsTv = findViewById(R.id.immediate_withdrawals_tv);
        immediateWithdrawalsTv.setOnClickListener(this);
        cumulativeTv = findViewById(R.id.cumulative_tv);
        customerTv = findViewById(R.id.customer_tv);
        orderTv = findViewById(R.id.order_tv);
        cumulativeXlv = findViewById(R.id.cumulative_xlv);
        adapter = new CumulativeListAdapter(mContext);
        cumulativeXlv.setXListViewListener(this);
        // Both gestures are on at start; the pull-load state is later set from pageCount in each
        // successful commodity response.
        cumulativeXlv.setPullLoadEnable(true);
        cumulativeXlv.setPullRefreshEnable(true);
        cumulativeXlv.setXListViewListener(this);
        cumulativeXlv.setAdapter(adapter);
        headIv.setImageUrl(BaseContent.accountInfo.getIcon(), App.mImageLoader);
        nameTv.setText(BaseContent.accountInfo.getUsername());
        // An empty nickname is replaced by the username and shown masked by hidePhoneNumber with
        // 3; a nickname equal to the username that passes isMobileNumber is also masked; any other
        // nickname is shown in full, overriding the username set above.
        if (TextUtils.isEmpty(BaseContent.accountInfo.getNickname())){
            BaseContent.accountInfo.setNickname(BaseContent.accountInfo.getUsername());
            nameTv.setText(StringUtil.hidePhoneNumber(BaseContent.accountInfo.getNickname(),3));
        }else {
            if(BaseContent.accountInfo.getUsername().equals(BaseContent.accountInfo.getNickname()) && StringUtil.isMobileNumber(BaseContent.accountInfo.getNickname())){
                nameTv.setText(StringUtil.hidePhoneNumber(BaseContent.accountInfo.getNickname(),3));
            }else {
                nameTv.setText(BaseContent.accountInfo.getNickname());
            }
        }

    }

    @Override
    protected void initData() {
        tv_title.setText("推广中心");
        // categoryId stays null when the extra is absent, and it is forwarded in each commodity
        // request and to the invitation screen.
        if(getIntent()!=null){
            categoryId=getIntent().getStringExtra("categoryId");
        }
        // Each request calls showLoading and each response calls hideLoading, so both requests go
        // out together here.
        if (NetWorkUtils.hasNetwork(mContext)) {
            getCumulativeData();
            getCumulativeCommdiy();
        } else {
            showToast("网络错误，请检查网络连接~");
        }
    }
    /**
     * 累计收入数据
     */
    public void getCumulativeData() {
        showLoading();
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", BaseContent.uid);
        map.put("sessionid", BaseContent.sessionId);
        // 546 is the request id matched in onJsonSuccess to fill the four summary TextViews.
        mPresenter.post(map, 546, "/fanli/datacount","【推荐有礼】h5推广中心推荐收入信息",null);
    }
    /**
     * 推荐有礼--活动商品，推荐商品
     */
    public void getCumulativeCommdiy() {
        showLoading();
        HashMap<String, String> param = new HashMap<>();
        param.put("uid",BaseContent.uid);
        param.put("sessionid",BaseContent.sessionId);
        param.put("market", BaseContent.Market);
        // Eight rows per page; the current index selects the page and isRecommend is fixed to 1.
        param.put("pageSize", "8");
        param.put("pageIndex",  String.valueOf(index));
        param.put("isRecommend","1");
        param.put("categoryId", categoryId+"");
        mPresenter.post(param, 545, "/fanli/getCommodityList","【推荐有礼】获取商品列表",null);
    }
    @Override
    public void onClick(View v) {
        // Every menu target except back opens only with network; otherwise a long toast is shown
        // and the screen stays.
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
                /**
                 *  客户  菜单
                 */
            case R.id.customer_rl:
                if (NetWorkUtils.hasNetwork(mContext)) {
                    startActivity(new Intent(PromotionCenterActivity.this, CumulativeCustomerActivity.class));
                } else {
                    ToastUtils.showLong(mContext, "网络错误，请检查网络连接~");
                }
                break;
                /**
                 *  订单  菜单
                 */
            case R.id.order_rl:
                if (NetWorkUtils.hasNetwork(mContext)) {
                    startActivity(new Intent(PromotionCenterActivity.this, CumulativeOrderActivity.class));
                } else {
                    ToastUtils.showLong(mContext, "网络错误，请检查网络连接~");
                }
                break;
                /**
                 * 推广规则
                 */
            case R.id.extension_tv:
                if (NetWorkUtils.hasNetwork(mContext)) {
                    startActivity(new Intent(PromotionCenterActivity.this, RecommendationRulesActivity.class));
                } else {
                    ToastUtils.showLong(mContext, "网络错误，请检查网络连接~");
                }
                break;
                /**
                 * 立即提现
                 */
            case R.id.immediate_withdrawals_tv:
                if (NetWorkUtils.hasNetwork(mContext)) {
                    startActivity(new Intent(PromotionCenterActivity.this, MyAccountActivity.class));
                } else {
                    ToastUtils.showLong(mContext, "网络错误，请检查网络连接~");
                }
                break;
        }
    }
    @Override
    public void onRefresh() {
        Log.d(TAG, "推广商品--下拉刷新开始！");
        // Refresh always restarts from page 1, so the 545 response clears the rows before adding
        // new ones.
        index = 1;
        if (NetWorkUtils.hasNetwork(mContext)) {
            getCumulativeCommdiy();
        } else {
            ToastUtils.showLong(mContext, "网络错误，请检查网络连接~");
            // No request is sent, so no response will stop the indicator; it is stopped here
            // instead.
            cumulativeXlv.stopRefresh();
        }
    }
    @Override
    public void onLoadMore() {
        Log.d(TAG, "推广商品--上拉加载更多开始！");
        // The page is advanced before the request so getCumulativeCommdiy sends the next
        // pageIndex; without network it is undone at once, e.g. 3 goes to 4 and back to 3.
        index++;
        if (NetWorkUtils.hasNetwork(mContext)) {
            getCumulativeCommdiy();
        } else {
            index--;
            ToastUtils.showLong(mContext, "网络错误，请检查网络连接~");
            cumulativeXlv.stopLoadMore();
        }
    }
    /**
     * Stops both the refresh and load-more indicators. success=true stamps the refresh time, while
     * success=false moves back one page if past page 1. With no network, only the toast is shown.
     */
    private void onLoadResponse(boolean success){
        if (NetWorkUtils.hasNetwork(mContext)) {
            cumulativeXlv.stopRefresh();
            cumulativeXlv.stopLoadMore();
            if (success) {
                String s = StringUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss");
                cumulativeXlv.setRefreshTime(s);
            } else {
                if (index > 1) {
                    index--;
                }
            }
        } else {
            ToastUtils.showLong(mContext, "网络错误，请检查网络连接~");
        }
    }
    @Override
    public void onJsonSuccess(Object result, int requestId) {
        hideLoading();
        try {
            switch (requestId) {
                case 545:
                    JSONObject dataObject = new JSONObject((String) result);
                    int code = dataObject.optInt("errcode");
                    // On errcode 0 the indicators stop first; a non-zero errcode leaves them
                    // running and the rows unchanged, though the adapter is still given the
                    // current list below.
                    if (code == 0) {
                        onLoadResponse(true);
                        int pageCount =  dataObject.optInt("pageCount");
                        JSONArray datajsonArray = dataObject.optJSONArray("commodityList");

                        if (NetWorkUtils.hasNetwork(mContext)) {
                            // More pages remain while index is below pageCount: with pageCount 3,
                            // page 2 keeps load-more on and page 3 turns it off; a missing
                            // pageCount reads as 0 and turns it off.
                            if (index >= 1 && index < pageCount) {
                                cumulativeXlv.setPullLoadEnable(true);
                            } else {
                                cumulativeXlv.setPullLoadEnable(false);
                            }
                            if (datajsonArray != null && datajsonArray.length() > 0) {
                                int length = datajsonArray.length();
                                // Clearing only on page 1 makes refresh replace the rows while
                                // load-more appends after them.
                                if (1==index) {
                                    jsonArrayBeans.clear();
                                }

                                for (int i = 0; i < length; i++) {
                                    // Each element is turned back into text and mapped by Gson to
                                    // a row object, which is added in the server's order.
                                    Gson gson=new Gson();
                                    jsonArrayBean = gson.fromJson(datajsonArray.get(i).toString(),PromotionCenterData.CommodityListBean.class);
                                    jsonArrayBeans.add(jsonArrayBean);
                                }
                            } else {
                                // An empty or missing commodityList on page 1 clears every row.
                                if (1==index) {
                                    jsonArrayBeans.clear();
                                }
                            }
                        } else {
                            ToastUtils.showLong(mContext, "网络错误，请检查网络连接~");
                        }
                    }
                    adapter.setCommodityList(jsonArrayBeans);
                    // The listener is replaced after every commodity response and reads
                    // jsonArrayBeans when clicked, so it works on the rows current at click time.
                    cumulativeXlv.setOnItemClickListener((parent, view, position, id) -> {
                        // position 0 is the list header, positions past the data are the footer
                        if (position < 1 || position > jsonArrayBeans.size()) {
                            return;
                        }
                        double zheKou=0.00;
                        // An activity item (isActivity 1) in state "2" uses price and any other
                        // item uses costPrice, multiplied by commissionProportion: price "20" with
                        // proportion "0.5" gives 10.0, which is passed on as cumulativePrice.
                        if(jsonArrayBeans.get(position-1).getIsActivity()==1&&"2".equals(jsonArrayBeans.get(position-1).getState())){
                            zheKou=Double.valueOf(jsonArrayBeans.get(position-1).getPrice())*Float.valueOf(jsonArrayBeans.get(position-1).getCommissionProportion());
                        }else{
                            zheKou=Double.valueOf(jsonArrayBeans.get(position-1).getCostPrice())*Float.valueOf(jsonArrayBeans.get(position-1).getCommissionProportion());
                        }
                        if (NetWorkUtils.hasNetwork(mContext)){
                            Intent intent=new Intent(mContext,InvitationFriendActivity.class).putExtra("commdityid",jsonArrayBeans.get(position-1).getId()).putExtra("cumulativePrice",zheKou).putExtra("categoryId",categoryId).putExtra("zekou",jsonArrayBeans.get(position-1).getCommissionProportion());
                            mContext.startActivity(intent);
                        }else {
                            ToastUtils.showLong(mContext, "网络错误，请检查网络连接~");
                        }
                    });
                    break;
                case 546:
                    JSONObject dataObject2 = new JSONObject((String) result);
                    int code2 = dataObject2.optInt("errcode");
                    if (code2 == 0){
                        // Values are read as strings and shown unformatted; on a non-zero errcode
                        // the fields keep their previous values, which are set on the views again.
                        all_income=dataObject2.optString("all_income");
                        withdrawalsamount=dataObject2.optString("withdrawalsamount");
                        // A missing recommendNum reads as an empty string.
                        recommendNum=dataObject2.optString("recommendNum");
                        orderNum=dataObject2.optString("orderNum");
                    }
                    withdrawableTv.setText(withdrawalsamount);
                    cumulativeTv.setText(all_income);
                    customerTv.setText(recommendNum);
                    orderTv.setText(orderNum);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure on a commodity page is handled like a failed request: the indicators
            // stop and the page steps back.
            if (requestId == 545) {
                onLoadResponse(false);
            }
        }
    }

    @Override
    public void onJsonError(Object error, int requestId) {
        hideLoading();
        // A failed commodity page stops the indicators and steps the page back once in
        // onLoadResponse(false), only while above 1. A failed summary leaves the page alone.
        if (requestId == 545) {
            onLoadResponse(false);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Both requests are repeated every time the screen returns to the front, starting again
        // from page 1.
        index = 1;
        initData();
    }
}
