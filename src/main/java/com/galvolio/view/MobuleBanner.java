/*
 * A paged grid of modules. setData splits the list into pages of four, builds one dot per page
 * when there is more than one page, and installs a fresh adapter. The adapter builds a four-column
 * grid for each page from that page's slice of the list. The page change listener moves the
 * enabled state from the previous dot to the selected one, and prePosition is the state the two
 * share, reset on each setData. The click listener is read when a page is built, so pages built
 * before it is set lack it.
 */
package com.galvolio.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galvolio.R;
import com.galvolio.adapter.BrushTopicGridAdapter;
import com.galvolio.bean.BrushTopicFragmentData;
import com.galvolio.util.NavigationUtil;

import java.util.ArrayList;
import java.util.List;

public class MobuleBanner extends RelativeLayout {
    private Context mContext;
    private View mView;
    private ViewPager mViewPager;
    private LinearLayout mView_pager_point;
    /**
     * Pages slice this list directly; it must be non-null when setData runs.
     */
    private List<BrushTopicFragmentData.Module> mBannnerList;
    /**
     * Ceiling of list size over mobuleCount; null until setData runs, and getCount unboxes it.
     */
    private Integer pageCount;
    /**
     * Dot size and spacing in dp, converted to pixels for each dot.
     */
    private Integer pointSize = 7;
    /**
     * Modules per page; both the page count and each page's slice depend on it.
     */
    private Integer mobuleCount = 4;
    private Integer pointLeftMargin = 5;
    public AdapterView.OnItemClickListener mOnItemClickListener;
    private LayoutInflater mInflater;
    /**
     * Index of the dot currently enabled.
     */
    private int prePosition = 0;
    /**
     * A single instance, so setData can remove it before adding it and never registers it twice.
     */
    private final MyOnPageChangeListener mPageChangeListener = new MyOnPageChangeListener();

    public void setOnItemClickListener(AdapterView.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public MobuleBanner(Context context) {
        this(context, null);
    }

    public MobuleBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MobuleBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);

    }

    private void initView(Context context, AttributeSet attrs) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        mView = mInflater.inflate(R.layout.mobule_banner_view_pager, this);
        mViewPager = (ViewPager) mView.findViewById(R.id.view_pager);
        mView_pager_point = (LinearLayout) findViewById(R.id.view_pager_point);
    }

    public void setData(List<BrushTopicFragmentData.Module> mBannnerList) {
        this.mBannnerList = mBannnerList;
        // Nine modules give 9 % 4 = 1, so pageCount = 2 + 1 = 3; eight give 2; an empty list gives
        // 0.
        if (mBannnerList.size() % mobuleCount == 0) {
            pageCount = mBannnerList.size() / mobuleCount;
        } else {
            pageCount = mBannnerList.size() / mobuleCount + 1;
        }
        Log.d("pagecount111", pageCount + "");
        mView_pager_point.removeAllViews();
        // Reset because the new adapter starts at page 0 with dot 0 enabled.
        prePosition = 0;
        // A single page gets no dots.
        if (pageCount > 1) {
            for (int i = 0; i < pageCount; i++) {

                ImageView img = new ImageView(mContext);

                img.setBackgroundResource(R.drawable.square_selector);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        NavigationUtil.dip2px(mContext, pointSize), NavigationUtil.dip2px(mContext, pointSize));
                // The first dot starts enabled with no left margin; each later dot starts disabled
                // and spaced from its left neighbor.
                if (i == 0) {
                    img.setEnabled(true);
                } else {
                    img.setEnabled(false);
                    params.leftMargin = NavigationUtil.dip2px(mContext, pointLeftMargin);
                }

                img.setLayoutParams(params);
                mView_pager_point.addView(img);

            }
        }
        // A new adapter on each call makes the pager rebuild every page from the new list.
        mViewPager.setAdapter(new MyAdapter());
        mViewPager.removeOnPageChangeListener(mPageChangeListener);
        mViewPager.addOnPageChangeListener(mPageChangeListener);

    }

    class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @SuppressLint("ClickableViewAccessibility")
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            BrushTopicGridView gridView = new BrushTopicGridView(mContext);
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gridView.setNumColumns(4);
            List<BrushTopicFragmentData.Module> mGridList = new ArrayList<>();
            Integer size = 0;
            // For nine modules, page 1 ends at 8, which fits, so indices 4 to 7 are copied; page 2
            // would end at 12, so size becomes 9 and only index 8 is copied.
            if (mBannnerList.size() < (mobuleCount * position + mobuleCount)) {
                size = mBannnerList.size();
            } else {
                size = mobuleCount * position + mobuleCount;
            }
            for (int i = position * mobuleCount; i < size; i++) {
                mGridList.add(mBannnerList.get(i));
            }
            // Each page gets its own list holding only its modules.
            gridView.setAdapter(new BrushTopicGridAdapter(mContext, mGridList));
            if (mOnItemClickListener != null) {
                gridView.setOnItemClickListener(mOnItemClickListener);
            }
            // The grid is added to the container and returned as the page key, which
            // isViewFromObject compares by identity.
            container.addView(gridView);
            return gridView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (mView_pager_point != null) {
                // Dots and pages share indexes, so disabling the old dot and enabling the new one
                // leaves exactly one dot enabled.
                mView_pager_point.getChildAt(prePosition).setEnabled(false);//把之前的点禁用
                mView_pager_point.getChildAt(position).setEnabled(true);//启用当前position的点
                prePosition = position;//把当前position赋给prePosition
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
