/*
 * Home screen of the exam app: loads the course list for the current exam, then chains the index
 * data, chapter units and per-unit answer statistics, plus commodities, a predicted score and an
 * optional ad dialog. Every request goes through mPresenter.post with an integer code, and
 * onJsonSuccess switches on that same code, so each response case starts the next request: 1824
 * leads to 4897 and 35, 4897 to 0x01000006, that to 0x01000007, and that to the learning report.
 * The selected course is shared through the static BaseContent.courseId, which the subject picker,
 * the refresh paths and every request read. The chapter list and commodity list are kept as reused
 * instances and filled in place as responses arrive.
 */
package com.galvolio.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvolio.App;
import com.galvolio.R;
import com.galvolio.adapter.HomeMiddleFunctionAdapter;
import com.galvolio.adapter.SpecialPracticeAdapter;
import com.galvolio.base.BaseFragment;
import com.galvolio.bean.ADMData;
import com.galvolio.bean.BrushTopicFragmentData;
import com.galvolio.bean.ChapterUnti;
import com.galvolio.bean.CommodityList;
import com.galvolio.bean.ReportDetailBean;
import com.galvolio.bean.ShuatiAnalysisData;
import com.galvolio.bean.TitleList;
import com.galvolio.constant.BaseContent;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.ui.activity.CommodityDetailsActivity;
import com.galvolio.ui.activity.LimitedTimeActivity;
import com.galvolio.ui.activity.MainActivity;
import com.galvolio.ui.activity.RaisePointsActivity;
import com.galvolio.ui.activity.mine.MyLearningReportActivity;
import com.galvolio.util.JumpUtil;
import com.galvolio.util.MainDialog;
import com.galvolio.util.NetWorkUtils;
import com.galvolio.util.NoRepeatOnClick;
import com.galvolio.util.OnMultiClickListener;
import com.galvolio.util.PaperUtil;
import com.galvolio.util.ToastUtils;
import com.galvolio.view.BrushSwipeRefreshLayout;
import com.galvolio.view.BrushTopicBanner;
import com.galvolio.view.HomeFunctionView;
import com.galvolio.view.LoadingDialog;
import com.galvolio.view.SubjectList;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment<IPresenter> implements CallBackView, View.OnClickListener {

    private BrushTopicBanner mBrushTopicBanner;// 轮播图
    private LoadingDialog loadingDialog;
    private TextView subjectTitle;
    private ListView specialPractice;// 根据考点练题

    private BrushTopicFragmentData mBrushTopicFragmentData;
    private SpecialPracticeAdapter mSpecialPracticeAdapter;

    /**
     * Gates the loading indicator in getSubjectList; pull-to-refresh sets it false, and it is set
     * back to true once the chapter statistics response ends a load.
     */
    private Boolean isShowLoading = true;
    private TextView score, all;
    private RelativeLayout noNetWorkLayout;
    private LinearLayout homeBodyLayout, subjectLayout;

    private BrushSwipeRefreshLayout brushSwipeRefreshLayout;
    private PopupWindow mPopupWindow;
    private SubjectList mSubjectList;
    private GridView mGridView;
    private TextView netWorkRefreshBtn;
    private LinearLayout headLeftLayout;
    /**
     * Filled only by the 1824 response; its indexes match the positions of mSubjectList, so the
     * popup click handler and the 4897 case can address courses by position.
     */
    private List<TitleList.CourseList> courseList;

    private HomeFunctionView mHomeFunctionView;
    /**
     * One instance reused across loads (see initCommodityList), so the click listeners set in
     * initMentionPlayData always read the latest contents by position.
     */
    private List<CommodityList> commodityList;

    /**
     * Comma-joined unit ids from the chapter response, e.g. units 11, 12 and 13 give "11,12,13";
     * an empty or missing unit list gives an empty string.
     */
    private String unitids;
    /**
     * Cleared and refilled by each chapter response, then updated in place by the statistics
     * response before it is handed to the adapter.
     */
    private List<ChapterUnti> chapterUntiList;
    private ADMData dialogAdList;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected IPresenter createPresenter() {
        return new IPresenter(this);
    }

    /**
     * Binds the views once and hooks all header clicks to the shared onMultiClickListener; the
     * course popup is not built here but on the first tap of the subject layout.
     */
    @Override
    protected void initView() {
        showLoading();
        headLeftLayout = view.findViewById(R.id.head_left_layout);
        all = view.findViewById(R.id.all_mention_plan);
        netWorkRefreshBtn = view.findViewById(R.id.home_network_refresh);
        homeBodyLayout = view.findViewById(R.id.home_page_data);
        score = view.findViewById(R.id.prediction_score);
        noNetWorkLayout = view.findViewById(R.id.network_none);
        mBrushTopicBanner = view.findViewById(R.id.home_topic_Banner);
        loadingDialog = new LoadingDialog(mContext);
        subjectTitle = view.findViewById(R.id.subject_title);
        specialPractice = view.findViewById(R.id.special_practice);

        mHomeFunctionView = view.findViewById(R.id.home_function_view);
        subjectLayout = view.findViewById(R.id.subject_layout);
        subjectLayout.setOnClickListener(onMultiClickListener);
        mGridView = view.findViewById(R.id.middle_grid_view);
        mSubjectList = new SubjectList(mContext);
        brushSwipeRefreshLayout = view.findViewById(R.id.brush_refresh);
        netWorkRefreshBtn.setOnClickListener(onMultiClickListener);
        headLeftLayout.setOnClickListener(onMultiClickListener);
        all.setOnClickListener(onMultiClickListener);
        initEvent();
        // showAdvertisementDialog sets App.isShowAdList to false, so once an ad dialog has been
        // shown later calls here skip the ad request.
        if (App.isShowAdList) {
            getDialogAd();
        }
        // 指定包名下隐藏功能区和轮播图
        getpackageName();
    }

    /**
     * getSubjectList starts the request chain that ends in the chapter statistics; the learning
     * report asked for here uses whatever courseId is set at this moment and is requested again at
     * the end of the chain.
     */
    @Override
    protected void initData() {
        getLearningReport();
        getSubjectList();
        initMiddleFunction();
    }

    @Override
    public void onProgress(int progress) {

    }

    /**
     * Each case handles the response of the request posted with the same code; a code not listed
     * falls to default and is ignored.
     */
    @Override
    public void onJsonSuccess(Object result, int what) {
        switch (what) {
            case 623908:
                dialogAdList = (ADMData) result;
                // The ad dialog needs errcode equal to the string "0" and at least one entry;
                // otherwise nothing is shown.
                if (dialogAdList.getErrcode().equals("0") && (dialogAdList.getList() != null && dialogAdList.getList().size() > 0)) {
                    showAdvertisementDialog(dialogAdList.getList(), mContext);
                }
                break;
            // The course list is parsed by hand from the raw JSON string, not through a bean
            // class.
            case 1824:
                // 二级页面 下拉框选中科目
                String response = (String) result;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int errcode = jsonObject.optInt("errcode");
                    if (errcode == 0) {
                        courseList = new ArrayList<>();
                        JSONArray courseArray = jsonObject.optJSONArray("courseList");
                        // If the response has no courseList array, optJSONArray returns null and
                        // the loop throws; the catch below then stops the refresh and loading
                        // indicators.
                        for (int i = 0; i < courseArray.length(); i++) {
                            JSONObject object = courseArray.getJSONObject(i);
                            int id = object.optInt("id");
                            String title = object.optString("title");
                            String shortTitle = object.optString("shortTitle");
                            // The CourseList constructor takes id, shortTitle, title in that
                            // order, not the order in which they are read.
                            courseList.add(new TitleList.CourseList(id, shortTitle, title));
                        }
                        // 重构后的课程列表
                        BaseContent.courseList = courseList;
                        setSubjectData();
                        // A new course list always resets the selection to its first course; an
                        // empty list makes get(0) throw, which lands in the catch below.
                        BaseContent.courseId = String.valueOf(courseList.get(0).getId());
                        // Titles of up to six characters are shown whole, longer ones use the
                        // short title; a seven-character title, for example, shows shortTitle.
                        if (courseList.get(0).getTitle().length() <= 6) {
                            subjectTitle.setText(courseList.get(0).getTitle());
                        } else {
                            subjectTitle.setText(courseList.get(0).getShortTitle());
                        }
                        // Index data and the commodity list are requested one after the other
                        // without waiting, so their responses can arrive in either order.
                        getData();
                        getCommodityList();
                    } else {
                        String errmsg = jsonObject.optString("errmsg");
                        ToastUtils.showShort(mContext, errmsg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    closeRefreshOrLoding();
                    hideLoading();
                }
                break;
            // Restores the header and picker selection to the course in BaseContent.courseId; the
            // loop does not stop at a match, so with duplicate ids the last match wins.
            case 4897:
                // 课程列表
                // 一级页面 默认课程id
                int coures = 0;
                for (int i = 0; i < courseList.size(); i++) {
                    if (BaseContent.courseId.equals(String.valueOf(courseList.get(i).getId()))) {
                        if (courseList.get(i).getTitle().length() <= 6) {
                            subjectTitle.setText(courseList.get(i).getTitle());
                        } else {
                            subjectTitle.setText(courseList.get(i).getShortTitle());
                        }
                        mSubjectList.setSelectPosition(i);
                        coures = 1;
                    }
                }
                // No course matched the stored id, so the first course is selected and stored
                // instead, and later requests use it.
                if (coures == 0) {
                    if (courseList.get(0).getTitle().length() <= 6) {
                        subjectTitle.setText(courseList.get(0).getTitle());
                    } else {
                        subjectTitle.setText(courseList.get(0).getShortTitle());
                    }

                    mSubjectList.setSelectPosition(0);
                    BaseContent.courseId = String.valueOf(courseList.get(0).getId());
                }

                mBrushTopicFragmentData = (BrushTopicFragmentData) result;
                // An empty ad list hides the banner. A later load with ads shows it again, unless
                // the package rule has hidden the function area.
                if (mBrushTopicFragmentData.getAdList().size() > 0) {
                    mBrushTopicBanner.setVisibility(mGridView.getVisibility());
                    mBrushTopicBanner.setData(mBrushTopicFragmentData.getAdList());
                } else {
                    mBrushTopicBanner.setVisibility(View.GONE);
                }

                // The chapter list for the now-selected course is requested next; its handler in
                // turn requests the per-unit statistics.
                getListChapter();
                break;
            // initCommodityList empties the shared list before parsing, so a response with an
            // empty array clears the commodities shown.
            case 35:
                try {
                    String response12 = (String) result;
                    JSONObject data = new JSONObject(response12);
                    JSONArray array = data.getJSONArray("commodityList");
                    initCommodityList();
                    if (array != null & array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            Gson gson = new Gson();
                            CommodityList l = gson.fromJson(array.optJSONObject(i).toString(), CommodityList.class);
                            commodityList.add(l);
                        }
                        // A non-empty list goes through initMentionPlayData, which attaches item
                        // click listeners before passing the data to the view.
                        initMentionPlayData();

                    } else {
                        mHomeFunctionView.setData(commodityList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 268435496:
                ReportDetailBean reportDetailBean = (ReportDetailBean) result;
                // Any score that is not greater than zero, including a negative one, is shown as
                // "0".
                if (reportDetailBean.getPreScore() > 0) {
                    score.setText(String.valueOf(reportDetailBean.getPreScore()));
                } else {
                    score.setText("0");
                }
                break;
            case 0x01000007:// 获取用户章答题情况
                try {
                    String response1 = (String) result;
                    JSONObject object = new JSONObject(response1);
                    // Statistics are applied only when chapters were loaded; with none, the
                    // indicators are still stopped and isShowLoading is reset.
                    if (chapterUntiList != null && chapterUntiList.size() > 0) {
                        JSONArray array = object.optJSONArray("list");
                        // The i-th statistics entry is written into the i-th chapter, so the
                        // server must return entries in the same order as the unit ids sent in
                        // unitids.
                        for (int i = 0; i < array.length(); i++) {
                            ShuatiAnalysisData.ListBean dataList = new Gson().fromJson(array.optString(i), ShuatiAnalysisData.ListBean.class);
                            chapterUntiList.get(i).setAccuracy(dataList.getAccuracy());
                            chapterUntiList.get(i).setUnitStudyNum(String.valueOf(dataList.getAnswerNum()));
                        }

                        // Show type 31 here is the value initSpecialPractice checks before opening
                        // a paper on item click.
                        mSpecialPracticeAdapter = new SpecialPracticeAdapter(mContext, chapterUntiList, 31);
                        specialPractice.setAdapter(mSpecialPracticeAdapter);
                        // The height must be set after setAdapter, because setPullLvHeight
                        // measures the rows the adapter produces.
                        setPullLvHeight(specialPractice);
                        initSpecialPractice();
                        // Requesting the report again refreshes the predicted score for the course
                        // this chain loaded.
                        getLearningReport();
                        closeRefreshOrLoding();
                        isShowLoading = true;
                        hideLoading();
                    } else {
                        closeRefreshOrLoding();
                        isShowLoading = true;
                        hideLoading();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Collects the chapter units and builds the id string for the statistics request in a
            // single pass.
            case 0x01000006:// 考试与课程 获取课程下章节考点列表
                try {
                    String response11 = (String) result;
                    JSONObject jsonObject = new JSONObject(response11);
                    JSONArray array = jsonObject.optJSONArray("unitlist");
                    // The same list instance is reused, so the adapter built from it sees the new
                    // contents.
                    if (chapterUntiList != null) {
                        chapterUntiList.clear();
                    } else {
                        chapterUntiList = new ArrayList<>();
                    }
                    StringBuilder builder = new StringBuilder();
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            Gson gson = new Gson();
                            ChapterUnti untiData = gson.fromJson(array.opt(i).toString(), ChapterUnti.class);
                            chapterUntiList.add(untiData);
                            builder.append(untiData.getUnitid());
                            // Commas go only between ids, so there is none after the last one.
                            if (i != array.length() - 1) {
                                builder.append(",");
                            }
                        }
                    }

                    unitids = builder.toString();
                    getUserUnitShuatiAnalysis();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs for a failure of any request code; the no-network layout replaces the body only when
     * the device is offline, otherwise the current content stays.
     */
    @Override
    public void onJsonError(Object result, int what) {
        closeRefreshOrLoding();
        hideLoading();
        if (!NetWorkUtils.isConnected()) {
            homeBodyLayout.setVisibility(View.GONE);
            noNetWorkLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {

    }

    /**
     * Public refresh entry: reloads index data for the current courseId without reloading the
     * course list, or swaps to the no-network layout when offline.
     */
    public void onfresh() {
        if (!NetWorkUtils.isConnected()) {
            homeBodyLayout.setVisibility(View.GONE);
            noNetWorkLayout.setVisibility(View.VISIBLE);
        } else {
            getData();
        }

    }

    /**
     * 二级页面 获取考试下的课程列表
     */
    private void getSubjectList() {
        if (isShowLoading) {
            showLoading();
        }
        Map<String, String> parameters = new HashMap<>();
        parameters.put("sessionid", BaseContent.sessionId);
        parameters.put("uid", BaseContent.uid);
        parameters.put("market", BaseContent.Market);
        parameters.put("examId", BaseContent.categoryId);
        parameters.put("from", "androidapp");
        mPresenter.post(parameters, 1824, "/exam/findCourceByExamId", "【首页】第二步_输出考试下课程列表", null);
    }

    /**
     * 一级页面 获取首页展示数据
     */
    private void getData() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("sessionid", BaseContent.sessionId);
        parameters.put("uid", BaseContent.uid);
        parameters.put("market", BaseContent.Market);
        parameters.put("courseId", BaseContent.courseId);
        parameters.put("categoryId", BaseContent.categoryId);
        parameters.put("templateId", "0");
        parameters.put("version", String.valueOf(1));
        mPresenter.post(parameters, 4897, "/index/getIndexData", "【首页】获取首页展示数据", BrushTopicFragmentData.class);
    }

    /**
     * 获取商品列表
     */
    private void getCommodityList() {
        Map<String, String> map = new HashMap<>();
        map.put("market", BaseContent.Market);
        map.put("pageSize", String.valueOf(1000));
        map.put("categoryId", BaseContent.categoryId);
        map.put("courseId", BaseContent.courseId);
        map.put("isRecommend", "0");
        map.put("uid", BaseContent.uid);
        map.put("type", "5");
        mPresenter.post(map, 35, "/fanli/getCommodityList", "【推荐有礼】获取商品列表", null);
    }

    /**
     * 三级页面 获取课程下章节考点列表
     */
    private void getListChapter() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", BaseContent.uid);
        map.put("sessionid", BaseContent.sessionId);
        map.put("courseid", BaseContent.courseId);
        map.put("type", "1");
        map.put("isPageing", "0");
        map.put("version", "1");
        mPresenter.post(map, 0x01000006, "/study/getUnitlist", "【考试与课程】获取课程下章考点列表", null);
    }

    /**
     * 获取用户单元的答题情况
     */
    private void getUserUnitShuatiAnalysis() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", BaseContent.uid);
        map.put("sessionid", BaseContent.sessionId);
        map.put("courseid", BaseContent.courseId);
        map.put("unitids", unitids);
        mPresenter.post(map, 0x01000007, "/study/getUserUnitShuatiAnalysis", "【考试与课程】获取用户章答题情况", null);
    }

    /**
     * 获取首页广告弹窗
     */
    private void getDialogAd() {
        Map<String, String> map = new HashMap<>();
        map.put("type", "modalBanner");
        map.put("market", BaseContent.Market);
        map.put("categoryid", BaseContent.categoryId);
        map.put("courseid", BaseContent.courseId);
        map.put("uid", BaseContent.uid);
        map.put("version", "1");
        map.put("pageType", "1");
        map.put("isChange", "1");
        mPresenter.post(map, 623908, "/userInfo/getAdList",
                "【首页】获取广告列表", ADMData.class);
    }

    /**
     * 显示广告弹窗
     */
    public static void showAdvertisementDialog(List<ADMData.ListBean> list, Context mContext) {
        if (list != null && list.size() > 0) {
            App.isShowAdList = false;
            MainDialog mainDialog = new MainDialog(mContext, list);
            mainDialog.show();

        }

    }

    /**
     * Runs on each course list load and replaces the picker's listeners; both listeners dismiss
     * mPopupWindow, which exists by then because the list is visible only inside it.
     */
    private void setSubjectData() {
        mSubjectList.setData(courseList);
        mSubjectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                if (courseList.get(position).getTitle().length() <= 6) {
                    subjectTitle.setText(courseList.get(position).getTitle());
                } else {
                    subjectTitle.setText(courseList.get(position).getShortTitle());
                }
                mSubjectList.setSelectPosition(position);
                showLoading();
                // Changing the stored courseId before getData and getCommodityList makes both
                // requests use the course just picked.
                BaseContent.courseId = String.valueOf(courseList.get(position).getId());
                getData();
                getCommodityList();
                mPopupWindow.dismiss();
            }
        });

        mSubjectList.setTitleBoxOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mPopupWindow.dismiss();
            }
        });

    }

    /**
     * Clears rather than replaces the list, keeping the instance that existing click listeners
     * read from.
     */
    private void initCommodityList() {
        if (commodityList == null) {
            commodityList = new ArrayList<>();
        } else {
            commodityList.clear();
        }
    }

    /**
     * Sized to the screen width and the fragment root's height on first use only; later calls keep
     * the first window and its size.
     */
    private void initPopupWindow() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int width = point.x;
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(mSubjectList, width, view.getHeight());
        }
    }


    /**
     * The four icons and names are matched by index, and the click switch below relies on the same
     * order: positions 0, 1 and 3 open mini programs and 2 opens an activity.
     */
    private void initMiddleFunction() {
        List<Map<String, Object>> list = new ArrayList<>();
        int[] icon = {R.mipmap.daka, R.mipmap.pintuan, R.mipmap.miaosha, R.mipmap.gan};
        String[] mapListName = {"每日打卡", "限时拼团", "限时秒杀", "干货资料"};

        for (int i = 0; i < icon.length; i++) {

            Map<String, Object> MapName = new HashMap<>();

            MapName.put("image", icon[i]);

            MapName.put("title", mapListName[i]);

            list.add(MapName);
        }

        HomeMiddleFunctionAdapter mHomeMiddleFunctionAdapter = new HomeMiddleFunctionAdapter(mContext, list);
        mGridView.setAdapter(mHomeMiddleFunctionAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                switch (position) {
                    case 0:
                        showLoadingDialog();
                        skipApplets(BaseContent.WX_APPLET_PATH);
                        break;
                    case 1:
                        showLoadingDialog();
                        skipApplets(BaseContent.WX_MINI_ASSEMBLE);
                        break;
                    case 2:
                        startActivity(new Intent(mContext, LimitedTimeActivity.class));
                        break;
                    case 3:
                        showLoadingDialog();
                        skipApplets(BaseContent.WX_ZILIAO);
                        break;
                    default:
                        break;

                }

            }
        });
    }

    /**
     * Runs dissMissDialog on every return to the fragment; the grid items call showLoadingDialog
     * before leaving for a mini program, and nothing else in this class pairs that call.
     */
    @Override
    public void onResume() {
        super.onResume();
        dissMissDialog();
    }

    /**
     * A click goes through only when NoRepeatOnClick.isFastClick returns true; a paper is opened
     * only for show type 31, and the cast needs the host activity to be MainActivity.
     */
    private void initSpecialPractice() {
        specialPractice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                if (NoRepeatOnClick.isFastClick()) {
                    String unitId = mSpecialPracticeAdapter.getUnitId(position);
                    String title = mSpecialPracticeAdapter.getTitle();
                    App.studyModel = "2";
                    if (mSpecialPracticeAdapter.getShowType() == 31) {
                        PaperUtil paperUtil = new PaperUtil((MainActivity) getActivity(), 31, title, BaseContent.courseId);
                        paperUtil.getLastPaper(unitId, 31);
                    }

                }

            }
        });

    }

    /**
     * With an empty list nothing is set here; the 35 case passes the empty list to the view
     * itself.
     */
    private void initMentionPlayData() {
        if (commodityList.size() > 0) {
            mHomeFunctionView.setOnItemListener(new HomeFunctionView.OnItemListener() {

                @Override
                public void setItemListener(View view, final int position) {
                    view.setOnClickListener(new OnMultiClickListener() {

                        @Override
                        public void onMultiClick(View view) {
                            Intent i = new Intent(mContext, CommodityDetailsActivity.class);
                            i.putExtra("intoType", "commodityId");
                            i.putExtra("commodityId", commodityList.get(position).getId());
                            startActivity(i);
                        }
                    });
                }

            });
            mHomeFunctionView.setData(commodityList);
        }
    }

    /**
     * 设置ListView的高度（所有item高度之和）
     */
    private void setPullLvHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        int totalHeight = 0;
        int count = listAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * (listView.getCount() - 1);
        listView.setLayoutParams(params);
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Without a WeChat API object a network error toast is shown; without WeChat installed a hint
     * toast is shown instead.
     */
    public void skipApplets(String path) {
        if (BaseContent.wxApi != null) {
            if (BaseContent.wxApi.isWXAppInstalled()) {
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = BaseContent.WX_APPLET_ID; // 填小程序原始id
                // The path constant is joined directly to "categoryId=", so it must already end
                // with a query separator.
                req.path = path + "categoryId=" + BaseContent.categoryId;//拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
                req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
                BaseContent.wxApi.sendReq(req);
            } else {
                ToastUtils.showShort(mContext, "您的设备未安装微信，\n建议安装微信后操作");
            }
        } else {
            ToastUtils.showShort(mContext, R.string.network_error);

        }
    }

    /**
     * 我的学习报告
     */
    public void getLearningReport() {
        showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("uid", BaseContent.uid);
        map.put("sessionid", BaseContent.sessionId);
        map.put("courseId", BaseContent.courseId);
        mPresenter.post(map, 268435496, "/myStudyCenter/findLearningReport", "【学习报告】获取报告详情信息", ReportDetailBean.class);
    }

    /**
     * One listener serves four views and dispatches on the clicked view's id.
     */
    private OnMultiClickListener onMultiClickListener = new OnMultiClickListener() {

        @Override
        public void onMultiClick(View view) {
            switch (view.getId()) {
                case R.id.home_network_refresh://重新刷新
                    // Offline mode shows a dialog whose button has an empty action; only when
                    // online is the course list reloaded and the body shown again.
                    if (BaseContent.isOffLine) {
                        showAlertDialog("离线模式", "网络连接失败\n请先登录后使用", "去登录", (dialog, which) -> {
                        });
                    } else if (!NetWorkUtils.isConnected()) {
                        ToastUtils.showShort(mContext, R.string.network_error);
                    } else {
                        getSubjectList();
                        homeBodyLayout.setVisibility(View.VISIBLE);
                        noNetWorkLayout.setVisibility(View.GONE);
                    }

                    break;
                case R.id.head_left_layout://考情分析
                    Intent intent = new Intent(getActivity(), MyLearningReportActivity.class);
                    intent.putExtra("title", subjectTitle.getText());
                    startActivity(intent);
                    break;
                case R.id.subject_layout:
                    // Toggles the popup: a second tap dismisses it, otherwise it is built if
                    // needed and dropped below the tapped view.
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    } else {
                        initPopupWindow();
                        mPopupWindow.showAsDropDown(view);
                    }
                    break;
                case R.id.all_mention_plan:
                    startActivity(new Intent(mContext, RaisePointsActivity.class));
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * Pull-to-refresh clears isShowLoading and reloads index data only; the course list and
     * commodities are not requested again.
     */
    private void initEvent() {
        brushSwipeRefreshLayout.setOnRefreshListener(() -> {
            if (!NetWorkUtils.isConnected()) {
                homeBodyLayout.setVisibility(View.GONE);
                noNetWorkLayout.setVisibility(View.VISIBLE);
            } else {
                isShowLoading = false;
                getData();
            }
        });
        mBrushTopicBanner.setOnItemListener(view -> view.setOnClickListener(v -> {
            // Each banner item's tag carries its Bannner entry, whose push value JumpUtil uses to
            // pick the screen to open.
            BrushTopicFragmentData.Bannner bannner = (BrushTopicFragmentData.Bannner) v.getTag();
            JumpUtil.getInstance().startActivity(mContext, bannner.getPush());
        }));
    }

    /**
     * A new Handler is created on each call and bound to the calling thread's looper; one second
     * later it stops the swipe refresh and closes loadingDialog, and each call posts its own
     * message.
     */
    @SuppressLint("HandlerLeak")
    private void closeRefreshOrLoding() {
        @SuppressLint("HandlerLeak")
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                brushSwipeRefreshLayout.setRefreshing(false);
                loadingDialog.dismiss();
            }
        };
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * 按包名隐藏功能区和轮播图
     */
    public void getpackageName() {
        PackageManager pack = getActivity().getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pack.getPackageInfo(getActivity().getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if ((pi.packageName == "cn.bkw_middle_economists") || (pi.packageName.equals("cn.bkw_middle_economists"))) {
            mGridView.setVisibility(View.GONE);
            mBrushTopicBanner.setVisibility(View.GONE);
        }
    }
}
