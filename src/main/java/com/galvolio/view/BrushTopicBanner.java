/*
 * Banner carousel that shows only "topBanner" entries as rounded images in a ViewPager that
 * appears endless, with one indicator dot per banner. setData filters the list, builds the
 * ImageViews (doubling them for two or three banners), rebuilds the dots, refreshes the adapter
 * and page listener, and starts near the middle of 100000 virtual pages. A Handler advances one
 * page every DELAY_MILLIS. Touching an image, dragging or detaching stops it, while releasing,
 * finishing a drag or attaching restarts it.
 */
package com.galvolio.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galvolio.R;
import com.galvolio.bean.BrushTopicFragmentData;
import com.galvolio.util.NavigationUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：刷题广告栏 / 广告轮播
 */
public class BrushTopicBanner extends RelativeLayout {

    private View mView;
    private ViewPager mViewPager;
    private LinearLayout mView_pager_point;
    private Integer pointSize = 7;//点大小,单位为dp
    private Integer pointLeftMargin = 5;//点左边距,单位为dp
    private Integer viewPagerItemMargin = 10;//viewPagerItem间距,单位为dp
    private LayoutInflater mInflater;
    private Context mContext;
    private int prePosition = 0; // 上一个点被选中的位置
    private ArrayList<ImageView> mImageViews;
    private List<BrushTopicFragmentData.Bannner> mBannnerList;
    public static final int DELAY_MILLIS = 3000;//图片切换时间
    private MyAdapter mMyAdapter;
    private boolean isDragging = false;//listener中用户是否介入拖动
    private OnItemListener mOnItemListener;
    /**
     * Virtual page count that the adapter uses when more than one image exists; starting near its
     * middle leaves about 50000 pages of scrolling in each direction.
     */
    private Integer MAX_SIZE = 100000;//插入item的个数  无限滚动用的
    private Integer MAX_COUNT = MAX_SIZE;

    public BrushTopicBanner(Context context) {
        this(context, null);
    }

    public BrushTopicBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrushTopicBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    /**
     * 描述：ImageView被点击监听
     */
    public interface OnItemListener {
        void setListener(View view);
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        mOnItemListener = onItemListener;
    }

