/*
 * Shows a paged list of the user's accumulated promotion orders in a pull-to-refresh XListView.
 * Every initial load, refresh or load-more posts the shared page counter index, with a fixed page
 * size of 10, under request code 0x223. The presenter answers through onJsonSuccess or
 * onJsonError. On success the response's jsonArray is parsed item by item into jsonArrayBeans,
 * which is cleared on page 1 and appended to on later pages, then handed to the adapter. The
 * response's pageCount decides whether load-more stays enabled, and on error the counter is
 * stepped back.
 */
package com.galvolio.ui.activity.mine;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvolio.R;
import com.galvolio.adapter.OrderListAdapter;
import com.galvolio.base.BaseActivity;
import com.galvolio.bean.FanliOrder;
import com.galvolio.constant.BaseContent;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.util.IsEmpty;
import com.galvolio.view.xlist.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 累计推广订单
 */

public class CumulativeOrderActivity extends BaseActivity<IPresenter> implements CallBackView, View.OnClickListener, XListView.IXListViewListener {

    private TextView tv_title;
    private ImageView iv_back;
    private XListView orderXlv;
    private OrderListAdapter adapter;
    /**
     * Page number, starting at 1 and sent as pageIndex: onRefresh resets it, onLoadMore raises it
     * and onJsonError lowers it.
     */
    private int index = 1;
    private FanliOrder fanliOrder = null;
    private FanliOrder.JsonArrayBean jsonArrayBean = null;
    /**
     * Rows gathered across all loaded pages; this same list instance is passed to the adapter on
     * every successful load.
     */
    private List<FanliOrder.JsonArrayBean> jsonArrayBeans = new ArrayList<FanliOrder.JsonArrayBean>();
    /**
     * Placeholder layout that is visible only while the gathered list is empty.
     */
    private LinearLayout qushengLl;

    @Override
    protected IPresenter createPresenter() {
        return new IPresenter(this);
    }

    @Override
    protected void initView() {
        showLoading();
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        qushengLl = (LinearLayout) findViewById(R.id.qusheng_ll);
        adapter = new OrderListAdapter(mContext);
        orderXlv = (XListView) findViewById(R.id.order_xlv);
        // Both pull directions start enabled; load-more is narrowed once a response reports
        // pageCount.
        orderXlv.setXListViewListener(this);
        orderXlv.setPullLoadEnable(true);
        orderXlv.setPullRefreshEnable(true);
        orderXlv.setAdapter(adapter);
        // The first page is requested here, right after the views are bound.
        initData();
    }

    @Override
    protected void initData() {
        tv_title.setText("推广订单记录");
        iv_back.setOnClickListener(this);
        getRecommendOrder();
    }

    public void getRecommendOrder() {
        showLoading();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", BaseContent.uid);
        map.put("sessionid", BaseContent.sessionId);
        // The request uses whatever index holds at call time, so callers set index before calling.
        map.put("pageIndex", String.valueOf(index));
        map.put("pageSize", "10");
        map.put("market", BaseContent.Market);
        // The null class argument pairs with onJsonSuccess casting data to a String and parsing it
        // by hand; 0x223 is the code it checks.
        mPresenter.post(map, 0x223, "/fanli/recommendOrder", "【推荐有礼】累计推广订单", null);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        Log.d(TAG, "推广订单--下拉刷新开始！");
        // Going back to page 1 makes onJsonSuccess clear the old rows before adding the new page.
        index = 1;
        getRecommendOrder();
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        Log.d(TAG, "推广订单--上拉加载更多开始！");
        // The page is raised before the request goes out; a failed request lowers it again.
        index++;
        getRecommendOrder();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onJsonSuccess(Object data, int requestCode) {
        try {
            hideLoading();
            // Both pull indicators are stopped before any check, so they end whatever code or
            // errcode comes back.
            orderXlv.stopRefresh();
            orderXlv.stopLoadMore();
            if (requestCode == 0x223) {
                JSONObject jsonObject = new JSONObject((String) data);
                int errcode = jsonObject.optInt("errcode");
                if (errcode == 0) {
                    fanliOrder = new Gson().fromJson(jsonObject.toString(), FanliOrder.class);
                    int pageCount = jsonObject.optInt("pageCount");
                    JSONArray jsonArray = jsonObject.optJSONArray("jsonArray");
                    // Example: with pageCount 3, pages 1 and 2 keep load-more on and page 3 turns
                    // it off. A missing pageCount reads as 0 and also turns it off.
                    if (index >= 1 && index < pageCount) {
                        orderXlv.setPullLoadEnable(true);
                    } else {
                        orderXlv.setPullLoadEnable(false);
                    }
                    if (null != jsonArray && jsonArray.length() > 0) {
                        int length = jsonArray.length();
                        if (1 == index) {
                            jsonArrayBeans.clear();
                        }
                        for (int i = 0; i < length; i++) {
                            // Each element is turned back into a JSON string and parsed into its
                            // own bean.
                            jsonArrayBean = new Gson().fromJson(jsonArray.get(i).toString(), FanliOrder.JsonArrayBean.class);
                            jsonArrayBeans.add(jsonArrayBean);
                        }
                    } else {
                        // A missing or empty jsonArray clears every gathered row, even when it
                        // comes back for a later page.
                        jsonArrayBeans.clear();
                    }
                    // When the list is empty the adapter is not updated, so it still holds the
                    // rows it had before. The placeholder is shown here while the list is empty
                    // and hidden once it has rows.
                    if (IsEmpty.isEmpty(jsonArrayBeans)) {
                        qushengLl.setVisibility(View.VISIBLE);
                    } else {
                        qushengLl.setVisibility(View.GONE);
                        adapter.setJsonArray(jsonArrayBeans);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure here, such as data that is not a String or bad JSON, is only printed and
            // leaves the list as it was.
            e.printStackTrace();
        }
    }

    @Override
    public void onJsonError(Object data, int requestCode) {
        hideLoading();
        orderXlv.stopRefresh();
        orderXlv.stopLoadMore();
        // Steps back so the next pull asks again for the page that failed, never going below 1.
        if (index > 1) {
            index--;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cumulative_order_activity;
    }
}
