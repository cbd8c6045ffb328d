/*
 * Shows the report for a finished test paper. It sorts each question's outcome into right, wrong,
 * not done and not-auto-scored counts, then shows those counts, a correct rate and a numbered grid
 * of questions. From the report the user can open answer analysis or start practising again. The
 * paper arrives either as a serialized intent extra or through a presenter request whose reply
 * onJsonSuccess parses into reportPaper before calling refreshView. Before QuestionActivity
 * starts, the paper is handed over through App's testPaperNew, and the learn type and type title
 * read in dataInit decide which request is sent and which branch the continue button takes.
 */
package com.galvolio.ui.activity.brushquestions;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.udesk.MyToast;

import com.galvolio.App;
import com.galvolio.R;
import com.galvolio.adapter.SelectCourseChooseGridAdapter;
import com.galvolio.base.BaseActivity;
import com.galvolio.bean.Question;
import com.galvolio.bean.SelectCourseGridData;
import com.galvolio.bean.TestPaper;
import com.galvolio.constant.BaseContent;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.ui.login.ChooseLoginActivity;
import com.galvolio.util.NoRepeatOnClick;
import com.galvolio.util.OnMultiClickListener;
import com.galvolio.util.PaperUtil;
import com.galvolio.view.BaseDialog;
import com.galvolio.view.CircularProgressView;
import com.galvolio.view.MyGridView;
import com.galvolio.view.SubQuestionSelectDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 试卷报告
 */
public class ReportActivity extends BaseActivity<IPresenter> implements CallBackView, View.OnClickListener {

    /**
     * Paper being reported on. It is null until it comes from the intent or a parsed reply, and
     * everything that reads question data expects it to be set.
     */
    private TestPaper reportPaper;
    private MyGridView gridView;
    private SelectCourseChooseGridAdapter adapter;
    /**
     * Filled by refreshView with the paper's engine list entries.
     */
    private List<TestPaper.QuestionKnow> list = new ArrayList<>();
    private String reportPaperId;
    private String mLearnType;
    private String unitid;
    private String courseid;
    private TextView tvTip;
    private TextView tipText;
    private TextView tipCount;
    private TextView toRight;
    private TextView toWrong;
    private TextView notDone;
    private TextView correct_rate;
    private TextView notSupport;
    private TextView resultTitle;
    private TextView commitBtn;
    private String typeTitle, kpId;
    /**
     * Read from the intent in dataInit but not read again by the shown code.
     */
    private String timer, zqtitle, zqtype, zqlevel, zqquestionNum, zqId;
    private boolean statusBarBlack = true;
    private boolean month = false;//为true时隐藏继续练习按钮
    private String fromClass = "";
    private ListView mExamSituation;
    private String studyModel;
    private String studytype = "";
    private RelativeLayout rl;
    public static final boolean isBreakPackage = true;

