/*
 * Shows the user's account records in two pager tabs, all records and withdrawals, each backed by
 * its own fragment, and loads them page by page from the bill-record endpoint. The pager position
 * sets type (position + 1), and type picks both the page counter sent in the request and the
 * fragment that receives the results. Refresh, load-more and tab changes reset or move the current
 * tab's counter and then call datAccount. onJsonSuccess merges the returned rows into the shared
 * list, hands it to the matching fragment and sets its end-of-list state, while onJsonError steps
 * a load-more page back. initData creates the list, so it must run before any tab change or
 * refresh touches it.
 */
package com.galvolio.ui.activity.mine;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galvolio.App;
import com.galvolio.R;
import com.galvolio.base.BaseActivity;
import com.galvolio.bean.AccountDetailData;
import com.galvolio.constant.BaseContent;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.ui.fragment.mine.AccountAllFragment;
import com.galvolio.ui.fragment.mine.AccountWithdrawalFragment;
import com.galvolio.util.NetWorkUtils;
import com.galvolio.util.ToastUtils;
import com.galvolio.view.xlist.XListView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AccountDetailActivity extends BaseActivity<IPresenter> implements CallBackView, View.OnClickListener, XListView.IXListViewListener {

    private ImageView iv_back;
    private TabLayout tl_tab;
    private FrameLayout frTip;
    private AccountDetailData accountDetailData;
    /**
     * Rows of the current tab, one list shared by both fragments. It is emptied on tab change and
     * on refresh and passed to whichever fragment matches type.
     */
    public List<AccountDetailData.ListBean> list;
    /**
     * Separate 1-based page numbers for the two tabs; datAccount sends the one that matches type.
     */
    private int pageIndexAll = 1, pageIndexWith = 1;

    private ViewPager viewPager;
    /**
     * Pager pages in tab order: index 0 is all records and index 1 is withdrawals. onPageSelected
     * relies on this order when it derives type from the position.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private AccountAllFragment accountAllFragment; //全部
    private AccountWithdrawalFragment accountWithdrawalFragment; //提现

    private int type = 1;   //类型：1、全部 2、提现

    @Override
    protected IPresenter createPresenter() {
        return new IPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_detail_activity;
    }

    @Override
    protected void initView() {

        tl_tab = (TabLayout) findViewById(R.id.tl_tab);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        viewPager = (ViewPager) findViewById(R.id.id_view_pager);
        frTip = (FrameLayout) findViewById(R.id.id_fm_tip);

        /** TabLayout 跟 viewpager 关联起来*/
        tl_tab.setupWithViewPager(viewPager);

        accountAllFragment = new AccountAllFragment();
        accountWithdrawalFragment = new AccountWithdrawalFragment();

        fragmentList.add(accountAllFragment);
        fragmentList.add(accountWithdrawalFragment);

        // The adapter returns the two fragment instances created above, so the pager shows the
        // same objects that onJsonSuccess later fills with data.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            // Titles are indexed by page position and match the order of fragmentList.
            private String[] titles = {"账户明细", "提现记录"};

            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Empties the shared list before loading the newly selected tab, so rows from the
                // other tab are not appended to it.
                list.clear();

                // Position 0 gives type 1 (all records) and position 1 gives type 2 (withdrawals).
                type = position + 1;

                // Switching tabs reloads the selected tab from page 1.
                if (type == 1) {
                    pageIndexAll = 1;
                } else {
                    pageIndexWith = 1;
                }

                //初始化数据
                if (NetWorkUtils.hasNetwork(mContext)) {
                    datAccount();
                } else {
                    ToastUtils.showLong(mContext, "网络错误，请检查网络连接~");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 设置 显示提示界面
     */
    private void setFrTip() {
        // Shows the tip view instead of the pager when the list has no rows, for example after
        // page 1 of a tab returns nothing.
        if (list.size() <= 0) {
            viewPager.setVisibility(View.GONE);
            frTip.setVisibility(View.VISIBLE);
        } else {
            viewPager.setVisibility(View.VISIBLE);
            frTip.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {

        iv_back.setOnClickListener(this);

        //初始化数据
        list = new ArrayList<>();

        // The list is created just above because onJsonSuccess and setFrTip read it. The first
        // load uses type 1 and page 1.
        if (NetWorkUtils.hasNetwork(mContext)) {
            datAccount();
        } else {
            ToastUtils.showLong(mContext, "网络错误，请检查网络连接~");
        }
    }

    /**
     * 账户明细
     */
    private void datAccount() {
        // The loading indicator is hidden again in onJsonSuccess or onJsonError.
        showLoading();
        HashMap<String, String> map = new HashMap<>();
        map.put("sessionid", BaseContent.sessionId);
        map.put("uid", BaseContent.uid);
        map.put("type", type + "");
        // Sends the page counter of the current tab, so type 2 sends pageIndexWith. Page size is
        // fixed at 10 rows.
        map.put("pageIndex", (type == 1 ? pageIndexAll : pageIndexWith) + "");
        map.put("pageSize", "10");
        // No bean class is passed, so the response arrives as a raw String. The request code,
        // 2064 + type (2065 for all records, 2066 for withdrawals), must match the check in
        // onJsonSuccess.
        mPresenter.post(map, 2064 + type, "/fanli/myBillRecord", "【推荐有礼】推广账户明细", null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the global App.isFinish flag is set, this screen closes itself as soon as it
        // returns to the foreground.
        if (App.isFinish) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: {//返回
                finish();
            }
            break;
        }
    }


    @Override
    public void onRefresh() {

        // Pull-to-refresh clears the rows and reloads page 1 of the current tab only.
        list.clear();
        //初始化数据和传递数据
        if (type == 1) {
            pageIndexAll = 1;
        } else {
            pageIndexWith = 1;
        }

        if (NetWorkUtils.hasNetwork(mContext)) {
            datAccount();
        } else {
            ToastUtils.showLong(mContext, "网络错误，请检查网络连接~");
        }
    }

    @Override
    public void onLoadMore() {

        //加载更多数据
        if (type == 1) {
            // The counter is advanced before the request is sent, and onJsonError steps it back if
            // the request fails.
            pageIndexAll++;
        } else {
            pageIndexWith++;
        }

        if (NetWorkUtils.hasNetwork(mContext)) {
            datAccount();
        } else {
            ToastUtils.showLong(mContext, "网络错误，请检查网络连接~");
        }
    }

    @Override
    public void onJsonSuccess(Object o, int requestCode) {

        hideLoading();
        // Responses whose code does not match the current tab are ignored, for example a reply for
        // a tab the user has since left.
        if (requestCode == 2064 + type) {
            try {

                // The raw String is parsed as JSON first, so malformed text throws into the catch
                // below before Gson maps it into AccountDetailData.
                JSONObject jsonObject = new JSONObject((String) o);

                accountDetailData = new Gson().fromJson(jsonObject.toString(), AccountDetailData.class);
                Log.e("data", accountDetailData.toString());
                if (accountDetailData != null) {
                    // An empty page leaves the list unchanged and skips setData, but setFrTip
                    // below still runs.
                    if (accountDetailData.getList() != null && accountDetailData.getList().size() > 0) {

                        Log.e("data", accountDetailData.getList().toString());

                        // Page 1 replaces the existing rows; later pages are appended to them.
                        if (type == 1) {
                            if (pageIndexAll == 1) {
                                list.clear();
                            }
                        } else {
                            if (pageIndexWith == 1) {
                                list.clear();
                            }
                        }

                        list.addAll(accountDetailData.getList());

                        if (type == 1) {
                            accountAllFragment.setData(list, this);
                        } else {
                            accountWithdrawalFragment.setData(list, this);
                        }
                    }

                    setFrTip();

                    if (list.size() > 0) {
                        // pageCount arrives as text. An empty value skips the end-of-list check,
                        // and a non-numeric value throws into the catch.
                        if (!accountDetailData.getPageCount().isEmpty()) {
                            //最后一页
                            if (type == 1) {
                                // On the last page, for example page 3 of pageCount 3, the adapter
                                // is marked finished and load-more is turned off. Any other page
                                // keeps load-more on.
                                if (pageIndexAll == Integer.parseInt(accountDetailData.getPageCount())) {
                                    accountAllFragment.accountDetailAdapter.setEndPageFlag(true);
                                    accountAllFragment.listView.setPullLoadEnable(false);
                                } else {
                                    accountAllFragment.accountDetailAdapter.setEndPageFlag(false);
                                    accountAllFragment.listView.setPullLoadEnable(true);
                                }
                            } else {
                                if (pageIndexWith == Integer.parseInt(accountDetailData.getPageCount())) {
                                    accountWithdrawalFragment.accountDetailAdapter.setEndPageFlag(true);
                                    accountWithdrawalFragment.listView.setPullLoadEnable(false);
                                } else {
                                    accountWithdrawalFragment.accountDetailAdapter.setEndPageFlag(false);
                                    accountWithdrawalFragment.listView.setPullLoadEnable(true);
                                }
                            }
                        }
                    }
                }

                // The fragment is told the load finished even when the page came back empty.
                if (type == 1) {
                    accountAllFragment.onLoadResponse(true);
                } else {
                    accountWithdrawalFragment.onLoadResponse(true);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onJsonError(Object o, int requestCode) {

        hideLoading();
        // Errors for other request codes leave both page counters alone.
        if (requestCode != 2064 + type) {
            return;
        }

        // Undoes the increment from onLoadMore so the same page is requested again next time. Page
        // 1 is never lowered.
        if (type == 1) {
            if (pageIndexAll > 1) {
                pageIndexAll--;
            }
        } else {
            if (pageIndexWith > 1) {
                pageIndexWith--;
            }
        }

        if (type == 1) {
            accountAllFragment.onLoadResponse(false);
        } else {
            accountWithdrawalFragment.onLoadResponse(false);
        }
    }
}
