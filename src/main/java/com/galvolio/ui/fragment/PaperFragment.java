/*
 * Shows an exam subject's paper lists, a module banner and a predicted score, and lets the user
 * switch subject. Every request goes through the presenter with a numeric request code, and
 * onJsonSuccess routes each response back by that code. Startup first fetches the subject list,
 * then the index data. The three paper lists load as one chain: each response for the shared type
 * field sends the request for the next type. The shared type field, the isfresh flag and the
 * static BaseContent.courseId together decide which list a response fills and which course every
 * request targets.
 */
package com.galvolio.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvolio.App;
import com.galvolio.R;
import com.galvolio.adapter.PagerListViewAdapter;
import com.galvolio.base.BaseFragment;
import com.galvolio.bean.BrushTopicFragmentData;
import com.galvolio.bean.PreviousExamPapers;
import com.galvolio.bean.ReportDetailBean;
import com.galvolio.bean.TitleList;
import com.galvolio.constant.BaseContent;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.ui.activity.MainActivity;
import com.galvolio.ui.activity.mine.MyLearningReportActivity;
import com.galvolio.util.NetWorkUtils;
import com.galvolio.util.NoRepeatOnClick;
import com.galvolio.util.OnMultiClickListener;
import com.galvolio.util.PaperUtil;
import com.galvolio.util.ToastUtils;
import com.galvolio.view.BrushSwipeRefreshLayout;
import com.galvolio.view.LoadingDialog;
import com.galvolio.view.MobuleBanner;
import com.galvolio.view.MyListView;
import com.galvolio.view.SubjectList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hosted inside MainActivity, since the paper item clicks cast getActivity() to it; implements
 * CallBackView so the presenter can deliver responses and errors here.
 */
public class PaperFragment extends BaseFragment<IPresenter> implements CallBackView, View.OnClickListener {

    private LinearLayout paperLayout;
    private RelativeLayout noNetWorkLayout;
    private TextView subjectTitle, netWorkRefreshBtn,score;
    private LoadingDialog loadingDialog;
    private LinearLayout headLeftLayout, subjectLayout;
    private MobuleBanner mobuleBanner;
    private BrushSwipeRefreshLayout brushSwipeRefreshLayout;
    /**
     * Banner entries kept from the index data, plus one entry added locally.
     */
    private List<BrushTopicFragmentData.Module> mouduleList;
    private List<TitleList.CourseList> courseList;
    private SubjectList mSubjectList;
    /**
     * Not read or written by any code in this class.
     */
    private String unitids;
    private BrushTopicFragmentData mBrushTopicFragmentData;
    private PopupWindow mPopupWindow;
    /**
     * Three lists, filled by the type "4", "7" and "3" responses respectively.
     */
    private MyListView linianList ,selectionPaperListView ,simulationListListView;


    /**
     * Replaced on each list load, so it only refers to the adapter of the list set most recently.
     */
    private PagerListViewAdapter pagerListViewAdapter;
    private List<PreviousExamPapers.unitlist> mList = null;
    private List<PreviousExamPapers.unitlist> mList1 = null;
    private List<PreviousExamPapers.unitlist> simulationList = null;

    private PreviousExamPapers.unitlist mUnitlist;
    /**
     * Paper list type for the next unit-list request; it also tells the one shared response case
     * which list a reply belongs to, so the chain only stays in step if one unit-list request is
     * in flight at a time.
     */
    private String type = "4";
    /**
     * Lets onfresh start a load only when no unit-list chain is running; cleared by onfresh and
     * set again when the type "3" reply arrives.
     */
    private boolean isfresh =true;

    @Override
    protected IPresenter createPresenter() {
        return new IPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_paper;
    }

