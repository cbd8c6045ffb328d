/*
 * Shows the goods a coupon can be used on, in a pull-to-refresh paged list, with a side panel for
 * filtering them by course. `initData` reads the coupon id and `isBkkt` flag from the Intent, then
 * starts two requests: the goods page and the course list. Both requests go through
 * `mPresenter.post`, and the replies come back to `onJsonSuccess`/`onJsonError` under the request
 * codes. Those methods fill `shoppings`/`ShopBkkt` or `courseList` and post handler messages.
 * `handleMessage` then pushes the data into the adapters. Choosing a course sets `courseId`,
 * resets to page 1 and reloads.
 */
package com.galvolio.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvolio.R;
import com.galvolio.adapter.CommodityScreenRvrRightAdapter;
import com.galvolio.adapter.ShoppingChooseAdapter;
import com.galvolio.base.BaseActivity;
import com.galvolio.bean.FanliCategory;
import com.galvolio.bean.Shopping;
import com.galvolio.constant.BaseContent;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.util.IsEmpty;
import com.galvolio.util.NetWorkUtils;
import com.galvolio.util.OnMultiClickListener;
import com.galvolio.util.StringUtil;
import com.galvolio.util.ToastUtils;
import com.galvolio.view.xlist.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: CommondityChooseActivity
 * @Description: 可用商品
 */
public class CommondityChooseActivity extends BaseActivity<IPresenter> implements CallBackView, View.OnClickListener, XListView.IXListViewListener {
    /**
     * Handler message codes (the first three) and request codes passed to `mPresenter.post` (the
     * last two). They are separate spaces: message codes are matched in `handleMessage`, request
     * codes in the JSON callbacks.
     */
    private static final int SHOWGOODSLIST = 49;
    private static final int SHOWSHOPPINGFLMSG = 33;
    private static final int REFRESHGOODSLIST = 65;
    private static final int REQUEST_GOODS_LIST = 773;
    private static final int REQUEST_COURSE_LIST = 1824;
    private ImageView iv_back;
    private TextView tv_title;
    private RelativeLayout chooseCommodity;

    private TextView screen_title_view;
    private RelativeLayout screenRl;
    private RecyclerView screenRightRv;

    private XListView shopping_list;
    /**
     * Total page count, derived by `returnAllpage` from the server's `count`. `onLoadMore` only
     * fetches while this is greater than `nowPage`.
     */
    private int allpage;

    private String categoryid;
    private String couponId;
    private ShoppingChooseAdapter shoppingChooseAdapter;
    private TextView no_shopping_show;//没有商品提示
    private CommodityScreenRvrRightAdapter rightAdapter;
    private List<FanliCategory.ExamListBean.CourseListBean> courseList = new ArrayList<>();

    /**
     * Sent as `courseId` only when non-empty, so an empty or null value means the goods are not
     * filtered by course.
     */
    private String courseId;//按课程筛选的条件
    private FanliCategory.ExamListBean.CourseListBean nowSelectExam;//当前选中课程

    private int nowPage = 1;
    private int pageSize = 7;
    /**
     * Holds the goods for the `/coupon/useableGoods` mode. `ShopBkkt` below holds them for the
     * `/commodity/getCommodityList` mode. Only the one matching `isBkkt` is filled or shown.
     */
    private List<Shopping> shoppings = new ArrayList<>();

    /**
     * Kept so that selecting another course can clear the highlight on the old item before
     * highlighting the new one.
     */
    private View preClickView;//上次点击选中的课程条目
    private List<Shopping.ShopBkkt> ShopBkkt = new ArrayList<>();

    private int clickLeftPosition = 0;//点击左侧课程条目位置
    private boolean isChangeCourse = false;//是否修改了课程
    private boolean isBkkt = false;// 是否按 commodityList 接口获取商品

    @Override
    protected int getLayoutId() {
        return R.layout.commonditychoose_activity;
    }

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        iv_back = findViewById(R.id.iv_back);

