/*
 * Lists the user's orders with state 1 for the current category in a pull-to-refresh list, 15 per
 * page. initData builds and posts the request using pagecurrent. onRefresh and onLoadMore set
 * refreshMethod and pagecurrent before calling it, and onJsonSuccess uses both to replace or
 * extend data. The adapter receives the list through a Handler message, and onJsonError steps back
 * a failed load-more page.
 */
package com.galvolio.ui.activity.mine;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.galvolio.R;
import com.galvolio.adapter.BoughtAdapter;
import com.galvolio.base.BaseActivity;
import com.galvolio.bean.MyOrderBean;
import com.galvolio.constant.BaseContent;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.util.OnMultiClickListener;
import com.galvolio.util.StringUtil;
import com.galvolio.util.ToastUtils;
import com.galvolio.view.xlist.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BoughtActivity extends BaseActivity<IPresenter> implements CallBackView, XListView.IXListViewListener {
    private XListView paidOrderXv;
    private int pagecurrent = 1;
    /**
     * Rows shown by the adapter. They are replaced on refresh and extended on load-more.
     */
    private List<MyOrderBean.Data> data = new ArrayList<MyOrderBean.Data>();
    private BoughtAdapter padiOrderAdapter;
    private static final int MESSAGEID_REFRASHORDERLSIT = 0x000001;
    /**
     * 请求结果处理方式
     * 0：重置数据 1：追加数据
     */
    private int refreshMethod = 0;

    @Override
    protected IPresenter createPresenter() {
        return new IPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bough;
    }

    @Override
    protected void initView() {
        ((ImageView) findViewById(R.id.toback)).setOnClickListener(clickListener);
        paidOrderXv = (XListView) findViewById(R.id.paid_order_xv);
        paidOrderXv.setEmptyView(findViewById(R.id.no_data));
        padiOrderAdapter = new BoughtAdapter(mContext);
        paidOrderXv.setAdapter(padiOrderAdapter);
        //设置可以加载更多
        paidOrderXv.setPullLoadEnable(true);
        paidOrderXv.setPullRefreshEnable(true);
        paidOrderXv.setXListViewListener(this);
    }

    @Override
    protected void initData() {
        showLoading();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("market", BaseContent.Market);
        params.put("sessionid", BaseContent.sessionId);
        params.put("uid", BaseContent.uid);
        // Resets a page counter of 0 or less to 1 before it is sent.
        if(pagecurrent <= 0){
            pagecurrent =1;
        }
        params.put("pagecurrent", String.valueOf(pagecurrent));
        params.put("pagesize", "15");
        params.put("state", "1");
        //当前所在科目categoryid
        params.put("categoryid", BaseContent.categoryId);
        mPresenter.post(params, 1, "/order/myOrderList", "【我的订单】我的订单列表", MyOrderBean.class);
    }

    private OnMultiClickListener clickListener = new OnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            switch (v.getId()) {
                case R.id.toback:
                    BoughtActivity.this.finish();
                    break;
            }
        }
    };

    @Override
    public void onJsonSuccess(Object o, int requestCode) {
        // Stops the list's refresh and load-more animations whether or not errcode reports
        // success.
        onLoadResponse(true);
        MyOrderBean myOrderBean = (MyOrderBean) o;
        if (myOrderBean.getErrcode() == 0) {// 请求成功
            // Load-more stays enabled only while the current page is below pageCount. For example,
            // page 2 of 3 keeps it on and page 3 of 3 turns it off.
            int pageCount = Integer.parseInt(myOrderBean.getPagecount());
            if (pagecurrent >= 1 && pagecurrent < pageCount) {
                paidOrderXv.setPullLoadEnable(true);
            } else {
                paidOrderXv.setPullLoadEnable(false);
            }
            // An empty or missing page clears the whole list on refresh and keeps it on load-more.
            if (myOrderBean.getData() == null || myOrderBean.getData().isEmpty()) {
                if (refreshMethod == 0) {
                    data.clear();
                }
            } else {
                if (pagecurrent == 1) {
                    data.clear();
                }
                if (refreshMethod == 0) {
                    // On refresh, data becomes the response's own list object. On load-more, the
                    // new rows are appended to the existing ones.
                    data = myOrderBean.getData();
                } else {
                    data.addAll(myOrderBean.getData());
                }
            }
            // The adapter gets data through the handler below, which runs on the thread whose
            // looper was current when the activity created it.
            handler.sendEmptyMessage(MESSAGEID_REFRASHORDERLSIT);
        } else {
            ToastUtils.showShort(mContext, myOrderBean.getErrmsg());
        }
        hideLoading();
    }

    //更新数据的handler
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGEID_REFRASHORDERLSIT) {
                padiOrderAdapter.setDataList(data);
            }
        }
    };

    @Override
    public void onJsonError(Object o, int requestCode) {
        onLoadResponse(false);
        if (refreshMethod == 1) {
            // Undoes the increment from onLoadMore so the next load-more requests the same page
            // again.
            pagecurrent--;
        }
        hideLoading();
    }

    @Override
    public void onRefresh() {
        /**
         * 重置数据
         */
        refreshMethod = 0;
        pagecurrent = 1;
        initData();
    }

    @Override
    public void onLoadMore() {
        /**
         * 追加数据
         */
        refreshMethod = 1;
        pagecurrent++;
        initData();
    }

    /**
     * Stops both list animations and records the current time as the last refresh time.
     */
    private void onLoadResponse(boolean isok) {
        paidOrderXv.stopRefresh();
        paidOrderXv.stopLoadMore();
        paidOrderXv.setRefreshTime(StringUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the loading indicator in case the activity is destroyed while a request started by
        // initData is still pending.
        hideLoading();
    }
}
