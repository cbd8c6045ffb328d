/*
 * Shows a grid of recommended commodities for the current course and refreshes it on pull-down.
 * getCommodityList posts one request, and onJsonSuccess parses the raw JSON string itself,
 * rebuilds commodityList and hands it to the adapter. Success and error both hide the loading view
 * and close the pull-to-refresh spinner one second later.
 */
package com.galvolio.ui.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvolio.R;
import com.galvolio.adapter.RaisePointsAdapter;
import com.galvolio.base.BaseActivity;
import com.galvolio.bean.CommodityList;
import com.galvolio.constant.BaseContent;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.util.NetWorkUtils;
import com.galvolio.util.ToastUtils;
import com.galvolio.view.BrushSwipeRefreshLayout;
import com.galvolio.view.MyGridView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提分计划页面
 */

public class RaisePointsActivity extends BaseActivity<IPresenter> implements CallBackView, View.OnClickListener {

    private TextView title;
    private ImageView goBack;
    private MyGridView commodityGv;

    private RaisePointsAdapter raisePointsAdapter;
    /**
     * Cleared and refilled on each reply that parses, so the grid shows only the latest response.
     */
    private List<CommodityList> commodityList = new ArrayList();
    private BrushSwipeRefreshLayout mBrush_refresh;

    @Override
    protected IPresenter createPresenter() {
        return new IPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_raise_points;
    }

    @Override
    protected void initView() {
        title = (TextView) findViewById(R.id.tv_title);
        title.setText("提分计划");
        goBack = (ImageView) findViewById(R.id.iv_back);
        goBack.setOnClickListener(this);

        commodityGv = (MyGridView) findViewById(R.id.commodity_gv);
        raisePointsAdapter = new RaisePointsAdapter(mContext);
        commodityGv.setAdapter(raisePointsAdapter);
        // The no_data view takes the grid's place while the adapter is empty.
        commodityGv.setEmptyView(findViewById(R.id.no_data));
        mBrush_refresh = findViewById(R.id.brush_refresh);
        // Pulling down reissues the same request. closeRefreshOrLoding stops the spinner
        // afterwards.
        mBrush_refresh.setOnRefreshListener(() -> getCommodityList());
    }

    @Override
    protected void initData() {
        getCommodityList();
    }

    @SuppressLint("HandlerLeak")
    private void closeRefreshOrLoding() {
        // A new Handler, tied to the calling thread's Looper, is created on every call. Its only
        // job is the delayed stop.
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mBrush_refresh.setRefreshing(false);
            }

        };
        // Stops the spinner 1000 ms after the reply rather than at once.
        mHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * 商品列表
     */
    private void getCommodityList() {
        showLoading();
        HashMap<String, String> map = new HashMap<>();
        map.put("market", BaseContent.Market);
        // A page size of 1000 asks for the list in one page, so no paging is done here.
        map.put("pageSize", String.valueOf(1000));
        map.put("categoryId", BaseContent.categoryId);
        map.put("courseId", BaseContent.courseId);
        map.put("isRecommend", "0");
        map.put("uid", BaseContent.uid);
        map.put("type", "5");

        // The bean class is null, and the success handler treats the returned object as the raw
        // JSON string.
        mPresenter.post(map, 35, "/fanli/getCommodityList", "【推荐有礼】获取商品列表", null);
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
    public void onJsonSuccess(Object object, int requestCode) {
        if (requestCode == 35) {
            String json = (String) object;
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(json);
                // getJSONArray throws if commodityList is missing or is not an array. The catch
                // below then skips setData, so the adapter is not given new data.
                JSONArray commodityjsonlist = jsonObject.getJSONArray("commodityList");
                if (commodityList == null) {
                    commodityList = new ArrayList<>();
                } else {
                    commodityList.clear();
                }
                if (commodityjsonlist != null && commodityjsonlist.length() > 0) {
                    for (int i = 0; i < commodityjsonlist.length(); i++) {
                        // Each element is turned back into text and mapped to a CommodityList bean
                        // by a new Gson instance.
                        JSONObject commoditylist = commodityjsonlist.optJSONObject(i);

                        //根据json得到bean对象
                        CommodityList cl = new Gson().fromJson(commoditylist.toString(), CommodityList.class);

                        //添加到集合中
                        commodityList.add(cl);
                    }
                }
                raisePointsAdapter.setData(commodityList);
            } catch (Exception e) {
                // A parse failure is only printed. hideLoading and the spinner close below still
                // run.
                e.printStackTrace();
            }
        }

        hideLoading();
        closeRefreshOrLoding();
    }

    @Override
    public void onJsonError(Object object, int requestCode) {
        hideLoading();
        closeRefreshOrLoding();
        if (!NetWorkUtils.isConnected()) {
            ToastUtils.showShort(mContext, R.string.network_error);
        }
    }
}
