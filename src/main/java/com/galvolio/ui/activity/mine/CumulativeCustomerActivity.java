/*
 * Shows the current user's accumulated promoted customers as a paged, pull-to-refresh list.
 * `initView` starts the first request to `/fanli/recommendUser`. `onJsonSuccess` parses the reply
 * into `cumulativeCustomers`, decides whether more pages exist, and posts a handler message.
 * `handleMessage` then hands the list to the adapter. Refresh and load-more move `pageIndex`, and
 * `onLoadResponse(false)` moves it back when a request fails.
 */
package com.galvolio.ui.activity.mine;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvolio.R;
import com.galvolio.adapter.CumulativeCustomerAdapter;
import com.galvolio.base.BaseActivity;
import com.galvolio.bean.CumulativeCustomer;
import com.galvolio.constant.BaseContent;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.util.StringUtil;
import com.galvolio.view.xlist.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述：累积客户
 */
public class CumulativeCustomerActivity extends BaseActivity<IPresenter> implements CallBackView,
        View.OnClickListener, XListView.IXListViewListener {

    /**
     * Used both as the request code for `mPresenter.post` and as the handler message code that
     * refreshes the adapter.
     */
    private static final int ACCUMULATE_CUSTOMER = 1638;

    private TextView tv_title;
    private ImageView iv_back;
    private XListView cumulativeCustomerLv;
    private CumulativeCustomerAdapter cumulativeCustomerAdapter;
    private List<CumulativeCustomer> cumulativeCustomers;
    private LinearLayout nodataLl;
    private int pageIndex = 1;

    private int pageSize = 10;

    /**
     * The list is created here so that it exists before any network callback appends to it.
     */
    public CumulativeCustomerActivity() {
        cumulativeCustomers = new ArrayList<>();
    }

    @Override
    protected void initData() {
        tv_title.setText("累计客户");
        iv_back.setOnClickListener(this);
    }

    //获取网络数据并初始化控件
    @Override
    protected void initView() {
        showLoading();
        loaderData();
        tv_title = findViewById(R.id.tv_title);
        iv_back = findViewById(R.id.iv_back);
        cumulativeCustomerLv = findViewById(R.id.cumulative_cutomer_lv);
        cumulativeCustomerAdapter = new CumulativeCustomerAdapter(mContext);
        cumulativeCustomerLv.setAdapter(cumulativeCustomerAdapter);
        cumulativeCustomerLv.setPullLoadEnable(true);
        cumulativeCustomerLv.setPullRefreshEnable(true);
        cumulativeCustomerLv.setXListViewListener(this);
        cumulativeCustomerLv.setEmptyView(findViewById(R.id.no_data));
        nodataLl = findViewById(R.id.no_data);
        nodataLl.setVisibility(View.GONE);

    }

    private void loaderData() {
        getCumulativeCustomerData();
    }

    /**
     * 获取累积客户数据
     */
    private void getCumulativeCustomerData() {
        showLoading();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("uid", BaseContent.uid);
        hashMap.put("sessionid", BaseContent.sessionId);
        hashMap.put("pageSize", String.valueOf(pageSize));
        // Clamps the page to at least 1 before it is sent.
        if (pageIndex <= 0) {
            pageIndex = 1;
        }
        hashMap.put("pageIndex", String.valueOf(pageIndex));
        mPresenter.post(hashMap, ACCUMULATE_CUSTOMER, "/fanli/recommendUser", "【推荐有礼】累计推广用户", null);
    }


    @Override
    protected IPresenter createPresenter() {
        return new IPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cumulative_customer_activity;
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case ACCUMULATE_CUSTOMER:
                cumulativeCustomerAdapter.setCumulativeCustomer(cumulativeCustomers);
                break;
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Page 1 is requested, but the existing rows are only dropped when that page comes back
        // with data.
        pageIndex = 1;
        loaderData();
    }

    @Override
    public void onLoadMore() {
        // Always moves to the next page. The load-more gesture is disabled in `onJsonSuccess` once
        // the last page is reached, and the page is rolled back if the request fails.
        pageIndex++;
        loaderData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onJsonSuccess(Object t, int what) {
        hideLoading();
        switch (what) {
            case ACCUMULATE_CUSTOMER:
                try {
                    onLoadResponse(true);
                    JSONObject jsonObject = new JSONObject((String) t);
                    int count = jsonObject.optInt("count");
                    // More pages exist while the rows loaded so far are fewer than `count`. With a
                    // page size of 10 and a count of 25, page 2 (20 < 25) keeps load-more on, and
                    // page 3 (30 ≥ 25) turns it off.
                    if (pageIndex >= 1 && pageIndex * pageSize < count) {
                        cumulativeCustomerLv.setPullLoadEnable(true);
                    } else {
                        cumulativeCustomerLv.setPullLoadEnable(false);
                    }

                    JSONArray jsonArray = jsonObject.optJSONArray("jsonArray");
                    // Rows are appended in server order, and page 1 replaces earlier rows. An
                    // empty or missing array shows the no-data view and leaves the list as it was.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        if (1 == pageIndex) {
                            cumulativeCustomers.clear();
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            CumulativeCustomer cumulativeCustomer = new Gson().fromJson(jsonArray.optJSONObject(i).toString(), CumulativeCustomer.class);
                            cumulativeCustomers.add(cumulativeCustomer);

                        }
                    } else {
                        nodataLl.setVisibility(View.VISIBLE);
                    }
                    handler.sendEmptyMessage(ACCUMULATE_CUSTOMER);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onJsonError(Object t, int what) {
        // Stops both spinners and undoes the page increment before the loading indicator is
        // hidden.
        onLoadResponse(false);
        hideLoading();
    }

    private void onLoadResponse(boolean isTrue) {
        cumulativeCustomerLv.stopRefresh();
        cumulativeCustomerLv.stopLoadMore();
        if (isTrue) {
            cumulativeCustomerLv.setRefreshTime(StringUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        } else {

            // Never goes below 1. For example, a failed load of page 3 sets `pageIndex` back to 2,
            // so the next load-more retries page 3.
            if (pageIndex > 1) {
                pageIndex--;
            }
        }

    }

}
