/*
 * Builds a bottom tab bar under a fragment area: a vertical layout of a content frame that takes
 * the leftover height, a 1px divider and a 50dp row of icon-plus-title tabs. The chained setters
 * only store values. build() creates one tab per title, adds every fragment to the frame under an
 * index tag with all but the first hidden, and selects tab 0. A tap calls selectTab, where the
 * listener may veto the switch; otherwise it hides the current fragment, shows the new one and
 * restyles the tabs. Tabs and fragments are matched by index.
 */
package com.galvolio.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航栏：上方为 Fragment 容器，下方为一排“图标 + 文字”的 Tab，点击切换对应 Fragment。
 * 用链式方法设置后调用 build()。
 */
public class NavigationBar extends LinearLayout {

    /**
     * Fragment tags are this prefix plus the index, e.g. navigation_bar_tab_2, which lets build()
     * find fragments restored from an earlier instance.
     */
    private static final String TAG_PREFIX = "navigation_bar_tab_";

    private String[] titleItems = new String[0];
    private int[] normalIconItems = new int[0];
    private int[] selectIconItems = new int[0];
    private int normalTextColor = Color.parseColor("#666666");
    private int selectTextColor = Color.parseColor("#333333");
    private List<Fragment> fragmentList = new ArrayList<>();
    private FragmentManager fragmentManager;
    private OnTabClickListener onTabClickListener;

    private final FrameLayout contentLayout;
    private final LinearLayout tabLayout;
    /**
     * Holds the tab views in title order; updateTabs and selectTab index into it.
     */
    private final List<View> tabList = new ArrayList<>();
    /**
     * -1 until build() runs, so no tab counts as selected before then.
     */
    private int currentPosition = -1;

    public NavigationBar(Context context) {
        this(context, null);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        contentLayout = new FrameLayout(context);
        // A framework id stays the same when the activity is recreated, so restored fragments
        // find their container.
        contentLayout.setId(android.R.id.tabcontent);
        // Height 0 with weight 1 gives the frame all the height not taken by the divider and the
        // tab row.
        addView(contentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#EEEEEE"));
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(HORIZONTAL);
        tabLayout.setBackgroundColor(Color.WHITE);
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, dp(50)));
    }

    public NavigationBar titleItems(String[] titleItems) {
        this.titleItems = titleItems;
        return this;
    }

    public NavigationBar normalIconItems(int[] normalIconItems) {
        this.normalIconItems = normalIconItems;
        return this;
    }

    public NavigationBar selectIconItems(int[] selectIconItems) {
        this.selectIconItems = selectIconItems;
        return this;
    }

    public NavigationBar normalTextColor(int normalTextColor) {
        this.normalTextColor = normalTextColor;
        return this;
    }

    public NavigationBar selectTextColor(int selectTextColor) {
        this.selectTextColor = selectTextColor;
        return this;
    }

    public NavigationBar setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
        return this;
    }

    public NavigationBar fragmentList(List<Fragment> fragmentList) {
        this.fragmentList = fragmentList;
        return this;
    }

    public NavigationBar fragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    /**
     * 创建 Tab 并添加 Fragment，默认选中第 0 个（不回调监听）
     */
    public void build() {
        // Clearing first lets build() be called again without doubling the tabs.
        tabLayout.removeAllViews();
        tabList.clear();
        for (int i = 0; i < titleItems.length; i++) {
            View tab = createTab(i);
            tabList.add(tab);
            tabLayout.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }

        // Without a manager or fragments only the tabs are built; the number of tabs follows
        // titleItems and need not equal the number of fragments.
        if (fragmentManager != null && fragmentList != null && !fragmentList.isEmpty()) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (int i = 0; i < fragmentList.size(); i++) {
                String tag = TAG_PREFIX + i;
                // Fragments restored after a recreation are replaced by the new list.
                Fragment old = fragmentManager.findFragmentByTag(tag);
                if (old != null) {
                    ft.remove(old);
                }
                Fragment fragment = fragmentList.get(i);
                ft.add(contentLayout.getId(), fragment, tag);
                if (i != 0) {
                    ft.hide(fragment);
                }
            }
            // Allowing state loss lets build() run after the host has saved its state, at the cost
            // of the transaction not being part of that saved state.
            ft.commitAllowingStateLoss();
        }
        // Set even when there are no tabs; selectTab then ignores every position because tabList
        // is empty.
        currentPosition = 0;
        updateTabs();
    }

    /**
     * 切换到指定 Tab
     *
     * @param position       Tab 下标，越界时不处理
     * @param notifyListener 是否回调 OnTabClickListener（回调返回 true 时不切换）
     */
    public void selectTab(int position, boolean notifyListener) {
        // Also covers calls before build(), when tabList is empty.
        if (position < 0 || position >= tabList.size()) {
            return;
        }
        View tab = tabList.get(position);
        // A tap on the selected tab only reports the reselect; nothing else changes, whatever the
        // listener returns.
        if (position == currentPosition) {
            if (notifyListener && onTabClickListener != null) {
                onTabClickListener.onTabReSelectEvent(tab, position);
            }
            return;
        }
        if (notifyListener && onTabClickListener != null
                && onTabClickListener.onTabSelectEvent(tab, position)) {
            return;
        }
        // Tabs beyond the fragment list still change their selected look but switch no fragment;
        // e.g. going from tab 0 to tab 2 with three fragments hides fragment 0 and shows fragment
        // 2 in one transaction.
        if (fragmentManager != null && fragmentList != null && position < fragmentList.size()) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (currentPosition >= 0 && currentPosition < fragmentList.size()) {
                ft.hide(fragmentList.get(currentPosition));
            }
            ft.show(fragmentList.get(position));
            ft.commitAllowingStateLoss();
        }
        currentPosition = position;
        updateTabs();
    }

    private View createTab(final int position) {
        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);

        ImageView icon = new ImageView(getContext());
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Icon first, text second; updateTabs reads them back as child 0 and child 1, so this
        // order must stay.
        tab.addView(icon, new LayoutParams(dp(24), dp(24)));

        TextView text = new TextView(getContext());
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        text.setGravity(Gravity.CENTER);
        text.setText(titleItems[position]);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = dp(2);
        tab.addView(text, textParams);

        // position is captured as final, so each tab reports its own index and takes the same path
        // as a call to selectTab(position, true).
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(position, true);
            }
        });
        return tab;
    }

    private void updateTabs() {
        for (int i = 0; i < tabList.size(); i++) {
            LinearLayout tab = (LinearLayout) tabList.get(i);
            ImageView icon = (ImageView) tab.getChildAt(0);
            TextView text = (TextView) tab.getChildAt(1);
            boolean selected = i == currentPosition;
            int[] icons = selected ? selectIconItems : normalIconItems;
            // A missing or shorter icon array leaves that tab's icon as it was, blank if it was
            // never set.
            if (icons != null && i < icons.length) {
                icon.setImageResource(icons[i]);
            }
            text.setTextColor(selected ? selectTextColor : normalTextColor);
        }
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: 50dp at density 2.75 is 137.5, plus 0.5, truncated to 138.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Tab 点击监听
     */
    public interface OnTabClickListener {
        /**
         * 选中新的 Tab 前回调
         *
         * @return true 拦截，不切换
         */
        boolean onTabSelectEvent(View tabView, int position);

        /**
         * 再次点击已选中的 Tab
         */
        boolean onTabReSelectEvent(View tabView, int position);
    }
}
