/*
 * Shows the commodities from the index-data request whose member type is "1", under the title
 * 限时秒杀, and reloads them on pull-to-refresh. initView reads the category and course ids from the
 * launching intent and sets up the back button, the list adapter and the refresh listener;
 * initData then sends the first request. The presenter posts with request code 30802 and calls
 * back into onJsonSuccess or onJsonError. Both callbacks hide the loading indicator and schedule
 * the refresh spinner to stop. The filtered result is stored in commodityLists and reaches the
 * adapter through a handler message.
 */
package com.galvolio.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvolio.R;
import com.galvolio.adapter.LimitedTimeAdapter;
import com.galvolio.base.BaseActivity;
import com.galvolio.bean.IndexDataTwo;
import com.galvolio.constant.BaseContent;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.util.NetWorkUtils;
import com.galvolio.util.ToastUtils;
import com.galvolio.view.BrushSwipeRefreshLayout;
import com.galvolio.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//限时秒杀
public class LimitedTimeActivity extends BaseActivity<IPresenter> implements CallBackView, View.OnClickListener {

    private TextView title;
    private ImageView goBack;
    private BrushSwipeRefreshLayout mBrush_refresh;
    private String categoryId;
    private String courseId;
    /**
     * Message id the field handler checks before handing commodityLists to the adapter.
     */
    private static final int MESSAGEID_REFRASHORDERLSIT = 1;
    private MyListView commodityLv;
    private LimitedTimeAdapter limitedTimeAdapter;
    /**
     * Replaced by a new list on every 30802 response and read later by the handler, so the adapter
     * always gets the latest filtered batch.
     */
    List<IndexDataTwo.commodityList> commodityLists;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGEID_REFRASHORDERLSIT) {
                // The no-argument Handler is bound to the looper of the thread that built the
                // activity, the main thread, so the adapter is updated on the UI thread.
                limitedTimeAdapter.setData(commodityLists);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_limited_time;
    }

    @Override
    protected IPresenter createPresenter() {
        return new IPresenter(this);
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.iv_back) {
            finish();
        }

    }

    @Override
    protected void initView() {
        title = (TextView) findViewById(R.id.tv_title);
        title.setText("限时秒杀");
        goBack = (ImageView) findViewById(R.id.iv_back);
        goBack.setOnClickListener(this);

        // Must run before getData, because the request parameters include categoryId and courseId.
        getIntentData(getIntent());

        commodityLv = (MyListView) findViewById(R.id.commodity_lv);
        limitedTimeAdapter = new LimitedTimeAdapter(mContext);
        commodityLv.setAdapter(limitedTimeAdapter);
        commodityLv.setEmptyView(findViewById(R.id.no_data));

        mBrush_refresh = (BrushSwipeRefreshLayout) findViewById(R.id.brush_refresh);
        mBrush_refresh.setOnRefreshListener(() -> {
            getData();//获取数据
        });

    }

    @SuppressLint("HandlerLeak")
    private void closeRefreshOrLoding() {
        // A new Handler is created on each call, and it stops the spinner one second after a
        // response arrives, whether the request succeeded or failed.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mBrush_refresh.setRefreshing(false);
            }
        };
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    protected void initData() {
        getData();
    }

    public void getIntentData(Intent intent) {
        if (getIntent() != null) {
            categoryId = intent.getStringExtra("categoryId");
            courseId = intent.getStringExtra("courseId");
        }

        // An absent or empty categoryId replaces both ids with the BaseContent defaults, so a
        // courseId that came with the intent is overwritten too.
        if (categoryId == null || categoryId.isEmpty()) {
            categoryId = BaseContent.categoryId;
            courseId = BaseContent.courseId;
        }

    }

    //获取首页数据
    private void getData() {
        showLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", BaseContent.sessionId);
        params.put("uid", BaseContent.uid);
        params.put("market", BaseContent.Market);
        params.put("categoryId", categoryId);
        params.put("courseId", courseId);
        params.put("from", "androidapp");
        // 30802 is the request code that onJsonSuccess checks before casting the result to
        // IndexDataTwo.
        mPresenter.post(params, 30802, "/index/getIndexDataTwo", "获取首页数据2", IndexDataTwo.class);
    }

    @Override
    public void onJsonSuccess(Object object, int requestCode) {
        hideLoading();
        closeRefreshOrLoding();
        if (requestCode == 30802) {
            IndexDataTwo indexDataTwo = (IndexDataTwo) object;
            commodityLists = new ArrayList<>();
            // Only errcode 0 updates the list; any other code shows errmsg as a toast, and the
            // adapter keeps its previous data.
            if (indexDataTwo.getErrcode() == 0) {
                List<IndexDataTwo.commodityList> commodityList = indexDataTwo.getCommodityList();//商品列表
                for (IndexDataTwo.commodityList each : commodityList) {
                    // Keeps only entries whose member type equals "1". For example, types "1",
                    // "0", "1" leave two items. A null member type would throw here.
                    if (each.getMemberType().equals("1")) {
                        commodityLists.add(each);
                    }
                }
                handler.sendEmptyMessage(MESSAGEID_REFRASHORDERLSIT);
            } else {
                ToastUtils.showShort(mContext, indexDataTwo.getErrmsg());
            }
        }

    }

    @Override
    public void onJsonError(Object object, int requestCode) {
        hideLoading();
        closeRefreshOrLoding();
        // A toast appears only when there is no connection; other failures just close the loading
        // and refresh indicators.
        if (!NetWorkUtils.isConnected()) {
            ToastUtils.showShort(mContext, R.string.network_error);
        }
    }
}
