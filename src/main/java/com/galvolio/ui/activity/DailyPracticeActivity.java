/*
 * Lists daily practice papers for one course and opens the chosen paper. initView reads the intent
 * and today's date and wires both lists. initData then requests the paper list for that date, and
 * the reply is split into today's papers and the rest. Tapping an item stores it in
 * dailyPracticeBean and requests that paper. The paper reply is parsed from raw JSON and either
 * opens the answering or report screen, or handles an error code with a dialog, a login or a
 * toast. App.type, App.studyModel and App.testPaperNew are set here as shared global state.
 */
package com.galvolio.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvolio.App;
import com.galvolio.R;
import com.galvolio.adapter.DailyPracticeAdapter;
import com.galvolio.base.BaseActivity;
import com.galvolio.bean.DailyPracticeBean;
import com.galvolio.bean.TestPaper;
import com.galvolio.constant.BaseContent;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.ui.activity.brushquestions.QuestionActivity;
import com.galvolio.ui.activity.brushquestions.ReportActivity;
import com.galvolio.ui.activity.brushquestions.SignAnAgreementActivity;
import com.galvolio.util.NetWorkUtils;
import com.galvolio.util.NoRepeatOnClick;
import com.galvolio.util.ToastUtils;
import com.galvolio.view.ChildListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每日一练入口
 */
public class DailyPracticeActivity extends BaseActivity<IPresenter> implements CallBackView {
    private ImageView goBack;
    private TextView title;
    private ChildListView listViewOne;
    private ChildListView listViewTwo;
    /**
     * Papers dated today fill the first list; listTwo holds every other paper whose date parsed.
     */
    private List<DailyPracticeBean.list> listOne = new ArrayList<DailyPracticeBean.list>();
    private List<DailyPracticeBean.list> listTwo = new ArrayList<DailyPracticeBean.list>();
    private DailyPracticeAdapter adapterOne;
    private DailyPracticeAdapter adapterTwo;
    private String titleString = "每日一练";
    private String year;
    private String month;
    private String day;
    private LinearLayout noloading, noquestion;
    private String courseId;
    private int type;
    /**
     * Item tapped last; the paper reply reads it to pick the screen and the unit id, so it must be
     * set before getPaper is called.
     */
    private DailyPracticeBean.list dailyPracticeBean;
    /**
     * Sent as isAnalysisMode with each opened paper and copied to App.studyModel.
     */
    private String studyModel = "2";

    private Calendar calendars;

    @Override
    protected IPresenter createPresenter() {
        return new IPresenter(this);
    }

    @Override
    protected void initView() {
        goBack = (ImageView) findViewById(R.id.iv_back);
        goBack.setOnClickListener(view -> finish());
        title = (TextView) findViewById(R.id.tv_title);
        title.setText(titleString);

        noloading = findViewById(R.id.noloading);
        // Offline at start shows the retry placeholder; tapping it reruns initData only once a
        // connection exists, and otherwise shows the network toast.
        if (!NetWorkUtils.isConnected()) {
            noloading.setVisibility(View.VISIBLE);
        }
        noloading.setOnClickListener(view -> {
            if (NetWorkUtils.isConnected()) {
                noloading.setVisibility(View.GONE);
                initData();
            } else {
                ToastUtils.showShort(mContext, R.string.network_error);
            }
        });

        noquestion = (LinearLayout) findViewById(R.id.noquestion);
        // The intent is read here, so type and courseId are in place for every later request.
        getIntentData(getIntent());
        // The date parts come from Calendar (its month counts from 0) and are joined without zero
        // padding.
        calendars = Calendar.getInstance();
        year = String.valueOf(calendars.get(Calendar.YEAR));
        month = String.valueOf(calendars.get(Calendar.MONTH) + 1);
        day = String.valueOf(calendars.get(Calendar.DAY_OF_MONTH));

        listViewOne = (ChildListView) findViewById(R.id.id_list_one);
        listViewTwo = (ChildListView) findViewById(R.id.id_list_two);

        adapterOne = new DailyPracticeAdapter(listOne, mContext);
        listViewOne.setAdapter(adapterOne);
        adapterTwo = new DailyPracticeAdapter(listTwo, mContext);
        listViewTwo.setAdapter(adapterTwo);
        // Both lists use the same handler logic: a tap goes ahead only when
        // NoRepeatOnClick.isFastClick returns true and the device is online.
        listViewOne.setOnItemClickListener((parent, view, position, id) -> {
            if (NoRepeatOnClick.isFastClick()) {
                if (NetWorkUtils.isConnected()) {
                    dailyPracticeBean = (DailyPracticeBean.list) parent.getItemAtPosition(position);
                    getPaper(dailyPracticeBean.getPaperid());
                } else {
                    showMyToast(R.string.network_error);
                }
            }
        });
        listViewTwo.setOnItemClickListener((parent, view, position, id) -> {
            if (NoRepeatOnClick.isFastClick()) {
                if (NetWorkUtils.isConnected()) {
                    dailyPracticeBean = (DailyPracticeBean.list) parent.getItemAtPosition(position);
                    getPaper(dailyPracticeBean.getPaperid());
                } else {
                    showMyToast(R.string.network_error);
                }
            }
        });
        App.studyModel = studyModel;
    }

