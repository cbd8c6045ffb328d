/*
 * Shows coupons in three tabs over a ViewPager, with one MyCouponFragment per tab. initData links
 * the tab bar to the pager, builds fragments with a "state" argument of 0, 1 and 2, and sets an
 * adapter whose titles follow the same order. The presenter callbacks are empty.
 */
package com.galvolio.ui.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galvolio.R;
import com.galvolio.base.BaseActivity;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.ui.fragment.mine.MyCouponFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class MyCouponActivity extends BaseActivity<IPresenter> implements CallBackView {
    private TabLayout tl_tab;
    private ViewPager vp_content;

    @Override
    protected IPresenter createPresenter() {
        return new IPresenter(this);
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title)).setText("优惠券");
        tl_tab = findViewById(R.id.tl_tab);
        vp_content = findViewById(R.id.vp_content);
    }

    @Override
    protected void initData() {
        // setupWithViewPager also follows later adapter changes, so linking before setAdapter
        // still shows the three titles.
        tl_tab.setupWithViewPager(vp_content);
        List<Fragment> fragments = new ArrayList<>();
        for(int i = 0; i < 3; i++) {
            Bundle bundle = new Bundle();
            // States 0, 1 and 2 line up with the titles at the same index.
            bundle.putInt("state", i);
            MyCouponFragment fragment = MyCouponFragment.newInstance(bundle);
            fragments.add(fragment);
        }
        // getCount uses the list size while titles has a fixed three entries, so a new fragment
        // needs a matching title.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            private String[] titles = {"未使用", "已使用", "已过期"};

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        };
        vp_content.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_coupon;
    }

    /**
     * Empty because this screen posts no requests of its own.
     */
    @Override
    public void onJsonError(Object cls, int requestCode) {

    }

    @Override
    public void onJsonSuccess(Object cls, int requestCode) {

    }
}