    @Override
    protected void initView() {
        netWorkRefreshBtn = view.findViewById(R.id.home_network_refresh);
        noNetWorkLayout = view.findViewById(R.id.network_none);
        paperLayout = view.findViewById(R.id.paper_layout);
        subjectTitle = view.findViewById(R.id.subject_title);
        subjectLayout = view.findViewById(R.id.subject_layout);
        brushSwipeRefreshLayout = view.findViewById(R.id.brush_paper);
        mobuleBanner = view.findViewById(R.id.pager_mobule_banner);
        linianList = view.findViewById(R.id.linian_paper);
        selectionPaperListView = view.findViewById(R.id.select_paper);
        score = view.findViewById(R.id.prediction_score);
        simulationListListView = view.findViewById(R.id.simulation_paper);

        headLeftLayout = view.findViewById(R.id.head_left_layout);
        // All three clickable views share one OnMultiClickListener and are told apart by view id.
        subjectLayout.setOnClickListener(onMultiClickListener);
        headLeftLayout.setOnClickListener(onMultiClickListener);
        netWorkRefreshBtn.setOnClickListener(onMultiClickListener);
        mSubjectList = new SubjectList(mContext);
        loadingDialog = new LoadingDialog(mContext);
        initListener();
    }

    @Override
    protected void initData() {
        // Only the subject list is requested here; its reply goes on to request the index data.
        getSubjectList();
    }

    @Override
    public void onJsonSuccess(Object result, int requestCode) {
        // Request codes match those passed to mPresenter.post in getSubjectList, getData,
        // getUnitPaperList and getLearningReport.
        switch (requestCode) {
            case 1824:
                // getSubjectList passes null as the response class, so this result arrives as a
                // raw String and is parsed by hand.
                String data = (String) result;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int errcode = jsonObject.optInt("errcode");
                    if (errcode == 0) {
                        // A fresh list on each success, so a repeated subject request replaces the
                        // old entries and does not append to them.
                        courseList = new ArrayList<>();
                        JSONArray jsonArray = jsonObject.optJSONArray("courseList");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject course = jsonArray.getJSONObject(i);
                            int id = course.optInt("id");
                            String title = course.optString("title");
                            String shortTitle = course.optString("shortTitle");
                            courseList.add(new TitleList.CourseList(id, shortTitle, title));
                        }
                        // Published statically so other screens can read the same course list.
                        BaseContent.courseList = courseList;
                        setSubjectData();
                        // After a successful subject load, the first course always becomes the
                        // current course, whatever was selected before.
                        BaseContent.courseId = String.valueOf(courseList.get(0).getId());
                        // Titles of up to 6 characters are shown in full, longer ones fall back to
                        // shortTitle; for example an 8-character title shows its short form.
                        if (courseList.get(0).getTitle().length() <= 6) {
                            subjectTitle.setText(courseList.get(0).getTitle());
                        } else {
                            subjectTitle.setText(courseList.get(0).getShortTitle());
                        }

                        // Index data is only requested once courseId is set, because getData sends
                        // it.
                        getData();
                    } else {
                        String errmsg = jsonObject.optString("errmsg");
                        ToastUtils.showShort(mContext, errmsg);
                    }
                } catch (Exception e) {
                    // Parse errors are printed and swallowed; the method still reaches the delayed
                    // dismiss after the switch.
                    e.printStackTrace();
                }