    private void getIntentData(Intent intent) {
        // Without a "type" extra the type is 133; it is mirrored in App.type and sent with each
        // paper request.
        type = intent.getIntExtra("type", 133);
        App.type = type;
        courseId = intent.getStringExtra("courseId");
        // A missing or empty courseId extra falls back to the global course id.
        if (courseId == null || courseId.isEmpty()) {
            courseId = BaseContent.courseId;
        }
    }

    @Override
    protected void initData() {
        getPaperList();
    }

    /**
     * 【每日一练】获取每日一练试卷列表
     */
    public void getPaperList() {
        showLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", BaseContent.uid);
        params.put("sessionid", BaseContent.sessionId);
        params.put("courseid", courseId);
        // The date is built from the parts set in initView, so a later retry still asks for the
        // day the screen was created.
        params.put("startdate", year + "-" + month + "-" + day);
        mPresenter.post(params, 16777219, "/dayExam/getDayExamList", "【每日一练】获取每日一练试卷列表", DailyPracticeBean.class);
    }

    /**
     * 【每日一练】获取每日一练试卷
     */
    public void getPaper(String paperId) {
        showLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", BaseContent.uid);
        params.put("sessionid", BaseContent.sessionId);
        params.put("courseid", courseId);
        params.put("paperid", paperId);
        params.put("type", "" + type);
        // No response class is given, so the reply reaches onJsonSuccess as raw data and is parsed
        // there as JSON.
        mPresenter.post(params, 16777220, "/dayExam/getDayExamPaper", "【每日一练】获取每日一练试卷", null);
    }


