/*
 * Lists one kind of account detail entry (adapter type 1) that AccountDetailActivity hands in
 * through setData. Pull-to-refresh and load-more are passed back to that activity, which fetches
 * the data and then calls onLoadResponse to stop the list's indicators. The network callbacks only
 * hide the loading indicator.
 */
package com.galvolio.ui.fragment.mine;

import com.galvolio.R;
import com.galvolio.adapter.AccountDetailAdapter;
import com.galvolio.base.BaseFragment;
import com.galvolio.bean.AccountDetailData;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.ui.activity.mine.AccountDetailActivity;
import com.galvolio.util.StringUtil;
import com.galvolio.view.xlist.XListView;

import java.util.List;

public class AccountAllFragment extends BaseFragment<IPresenter> implements CallBackView, XListView.IXListViewListener {
    public XListView listView;
    private AccountDetailActivity activity;
    public AccountDetailAdapter accountDetailAdapter;

    @Override
    protected IPresenter createPresenter() {
        return new IPresenter(this);
    }

    @Override
    protected void initView() {
        listView = view.findViewById(R.id.id_list_view);
    }

    @Override
    protected void initData() {
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
    }

    /**
     * Must be called before any refresh or load-more, because activity stays null until then. The
     * adapter is built from the first list only; later calls just attach that same adapter again.
     */
    public void setData(List<AccountDetailData.ListBean> list, AccountDetailActivity activity) {
        if (accountDetailAdapter == null) {
            accountDetailAdapter = new AccountDetailAdapter(mContext, list, 1);
        }
        listView.setAdapter(accountDetailAdapter);
        this.activity = activity;

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account;
    }

    @Override
    public void onJsonSuccess(Object object, int requestCode) {
        hideLoading();
    }

    @Override
    public void onJsonError(Object object, int requestCode) {
        hideLoading();
    }

    @Override
    public void onRefresh() {
        // Refresh turns load-more back on before asking the activity to reload.
        listView.setPullLoadEnable(true);
        activity.onRefresh();
    }


    @Override
    public void onLoadMore() {
        activity.onLoadMore();
    }

    /**
     * Stops both the refresh and load-more indicators. The refresh time label is updated only when
     * hasmore is true.
     */
    public void onLoadResponse(boolean hasmore) {
        listView.stopRefresh();
        listView.stopLoadMore();
        if (hasmore) {
            listView.setRefreshTime(StringUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        }
    }

}
