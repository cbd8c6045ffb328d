/*
 * Displays the user's paged consumption and recharge records. Both initData and pull-to-refresh
 * call getMyOrderData, which posts the user id, session and page fields through the presenter
 * under request code 1584. onJsonSuccess parses the reply for that code into ConsumptionDetail
 * objects, hands them to the adapter, and switches between the list and the empty view. Both
 * callbacks stop the loading dialog and the refresh spinner.
 */
package com.galvolio.ui.activity.pay;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvolio.R;
import com.galvolio.adapter.ConsumptionDeailsAdapter;
import com.galvolio.base.BaseActivity;
import com.galvolio.bean.ConsumptionDetail;
import com.galvolio.constant.BaseContent;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.util.ToastUtils;
import com.galvolio.view.BrushSwipeRefreshLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消费明细
 * */
public class ConsumptionDetailsActivity extends BaseActivity<IPresenter> implements CallBackView {

    private TextView appTitle;
    private RecyclerView mDetail_list;
    private ConsumptionDeailsAdapter mConsumptionDeailsAdapter;
    private View mNo_data;
    private BrushSwipeRefreshLayout mRefresh;
    /**
     * One-based page index sent to the server; on page 1 the collected rows are replaced rather
     * than appended to.
     */
    private int pagecurrent = 1;
    private int pagesize = 10;
    /**
     * Rows collected across pages; each batch passes this same list to the adapter.
     */
    private List<ConsumptionDetail> consumptionDetails = new ArrayList<>();

    @Override
    protected IPresenter createPresenter() {
        return new IPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.consumption_details_activity_layout;
    }

    @Override
    protected void initView() {

        appTitle = findViewById(R.id.tv_title);
        appTitle.setText("消费明细");
        findViewById(R.id.iv_back).setOnClickListener(view -> {finish();});

        mDetail_list = findViewById(R.id.detail_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mDetail_list.setLayoutManager(linearLayoutManager);

        mConsumptionDeailsAdapter = new ConsumptionDeailsAdapter(mContext);
        mDetail_list.setAdapter(mConsumptionDeailsAdapter);
        // Hidden until a reply with at least one row arrives, at which point onJsonSuccess shows
        // it and hides the empty view.
        mDetail_list.setVisibility(View.GONE);
        mNo_data = findViewById(R.id.no_data);

        mRefresh = findViewById(R.id.refresh);

        // Refresh reruns the same request with the current page index.
        mRefresh.setOnRefreshListener(() -> {
            getMyOrderData();
        });
    }

    /**
     * 读取数据
     * */
    private void getMyOrderData() {
        HashMap<String, String> stringStringHashMap = new HashMap<>();
        stringStringHashMap.put("uid", BaseContent.uid);
        stringStringHashMap.put("sessionid", BaseContent.sessionId);
        stringStringHashMap.put("pagesize", String.valueOf(pagesize));
        // Clamps a zero or negative page to 1, so a page of 0 is sent as "1".
        if (pagecurrent <= 0) {
            pagecurrent = 1;
        }
        stringStringHashMap.put("pagecurrent", String.valueOf(pagecurrent));
        // onJsonSuccess matches on request code 1584 to route this reply.
        mPresenter.post(stringStringHashMap, 1584, "/order/buyAndRechargeList", "【我的订单】消费明细列表", null);
    }

    @Override
    protected void initData() {
        showLoading();
        getMyOrderData();
    }

    @Override
    public void onJsonSuccess(Object o, int i) {
        // Replies for other request codes are ignored entirely, including the loading and refresh
        // cleanup.
        if (i == 1584) {
            try {
                JSONObject jsonObject = new JSONObject((String) o);
                int pagecount = jsonObject.optInt("pagecount");
                JSONArray mListData = jsonObject.optJSONArray("list");
                if (mListData != null && mListData.length() > 0) {
                    // On page 1 earlier rows are discarded; on later pages new rows are appended,
                    // so page 2 with 10 rows grows the list from 10 to 20.
                    if (1 == pagecurrent) {
                        consumptionDetails.clear();
                    }
                    for (int index = 0; index < mListData.length(); index++) {
                        JSONObject jsonObject1 = mListData.optJSONObject(index);
                        Gson g = new Gson();
                        ConsumptionDetail consumptionDetail = g.fromJson(jsonObject1.toString(), ConsumptionDetail.class);
                        consumptionDetails.add(consumptionDetail);
                        // Passes the whole collected list on every iteration, so the adapter ends
                        // up holding every row parsed so far.
                        mConsumptionDeailsAdapter.setConsumptionDetails(consumptionDetails);
                    }
                    mDetail_list.setVisibility(View.VISIBLE);
                    mNo_data.setVisibility(View.GONE);
                } else {
                    consumptionDetails.clear();
                    mConsumptionDeailsAdapter.notifyDataSetChanged();
                    mDetail_list.setVisibility(View.GONE);
                    mNo_data.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs after the try block, so the loading and refresh indicators stop even when
            // parsing throws a JSONException.
            hideLoading();
            mRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onJsonError(Object o, int i) {
        // The error payload is cast to String, so it must be a message string.
        ToastUtils.showShort(mContext, (String) o);
        mRefresh.setRefreshing(false);
        hideLoading();
    }
}
