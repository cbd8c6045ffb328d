/*
 * Shows the current user's redemption history. initView checks the network, then
 * getInviteCodeRecord posts uid and sessionid to /fanli/getInviteCodeRecord tagged 1114259.
 * onJsonSuccess rebuilds recordList from the response's "list" array with Gson, switches between
 * the list and the empty view, and sends a handler message with the same tag. handleMessage,
 * reached through the BaseActivity handler, then binds a new VoucherListItemAdapter to the
 * RecyclerView.
 */
package com.galvolio.ui.activity.mine;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvolio.R;
import com.galvolio.adapter.VoucherListItemAdapter;
import com.galvolio.base.BaseActivity;
import com.galvolio.bean.Voucher;
import com.galvolio.constant.BaseContent;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.util.NetWorkUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeRecordActivity extends BaseActivity<IPresenter> implements CallBackView {
    private RecyclerView recordListRv;
    private ConstraintLayout noDataView;
    /**
     * Written in onJsonSuccess and read in handleMessage. It is cleared on each matching response,
     * so a repeated reply does not duplicate rows.
     */
    private List<Voucher> recordList = new ArrayList<>();

    @Override
    protected IPresenter createPresenter() {
        return new IPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exchange_record;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_back).setOnClickListener((v) -> finish());
        ((TextView) findViewById(R.id.tv_title)).setText("兑换记录");
        noDataView = findViewById(R.id.exchange_record_no_data);
        recordListRv = findViewById(R.id.exchange_record_list);
        recordListRv.setLayoutManager(new LinearLayoutManager(this));

        if (NetWorkUtils.hasNetwork(mContext)) {
            getInviteCodeRecord();
        } else {
            // Without network no request is sent, so neither the list nor the empty view is
            // changed.
            showToast("网络错误，请检查网络连接~");
        }
    }

    //兑换记录
    private void getInviteCodeRecord() {
        showLoading();
        HashMap<String, String> m = new HashMap<String, String>();
        m.put("sessionid", BaseContent.sessionId);
        m.put("uid", BaseContent.uid);
        mPresenter.post(m, 1114259, "/fanli/getInviteCodeRecord", "获取兑换记录", null);
    }

    @Override
    public void onJsonSuccess(Object jsonString, int gson) {
        // hideLoading runs for every tag, pairing with the showLoading in getInviteCodeRecord.
        hideLoading();
        JSONObject json;
        if (gson == 1114259) {//兑换记录
            recordList.clear();
            try {
                JSONArray list;
                json = new JSONObject(String.valueOf(jsonString));
                list = json.optJSONArray("list");
                // A missing "list" key and an empty array both lead to the empty view; for
                // example, {"list":[]} shows noDataView.
                if (list != null && list.length() > 0) {
                    recordListRv.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                    for (int i = 0; i < list.length(); i++) {
                        // Each element is turned back into a JSON string and mapped to Voucher by
                        // a new Gson instance.
                        Voucher ext = new Gson().
                                fromJson(list.get(i).toString(), Voucher.class);
                        recordList.add(ext);
                    }
                    // The adapter is not attached here; the message defers it to handleMessage.
                    handler.sendEmptyMessage(1114259);
                } else {
                    noDataView.setVisibility(View.VISIBLE);
                    recordListRv.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                // A malformed body is logged and the empty view is shown instead of the list.
                e.printStackTrace();
                noDataView.setVisibility(View.VISIBLE);
                recordListRv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onJsonError(Object jsonString, int gson) {
        hideLoading();
        // Only the empty view is made visible; the list keeps whatever visibility it had.
        noDataView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1114259) {
            // A new adapter is created for each message. When the list is empty, nothing is set
            // and any earlier adapter stays.
            if (recordList.size() > 0) {
                VoucherListItemAdapter adapter = new VoucherListItemAdapter(recordList);
                recordListRv.setAdapter(adapter);
            }
        }
    }
}