    @Override
    public void onJsonSuccess(Object data, int id) {
        // The loading dialog is hidden before either reply is handled, so the early return below
        // still clears it.
        hideLoading();
        switch (id) {
            case 16777219: {
                DailyPracticeBean dailyPracticeBean = (DailyPracticeBean) data;
                // An empty list leaves both lists and the placeholder as they were.
                if (dailyPracticeBean.getList().size() > 0) {
                    noquestion.setVisibility(View.GONE);
                    listOne.clear();
                    listTwo.clear();
                    for (int i = 0; i < dailyPracticeBean.getList().size(); i++) {
                        DailyPracticeBean.list list = dailyPracticeBean.getList().get(i);
                        // A paper whose date fails to parse is logged and left out of both lists.
                        try {
                            if (IsToday(list.getDate())) {
                                listOne.add(dailyPracticeBean.getList().get(i));
                            } else {
                                listTwo.add(dailyPracticeBean.getList().get(i));
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    // Each list was filled in reply order, so reversing shows it in the opposite
                    // order from the server.
                    Collections.reverse(listOne);
                    Collections.reverse(listTwo);
                    adapterOne.notifyDataSetChanged();
                    adapterTwo.notifyDataSetChanged();
                }
                break;
            }

            case 16777220: {
                try {
                    JSONObject json = new JSONObject(data.toString());
                    int errcode = json.optInt("errcode");
                    String errmsg = json.optString("errmsg");
                    if (errcode == 0) {
                        // App.testPaperNew is set even when the parsed paper is null or has no
                        // questions, and in that case no screen opens.
                        TestPaper testpaper = TestPaper.parse(json);//解析
                        App.getInstance();
                        App.testPaperNew = testpaper;
                        if (testpaper == null || testpaper.getQuestionList().size() <= 0) {
                            return;
                        }
                        //跳转到答题页面
                        Intent intent = new Intent();
                        // Papers with a non-zero isStudy go by state: "0" opens answering and "1"
                        // opens the report. A zero isStudy always opens answering.
                        if (dailyPracticeBean.getIsStudy() != 0) {
                            intent.putExtra("learnType", String.valueOf(type));
                            intent.putExtra("typetitle", titleString);
                            intent.putExtra("unitid", dailyPracticeBean.getPaperid());
                            if (TextUtils.equals(testpaper.getState(), "0")) {
                                intent.putExtra("isAnalysisMode", studyModel);
                                intent.putExtra("reportPaperId", testpaper.getPaperid());
                                intent.putExtra("testPaper", testpaper);
                                intent.putExtra("isAnalysisMode", studyModel);
                                intent.putExtra("courseid", courseId);

                                intent.setClass(mContext, QuestionActivity.class);
                            } else if (TextUtils.equals(testpaper.getState(), "1")) { //试卷已经做过跳转到报告页面
                                intent.putExtra("reportPaperId", testpaper.getPaperid());
                                intent.putExtra("testPaper", testpaper);
                                intent.putExtra("isAnalysisMode", studyModel);
                                intent.putExtra("courseid", courseId);
                                intent.setClass(mContext, ReportActivity.class);
                            }
                        } else {
                            intent.putExtra("isAnalysisMode", studyModel);
                            intent.putExtra("learnType", String.valueOf(type));
                            intent.putExtra("typetitle", titleString);
                            if (dailyPracticeBean != null) {
                                intent.putExtra("unitid", dailyPracticeBean.getPaperid());
                            }
                            intent.putExtra("reportPaperId", testpaper.getPaperid());  //试卷id
                            intent.putExtra("testPaper", testpaper);          //试卷对象
                            intent.putExtra("isAnalysisMode", studyModel);         //是否是背题模式1.背题模式2.练习模式
                            intent.putExtra("courseid", courseId);      //课程id
                            intent.setClass(mContext, QuestionActivity.class);       //跳转到答题页面
                        }
                        startActivity(intent);
                    } else if (errcode == 10004) {                       //未开通升级题库会员
                        showQuestionBankDialog(errmsg);
                    } else if (errcode == 10003) {
                        showProtocolDialog();
                    } else if (errcode == 20004) {
                        toLogin();
                    } else {
                        showToast(errmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }

        }

    }

    @Override
    public void onJsonError(Object data, int id) {
        hideLoading();
        // A failure shows a toast only when the device is offline.
        if (!NetWorkUtils.isConnected()) {
            ToastUtils.showShort(mContext, R.string.network_error);
        }
    }

    /**
     * 判断日期是否为今天
     */
    static private ThreadLocal<SimpleDateFormat> DateLocal = new ThreadLocal<SimpleDateFormat>();

    /**
     * True when the parsed date falls on the same year and day of year as now, both in the default
     * time zone. parse reads only the leading "yyyy-MM-dd" part, so trailing text such as a time
     * is ignored. Text that cannot be parsed throws ParseException, which the caller catches per
     * item.
     */
    public static boolean IsToday(String day) throws ParseException {
        Calendar pre = Calendar.getInstance();
        Date predate = new Date(System.currentTimeMillis());
        pre.setTime(predate);
        Calendar cals = Calendar.getInstance();
        Date date = getDateFormat().parse(day);
        cals.setTime(date);
        return cals.get(Calendar.YEAR) == pre.get(Calendar.YEAR)
                && cals.get(Calendar.DAY_OF_YEAR)
                - pre.get(Calendar.DAY_OF_YEAR) == 0;
    }


    /**
     * SimpleDateFormat is not thread-safe, so each thread keeps its own instance in DateLocal,
     * created on first use here.
     */
    static public SimpleDateFormat getDateFormat() {
        if (DateLocal.get() == null) {
            DateLocal.set(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));
        }
        return DateLocal.get();
    }

    /**
     * 没有签订协议
     */
    public void showProtocolDialog() {
        // Try-login users are sent to log in; others open the signing page for this course with
        // "from" set to false.
        showAlertDialog(null, "您还未签署相关协议，\n请签署后再来学习。", "立即签署", (dialog, which) -> {            //点击立即签署
            if (!BaseContent.isTryLogin) {
                mContext.startActivity(new Intent(mContext, SignAnAgreementActivity.class).putExtra("courseid", courseId).putExtra("from", false));
            } else {
                toLogin();
            }
        }, "返 回", (dialog, which) -> dismissDialog(), true);
    }

    public void showQuestionBankDialog(String errmsg) {
        // The upgrade button opens CommodityDetailsActivity in its course-id mode, which looks up
        // the course's upgrade product before showing details.
        showAlertDialog("升级题库", errmsg, "升级题库", (dialog, which) -> {
            if (!BaseContent.isTryLogin) {
                startActivity(new Intent(mContext, CommodityDetailsActivity.class)
                        .putExtra("intoType", "courseId")
                        .putExtra("courseId", courseId));
            } else {
                toLogin();
            }
        }, "放弃", (dialog, which) -> dismissDialog(), true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_daily_practice;
    }

}
