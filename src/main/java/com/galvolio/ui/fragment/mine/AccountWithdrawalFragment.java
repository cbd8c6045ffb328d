/*
 * Lists one kind of account detail entry (adapter type 2) that AccountDetailActivity supplies
 * through setData. Pull-to-refresh and load-more go back to that activity, which calls
 * onLoadResponse when its data arrives. The network callbacks here do nothing.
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

public class AccountWithdrawalFragment extends BaseFragment<IPresenter> implements CallBackView, XListView.IXListViewListener {
    public XListView listView;
    private AccountDetailActivity activity;
    public AccountDetailAdapter accountDetailAdapter;

    @Override
    protected IPresenter createPresenter() {
        return new IPresenter(this);
    }

    @Override
    protected void initView() {
        listView = (XListView) view.findViewById(R.id.id_list_view);
    }

    @Override
    protected void initData() {
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
    }
    /**
     * Call this before the user can refresh or load more, since activity is null until it runs.
     * The adapter is made only on the first call, from the first list and getActivity(); later
     * calls only reattach it.
     */
    public void setData(List<AccountDetailData.ListBean> list, AccountDetailActivity  activity) {
        if (accountDetailAdapter == null) {
            accountDetailAdapter = new AccountDetailAdapter(getActivity(), list, 2);
        }
        listView.setAdapter(accountDetailAdapter);
        this.activity = activity;

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account;
    }

    @Override
    public void onJsonSuccess(Object object, int requestCode) {}

    @Override
    public void onJsonError(Object object, int requestCode) {}

    @Override
    public void onRefresh() {
        // Refresh turns load-more back on, then delegates reloading to the activity.
        listView.setPullLoadEnable(true);
        activity.onRefresh();
    }


    @Override
    public void onLoadMore() {
        activity.onLoadMore();
    }

    /**
     * Ends both list indicators. The shown refresh time is updated only when hasmore is true.
     */
    public void onLoadResponse(boolean hasmore) {
        listView.stopRefresh();
        listView.stopLoadMore();
        if (hasmore) {
            listView.setRefreshTime(StringUtil.getCurrentTime(
                    "yyyy-MM-dd HH:mm:ss"));
        }

    }


}