                break;
            case 4897:
                boolean isHaveCourse = false;
                // Matches the current course id against the loaded courses to sync the header
                // title and the popup's selected row.
                for (int i = 0; i < courseList.size(); i++) {
                    if (BaseContent.courseId.equals(String.valueOf(courseList.get(i).getId()))) {
                        if (courseList.get(i).getTitle().length() <= 6) {
                            subjectTitle.setText(courseList.get(i).getTitle());
                        } else {
                            subjectTitle.setText(courseList.get(i).getShortTitle());
                        }

                        mSubjectList.setSelectPosition(i);
                        isHaveCourse = true;
                    }
                }
                // If the current id is not in the list, the first course is selected and becomes
                // the current course.
                if (!isHaveCourse) {
                    if (courseList.get(0).getTitle().length() <= 6) {
                        subjectTitle.setText(courseList.get(0).getTitle());
                    } else {
                        subjectTitle.setText(courseList.get(0).getShortTitle());
                    }

                    mSubjectList.setSelectPosition(0);
                    BaseContent.courseId = String.valueOf(courseList.get(0).getId());
                }
                mBrushTopicFragmentData = (BrushTopicFragmentData) result;
                // The banner is only replaced when the reply has modules; an empty module list
                // leaves the previous banner in place.
                if (mBrushTopicFragmentData.getModuleList().size() > 0) {
                    // Only modules whose id is in the fixed set below are kept, in server order.
                    mouduleList = new ArrayList<>();
                    mouduleList.clear();
                    for (BrushTopicFragmentData.Module module : mBrushTopicFragmentData.getModuleList()) {
                        if (module.getModule() == 17 || module.getModule() == 133 || module.getModule() == 20 || module.getModule() == 31 ||module.getModule() == 154 || module.getModule() == 293 || module.getModule() ==6){
                            mouduleList.add(module);
                        }
                    }
                    // A local banner entry, drawn from an app mipmap resource, is always appended
                    // after the filtered modules.
                    BrushTopicFragmentData.Module e = new BrushTopicFragmentData.Module();
                    e.setIcon(String.valueOf(R.mipmap.cainihuicuo));
                    e.setTitle("猜你会错");
                    e.setModule(30);
                    mouduleList.add(e);
                    mobuleBanner.setData(mouduleList);
                }
                break;
            case 16777222:
                PreviousExamPapers previousExamPapers = (PreviousExamPapers) result;
                // Type "4" reply: its list gets newest-first ordering, then the chain moves on to
                // type "7".
                if(type.equals("4")){
                    if (previousExamPapers.getUnitlist() != null) {
                        if (mList == null) {
                            mList = new ArrayList<>();
                        } else {
                            mList.clear();
                        }
                        // The field now points at the reply's list; the cleared or newly created
                        // list above is no longer referenced.
                        mList = previousExamPapers.getUnitlist();
                        //判断是否需要逆序
                        if (mList.size() > 1) {
                            String firstTitle = mList.get(0).getTitle();

                            String secondTitle = mList.get(1).getTitle();
                            // Each title's first five characters must contain 年, so the first 年
                            // sits at index 4 or earlier.
                            String substring = firstTitle.substring(0, Math.min(5, firstTitle.length()));
                            String substring1 = secondTitle.substring(0, Math.min(5, secondTitle.length()));
                            if (substring.contains("年") && substring1.contains("年")) {
                                // With 年 at index 4 or earlier, a prefix of at least 4 characters
                                // means exactly 4; for example "2019年…" gives "2019".
                                if (firstTitle.substring(0, firstTitle.indexOf("年")).length() >= 4 && secondTitle.substring(0, secondTitle.indexOf("年")).length() >= 4) {
                                    String firstYearText = firstTitle.substring(0, firstTitle.indexOf("年"));
                                    String secondYearText = secondTitle.substring(0, secondTitle.indexOf("年"));
                                    if (isNumeric(firstYearText) && isNumeric(secondYearText)) {

                                        Integer firstYear = Integer.parseInt(firstYearText);
                                        Integer secondYear = Integer.parseInt(secondYearText);
                                        // For example 2019 before 2021 reverses the list so 2021
                                        // comes first; equal or descending years leave the order
                                        // as sent.
                                        if (firstYear < secondYear) {
                                            Collections.reverse(mList);
                                        }
                                    }

                                }


                            }

                            // Both branches bind the same listener and adapter; a one-item list
                            // just skips the year check.
                            setListItemListener("4");
                            pagerListViewAdapter = new PagerListViewAdapter(mContext, mList);
                            linianList.setAdapter(pagerListViewAdapter);
                        } else {
                            setListItemListener("4");
                            pagerListViewAdapter = new PagerListViewAdapter(mContext, mList);
                            linianList.setAdapter(pagerListViewAdapter);
                        }

                    }
                    // The next request is sent only after this reply is handled, which keeps type
                    // in step with the request in flight.
                    type = "7";
                    getUnitPaperList();
                }else if(type.equals("7")){
                    if (previousExamPapers.getUnitlist() != null) {
                        if (mList1 == null) {
                            mList1 = new ArrayList<>();
                        } else {
                            mList1.clear();
                        }
                        // The null check below guards this list, because getUnitlist was called a
                        // second time.
                        mList1 = previousExamPapers.getUnitlist();
                        if(mList1!=null){
                            setListItemListener(type);
                            pagerListViewAdapter = new PagerListViewAdapter(mContext, mList1);
                            selectionPaperListView.setAdapter(pagerListViewAdapter);
                        }

                    }

                    // Second step of the chain; the type "3" reply ends it.
                    type = "3";
                    getUnitPaperList();
                }else if(type.equals("3")){
                    if (previousExamPapers.getUnitlist() != null) {
                        if (simulationList == null) {
                            simulationList = new ArrayList<>();
                        } else {
                            simulationList.clear();
                        }
                        simulationList = previousExamPapers.getUnitlist();
                        if(simulationList!=null){
                            setListItemListener(type);
                            pagerListViewAdapter = new PagerListViewAdapter(mContext, simulationList);
                            simulationListListView.setAdapter(pagerListViewAdapter);
                        }

                    }

                    // Ends the chain: type goes back to "4" for the next load, and isfresh lets
                    // onfresh start another.
                    type = "4";
                    isfresh=true;
                }