        chooseCommodity = findViewById(R.id.choose_commodity);
        chooseCommodity.setOnClickListener(this);
        screen_title_view = findViewById(R.id.screen_title_tv);
        screenRl = findViewById(R.id.screen_rl);
        screenRightRv = findViewById(R.id.screen_right_rv);
        shopping_list = findViewById(R.id.my_coupon_cando_list);
        // Both gestures route to `onRefresh`/`onLoadMore`, because this activity is registered as
        // the listener below.
        shopping_list.setPullLoadEnable(true);
        shopping_list.setPullRefreshEnable(true);
        shoppingChooseAdapter = new ShoppingChooseAdapter(this, getIntent().getStringExtra("couponId"));
        shopping_list.setAdapter(shoppingChooseAdapter);
        no_shopping_show = findViewById(R.id.no_shopping_show);
        // When the empty-list hint is shown, tapping it reloads page 1 through the
        // `REFRESHGOODSLIST` handler path.
        no_shopping_show.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                handler.sendEmptyMessage(REFRESHGOODSLIST);
            }
        });
        shopping_list.setXListViewListener(this);
    }

    //优惠券试用商品
    private void getShoppingList() {
        showLoading();
        // Both branches request the page `nowPage` of size `pageSize` and reply under
        // `REQUEST_GOODS_LIST`. The endpoint and the extra keys differ: this one sends `pageType`
        // 6, the other sends `couponId` again as `atchId`, plus `categoryId` and `market`.
        if (isBkkt) {
            showLoading();
            HashMap<String, String> params = new HashMap<>();
            params.put("uid", BaseContent.uid);
            params.put("sessionid", BaseContent.sessionId);
            params.put("couponId", couponId);
            params.put("pageType", "6");
            if (!IsEmpty.isEmpty(courseId)) {
                params.put("courseId", courseId);
                // Set whenever a course filter goes out with the request. It is never reset to
                // false here.
                isChangeCourse = true;
            }
            params.put("pageIndex", String.valueOf(nowPage));
            params.put("pageSize", String.valueOf(pageSize));
            params.put("from", "androidapp");
            mPresenter.post(params, REQUEST_GOODS_LIST, "/commodity/getCommodityList", "获取商品列表",
                    null);
        } else {
            showLoading();
            HashMap<String, String> params = new HashMap<>();
            params.put("uid", BaseContent.uid);
            params.put("sessionid", BaseContent.sessionId);
            params.put("couponId", couponId);
            params.put("atchId", couponId);
            params.put("categoryId", String.valueOf(BaseContent.categoryId));

            if (!IsEmpty.isEmpty(courseId)) {
                params.put("courseId", courseId);
                isChangeCourse = true;
            }
            params.put("pageIndex", String.valueOf(nowPage));
            params.put("pageSize", String.valueOf(pageSize));

            params.put("market", BaseContent.Market);

            mPresenter.post(params, REQUEST_GOODS_LIST, "/coupon/useableGoods", "【推荐有礼】优惠券试用商品", null);
        }
    }

    @Override
    protected void initData() {
        tv_title.setText("可用商品");

        iv_back.setOnClickListener(this);
        // The coupon id drives both goods requests. The adapter built in `initView` reads the same
        // extra separately.
        couponId = getIntent().getStringExtra("couponId");
        isBkkt = getIntent().getBooleanExtra("isBkkt", false);

        GridLayoutManager manager = new GridLayoutManager(mContext, 2);
        // 标题条目占满一行（2列），其余条目各占1列
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Course and title entries share one list. A title entry spans both grid columns,
                // so it sits on its own row above its courses.
                FanliCategory.ExamListBean.CourseListBean item = courseList.get(position);
                return item.getIsTitle() ? 2 : 1;
            }
        });
        screenRightRv.setLayoutManager(manager);

        rightAdapter = new CommodityScreenRvrRightAdapter();
        screenRightRv.setAdapter(rightAdapter);

        rightAdapter.setOnItemClickListener((itemView, position) -> {
            // Title entries are not selectable. Re-tapping the course that is already selected
            // also does nothing, so the list is not reloaded needlessly.
            if (courseList.get(position).getIsTitle()) return;
            if (!courseList.get(position).getId().equals(courseId)) {
                // The current list is emptied before the reload, so stale goods are not shown
                // under the new course header while page 1 is loading.
                if (isBkkt) {
                    ShopBkkt.clear();
                } else {
                    shoppings.clear();
                }
                courseId = courseList.get(position).getId();
                handler.sendEmptyMessage(REFRESHGOODSLIST);
                screen_title_view.setText(getRightBigTitle(courseId) + ">" + courseList.get(position).getTitle());

                if (preClickView != null) {
                    preClickView.setSelected(false);
                }
                preClickView = itemView;
                preClickView.setSelected(true);
                screenRl.setVisibility(View.GONE);
            }
        });

        // Without a network, neither request is made and the screen stays empty until a refresh.
        if (NetWorkUtils.hasNetwork(mContext)) {
            getShoppingList();
            getFanliCategory("");
        } else {
            ToastUtils.showLong(mContext, "网络错误，请检查网络连接~");
        }
    }

    /**
     * 接受回调页面数据
     *
     * @param requestCode     请求标识符
     * @param resultCode      结果标识符
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for request code 1 are handled. A non-empty returned `examId` reloads the
        // course panel for that exam.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            if (data != null) {
                categoryid = data.getStringExtra("examId");//返回的课程考试id
                if (!TextUtils.isEmpty(categoryid)) {
                    if (NetWorkUtils.hasNetwork(mContext)) {
                        // 获取考试下课程列表
                        getFanliCategory(categoryid);
                    } else {
                        ToastUtils.showLong(mContext, "网络错误，请检查网络连接~");
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Walks `courseList` in order, remembering the last title entry seen, and stops at the entry
     * whose id equals `rightId`. For the list [Title A, c1, c2, Title B, c3] and `rightId` c2, it
     * returns "A". If no id matches, it returns the last title in the list. If the list is empty,
     * it returns "".
     */
    private String getRightBigTitle(String rightId) {
        String rightBigTitle = "";
        if (courseList != null && courseList.size() > 0) {
            for (FanliCategory.ExamListBean.CourseListBean courseListBean : courseList) {
                if (courseListBean.getIsTitle()) {
                    rightBigTitle = courseListBean.getTitle();
                }
                if (courseListBean.getId().equals(rightId)) {
                    break;
                }
            }
        }
        return rightBigTitle;
    }

    /**
     * 获取考试下课程列表
     * @param newCategoryid 重新选择的分类
     * */
    private void getFanliCategory(String newCategoryid) {
        showLoading();
        HashMap<String, String> hashMap = new HashMap<>(8);
        hashMap.put("uid", BaseContent.uid);
        hashMap.put("sessionid", BaseContent.sessionId);
        hashMap.put("from", "androidapp");
        // A non-empty argument, such as the one from `onActivityResult`, is sent as `examId`. An
        // empty argument falls through to the fixed string, because that string contains no comma.
        if (!newCategoryid.isEmpty()) {
            hashMap.put("examId", newCategoryid);
        } else if (!"1212".contains(",")) {
            hashMap.put("examId", String.valueOf("1212"));
        } else {
            hashMap.put("examId",String.valueOf(BaseContent.categoryId));
        }

        mPresenter.post(hashMap, REQUEST_COURSE_LIST, "/exam/findCourceByExamId", "【首页】第二步_输出考试下课程列表", null);
    }

    @Override
    protected IPresenter createPresenter() {
        return new IPresenter(this);
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case SHOWSHOPPINGFLMSG:
                // The course panel is rebuilt from the whole `courseList` each time the course
                // list reply arrives.
                rightAdapter.setList(courseList);
                break;
            case SHOWGOODSLIST:
                // The flag `isBkkt` picks which list counts and which `setDate` overload is used.
                // An empty list swaps the goods list for the no-goods hint.
                boolean hasListData = isBkkt ? ShopBkkt.size() > 0 : shoppings.size() > 0;
                if (hasListData) {
                    if (isBkkt) {
                        shoppingChooseAdapter.setDate("", ShopBkkt);
                    } else {
                        shoppingChooseAdapter.setDate(shoppings);
                    }
                    no_shopping_show.setVisibility(View.GONE);
                    shopping_list.setVisibility(View.VISIBLE);
                    chooseCommodity.setVisibility(View.VISIBLE);
                } else {
                    no_shopping_show.setVisibility(View.VISIBLE);
                    shopping_list.setVisibility(View.GONE);
                }
                break;
            case REFRESHGOODSLIST://切换考试 分类后 刷新列表
                // Switching course always restarts at page 1 and re-enables load-more, because the
                // previous course may have reached its last page.
                nowPage = 1;
                if (NetWorkUtils.hasNetwork(mContext)) {
                    shopping_list.setPullLoadEnable(true);
                    getShoppingList();
                } else {
                    ToastUtils.showLong(mContext, "网络错误，请检查网络连接~");
                }
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Back closes the filter panel first if it is open, and only finishes the activity
                // when the panel is already hidden.
                if (screenRl.isShown()) {
                    screenRl.setVisibility(View.GONE);
                } else {
                    finish();
                }
                break;
            case R.id.choose_commodity://可选商品 筛选
                screenRl.setVisibility(View.VISIBLE);
                clickLeftPosition = 0;
                break;
        }
    }

    /**
     * 下拉刷新与加载更多后，重置控件
     */
    private void onLoadResponse(boolean isTure) {
        // Both spinners are stopped, because the same reply ends either a refresh or a load-more.
        // The refresh time is only updated on success.
        shopping_list.stopRefresh();
        shopping_list.stopLoadMore();
        if (isTure) {
            shopping_list.setRefreshTime(StringUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        }
    }

    @Override
    public void onRefresh() {
        // Resets to page 1. `onJsonSuccess` then clears the current list when that page arrives,
        // instead of clearing it here.
        nowPage = 1;
        if (NetWorkUtils.hasNetwork(mContext)) {
            shopping_list.setPullLoadEnable(true);
            getShoppingList();
        } else {
            ToastUtils.showLong(mContext, "网络错误，请检查网络连接~");
        }
    }

    @Override
    public void onLoadMore() {
        // Past the last page this does nothing, and the loading footer is left as it is.
        if (allpage > nowPage) {//如果总页数大于当前页数
            nowPage += 1;
            if (NetWorkUtils.hasNetwork(mContext)) {
                getShoppingList();
            } else {
                ToastUtils.showLong(mContext, "网络错误，请检查网络连接~");
            }
        }
    }

    /**
     * 得到总页数
     */
    public int returnAllpage(String count) {
        // Rounds the item count up to whole pages of `pageSize`. With a size of 7, a count of "15"
        // gives 15/7 + 1 = 3 and "14" gives 2. A count of zero or less gives 0. `Integer.valueOf`
        // throws NumberFormatException for a non-numeric count.
        int allnum = Integer.valueOf(count);
        int pagenum = 0;
        if (allnum > 0) {
            if (allnum % pageSize == 0) {
                pagenum = allnum / pageSize;
            } else {
                pagenum = allnum / pageSize + 1;
            }
        }
        return pagenum;
    }

    @Override
    public void onJsonSuccess(Object t, int what) {
        hideLoading();
        try {
            JSONObject jsonObject = new JSONObject((String) t);
            JSONArray jsonArray = new JSONArray();
            switch (what) {
                case REQUEST_GOODS_LIST:
                    onLoadResponse(true);
                    // Page 1 replaces the list. Later pages are appended to it.
                    if (nowPage == 1) {
                        if (isBkkt) {
                            ShopBkkt.clear();
                        } else {
                            shoppings.clear();
                        }
                    }
                    // The array key depends on the endpoint: `commodityList` for the `isBkkt`
                    // mode, `goodsList` otherwise.
                    JSONArray array = isBkkt ? jsonObject.optJSONArray("commodityList") : jsonObject.optJSONArray("goodsList");
                    allpage = returnAllpage(jsonObject.optString("count"));
                    // Once the current page reaches the computed total, the load-more gesture is
                    // turned off. With a count of 15, that happens on page 3.
                    if (nowPage >= allpage) {
                        shopping_list.setPullLoadEnable(false);
                    }
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            if (isBkkt) {
                                ShopBkkt.add(new Gson().fromJson(array.optJSONObject(i).toString(), Shopping.ShopBkkt.class));
                            } else {
                                shoppings.add(new Gson().fromJson(array.optJSONObject(i).toString(), Shopping.class));
                            }
                        }
                    } else if (!IsEmpty.isEmpty(courseId)) {
                        if (isBkkt) {
                            ShopBkkt.clear();
                        } else {
                            shoppings.clear();
                        }
                    }
                    //提示页面数据刷新
                    handler.sendEmptyMessage(SHOWGOODSLIST);
                    break;
                case REQUEST_COURSE_LIST:
                    jsonArray = jsonObject.optJSONArray("courseList");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        // The list is rebuilt only when the reply has courses. An empty reply
                        // keeps the old panel contents, which are re-sent to the adapter below
                        // anyway.
                        courseList.clear();

                        // A title entry is made locally, named by `examTitle`, and placed first,
                        // so `getRightBigTitle` and the grid span lookup treat the courses that
                        // follow as belonging to it.
                        nowSelectExam = new FanliCategory.ExamListBean.CourseListBean();
                        //标题条目对应的考试id
                        if ("1212".contains(",")) {
                            if (categoryid != null && !categoryid.isEmpty()) {
                                nowSelectExam.setId(String.valueOf(categoryid));
                            } else {
                                nowSelectExam.setId(String.valueOf(BaseContent.categoryId));
                            }
                        } else {
                            nowSelectExam.setId(String.valueOf("1212"));
                        }
                        nowSelectExam.setTitle(jsonObject.optString("examTitle"));
                        nowSelectExam.setIsTitle(true);

                        courseList.add(nowSelectExam);

                        // The old highlighted view belongs to the previous course list, so its
                        // selection is cleared before the rebuild.
                        if (preClickView != null) {
                            preClickView.setSelected(false);
                        }

                        for (int i = 0; i < jsonArray.length(); i++) {
                            Gson gson = new Gson();
                            FanliCategory.ExamListBean.CourseListBean courseListBean = gson.fromJson(jsonArray.optJSONObject(i).toString(), FanliCategory.ExamListBean.CourseListBean.class);
                            courseList.add(courseListBean);
                        }
                    }
                    handler.sendEmptyMessage(SHOWSHOPPINGFLMSG);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onJsonError(Object t, int what) {
        hideLoading();
        switch (what) {
            // Undoes the page increment from `onLoadMore`, so the next load-more asks for the same
            // page again. For example, a failed request for page 3 sets `nowPage` back to 2.
            case REQUEST_GOODS_LIST:
                onLoadResponse(false);
                if (nowPage > 1) {
                    nowPage -= 1;
                }

                //提示页面数据刷新
                handler.sendEmptyMessage(SHOWGOODSLIST);
                break;
        }
    }
}