    private ImageView goback;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_report;
    }

    @Override
    protected void initData() {

    }


    @Override
    protected IPresenter createPresenter() {
        return new IPresenter<>(this);
    }

    /**
     * Tallies filled by initGridView. They start at zero and are only added to, so they depend on
     * the grid being built once per paper.
     */
    private int right = 0; //做对
    private int wrong = 0; //做错
    private int nDone = 0; //未做
    private int nSupport = 0; //不支持
    private int nZHT = 0; //综合题
    private int sum = 0; //总共

    @Override
    protected void initView() {
        // Runs before any of the views below are looked up. Anything that writes to them therefore
        // has to wait until initView finishes.
        dataInit(getIntent());
        goback = (ImageView) findViewById(R.id.gobcak_iv);
        goback.setOnClickListener(this);
        toRight = (TextView) findViewById(R.id.right_tv);
        toWrong = (TextView) findViewById(R.id.wrong_tv);
        notDone = (TextView) findViewById(R.id.not_done_tv);
        notSupport = (TextView) findViewById(R.id.not_support_tv);
        TextView errorCorrection = (TextView) findViewById(R.id.id_error_correction);
        errorCorrection.setOnClickListener(this);
        TextView answerCard = (TextView) findViewById(R.id.id_answer_card);
        answerCard.setOnClickListener(this);
        commitBtn = findViewById(R.id.id_commit_answer);
        // The month extra is read in dataInit above, so it is already set when the button is
        // hidden here.
        if (month) commitBtn.setVisibility(View.GONE);
        commitBtn.setOnClickListener(onMultiClickListener);
        // For these three titles the same button keeps its click handler and only its label
        // changes. showOnce decides what happens from typeTitle and mLearnType.
        if ("考点练习".equals(typeTitle) || "针对性练习".equals(typeTitle) || "智能刷题".equals(typeTitle)) {
            commitBtn.setText("继续练习");
        }
    }

    /**
     * Copies the launch extras into fields, then either schedules a redraw of the passed-in paper
     * or requests one from the server.
     */
    private void dataInit(Intent intent) {
        fromClass = intent.getStringExtra("fromClass");
        mLearnType = intent.getStringExtra("learnType");
        reportPaperId = intent.getStringExtra("reportPaperId");
        unitid = intent.getStringExtra("unitid");
        studyModel = App.studyModel;
        courseid = intent.getStringExtra("courseid");
        typeTitle = intent.getStringExtra("typetitle");
        kpId = intent.getStringExtra("kpId");
        month = intent.getBooleanExtra("month", false);

        reportPaper = (TestPaper) intent.getSerializableExtra("testPaper");
        studytype = intent.getStringExtra("studytype");

        timer = intent.getStringExtra("zqtimer");
        zqtitle = intent.getStringExtra("zqtitle");
        zqquestionNum = intent.getStringExtra("zqquestionNum");
        zqtype = intent.getStringExtra("zqtype");
        zqlevel = intent.getStringExtra("zqlevel");
        zqId = intent.getStringExtra("zqId");

        // A missing learn type falls back to the app-wide type. The value is later compared as a
        // string and parsed as an int.
        if (mLearnType == null) mLearnType = String.valueOf(App.type);

        if (reportPaper == null) {
            // mLearnType must be numeric here because it goes through Integer.parseInt.
            if (Integer.parseInt(mLearnType) == 133) {//获取每日一练记录
                getDailyPaper(reportPaperId);
            } else {
                getLoadHistory();
            }
        } else {
            // The half-second delay lets initView finish its findViewById calls first. Without it,
            // refreshView would write to TextViews that are still null.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshView();
                }
            }, 500);
        }
    }

    /**
     * Builds the grid and tallies first, then copies the engine list. It is called again on each
     * successful load reply.
     */
    private void refreshView() {
        initGridView();
        if (reportPaper.getEngineList() != null && reportPaper.getEngineList().size() > 0) {
            for (int i = 0; i < reportPaper.getEngineList().size(); i++) {
                list.add(reportPaper.getEngineList().get(i));
            }
        }
    }

    /**
     * Walks the questions in order and gives each one a grid cell, labelled with its 1-based
     * number and a state code. The cell's position is used later as the question index when it is
     * clicked.
     */
    private void initGridView() {
        List<SelectCourseGridData> kList = new ArrayList<>();
        for (int i = 0; i < reportPaper.getQuestionList().size(); i++) {
            // Struct-2 questions skip the isright check entirely. They are counted only in nZHT
            // and get state "5".
            if (reportPaper.getQuestionList().get(i).getStruct() == 2) {//综合题(这里不看对错)

                kList.add(new SelectCourseGridData(i + 1 + "", "5"));
                nZHT++;
            } else {
                // When isright is 0 and subquestions exist, each subquestion is counted. One with
                // a non-empty user answer adds to nSupport, and one with an empty answer adds to
                // nDone. For example, three subquestions with two answered add 2 and 1, yet the
                // question gets a single "5" cell.
                if (reportPaper.getQuestionList().get(i).getIsright() == 0) {
                    // A null or empty subquestion list falls through to the plain not-done case
                    // below.
                    if (reportPaper.getQuestionList().get(i).getSubquestionList() != null && reportPaper.getQuestionList().get(i).getSubquestionList().size() != 0) {
                        for (int j = 0; j < reportPaper.getQuestionList().get(i).getSubquestionList().size(); j++) {
                            if (!"".equals(reportPaper.getQuestionList().get(i).getSubquestionList().get(j).getUseranswer())) {
                                nSupport++;
                            } else {
                                nDone++;
                            }
                        }
                        kList.add(new SelectCourseGridData(i + 1 + "", "5"));
                    } else {
                        // A plain unanswered question adds one to nDone and gets state "2".
                        kList.add(new SelectCourseGridData(i + 1 + "", "2"));
                        nDone++;
                    }
                } else if (reportPaper.getQuestionList().get(i).getIsright() == 1) {
                    right++;
                    kList.add(new SelectCourseGridData(i + 1 + "", "3"));
                } else if (reportPaper.getQuestionList().get(i).getIsright() == 2) {
                    wrong++;
                    kList.add(new SelectCourseGridData(i + 1 + "", "4"));
                } else if (reportPaper.getQuestionList().get(i).getIsright() == 3) {
                    nSupport++;
                    kList.add(new SelectCourseGridData(i + 1 + "", "1"));
                }
            }
        }

        String Right = "做对(" + right + ")";
        toRight.setText(Right);
        String Wrong = "做错(" + wrong + ")";
        toWrong.setText(Wrong);
        String Not_done = "未做(" + nDone + ")";
        notDone.setText(Not_done);
        // The label and the sum below also include the struct-2 count from here.
        nSupport += nZHT;
        String Not_support = "不支持判分(" + nSupport + ")";
        notSupport.setText(Not_support);

        TextView sumDo = (TextView) findViewById(R.id.sum_do);
        CircularProgressView cp = (CircularProgressView) findViewById(R.id.progress);

        // Example: 6 right, 2 wrong, 1 not done and 1 not scored give a sum of 10. The rate is 6 /
        // 10 × 100 = 60, shown as "60%". Two right out of three gives 66.66…, which the int cast
        // truncates to 66. With a sum of 0 the division yields NaN, and the cast turns it into 0.
        sum = right + wrong + nDone + nSupport;
        float result = (right / (float) sum) * 100;
        correct_rate = (TextView) findViewById(R.id.correct_rate);
        correct_rate.setText((int) result + "%");
        cp.setProgress((int) result);

        gridView = (MyGridView) findViewById(R.id.id_grid_choose);
        adapter = new SelectCourseChooseGridAdapter(3, this, kList);
        gridView.setAdapter(adapter);
        // The click position indexes straight into the question list, so it relies on one cell per
        // question in list order.
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            Question question = reportPaper.getQuestionList().get(position);
            // A struct-2 question first opens a dialog for choosing a subquestion. The question
            // and subquestion indices the dialog returns go to toQuestionActAnalysis on the full
            // paper.
            if (question.getStruct() == 2) {//综合题
                SubQuestionSelectDialog dialog = new SubQuestionSelectDialog(this, question, false, true);
                dialog.curquestionindex = position;
                dialog.setOnSelectDialogClickListener((questionIndex, subquestionIndex) -> {
                    toQuestionActAnalysis(false, questionIndex, subquestionIndex);
                });
                dialog.show();
            } else {//普通题
                // The intent does not carry the paper. QuestionActivity is given it through this
                // App field, and the starting subquestion is always 0.
                App.testPaperNew = reportPaper;
                Intent intent = new Intent(ReportActivity.this, QuestionActivity.class);
                intent.putExtra("isAnalysisMode", "1");
                intent.putExtra("learnType", mLearnType);
                intent.putExtra("question_index", position);
                intent.putExtra("subquestion_index", 0);
                intent.putExtra("unitid", unitid);
                intent.putExtra("courseid", courseid);
                intent.putExtra("typetitle", "答题解析");
                // studytype is forwarded only when the learn type is "13".
                if ("13".equals(mLearnType))
                    intent.putExtra("studytype",studytype);
                startActivity(intent);
            }
        });
    }

    /**
     * Opens analysis either for the full paper or for the paper's wrong-question subset. The
     * chosen paper is stored in App's testPaperNew before the activity starts. The buttons in
     * onClick pass -1 for both indices.
     */
    private void toQuestionActAnalysis(boolean isWrongQuestion, int questionIndex, int subquestionIndex) {
        if (isWrongQuestion) {
            TestPaper wrongPaper = null;
            if (reportPaper != null) {
                wrongPaper = reportPaper.getWrongQuestionPaper();
            }
            // A missing wrong-question paper, or one with no questions, ends with a toast and no
            // navigation.
            if (wrongPaper != null && wrongPaper.getQuestionList().size() > 0) {
                App.getInstance().testPaperNew = wrongPaper;
            } else {
                showToast("该试卷没有错题");
                return;
            }
        } else {
            App.getInstance().testPaperNew = reportPaper;
        }
        Intent intent = new Intent(ReportActivity.this, QuestionActivity.class);
        intent.putExtra("isAnalysisMode", "1");
        intent.putExtra("learnType", mLearnType);
        intent.putExtra("question_index", questionIndex);
        intent.putExtra("subquestion_index", subquestionIndex);
        intent.putExtra("typetitle", "答题解析");
        intent.putExtra("unitid", unitid);
        intent.putExtra("courseid", courseid);
        startActivity(intent);
    }

    /**
     * 每日一练
     */
    public void getDailyPaper(String paperId) {
        // Report request for the daily paper. Its reply comes back under request code 16777220 and
        // is parsed into reportPaper.
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", BaseContent.uid);
        map.put("sessionid", BaseContent.sessionId);
        map.put("courseid", courseid);
        map.put("paperid", paperId);
        map.put("type", mLearnType + "");
        mPresenter.post(map, 16777220, "/dayExam/getDayExamPaper",
                "【每日一练】获取每日一练试卷", null);
    }

    /**
     * 获取试卷
     */
    private void getLoadHistory() {
        // Report request for every other learn type. It also sends unitid and the market value,
        // and its reply is handled under request code 16777235.
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", BaseContent.uid);
        map.put("sessionid", BaseContent.sessionId);
        map.put("courseid", courseid);
        map.put("unitid", unitid);
        map.put("paperid", reportPaperId);
        map.put("type", String.valueOf(mLearnType));
        map.put("market", BaseContent.Market);
        mPresenter.post(map, 16777235, "/study/loadrecordpaper",
                "【考点练习】获取答题报告或历史试卷", null);
    }


    /**
     * 每日一练再次答题
     */
    private void getDailyPapers(String paperId) {
        // Same path and parameters as getDailyPaper. Only the request code differs, and that code
        // routes the reply to the branch that clears answers and starts a new attempt.
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", BaseContent.uid);
        map.put("sessionid", BaseContent.sessionId);
        map.put("courseid", courseid);
        map.put("paperid", paperId);
        map.put("type", mLearnType + "");
        mPresenter.post(map, 16777221, "/dayExam/getDayExamPaper",
                "【每日一练】获取每日一练试卷", null);
    }

    /**
     * The button's clicks go through OnMultiClickListener instead of this activity's onClick.
     */
    OnMultiClickListener onMultiClickListener = new OnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            showOnce();
        }
    };

    /**
     * The branches are checked in order, learn type first and then type title. The first match
     * wins, and a title of "智能组卷" matches none, so the button does nothing for it.
     */
    private void showOnce() {
        // The daily reattempt request is sent and the activity finishes without waiting for the
        // reply.
        if ("133".equals(mLearnType)) {
            getDailyPapers(reportPaperId);
            finish();
        } else if ("13".equals(mLearnType)) {
            PaperUtil paperUtil = new PaperUtil(ReportActivity.this, 13, App.studytype, App.title, courseid, "", App.unitid);
            paperUtil.setFromClass("www");
            paperUtil.setStudyModel("2");
            paperUtil.getNewPaper();
            finish();
        } else if ("31".equals(mLearnType) && unitid.equals("0")) {
            PaperUtil paperUtil = new PaperUtil((BaseActivity) mContext, 31, "智能刷题", courseid);
            paperUtil.getNewPaper();
            finish();
        } else if ("考点练习".equals(typeTitle)) {
            showAlertDialog("确认继续练习？", "继续练习将会清空答题记录,确认继续练习？",
                    "确认", new BaseDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(int which, View view) {
                            // An empty learn type falls back to 30; anything else must parse as an
                            // int.
                            PaperUtil baoKao = new PaperUtil(ReportActivity.this, "".equals(mLearnType) ? 30 : Integer.parseInt(mLearnType), typeTitle, courseid, kpId, unitid);
                            baoKao.setStudyModel(studyModel);
                            baoKao.getNewPaper(true);
                            finish();
                            dismissDialog();
                        }
                    }, "取消", new BaseDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(int which, View view) {
                            dismissDialog();
                        }
                    }, true);
        } else if ("针对性练习".equals(typeTitle)) {
            // Unlike the neighbouring branches, this one starts a new paper immediately without a
            // confirmation dialog.
            PaperUtil baoKao = new PaperUtil(ReportActivity.this, "".equals(mLearnType) ? 30 : Integer.parseInt(mLearnType), typeTitle, courseid, "", unitid);
            baoKao.setStudyModel(studyModel);
            baoKao.getNewPaper(true);
            finish();
            dismissDialog();
        } else if (!"智能组卷".equals(typeTitle)) {
            showAlertDialog("确认重新练习？", "重新练习将会清空答题记录,确认重新练习？",
                    "确认", new BaseDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(int which, View view) {
                            PaperUtil baoKao = new PaperUtil(ReportActivity.this, "".equals(mLearnType) ? 30 : Integer.parseInt(mLearnType), typeTitle, courseid, "", unitid);
                            // This branch reads App.studyModel at click time, while the branches
                            // above use the copy taken in dataInit.
                            baoKao.setStudyModel(App.studyModel);
                            baoKao.getNewPaper(true);
                            dismissDialog();
                            finish();
                        }
                    }, "取消", new BaseDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(int which, View view) {
                            dismissDialog();
                        }
                    }, true);
        }
    }

    @Override
    public void onJsonSuccess(Object result, int requestCode) {
        // Requests are told apart only by their request code, so each code must match the one used
        // when the request was sent.
        switch (requestCode) {
            case 16777220: {//每日一练记录
                try {
                    JSONObject obj = new JSONObject(result.toString());
                    int errcode = obj.optInt("errcode");
                    String errmsg = obj.optString("errmsg");
                    // On errcode 0 the paper is parsed and shown. The other known codes lead to
                    // the question bank upgrade dialog, the protocol dialog or a login toast. Any
                    // remaining code shows the server's errmsg.
                    if (errcode == 0) {
                        reportPaper = TestPaper.parse(obj);
                        refreshView();
                    } else if (errcode == 10004) {
                        showQuestionBankDialog(errmsg);
                    } else if (errcode == 10003) {
                        showProtocolDialog();
                    } else if (errcode == 20004) {
                        MyToast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();
                    } else {
                        showToast(errmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;

            case 16777221: {//每日一练再次答题
                try {
                    JSONObject dayWrongPapers = new JSONObject(result.toString());
                    Log.e("time", dayWrongPapers.toString());
                    int errcode = dayWrongPapers.optInt("errcode");
                    String errmsg = dayWrongPapers.optString("errmsg");
                    // Every question's user answer is cleared so the fetched paper starts as a
                    // fresh attempt. The activity then opens QuestionActivity with studyModel as
                    // the analysis mode flag and closes itself.
                    if (errcode == 0) {
                        TestPaper parse = TestPaper.parse(dayWrongPapers);
                        if (parse != null && parse.getQuestionList() != null && parse.getQuestionList().size() > 0) {
                            for (int i = 0; i < parse.getQuestionList().size(); i++) {
                                parse.getQuestionList().get(i).setUseranswer("");
                            }
                        }
                        App.getInstance().testPaperNew = parse;
                        // An empty question list leaves the user on the report screen with no
                        // message.
                        if (parse != null && parse.getQuestionList().size() > 0) {
                            Intent eDaily = new Intent(mContext, QuestionActivity.class);

                            // 传入试卷的信息到QuestionActivity
                            App.getInstance().testPaperNew = parse;
                            eDaily.putExtra("testpaper", parse);
                            eDaily.putExtra("learnType", mLearnType);
                            eDaily.putExtra("typetitle", typeTitle);
                            eDaily.putExtra("unitid", unitid);
                            eDaily.putExtra("courseid", courseid);//学科id
                            eDaily.putExtra("isAnalysisMode", studyModel);
                            startActivity(eDaily);
                            finish();
                        }
                    } else if (errcode == 10004) {
                        showQuestionBankDialog(errmsg);
                    } else if (errcode == 10003) {
                        showProtocolDialog();
                    } else if (errcode == 20004) {
                        // Here code 20004 calls toLogin, whereas the daily report branch only
                        // shows a toast for the same code.
                        toLogin();
                    } else {
                        showToast(errmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("数据解析失败，请稍后重试");
                }
            }
            break;
            // The report reply is parsed without checking errcode, and the view is refreshed only
            // if parsing succeeded.
            case 16777235: {
                try {
                    reportPaper = TestPaper.parse(new JSONObject(result.toString()));
                    refreshView();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onJsonError(Object result, int requestCode) {

    }

    @Override
    public void onClick(View v) {
        // The switch runs only when NoRepeatOnClick.isFastClick() returns true. Other clicks are
        // ignored.
        if (NoRepeatOnClick.isFastClick()) {
            switch (v.getId()) {
                case R.id.gobcak_iv: {//返回
                    finish();
                }
                break;
                case R.id.id_error_correction: {//全部解析
                    toQuestionActAnalysis(false, -1, -1);
                }
                break;
                case R.id.id_answer_card: {//错题解析
                    // Before any paper has been tallied, right and sum are both 0. Pressing this
                    // button then shows the praise toast instead of opening analysis.
                    if (right == sum)
                        showToast("你真棒！一道题都没做错~");
                    else
                        toQuestionActAnalysis(true, -1, -1);
                }
                break;
                default:
                    break;
            }
        }
    }

    public void showProtocolDialog() {
        showAlertDialog(null, "您还未签署相关协议，\n请签署后再来学习。", "立即签署",
                new BaseDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(int which, View view) {
                        // Users who are not on a trial login are sent to sign the agreement for
                        // this course. Trial-login users get the login prompt instead.
                        if (!BaseContent.isTryLogin) {
                            mContext.startActivity(new Intent(mContext, SignAnAgreementActivity.class)
                                    .putExtra("courseid", courseid)
                                    .putExtra("from", false));
                        } else {
                            goLogin();
                        }
                    }
                }, "返 回", new BaseDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(int which, View view) {
                        dismissDialog();
                    }
                }, true);
    }

    public void showQuestionBankDialog(String msg) {
        showAlertDialog("升级题库", msg, "升级题库", new BaseDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(int which, View view) {
                // The upgrade button acts only for trial-login users, by asking them to log in.
                // Otherwise it does nothing, and the dialog is left to the base dialog's own
                // handling.
                if (BaseContent.isTryLogin) {
                    goLogin();
                }
            }
        }, "放弃", new BaseDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(int which, View view) {
                dismissDialog();
            }
        }, true);
    }

    /**
     * A confirmation dialog whose confirm button opens ChooseLoginActivity. This activity stays
     * open behind it.
     */
    public void goLogin() {
        showAlertDialog("温馨提示", "请先登录后在尝试！","去登录", new BaseDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(int which, View view) {
                startActivity(new Intent(mContext,ChooseLoginActivity.class));
            }
        }, "放弃", new BaseDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(int which, View view) {
                dismissDialog();
            }
        }, true);
    }
}