                break;
            case 268435496:
               // learning_report
                ReportDetailBean reportDetailBean = (ReportDetailBean) result;
                int preScore = reportDetailBean.getPreScore();
                // Any non-positive predicted score is shown as "0".
                if (preScore >0){
                    score.setText(String.valueOf(preScore));
                }else{
                    score.setText("0");
                }
        }
        // Runs after every reply code, including the subject-list reply and a caught parse error,
        // so each reply schedules one delayed dismiss.
        closeRefreshOrLoding();
        hideLoading();
    }

    @Override
    public void onJsonError(Object error, int requestCode) {
        // Each failed request also schedules the spinner and dialog dismiss.
        closeRefreshOrLoding();
        hideLoading();
        // The paper content is swapped for the no-network layout only when the device has no
        // connection; other errors leave the screen unchanged.
        if (!NetWorkUtils.isConnected()) {
            paperLayout.setVisibility(View.GONE);
            noNetWorkLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests the index data for the current course; the reply fills the banner and syncs the
     * subject header in the 4897 case.
     */
    private void getData() {
        //请求首页数据
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", BaseContent.sessionId);
        params.put("uid", BaseContent.uid);
        params.put("market", BaseContent.Market);
        params.put("courseId", BaseContent.courseId);
        params.put("categoryId", BaseContent.categoryId);
        // Fixed template id and version values are always sent.
        params.put("templateId", "0");
        params.put("version", String.valueOf(1));
        mPresenter.post(params, 4897,
                "/index/getIndexData", "【首页】获取首页展示数据", BrushTopicFragmentData.class);
    }

    /**
     * Requests one paper list of the type currently held in the type field; the reply is handled
     * by the 16777222 case.
     */
    private void getUnitPaperList() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("uid", BaseContent.uid);
        hashMap.put("sessionid", BaseContent.sessionId);
        hashMap.put("courseid", BaseContent.courseId);
        // Sends isPageing as "0" and no page number, so one reply carries the whole list.
        hashMap.put("isPageing", "0");
        hashMap.put("type", type);
        hashMap.put("version", String.valueOf(1));
        mPresenter.post(hashMap, 16777222,
                "/study/getUnitlist", "【考试与课程】获取课程下章考点列表"
                , PreviousExamPapers.class);
    }

    /**
     * Requests the courses of the current exam category; the reply is the raw JSON handled in case
     * 1824.
     */
    private void getSubjectList() {
        //获取科目列表
        HashMap<String, String> map = new HashMap<>();
        map.put("sessionid", BaseContent.sessionId);
        map.put("uid", BaseContent.uid);
        map.put("market", BaseContent.Market);
        map.put("examId", BaseContent.categoryId);
        map.put("from", "androidapp");
        mPresenter.post(map, 1824,
                "/exam/findCourceByExamId", "【首页】第二步_输出考试下课程列表", null);
    }

    //获取科目下标题
    private void setSubjectData() {
        // Called again on each subject-list reply, re-binding the popup to the newly built course
        // list.
        mSubjectList.setData(courseList);
        //listview条目点击监听事件
        mSubjectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (courseList.get(position).getTitle().length() <= 6) {
                    subjectTitle.setText(courseList.get(position).getTitle());
                } else {
                    subjectTitle.setText(courseList.get(position).getShortTitle());
                }

                // Switching subject shows the loading dialog and reloads the index data, all three
                // paper lists and the report for the new course.
                mSubjectList.setSelectPosition(position);
                loadingDialog.show();
                // Updated before the requests below, which each read the course id from
                // BaseContent.
                BaseContent.courseId = String.valueOf(courseList.get(position).getId());
                Log.d("cid", "" + BaseContent.courseId);
                if (!loadingDialog.isShowing()){
                    loadingDialog.show();
                }
                getData();
                // Resets the chain so the reload starts from the first list even if an earlier
                // chain stopped part way.
                type = "4";
                getUnitPaperList();
                getLearningReport();
                // The popup is always created before this listener can run, because the list is
                // only shown through mPopupWindow.
                mPopupWindow.dismiss();
            }
        });
        mSubjectList.setTitleBoxOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * 列表点击监听事件
     */
    public void setListItemListener(String case_type) {
        // Sets the shared study model to "3" each time any list gets its listener.
        App.studyModel = "3";
        switch (case_type) {
            case "4":  //历年真题
                // The listener reads mList when clicked, so it sees the list as stored, including
                // any reversal.
                linianList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                        // A paper only opens when NoRepeatOnClick.isFastClick() returns true.
                        if (NoRepeatOnClick.isFastClick()) {
                            // The paper kind number is passed to both the constructor and
                            // getLastPaper, together with the list title and the current course.
                            PaperUtil paperUtil = new PaperUtil((MainActivity) getActivity(), 11, "历年真题", BaseContent.courseId);
                            paperUtil.setStudyModel("3");
                            paperUtil.getLastPaper(mList.get(position).getUnitid(), 11);
                        }
                    }
                });
                break;
            case "7": //精选试卷
                selectionPaperListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (NoRepeatOnClick.isFastClick()) {
                            // Same flow as the type "4" list, with its own paper kind number and
                            // title.
                            PaperUtil paperUtil1 = new PaperUtil((MainActivity) getActivity(), 294, "精选试卷", BaseContent.courseId);
                            paperUtil1.setStudyModel("3");
                            paperUtil1.getLastPaper(mList1.get(position).getUnitid(), 294);

                        }
                    }
                });
                break;

            case "3": //模拟考试
                simulationListListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (NoRepeatOnClick.isFastClick()) {
                            // Same flow again, reading from simulationList.
                            PaperUtil paperUtil2 = new PaperUtil((MainActivity) getActivity(), 5, "模拟试卷", BaseContent.courseId);
                            paperUtil2.setStudyModel("3");
                            paperUtil2.getLastPaper(simulationList.get(position).getUnitid(), 5);
                        }
                    }
                });
                break;
        }


    }

    //初始化popupWindow
    private void initPopupWindow() {
        // Popup width is the full display width and its height is the fragment's root view height
        // at that moment.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        // The popup is created once and reused, so later size changes do not resize it.
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(mSubjectList, width, view.getHeight());
        }
    }

    private OnMultiClickListener onMultiClickListener = new OnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            switch (v.getId()) {
                case R.id.subject_layout:
                    // Tapping the subject header toggles the popup: dismiss if showing, otherwise
                    // create if needed and drop it below the header.
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    } else {
                        initPopupWindow();
                        mPopupWindow.showAsDropDown(v);
                    }
                    break;
                case R.id.head_left_layout:
                // Opens the learning report screen, passing the header text shown for the current
                // subject.
                Intent intent = new Intent(getActivity(), MyLearningReportActivity.class);
                intent.putExtra("title",subjectTitle.getText());
                startActivity(intent);

                break;
                case R.id.home_network_refresh:
                    // In offline mode only a dialog is shown, its button handler does nothing, and
                    // no requests are sent.
                    if (BaseContent.isOffLine == true) {
                        showAlertDialog("离线模式", "网络连接失败\n请先登录后使用", "去登录", (which, dialogView) -> {
                        });
                    } else {
                        if (NetWorkUtils.isConnected()) {
                            // Re-requests all four data sets; the unit-list request uses whatever
                            // value type holds at this point.
                            getSubjectList();
                            getData();
                            getUnitPaperList();
                            getLearningReport();
                            paperLayout.setVisibility(View.VISIBLE);
                            noNetWorkLayout.setVisibility(View.GONE);
                        } else {
                            ToastUtils.showShort(mContext, R.string.network_error);
                        }
                    }
            }
        }
    };

    @Override
    public void onClick(View v) {
    }

    // 判断是否为纯数字
    public boolean isNumeric(String str) {
        // The pattern allows zero or more ASCII digits, so an empty string also counts as numeric;
        // callers only pass 4-character prefixes.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }


    /**
     * Requests the learning report for the current course; the reply sets the predicted score in
     * case 268435496.
     */
    public void getLearningReport() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("uid", BaseContent.uid);
        hashMap.put("sessionid", BaseContent.sessionId);
        hashMap.put("courseId", BaseContent.courseId);
        mPresenter.post(hashMap, 268435496, "/myStudyCenter/findLearningReport", "【学习报告】获取报告详情信息", ReportDetailBean.class);
    }

    private void initListener() {
        // Pull-to-refresh reloads the index data, the paper list chain and the report without
        // checking isfresh.
        brushSwipeRefreshLayout.setOnRefreshListener(() -> {
            if (!NetWorkUtils.isConnected()) {
                paperLayout.setVisibility(View.GONE);
                noNetWorkLayout.setVisibility(View.VISIBLE);
                // Offline, the refresh indicator is not stopped here.
                return;
            }
                getData();
                getUnitPaperList();
                getLearningReport();
        });
    }

    /**
     * Stops the refresh spinner and closes the loading dialog one second after each reply or
     * error.
     */
    private void closeRefreshOrLoding() {
        // A new Handler is made on every call, bound to the calling thread's looper.
        @SuppressLint("HandlerLeak") Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                brushSwipeRefreshLayout.setRefreshing(false);
                loadingDialog.dismiss();
            }
        };
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Public entry for reloading the screen; the isfresh gate makes repeated calls do nothing
     * until the current paper list chain has finished.
     */
    public void onfresh(){
        if (!NetWorkUtils.isConnected()) {
            paperLayout.setVisibility(View.GONE);
            noNetWorkLayout.setVisibility(View.VISIBLE);
        }else {
            if(isfresh){
                getLearningReport();
                getData();
                getUnitPaperList();
                // Cleared right after the requests are sent; only the type "3" reply sets it back
                // to true.
                isfresh =false;
            }

        }
    }
}