    /**
     * 初始化View
     */
    private void initView(Context context, AttributeSet attrs) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mView = mInflater.inflate(R.layout.brush_banner_view_pager, this);
        mViewPager = (ViewPager) mView.findViewById(R.id.view_pager);
        mView_pager_point = (LinearLayout) findViewById(R.id.view_pager_point);
    }


    /**
     * The passed list is filtered in place, so entries whose position is not "topBanner" disappear
     * from the caller's list too, and an unmodifiable list would throw when an entry has to be
     * removed.
     */
    public void setData(List<BrushTopicFragmentData.Bannner> bannnerList) {
        mBannnerList = bannnerList;
        mView_pager_point.removeAllViews();//先移除所有点
        prePosition = 0; // the new first dot starts lit
        mImageViews = new ArrayList<>();
        // Pending auto-advance messages are cancelled before rebuilding and are posted again at
        // the end only when more than one image results.
        mHandler.removeMessages(0);
        for (int i = 0; i < mBannnerList.size(); i++) {
            if (!"topBanner".equals(mBannnerList.get(i).getPosition())) {
                mBannnerList.remove(i);
                // Stepping i back re-checks the element that shifted into the removed slot: for
                // [a, b(topBanner)] with a removed, b moves to index 0 and is checked next.
                i--;
            } else {
                continue;
            }
        }
        for (int i = 0; i < mBannnerList.size(); i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .transform(new RoundTransform(mContext, 5));
            String imgLink = mBannnerList.get(i).getImgLink();
            // imgLink is preferred, and imgUrl is used only when imgLink is null.
            if (imgLink == null) {
                imgLink = mBannnerList.get(i).getImgUrl();
            }
            Glide.with(mContext)
                    .load(imgLink)
                    .dontAnimate()
                    .skipMemoryCache(true)
                    .apply(options)
                    .into(imageView);
            // The bean is stored as the view's tag, so an OnItemListener can read which banner an
            // image belongs to.
            imageView.setTag(mBannnerList.get(i));
            mImageViews.add(imageView);
        }
        //条数较少时再复制一份图片
        if (mBannnerList.size() <= 3) {//2或3
            if (mBannnerList.size() == 1) {
                //1 do nothing
            } else {
                for (int i = 0; i < mBannnerList.size(); i++) {
                    ImageView imageView = new ImageView(mContext);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    RequestOptions options = new RequestOptions()
                            .centerCrop()
                            .transform(new RoundTransform(mContext, 5));
                    String imgLink = mBannnerList.get(i).getImgLink();
                    if (imgLink == null) {
                        imgLink = mBannnerList.get(i).getImgUrl();
                    }
                    Glide.with(mContext)
                            .load(imgLink)
                            .dontAnimate()
                            .skipMemoryCache(true)
                            .apply(options)
                            .into(imageView);
                    imageView.setTag(mBannnerList.get(i));
                    mImageViews.add(imageView);
                }
            }
        } else {//大于等于4
            //do nothing
        }

        for (int i = 0; i < mBannnerList.size(); i++) {
            // Dots are created only when there is more than one banner, and every dot after the
            // first starts disabled with a left margin. The dot count therefore equals the banner
            // count, not the image count.
            if (mBannnerList.size() > 1) {
                ImageView point = new ImageView(mContext);
                point.setBackgroundResource(R.drawable.point_selector);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        NavigationUtil.dip2px(mContext, pointSize), NavigationUtil.dip2px(mContext, pointSize));
                //默认选中第一页，第一个点亮起
                if (i == 0) {
                    point.setEnabled(true);
                } else {
                    point.setEnabled(false);
                    params.leftMargin = NavigationUtil.dip2px(mContext, pointLeftMargin);
                }
                point.setLayoutParams(params);
                mView_pager_point.addView(point);
            }
        }

        if (mMyAdapter != null) {
            //adapter已存在时直接刷新页面
            mMyAdapter.notifyDataSetChanged();
        } else {
            mMyAdapter = new MyAdapter();
            mViewPager.setAdapter(mMyAdapter);
        }
        mViewPager.setPageMargin(NavigationUtil.dip2px(mContext, viewPagerItemMargin));
        // 给ViewPager 设置监听事件
        mViewPager.clearOnPageChangeListeners();
        mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        if (mImageViews.size() > 1) {
            // 计算出从哪个位置开始
            int index = MAX_COUNT / 2 - (MAX_COUNT / 2 % mImageViews.size()) + 2;
            mViewPager.setCurrentItem(index);
            mHandler.sendEmptyMessageDelayed(0, DELAY_MILLIS);
        }
    }

    /**
     * MyAdapter 加载图片
     */
    class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Zero or one image returns the real count, so a single banner neither scrolls nor
            // loops.
            if (mImageViews.size() <= 1) {
                return mImageViews.size();
            } else {
                return MAX_COUNT;
            }
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        // notifyDataSetChanged after setData rebuilds every page from the new images.
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @SuppressLint("ClickableViewAccessibility")
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // 把view添加到container中
            int currentPosition = position % mImageViews.size();
            ImageView imageView = mImageViews.get(currentPosition);
            // 让imageView先从父控件中移除
            container.removeView(imageView);
            container.addView(imageView);
            // 手指按下时暂停轮播，抬起时重新开始轮播
            imageView.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // 删除handler中的全部消息
                            mHandler.removeCallbacksAndMessages(null);
                            break;
                        case MotionEvent.ACTION_UP:
                            mHandler.removeCallbacksAndMessages(null);
                            //重新发送轮播消息
                            mHandler.sendEmptyMessageDelayed(0, DELAY_MILLIS);
                            break;

                    }
                    return false;
                }
            });
            // The item listener is called on every instantiation, so it can run many times for the
            // same ImageView.
            if (mOnItemListener != null) {
                mOnItemListener.setListener(imageView);
            }
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * 页面切换时更新指示点，拖动结束后重新发送延迟消息
     */
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // 当滑到某个页面的时候调用, i 当前滑到的页面角标的位置
            // 要把角标位置转换成 当前数据的实际位置
            // Dot positions use the banner count. This works because the view count is 1×, or for
            // two or three banners 2×, that count.
            if (mView_pager_point != null && mView_pager_point.getChildCount() > 0) {
                // Two banners shown as four images: page 50003 gives dot 50003 % 2 = 1, and image
                // 50003 % 4 = 3 is the copy of banner 1, so dot and image agree.
                int currentPosition = i % mBannnerList.size();
                mView_pager_point.getChildAt(prePosition).setEnabled(false);
                mView_pager_point.getChildAt(currentPosition).setEnabled(true);
                prePosition = currentPosition;
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
            // 当页面滑动状态改变的时候调用
            // SCROLL_STATE_DRAGGING;    拖动中  1
            // SCROLL_STATE_IDLE;        空闲状态 0
            // SCROLL_STATE_SETTLING;    设置中  2
            if (i == ViewPager.SCROLL_STATE_DRAGGING) {
                isDragging = true;
                //取消消息队列，使图片不切换
                mHandler.removeCallbacksAndMessages(null);
            } else if (i == ViewPager.SCROLL_STATE_SETTLING) {

            } else if (i == ViewPager.SCROLL_STATE_IDLE && isDragging) {
                // 如果没有拖拽， 不需要重新发消息
                // 是拖拽回来的， 重新设置发消息消息
                isDragging = false;
                // Clearing before posting again leaves a single pending advance after a drag; page
                // changes made by the handler never set isDragging, since the handler posts its
                // own next message.
                mHandler.removeCallbacksAndMessages(null);
                mHandler.sendEmptyMessageDelayed(0, DELAY_MILLIS);
            }
        }
    }

    ////////////////////////////////
    //Handler延迟使图片轮播
    ////////////////////////////////
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Each message moves to the next virtual page and schedules another, so the loop keeps
            // going until a touch, a drag or detaching clears the queue.
            int current = mViewPager.getCurrentItem() + 1;
            mViewPager.setCurrentItem(current);
            // 发送延迟消息 切换image ， 三秒切换一次
            mHandler.sendEmptyMessageDelayed(0, DELAY_MILLIS);
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts auto-advance after re-attachment only when setData produced more than one
        // image, and removeMessages first avoids a duplicate pending advance.
        if (mImageViews != null && mImageViews.size() > 1) {
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, DELAY_MILLIS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing every callback stops the loop, so the handler no longer moves a detached pager.
        mHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }


}
