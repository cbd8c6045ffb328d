/*
 * Runs a question-answering session over a TestPaper, taken from the launching intent or from the
 * copy held on App. It shows one QuestionFragment per question in a ViewPager and picks practice,
 * exam or analysis mode from the "isAnalysisMode" extra. A Handler-driven clock counts study
 * seconds; for exam-type paper titles it shows a countdown and hands the paper in once overtime
 * runs out, and lifecycle callbacks and the pause and error dialogs pause and resume it. Leaving a
 * page, exiting or being destroyed posts the current answer, if there is one, with running right
 * and wrong tallies; a successful hand-in opens a report or score screen. Collecting, error
 * reports and the answer card post through the presenter, and their responses come back by request
 * code in onJsonSuccess, while static fields share the paper, mode, title and page index beyond
 * one instance.
 */
package com.galvolio.ui.activity.brushquestions;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import cn.udesk.MyToast;

import com.galvolio.App;
import com.galvolio.R;
import com.galvolio.adapter.AnswerSheetAdapter;
import com.galvolio.adapter.MyFragmentPagerAdapter;
import com.galvolio.adapter.SelectCourseChooseGridAdapter;
import com.galvolio.base.BaseActivity;
import com.galvolio.bean.OkandNo;
import com.galvolio.bean.Question;
import com.galvolio.bean.SelectCourseGridData;
import com.galvolio.bean.TestPaper;
import com.galvolio.constant.BaseContent;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.ui.fragment.brushfragment.QuestionFragment;
import com.galvolio.util.IsEmpty;
import com.galvolio.util.NetWorkUtils;
import com.galvolio.util.RecordLogUtil;
import com.galvolio.util.ReportTimerNew;
import com.galvolio.util.ToastUtils;
import com.galvolio.view.BaseDialog;
import com.galvolio.view.PauseDialog;
import com.galvolio.view.SubQuestionSelectDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;

/**
 * Implements CallBackView so the presenter reports each posted request back through onJsonSuccess
 * or onJsonError with the request code given to post; the same instance also listens for clicks on
 * the title bar and on the error dialog's widgets.
 */
public class QuestionActivity extends BaseActivity<IPresenter> implements CallBackView, View.OnClickListener {

    /**
     * MESSAGE_SHOW_TIME and HANDINPAPER_QESTINO_SUCCES are the two what codes the handler switches
     * on: the first redraws the clock on each tick, the second follows a successful hand-in.
     */
    public static final int MESSAGE_SHOW_TIME = 0;
    public ViewPager mViewPager;
    public ArrayList<Fragment> fragmentList;
    public static List<SelectCourseGridData> CardList;
    public static final int HANDINPAPER_QESTINO_SUCCES = 1;
    private CheckBox cbCollectBtn;
    private AlertDialog answersheetdialog;
    public FragmentManager fragmentMgr;
    private TextView mTextTitle;

    private LinearLayout cart_lx, time_zt, cart_zt;
    private ImageView mTimerImage;
    // 暂停对话框
    private PauseDialog mPauseDialog;

    /**
     * Static, so any class can read the current mode without a reference to the activity;
     * initStudyMode overwrites it on every launch, which also changes it for any other live
     * instance.
     */
    public static EnumStudyMode studyMode = EnumStudyMode.EnumStudyMode_Practice;
    private AnswerSheetAdapter sheetAdapter;
    public int size;
    public String unitid;
    private String analysis;
    public String learnType;
    private String kpId;
    private TextView tvLength;
    private EditText tvContent;
    private CheckBox title_collect_btn_zt;
    private String zqId, timer, zqlevel, zqquestionNum, zqtitle, zqtype;
    //错误内容
    private String errorContent;
    //错误类型
    private String errorType;
    //错误范围
    private String errorRange;
    public String studytype;
    /**
     * Screen density read in initView from the default display metrics and kept statically, so it
     * is readable without an instance.
     */
    public static float Multiple;// 密度
    private static final int COMITERROR = 20;
    //设备权限申请
    private static final int PERMISSION_REQUEST = 1001;
    /**
     * 需要进行检测的权限数组
     */
    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    //需要申请的权限
    List<String> mPermissionList = new ArrayList<>();
    /**
     * While true, timerResume returns early. The time label and the idle runnable set it, and the
     * pause dialog's dismiss listener clears it just before resuming.
     */
    public boolean mPauseByUser = false;// 是否是用户主动暂停
    /**
     * True while the clock runs. timerPause clears it, timerResume sets it, and
     * refreshStudyTimeByFlag reads it to decide whether to post or remove the tick and idle
     * runnables.
     */
    public boolean isStudyingFlag = true; // 是否自动开始学习

    /**
     * Selects the clock display: true shows the remaining countdown, false shows elapsed seconds
     * once the countdown has gone negative.
     */
    private Boolean falgtime = false;
    /**
     * Set by httpHandinpaper from its argument and read when the hand-in succeeds: true opens a
     * result screen, false only finishes.
     */
    public boolean isStudyFinish = true;

    /**
     * Total time budget in seconds. mStudySecond counts elapsed seconds but is reset to zero when
     * the countdown runs out, so after that it measures overtime.
     */
    public long mAllmStudySecond;//总答题时间（秒）
    public long mStudySecond = 0; // 总学习时间
    private CheckBox cbCheckOne, cbCheckTwo, cbCheckThree, cbCheckFour, cbCheckFive, cbCheckSix, cbCheckSeven, cbCheckEight;
    /**
     * The three flags track the error dialog: a type chosen, a range chosen, and a non-empty
     * description. The commit button posts only when all three hold.
     */
    private boolean isCanCommitOne;//是否可以提交
    private boolean isCanCommitTwo;
    private boolean isCanCommitThree;
    private Button Commit;

    /**
     * Page to resume on. testPaperOkandNo computes it at start, and every save then sets it to the
     * current page; both the save and the hand-in send it as lastqid.
     */
    public int mLastqidIndex = -1; // 最后一题ID
    public static TestPaper testPaper;

    /**
     * Remaining seconds, recomputed as budget minus elapsed on each countdown tick. Once negative
     * it is no longer recomputed, so it stays negative and keeps the clock in count-up mode.
     */
    public long mResiduemStudySecond = 0;//倒计时时间
    private RelativeLayout id_commit_answer;

    /**
     * Maps each saved qid to whether it was counted right. Saving a question again can then move
     * it between the right and wrong tallies instead of counting it twice.
     */
    private HashMap<String, Boolean> saveList;

    private RecordLogUtil mRecordLog;//日志记录工具
    private ReportTimerNew reportTimer;//定时器
    /**
     * The two groups of four boxes in the error dialog, type and range. setCheckOne and
     * setCheckTwo make each group act as a single choice.
     */
    private CheckBox[] checkBox = new CheckBox[4];
    private CheckBox[] checkBoxes = new CheckBox[4];
    public String curCourse;
    private TextView answer_card_zt, cur_question, total_question;

    /**
     * Static, set from the "typetitle" extra. The clock handler compares it with five paper titles
     * to decide whether to draw the clock at all.
     */
    public static String typetitle;//标识考试类型

    /**
     * Built without an explicit Looper, so it uses the looper of the thread that creates the
     * activity, the main thread. Tick redraws and the hand-in result both pass through it and run
     * there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_SHOW_TIME:
                    // Only these five paper types show a clock. For any other title the tick
                    // message changes nothing on screen, although countRunnable still advances
                    // mStudySecond.
                    if (typetitle.equals("历年真题") || typetitle.equals("热门试卷") || typetitle.equals("模拟试卷") || typetitle.equals("精选试卷") || typetitle.equals("考前押题")) {
                        // Countdown phase. With a 1800 s budget, at mStudySecond 1801 the
                        // remaining time is -1: the label shows "00:00", elapsed restarts at 0,
                        // and the display switches to counting up.
                        if (falgtime) {
                            mResiduemStudySecond = mAllmStudySecond - mStudySecond;
                            tvStudyTime.setText(formantTime(mResiduemStudySecond));
                            if (mResiduemStudySecond < 0) {
                                mStudySecond = 0;
                                falgtime = false;
                            }
                        } else {
                            // Count-up phase after the countdown has run out. countRunnable
                            // reposts itself before this message is handled, so removeCallbacks
                            // cancels that pending repost and stops the clock at 360 overtime
                            // seconds. The paper is then handed in as a full submission.
                            if (mResiduemStudySecond < 0){
                                tvStudyTime.setText(formantTime(mStudySecond));
                                if (mStudySecond >= 360) {
                                    handler.removeCallbacks(countRunnable);
                                    ToastUtils.showLong(mContext, "已超过答题时间");
                                    isStudyFinish = true;
                                    httpHandinpaper(true);
                                }
                            }
                        }
                    }
                    break;

                // Reached only from a successful hand-in response. A real submission opens
                // ReportActivity in practice mode and TestScoreResultActivity in the other modes;
                // a back-press hand-in, with isStudyFinish false, only closes.
                case HANDINPAPER_QESTINO_SUCCES:
                    if (isStudyFinish) {
                        if (studyMode == EnumStudyMode.EnumStudyMode_Practice) {
                            goReport();
                        } else {
                            goScore();
                        }
                    } else {
                        finish();
                    }
                    break;
            }

        }
    };
    private TextView tvStudyTime;
    private View contentView;


    /**
     * Forwards the paper id, the paper's learn type and the extras this activity was launched
     * with, then finishes so this screen leaves the back stack.
     */
    private void goReport() {
        testPaper.getStudyedSubjectQuestions();
        Intent intent = new Intent(QuestionActivity.this, ReportActivity.class);
        intent.putExtra("reportPaperId", testPaper.getPaperid());
        intent.putExtra("learnType", testPaper.getLearnType());
        intent.putExtra("unitid", unitid);
        intent.putExtra("typetitle", typetitle);
        intent.putExtra("courseid", curCourse);
        intent.putExtra("kpId", kpId);
        intent.putExtra("isAnalysisMode", analysis);
        intent.putExtra("zqId", zqId);
        intent.putExtra("zqtimer", timer);
        intent.putExtra("zqlevel", zqlevel);
        intent.putExtra("zqquestionNum", zqquestionNum);
        intent.putExtra("zqtitle", zqtitle);
        intent.putExtra("zqtype", zqtype);
        startActivity(intent);
        finish();
    }

    /**
     * Sends the same extras as goReport, but to the score result screen used outside practice
     * mode.
     */
    private void goScore() {
        testPaper.getStudyedSubjectQuestions();
        Intent intent = new Intent(QuestionActivity.this, TestScoreResultActivity.class);
        intent.putExtra("reportPaperId", testPaper.getPaperid());
        intent.putExtra("learnType", testPaper.getLearnType());
        intent.putExtra("unitid", unitid);
        intent.putExtra("typetitle", typetitle);
        intent.putExtra("courseid", curCourse);
        intent.putExtra("kpId", kpId);
        intent.putExtra("isAnalysisMode", analysis);
        intent.putExtra("zqId", zqId);
        intent.putExtra("zqtimer", timer);
        intent.putExtra("zqlevel", zqlevel);
        intent.putExtra("zqquestionNum", zqquestionNum);
        intent.putExtra("zqtitle", zqtitle);
        intent.putExtra("zqtype", zqtype);
        startActivity(intent);
        finish();
    }

    /**
     * Fires after mScreenTime of uninterrupted running. It marks the pause as user-owned, so only
     * dismissing the pause dialog can restart the clock, then shows that dialog and stops the
     * timers.
     */
    private Runnable screenRunnable = new Runnable() {
        @Override
        public void run() {
            mPauseByUser = true;
            showPauseDialog(false);
            timerPauseOrResume(true);
        }
    };
    /**
     * 601000 ms, that is 601 seconds. It is posted with screenRunnable each time the clock starts
     * and removed whenever it pauses, so it measures continuous running since the last resume.
     */
    private int mScreenTime = 601000;

    @Override
    protected IPresenter createPresenter() {
        return new IPresenter(this);
    }
    /**
     * Static index of the visible page. initView resets it to 0 because the value survives from
     * any earlier instance. Saves, collects and logging all read it, and onPageSelected moves it
     * only after saving the page being left.
     */
    public static int curQuestionIndex = 0;//当前题目所在位置

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question;
    }

    /**
     * Order matters here. The title views are looked up first because initStudyMode, called inside
     * dataInit, sets their visibility. dataInit loads testPaper before the pager is filled, and
     * testPaperOkandNo runs after fragmentList exists because it range-checks the resume index
     * against it. One fragment is created up front for each question, each holding its Question.
     */
    @Override
    protected void initView() {
        curQuestionIndex = 0;
        cart_lx = (LinearLayout) findViewById(R.id.cart_lx);
        time_zt = (LinearLayout) findViewById(R.id.time_zt);
        cart_zt = (LinearLayout) findViewById(R.id.cart_zt);
        title_collect_btn_zt = (CheckBox) findViewById(R.id.title_collect_btn_zt);
        title_collect_btn_zt.setOnClickListener(this);
        answer_card_zt = (TextView) findViewById(R.id.answer_card_zt);
        answer_card_zt.setOnClickListener(this);
        id_commit_answer = (RelativeLayout) findViewById(R.id.id_commit_answer);
        id_commit_answer.setOnClickListener(this);
        cur_question = (TextView) findViewById(R.id.cur_question);
        total_question = (TextView) findViewById(R.id.total_question);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Multiple = dm.density;
        dataInit();
        initUserAnswerList();

        mViewPager = (ViewPager) findViewById(R.id.view_pager_question);
        contentView = findViewById(R.id.activity_question_layout);
        if (testPaper != null) {
            size = testPaper.getQuestionList().size();
        }
        fragmentList = new ArrayList<Fragment>();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                QuestionFragment instance = QuestionFragment.getInstance(i);
                instance.setmQuestion(testPaper.getQuestionList().get(i));
                fragmentList.add(instance);
            }
        }
        // The counter is one-based: index 0 prints "1" next to "/size".
        cur_question.setText(curQuestionIndex + 1 + "");
        total_question.setText("/" + size);
        MyFragmentPagerAdapter pagerAdapter = new MyFragmentPagerAdapter(fragmentMgr, fragmentList);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(pageChangeListener);

        cbCollectBtn = (CheckBox) findViewById(R.id.title_collect_btn);
        cbCollectBtn.setOnClickListener(this);

        tvStudyTime = (TextView) findViewById(R.id.lbl_time);
        tvStudyTime.setOnClickListener(this);
        findViewById(R.id.title_bar_back).setOnClickListener(this);
        findViewById(R.id.id_error_correction).setOnClickListener(this);
        findViewById(R.id.id_answer_card).setOnClickListener(this);

        testPaperOkandNo();
        timerInit();

    }

    /**
     * 权限申请
     **/
    private void initPermissions() {

        // Collects only the storage permissions not yet granted and requests them in one call;
        // when all are granted nothing is requested. The answer arrives in
        // onRequestPermissionsResult under PERMISSION_REQUEST.
        mPermissionList.clear();//清空没有通过的权限

        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permission);//添加还未授予的权限
            }
        }

        //申请权限
        if (!mPermissionList.isEmpty()) {//未授予的权限为空，表示都授予了
            ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[mPermissionList.size()]), PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked. A refusal for which the system no longer offers
        // a rationale for write access leads to the dialog that points to settings; an ordinary
        // refusal does nothing more. Other request codes go to the superclass.
        if (requestCode == PERMISSION_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // 勾选了对话框中”Don’t ask again”的选项, 返回false
                showNoPermissionsToast();
                return;
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Opens this app's details page in system settings, using a package: URI built from
     * getPackageName, so the user can grant storage access by hand.
     */
    private void showNoPermissionsToast() {
        showAlertDialog("温馨提示", "获取读写权限失败,\n请前往设置！", "去设置",
                new BaseDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(int which, View parent) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                    }
                }, "取 消", new BaseDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(int which, View parent) {
                        dismissDialog();
                    }
                });
    }

    private int mStudyTime = 0;

    private void dataInit() {
        Intent intent = getIntent();
        // 事务管理器主要用来添加、移除、或者代换Fragment到Activity中
        fragmentMgr = getSupportFragmentManager();

        // The paper arrives as a Serializable extra. When it is absent the copy held on App is
        // used, and testPaper can still end up null, which the checks that follow allow for.
        testPaper = (TestPaper) intent.getSerializableExtra("testpaper");
        if (testPaper == null) {
            testPaper = App.getInstance().testPaperNew;
        }

        curCourse = intent.getStringExtra("courseid");
        learnType = intent.getStringExtra("learnType");
        studytype = intent.getStringExtra("studytype");
        typetitle = intent.getStringExtra("typetitle");
        kpId = intent.getStringExtra("kpId");
        unitid = intent.getStringExtra("unitid");
        timer = intent.getStringExtra("zqtimer");
        zqtitle = intent.getStringExtra("zqtitle");
        zqquestionNum = intent.getStringExtra("zqquestionNum");
        zqtype = intent.getStringExtra("zqtype");
        zqlevel = intent.getStringExtra("zqlevel");
        zqId = intent.getStringExtra("zqId");
        // A missing "isGone" extra becomes "", so the equals check below needs no null test.
        isGone = intent.getStringExtra("isGone") == null ? "" : intent.getStringExtra("isGone");
        // Chooses how the clock starts. "gone" in isGone starts a fresh countdown from zero.
        // Otherwise the paper's saved wastetime is resumed, and more than 360 s already used puts
        // the clock straight into count-up mode when no time remains.
        if (testPaper != null) {//计算答题总时间（秒）
            if ("gone".equals(isGone)) {
                mStudySecond = 0;
                falgtime = true;
            } else {
                mStudySecond = testPaper.getWastetime();
                if (mStudySecond > 360) {
                    falgtime = false;
                } else {
                    falgtime = true;
                }
            }
            // zqtimer is in minutes, so "90" gives 5400 s. A missing or empty value gives a
            // one-hour budget of 3600 s, and a non-numeric value makes parseLong throw.
            if (timer != null && !timer.isEmpty()) {
                mAllmStudySecond = Long.parseLong(timer) * 60;
            } else {
                mAllmStudySecond = 1 * 60 * 60;
            }
            // Remaining time is checked last and can override the wastetime check above. With a
            // 3600 s budget and 200 s used, 3400 s remain and the countdown runs. With 4000 s
            // used, -400 remain, falgtime stays false and the count-up starts from 4000; that is
            // already past 360, so for exam-type titles the first tick hands the paper in.
            mResiduemStudySecond = mAllmStudySecond - mStudySecond;
            if (mResiduemStudySecond >= 0) {
                falgtime = true;
            }
        }
        // A missing or empty value defaults to "2", practice mode.
        analysis = intent.getStringExtra("isAnalysisMode");
        if (analysis == null || analysis.equals("")) {
            analysis = "2";
        }

        initStudyMode(analysis);
        if (testPaper != null) {
            String s = testPaper.getUnitname() + testPaper.getCoursename();
        }
        // Logging starts here with mLogTask on the RecordLogUtil schedule. onResume and onPause
        // then only switch recording on and off, and onDestroy cancels the task.
        mRecordLog = new RecordLogUtil(mContext);// 初始化日志类
        mRecordLog.scheduleTask(mLogTask);
    }

    /**
     * "1" selects analysis: the question counter shows and the error button hides. "2" selects
     * practice and hides the counter. "3" and any other value select exam: the practice bar hides
     * and the timer and exam bars show.
     */
    public void initStudyMode(String analysis) {

        TextView tvStudyTime = (TextView) findViewById(R.id.lbl_time);
        ImageView ivError = (ImageView) findViewById(R.id.id_error_correction);
        switch (analysis) {
            case "1":
                studyMode = EnumStudyMode.EnumStudyMode_Analysis;
                ivError.setVisibility(View.GONE);
                cur_question.setVisibility(View.VISIBLE);
                total_question.setVisibility(View.VISIBLE);
                cart_lx.setVisibility(View.VISIBLE);
                time_zt.setVisibility(View.GONE);
                cart_zt.setVisibility(View.GONE);

                break;
            case "2":
                studyMode = EnumStudyMode.EnumStudyMode_Practice;
                cart_lx.setVisibility(View.VISIBLE);
                cur_question.setVisibility(View.GONE);
                total_question.setVisibility(View.GONE);
                time_zt.setVisibility(View.GONE);
                cart_zt.setVisibility(View.GONE);
                break;
            case "3":
                studyMode = EnumStudyMode.EnumStudyMode_Exam;
                cart_lx.setVisibility(View.GONE);
                cur_question.setVisibility(View.GONE);
                total_question.setVisibility(View.GONE);
                time_zt.setVisibility(View.VISIBLE);
                cart_zt.setVisibility(View.VISIBLE);
            default:
                studyMode = EnumStudyMode.EnumStudyMode_Exam;
                cart_lx.setVisibility(View.GONE);
                cur_question.setVisibility(View.GONE);
                total_question.setVisibility(View.GONE);
                time_zt.setVisibility(View.VISIBLE);
                cart_zt.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * Set when the user chooses to leave from an exit dialog. The save response then finishes the
     * activity, or httpSaveUserAnser does so itself when the answer text is "@".
     */
    private boolean isGoOout=false;

    /**
     * Seeds the tallies from answers already saved on App. For example, 10 stored qids of which 7
     * were right give rightNum 7 and wrongNum 3. When App holds none, saveList stays null until
     * the first save creates it.
     */
    private void initUserAnswerList() {
        if (App.userQuestionQid.size() > 0) {
            saveList = new HashMap<>();
            saveList.putAll(App.userQuestionQid);
            rightNum = App.userIsRightNum;
            wrongNum = saveList.size() - rightNum;
        }
    }

    /**
     * Picks the page to open. A saved lastqid strictly between 0 and the page count wins.
     * Otherwise, if the first question is answered, the scan finds the first unanswered question,
     * or a composite (struct 2) with any unanswered sub-question, and resumes one page before it.
     */
    private void testPaperOkandNo() {
        if (testPaper != null) {
            int lastqidIndex = testPaper.getLastqid();
            if (lastqidIndex > 0 && lastqidIndex < fragmentList.size()) {
                mLastqidIndex = lastqidIndex;
            } else {
                if (testPaper.getQuestionList() != null && testPaper.getQuestionList().size() > 0) {
                    // isRight "0" marks an unanswered question. With values "1","2","0","0" the
                    // scan stops at index 2 and resumes at 1. If every question is answered, the
                    // last index minus one is used, so a five-question paper resumes at 3. A first
                    // question still unanswered resumes at 0.
                    if (!"0".equals(testPaper.getQuestionList().get(0).isRight())) {
                        loop:
                        for (int i = 0; i < testPaper.getQuestionList().size(); i++) {
                            if (testPaper.getQuestionList().get(i).getStruct() == 2) {
                                boolean isOk = false;
                                for (int j = 0; j < testPaper.getQuestionList().get(i).getSubquestionList().size(); j++) {
                                    if ("0".equals(testPaper.getQuestionList().get(i).getSubquestionList().get(j).isRight())) {
                                        isOk = true;
                                        mLastqidIndex = i - 1;
                                        break;
                                    }
                                }
                                if (isOk) {
                                    break loop;
                                }
                            } else {
                                if ("0".equals(testPaper.getQuestionList().get(i).isRight())) {
                                    mLastqidIndex = i - 1;
                                    break;
                                }
                            }
                            if (i == testPaper.getQuestionList().size() - 1) {
                                mLastqidIndex = i - 1;
                                break;
                            }
                        }
                    } else {
                        mLastqidIndex = 0;
                    }
                }
            }
        }
        // Analysis mode opens the page named by the launch intent, and learn type "133" always
        // opens the first page. Otherwise the resume index is used only when it lies inside the
        // pager, so a -1 from the scan leaves the pager on page 0.
        if (QuestionActivity.studyMode == EnumStudyMode.EnumStudyMode_Analysis) {
            toQuestionByIntent(getIntent());
        } else {
            if (learnType.equals("133")) {
                mViewPager.setCurrentItem(0);
            } else if (mLastqidIndex >= 0 && mLastqidIndex < fragmentList.size()) {
                mViewPager.setCurrentItem(mLastqidIndex);
            }
        }
    }

    /**
     * Moves the pager to "question_index" and, for a composite question, tells that fragment to
     * show "subquestion_index". A missing or out-of-range question index goes to page 0, and an
     * invalid sub index is ignored. The answer card also passes its own Intent objects here, not
     * only the launch intent.
     */
    public void toQuestionByIntent(Intent intent) {
        if (testPaper == null) {
            mViewPager.setCurrentItem(0);
            return;
        }
        int question_index = intent.getIntExtra("question_index", -1);
        if (question_index >= 0 && question_index < testPaper.getQuestionList().size()) {
            mViewPager.setCurrentItem(question_index);
            Question question = testPaper.getQuestionList().get(question_index);
            if (question.getStruct() == 2) {
                int subQusetionIndex = intent.getIntExtra("subquestion_index", -1);
                if (subQusetionIndex >= 0 && subQusetionIndex < question.getSubquestionList().size()) {
                    QuestionFragment fragment = (QuestionFragment) fragmentList.get(question_index);
                    fragment.jumpToQuestionIndex(subQusetionIndex);
                }
            }
        } else {
            mViewPager.setCurrentItem(0);
        }
    }

    /**
     * Created for the current learn type and course and flagged for question practice. timerResume
     * starts its task and timerPause cancels it, together with the clock.
     */
    private void timerInit() {
        this.reportTimer = new ReportTimerNew(this, learnType, this.curCourse);
        this.reportTimer.setBrushQuestion(true);
    }

    /**
     * Builds a new PauseDialog on every call. Showing it pauses the clock through the show
     * listener; dismissing it clears mPauseByUser and resumes. It is shown only while the clock
     * runs, and if the clock is already stopped the new dialog is dismissed instead.
     */
    private void showPauseDialog(boolean byHand) {
        mPauseDialog = null;
        if (mPauseDialog == null) {
            mPauseDialog = new PauseDialog(mContext, testPaper, byHand);
            mPauseDialog.setTime(formantTime(mStudySecond));
            mPauseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mPauseByUser = false;
                    timerResume();
                }
            });
            mPauseDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    timerPause();
                }
            });
        }
        if (isStudyingFlag && !mPauseDialog.isShowing()) {
            mPauseDialog.setTime(formantTime(mStudySecond));
            mPauseDialog.show();
        } else {
            mPauseDialog.dismiss();
        }
    }

    /**
     * Formats seconds as mm:ss under an hour and hh:mm:ss from an hour on. 125 gives "02:05". 3725
     * is 62 minutes, so hour 1, minute 2, second 5, giving "01:02:05". Zero or less shows "00:00",
     * and 100 hours or more is capped at "99:59:59".
     */
    private String formantTime(long time) {
        String strHour;
        int hour;
        String strFen;
        int minutes;
        int seconds;
        if (time <= 0) {
            return "00:00";
        } else {
            if (time / 60 < 60) {
                strFen = unitFormat((int) time / 60);
                seconds = (int) time % 60;
                String strSec = unitFormat(seconds);
                return strFen + ":" + strSec;
            } else {
                hour = (int) time / 60 / 60;
                if (hour > 99) {
                    return "99:59:59";
                }
                minutes = (int) time / 60 % 60;
                seconds = (int) time - hour * 3600 - minutes * 60;

                strHour = unitFormat(hour);
                strFen = unitFormat(minutes);
                String strSec = unitFormat(seconds);

                return strHour + ":" + strFen + ":" + strSec;
            }
        }
    }

    /**
     * Pads 0 to 9 with a leading zero; larger values and negatives print as they are.
     */
    private String unitFormat(int i) {
        String retStr;
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }

    /**
     * One tick per second: it advances mStudySecond, asks the handler to redraw, and reposts
     * itself. A negative remaining time also forces count-up mode before the redraw. It keeps
     * running until refreshStudyTimeByFlag or the overtime check removes it.
     */
    private Runnable countRunnable = new Runnable() {

        @Override
        public void run() {
            if (mResiduemStudySecond < 0) {
                falgtime = false;
            }
            mStudySecond++;
            handler.sendEmptyMessage(MESSAGE_SHOW_TIME);
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Running: posts the first tick after one second, arms the idle pause, and stamps the start of
     * the per-question timing span. Stopped: removes both runnables, closes the current span, and
     * zeroes its start so later timing calls return early.
     */
    private void refreshStudyTimeByFlag() {
        if (isStudyingFlag) {
            handler.postDelayed(countRunnable, 1000);
            handler.postDelayed(screenRunnable, mScreenTime);
            mWastTimeStart = System.currentTimeMillis();
        } else {
            handler.removeCallbacks(countRunnable);
            handler.removeCallbacks(screenRunnable);
            changeQuestionWasttime(false);
            mWastTimeStart = 0;
        }
    }

    private void timerPauseOrResume(boolean pause) {
        if (pause) {
            timerPause();
        } else {
            timerResume();
        }
    }

    /**
     * Cancels the report timer task and clears isStudyingFlag; refreshStudyTimeByFlag then removes
     * the tick and idle runnables.
     */
    private void timerPause() {
        if (this.reportTimer != null) {
            this.reportTimer.cancelTask();
        }
        isStudyingFlag = false;
        if (QuestionActivity.studyMode == EnumStudyMode.EnumStudyMode_Analysis && QuestionActivity.studyMode == EnumStudyMode.EnumStudyMode_Practice) {

        } else {
            refreshStudyTimeByFlag();
        }

    }

    /**
     * Returns at once while a user-owned pause is in effect, so onResume alone cannot restart a
     * clock that the user or the idle timeout stopped; the pause dialog's dismiss listener clears
     * that flag first.
     */
    private void timerResume() {
        if (mPauseByUser) {
            return;
        }
        if (this.reportTimer != null) {
            this.reportTimer.startTask();
        }
        isStudyingFlag = true;

        if (QuestionActivity.studyMode == EnumStudyMode.EnumStudyMode_Analysis && QuestionActivity.studyMode == EnumStudyMode.EnumStudyMode_Practice) {

        } else {
            refreshStudyTimeByFlag();
        }
    }

    /**
     * Paired with onPause: recording switches and the clock resumes or pauses with visibility, so
     * time spent in the background is not counted.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mRecordLog != null && !mRecordLog.getRecordLoging()) {
            mRecordLog.setRecordLoging(true);
        }
        timerPauseOrResume(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mRecordLog != null && mRecordLog.getRecordLoging()) {
            mRecordLog.setRecordLoging(false);
        }
        timerPauseOrResume(true);
    }

    /**
     * Outside analysis mode the current answer is saved once more if it has one; the bounds checks
     * are needed because curQuestionIndex is static and the list may be empty. Then all pending
     * handler messages and runnables are dropped, logging is cancelled, and the keyboard is hidden
     * from the content view's window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!(studyMode ==EnumStudyMode.EnumStudyMode_Analysis)) {
            if(testPaper!=null){
                if(!IsEmpty.isEmpty(testPaper.getQuestionList()))
                {
                    if(testPaper.getQuestionList().size()>curQuestionIndex)
                    {
                        if(!TextUtils.isEmpty(testPaper.getQuestionList().get(curQuestionIndex).getUseranswer())){
                            changeQuestionWasttime(true);
                            httpSaveUserAnser();
                        }
                    }

                }
            }

        }
        handler.removeCallbacksAndMessages(null);
        if (mRecordLog != null) {
            mRecordLog.cancelTask();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(contentView.getWindowToken(), 0); //强制隐藏键盘
        }
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // curQuestionIndex still points at the page being left, so that page's answer is saved
            // before the index moves. The timing span is then closed and restarted, or started if
            // none is open.
            if (studyMode != EnumStudyMode.EnumStudyMode_Analysis) {
                if (!TextUtils.isEmpty(testPaper.getQuestionList().get(curQuestionIndex).getUseranswer())) {
                    changeQuestionWasttime(true);
                    httpSaveUserAnser();
                }
            }
            if (mWastTimeStart != 0) {
                changeQuestionWasttime(true);
            } else {
                mWastTimeStart = System.currentTimeMillis();
            }
            curQuestionIndex = position;
            refreshCollectState();
            // Each QuestionFragment times itself with its own handler. The fragment at position
            // minus one is stopped and reset, then the new page's counter is zeroed and its first
            // tick posted after one second.
            if (curQuestionIndex - 1 >= 0) {
                ((QuestionFragment) fragmentList.get(curQuestionIndex - 1)).handler.removeMessages(0);
                ((QuestionFragment) fragmentList.get(curQuestionIndex - 1)).spentime = 0;
            }
            ((QuestionFragment) fragmentList.get(curQuestionIndex)).spentime = 0;
            ((QuestionFragment) fragmentList.get(curQuestionIndex)).handler.sendEmptyMessageDelayed(0, 1000);
            Log.e("question", curQuestionIndex + 1 + "+++++" + testPaper.getQuestionList().size());
            cur_question.setText(curQuestionIndex + 1 + "");
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        int lastScrollState = 0;

        @Override
        public void onPageScrollStateChanged(int state) {
            // lastScrollState holds the previous scroll state. Going from dragging straight to idle
            // means the drag did not change page. On the last page that is a swipe past the end:
            // the answer is saved and the answer card path runs, which in practice mode goes
            // straight to handing in.
            if (state == ViewPager.SCROLL_STATE_IDLE && lastScrollState == ViewPager.SCROLL_STATE_DRAGGING) {
                if (testPaper.getQuestionList().size() - 1 == curQuestionIndex) {
                    if (studyMode != EnumStudyMode.EnumStudyMode_Analysis) {
                        if (!TextUtils.isEmpty(testPaper.getQuestionList().get(curQuestionIndex).getUseranswer())) {
                            changeQuestionWasttime(true);
                            httpSaveUserAnser();
                        }
                    }
                    if (mWastTimeStart != 0) {
                        changeQuestionWasttime(true);
                    } else {
                        mWastTimeStart = System.currentTimeMillis();
                    }
                    showAnswerCard(false);
                }
            }
            lastScrollState = state;
        }
    };

    public String isGone;

    /**
     * Both title-bar collect buttons share one toggle. The time label starts a user-owned pause.
     * The error button pauses the clock before the dialog opens, and the dialog's dismiss listener
     * resumes it. The eight boxes belong to the error dialog and are split into the type group and
     * the range group.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.title_collect_btn:
            case R.id.title_collect_btn_zt:
                toggleCollectState();
                break;

            case R.id.title_bar_back:
                isSubmitQuestion();
                break;
            case R.id.lbl_time:
                mPauseByUser = true;
                showPauseDialog(true);
                break;
            case R.id.id_error_correction:
                timerPause();
                showErrorCorrection();
                break;
            case R.id.answer_card_zt:
            case R.id.id_answer_card:
                showAnswerCard(true);
                break;
            case R.id.id_check_one:
                setCheckOne(cbCheckOne, cbCheckOne.isChecked());
                break;
            case R.id.id_check_two://解析不匹配
                setCheckOne(cbCheckTwo, cbCheckTwo.isChecked());
                break;
            case R.id.id_check_three://答案错误
                setCheckOne(cbCheckThree, cbCheckThree.isChecked());
                break;
            case R.id.id_check_four://其他
                setCheckOne(cbCheckFour, cbCheckFour.isChecked());
                break;
            case R.id.id_check_five:
                setCheckTwo(cbCheckFive, cbCheckFive.isChecked());
                break;
            case R.id.id_check_six:
                setCheckTwo(cbCheckSix, cbCheckSix.isChecked());
                break;
            case R.id.id_check_seven:
                setCheckTwo(cbCheckSeven, cbCheckSeven.isChecked());
                break;
            case R.id.id_check_eight:
                setCheckTwo(cbCheckEight, cbCheckEight.isChecked());
                break;
            case R.id.id_commit:
                // The flags are cleared here whether or not SubmitError posts, so the commit
                // button is locked again afterwards. When a condition is missing, the toast names
                // the first one in the order type, range, description.
                if (isCanCommitOne && isCanCommitTwo && isCanCommitThree) {
                    SubmitError();
                    isCanCommitOne = false;
                    isCanCommitTwo = false;
                    isCanCommitThree = false;
                } else {
                    if (!isCanCommitOne) {
                        MyToast.makeText(mContext, "请完善反馈类型~", 0).show();
                    } else if (!isCanCommitTwo) {
                        MyToast.makeText(mContext, "请完善纠错范围~~", 0).show();
                    } else {
                        MyToast.makeText(mContext, "请完善详细描述信息~~", 0).show();
                    }
                }
                break;
            case R.id.id_commit_answer:
                CommitPaper();
                break;
        }
    }

    // 退出前根据试卷是否做完给出提示
    private void isSubmitQuestion() {
        // Offline, the activity closes without saving or handing in, and analysis mode has nothing
        // to save. Otherwise a finished paper offers handing in or leaving, and an unfinished one
        // asks to confirm leaving. Both leave paths set isGoOout and save, so the close comes from
        // the save response, not from here.
        if (!NetWorkUtils.isConnected()) {
            finish();
            return;
        }
        if (studyMode == EnumStudyMode.EnumStudyMode_Analysis) {
            finish();
        } else {
            if (isFinsh()) {
                showAlertDialog("是否提交试卷", "您的试卷已做完，不提交试卷， 将不会保存做题记录", "提交", new BaseDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(int which, View parent) {
                        changeQuestionWasttime(true);
                        httpSaveUserAnser();
                        httpHandinpaper(true);
                    }
                }, "直接退出", new BaseDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(int which, View view) {
                        isGoOout=true;
                        changeQuestionWasttime(true);
                        httpSaveUserAnser();
                    }
                }, true);
            } else {
                showAlertDialog("是否退出", "您的试卷未做完，是否退出", "否", new BaseDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(int which, View parent) {
                        dismissDialog();
                    }
                }, "是", new BaseDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(int which, View view) {
                        isGoOout=true;
                        changeQuestionWasttime(true);
                        httpSaveUserAnser();
                        dismissDialog();
                    }
                }, true);
            }
        }
    }

    /**
     * Start of the current per-question timing span in milliseconds; 0 means no span is open.
     */
    private long mWastTimeStart = 0;

    /**
     * Does nothing in analysis mode or when no span is open. It measures the time since the span
     * start and, when change is true, starts the next span at the same instant, so the next
     * measurement begins exactly where this one ends.
     */
    public void changeQuestionWasttime(boolean change) {
        if (studyMode == EnumStudyMode.EnumStudyMode_Analysis) {
            return;
        }
        if (mWastTimeStart == 0) {
            return;
        }
        long now = System.currentTimeMillis();
        long wastesecond = now - mWastTimeStart;

        if (change) {
            mWastTimeStart = now;
        }
        if (wastesecond > 0) {
            if (testPaper == null) {
                return;
            }
            if (testPaper.getQuestionList() == null) {
                return;
            }
        }
    }

    /**
     * Requires a connection, and analysis mode only closes. Otherwise the current page's answer is
     * saved first when it has one. A finished paper is then handed in at once, and an unfinished
     * one asks for confirmation.
     */
    public void CommitPaper() {
        if (!NetWorkUtils.isConnected()) {
            showMyToast(R.string.network_error);
        } else {
            if (studyMode == EnumStudyMode.EnumStudyMode_Analysis) {
                finish();
            } else {
                if (testPaper == null) {
                    showMyToast(R.string.network_error);
                } else {
                    if (!TextUtils.isEmpty(testPaper.getQuestionList().get(curQuestionIndex).getUseranswer())) {
                        changeQuestionWasttime(true);
                        httpSaveUserAnser();
                    }
                    if (isFinsh()) {
                        doFinsh();
                    } else {
                        donotFinsh();
                    }
                }
            }
        }
    }

    /**
     * A paper counts as finished when no question has isRight "0". For a composite question
     * (struct 2) the sub-questions are checked instead of the parent. An empty question list
     * counts as finished.
     */
    private boolean isFinsh() {
        for (int i = 0; i < testPaper.getQuestionList().size(); i++) {
            Question question = testPaper.getQuestionList().get(i);
            if (question.getStruct() == 2) {
                boolean isOk = true;
                for (Question subQusetion : question.getSubquestionList()) {
                    if ("0".equals(subQusetion.isRight())) {
                        isOk = false;
                        break;
                    }
                }
                if (isOk) {

                } else {
                    return false;
                }
            } else {
                if ("0".equals(question.isRight())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Exam and practice both hand in as a full submission. Analysis mode does nothing here, and
     * CommitPaper has already returned before this point in that mode.
     */
    private void doFinsh() {
        if (studyMode == EnumStudyMode.EnumStudyMode_Exam) {
            httpHandinpaper(true);
        } else if (studyMode == EnumStudyMode.EnumStudyMode_Practice) {
            httpHandinpaper(true);
        }
    }

    /**
     * The two modes differ only in the dialog text; confirming hands in as a full submission.
     */
    private void donotFinsh() {
        if (studyMode == EnumStudyMode.EnumStudyMode_Exam) {
            showAlertDialog("确认提交", "检测到您还有未答的题目，确认提交？", "确认", new BaseDialog.ButtonClickListener() {
                @Override
                public void onButtonClick(int which, View parent) {
                    httpHandinpaper(true);
                }
            }, "取消", new BaseDialog.ButtonClickListener() {
                @Override
                public void onButtonClick(int which, View parent) {
                    dismissDialog();
                }
            }, true);
        } else if (studyMode == EnumStudyMode.EnumStudyMode_Practice) {
            showAlertDialog("是否提交？", "检测到您还有未答的题目，确认提交？", "提交", new BaseDialog.ButtonClickListener() {
                @Override
                public void onButtonClick(int which, View parent) {
                    httpHandinpaper(true);
                }
            }, "取消", new BaseDialog.ButtonClickListener() {
                @Override
                public void onButtonClick(int which, View parent) {
                    dismissDialog();
                }
            }, true);
        }

    }

    /**
     * The superclass call may finish the activity first; any exception it throws is caught and
     * printed, so the hand-in still runs. Outside analysis mode the paper is handed in with false,
     * so the success response only finishes instead of opening a result screen.
     */
    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (studyMode != EnumStudyMode.EnumStudyMode_Analysis) {
            httpHandinpaper(false);
        } else {
            finish();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 是否是返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key goes to the exit dialogs without calling the superclass; other keys
            // keep the default handling.
            isSubmitQuestion();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void httpHandinpaper(final Boolean isorSubmit) {
        // Skipped when there is no paper id. isStudyFinish is stored before posting because the
        // success handler reads it later to choose between a result screen and finishing. After
        // the countdown has expired, wastetime carries overtime seconds only, since mStudySecond
        // was reset.
        if (testPaper != null && testPaper.getPaperid() != null) {
            isStudyFinish = isorSubmit;
            HashMap<String, String> mapSubmit = new HashMap<String, String>();
            mapSubmit.put("uid", BaseContent.uid);
            mapSubmit.put("sessionid", BaseContent.sessionId);
            mapSubmit.put("paperid", testPaper.getPaperid());
            mapSubmit.put("state", "1");
            mapSubmit.put("type", learnType);
            mapSubmit.put("wastetime", String.valueOf(mStudySecond));
            mapSubmit.put("lastqid", String.valueOf(mLastqidIndex));
            mapSubmit.put("market", BaseContent.Market);
            mPresenter.post(mapSubmit, 268435472, "/study/handinpaper", "【考点练习】提交试卷", OkandNo.class);
        }
    }

    /**
     * Running tallies over distinct saved qids, sent with every save.
     */
    private int rightNum = 0, wrongNum = 0;
    /**
     * 保存当前的做题用户答案
     */
    public void httpSaveUserAnser() {
        // Records the current page as the resume point, then resolves the question actually
        // answered: for a composite, the sub-question at its current sub index.
        mLastqidIndex = curQuestionIndex;// 最后答题ID
        Question mQuestion = testPaper.getQuestionList().get(curQuestionIndex);
        int stuct = mQuestion.getCurSubQuestionIndex();//获取当前子题的index
        if (mQuestion.getSubquestionList().size() > 0 && stuct < mQuestion.getSubquestionList().size()) {
            mQuestion = mQuestion.getSubquestionList().get(stuct);//获取子题的Question对象
        }
        // Answer text "@" is not saved. If the user is leaving, the activity finishes at once,
        // because no save response will come to finish it.
        if (TextUtils.equals(mQuestion.getUserAnswerTxt(),"@")&&isGoOout){
            finish();
        }
        if (TextUtils.equals(mQuestion.getUserAnswerTxt(),"@")){
            return;
        }
        // isRight "1" or "3" counts as right. A new qid adds one to a tally. A known qid moves
        // between tallies only if its result changed: saved wrong and then right gives rightNum+1
        // and wrongNum-1, and saving it right again changes nothing.
        if (saveList != null) {
            boolean isExist = false;
            for (String key : saveList.keySet()) {
                if (key.equals(mQuestion.getQid())) {
                    isExist = true;
                    break;
                }
            }
            boolean isTrue = false;
            if ("1".equals(mQuestion.isRight()) || "3".equals(mQuestion.isRight())) {
                isTrue = true;
            }
            if (!isExist) {
                if (isTrue) {
                    rightNum = rightNum + 1;
                } else {
                    wrongNum = wrongNum + 1;
                }
                saveList.put(mQuestion.getQid(), isTrue);
            } else {
                if (saveList.get(mQuestion.getQid())) {
                    if (!isTrue) {
                        rightNum = rightNum - 1;
                        wrongNum = wrongNum + 1;
                        saveList.put(mQuestion.getQid(), isTrue);
                    }
                } else {
                    if (isTrue) {
                        rightNum = rightNum + 1;
                        wrongNum = wrongNum - 1;
                        saveList.put(mQuestion.getQid(), isTrue);
                    }
                }
            }
        } else {
            saveList = new HashMap<>();
            boolean isTrue = false;
            if ("1".equals(mQuestion.isRight()) || "3".equals(mQuestion.isRight())) {
                isTrue = true;
                rightNum = rightNum + 1;
            } else {
                wrongNum = wrongNum + 1;
            }
            saveList.put(mQuestion.getQid(), isTrue);
        }
        // Sends the question's own time and the session total in seconds, along with the paper's
        // kaoqi and suff fields and the resume index.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", BaseContent.uid);
        map.put("sessionid", BaseContent.sessionId);
        map.put("paperid", testPaper.getPaperid());
        map.put("qid", mQuestion.getQid());
        map.put("courseid", curCourse);
        map.put("wastetime", mQuestion.getQwastetime());
        map.put("useranswer", mQuestion.getUseranswer());
        map.put("letter", mQuestion.getUserAnswerTxt());
        map.put("isright", mQuestion.isRight());
        map.put("totalwastetime", mStudySecond + "");
        map.put("kaoqi", testPaper.getKaoqi());
        map.put("type", learnType);
        map.put("unitid", unitid);
        map.put("suff", testPaper.getSuff());
        map.put("lastqid", String.valueOf(mLastqidIndex));
        map.put("rightnum", rightNum + "");
        map.put("wrongnum", wrongNum + "");
        mPresenter.post(map, 16777233, "/study/saveanswerinfo", "【考点练习】保存刷题答案", OkandNo.class);
    }

    @Override
    protected void initData() {

    }

    // 收藏
    public void refreshCollectState() {
        // For a composite question, the first sub-question's collect state drives both title-bar
        // boxes; a null state shows them unchecked.
        Question q = testPaper.getQuestionList().get(curQuestionIndex);
        if (q.getSubquestionList().size() > 0) {
            q = q.getSubquestionList().get(0);
        }
        if (q.getCollectstate() == null) {
            cbCollectBtn.setChecked(false);
            title_collect_btn_zt.setChecked(false);
        } else {
            cbCollectBtn.setChecked("1".equals(q.getCollectstate()));
            title_collect_btn_zt.setChecked("1".equals(q.getCollectstate()));
        }
    }

    /**
     * A null state only re-syncs the boxes and sends no request; otherwise the opposite of the
     * current state is requested.
     */
    private void toggleCollectState() {
        Question q = testPaper.getQuestionList().get(curQuestionIndex);
        if (q.getSubquestionList().size() > 0) {
            q = q.getSubquestionList().get(0);
        }
        if (q.getCollectstate() == null) {
            refreshCollectState();
        } else {
            collectRequest(!"1".equals(q.getCollectstate()));
        }
    }

    private void collectRequest(boolean collect) {
        // Skipped when there is no course id. The qid sent is the page's top-level question, while
        // the state read here and flipped on success is the first sub-question's when the question
        // is composite.
        if (this.curCourse == null) {
            return;
        }

        Question q = testPaper.getQuestionList().get(curQuestionIndex);

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", BaseContent.uid);
        map.put("sessionid", BaseContent.sessionId);
        map.put("courseid", this.curCourse);
        map.put("unitid", unitid);
        map.put("qid", q.getQid());
        map.put("type", learnType);
        map.put("state", collect ? "1" : "0");
        mPresenter.post(map, 16777225, "/study/collectQuestion", "【考点练习】收藏取消收藏试题", OkandNo.class);

    }

    @Override
    public void onJsonSuccess(Object object, int mResultCode) {
        // Dispatches on the request code each post used: collect, save answer, error report and
        // hand-in. The collect case flips the local state instead of reading it from the response,
        // and the hand-in case passes through the handler message.
        switch (mResultCode) {
            case 16777225:
                Question mQuestion = testPaper.getQuestionList().get(curQuestionIndex);
                if (mQuestion.getSubquestionList().size() > 0) {
                    mQuestion = mQuestion.getSubquestionList().get(0);
                }
                if (mQuestion.getCollectstate().equals("1")) {
                    mQuestion.setCollectstate("0");
                    showMyToast(R.string.shoucangerroe);
                } else {
                    mQuestion.setCollectstate("1");
                    showMyToast(R.string.shoucangok);
                }
                break;
            case 16777233:
                if (isGoOout){
                    finish();
                }
                break;
            case 16777234:
                OkandNo o = (OkandNo) object;
                // The server message is shown only while the error dialog is still open; if the
                // dialog is already closed, no toast appears.
                if (errordialog != null && errordialog.isShowing()) {
                    errordialog.dismiss();
                    MyToast.makeText(mContext, o.getErrmsg() + "", 0).show();
                }
                break;
            case 268435472:
                handler.obtainMessage(HANDINPAPER_QESTINO_SUCCES).sendToTarget();
                break;
            default:
                break;
        }

    }

    /**
     * Empty: a failed request changes nothing on screen.
     */
    @Override
    public void onJsonError(Object object, int mResultCode) {
    }

    private AlertDialog errordialog;

    /**
     * 错题纠错
     */
    private void showErrorCorrection() {
        // Inflates a fresh dialog on each call, and its boxes replace the previous ones in both
        // arrays and fields. The commit button's background switches between the ready and
        // not-ready drawables whenever any of the three conditions changes.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(mContext, R.layout.dialog_error_correction, null);
        errordialog = builder.create();
        cbCheckOne = (CheckBox) view.findViewById(R.id.id_check_one);
        cbCheckOne.setOnClickListener(this);
        checkBox[0] = cbCheckOne;
        cbCheckTwo = (CheckBox) view.findViewById(R.id.id_check_two);
        cbCheckTwo.setOnClickListener(this);
        checkBox[1] = cbCheckTwo;
        cbCheckThree = (CheckBox) view.findViewById(R.id.id_check_three);
        cbCheckThree.setOnClickListener(this);
        checkBox[2] = cbCheckThree;
        cbCheckFour = (CheckBox) view.findViewById(R.id.id_check_four);
        cbCheckFour.setOnClickListener(this);
        checkBox[3] = cbCheckFour;
        cbCheckFive = (CheckBox) view.findViewById(R.id.id_check_five);
        cbCheckFive.setOnClickListener(this);
        checkBoxes[0] = cbCheckFive;
        cbCheckSix = (CheckBox) view.findViewById(R.id.id_check_six);
        cbCheckSix.setOnClickListener(this);
        checkBoxes[1] = cbCheckSix;
        cbCheckSeven = (CheckBox) view.findViewById(R.id.id_check_seven);
        cbCheckSeven.setOnClickListener(this);
        checkBoxes[2] = cbCheckSeven;
        cbCheckEight = (CheckBox) view.findViewById(R.id.id_check_eight);
        cbCheckEight.setOnClickListener(this);
        checkBoxes[3] = cbCheckEight;
        Commit = (Button) view.findViewById(R.id.id_commit);
        Commit.setOnClickListener(this);
        tvContent = (EditText) view.findViewById(R.id.id_subjective_questions_answer);
        tvContent.addTextChangedListener(new TextWatcher() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the count of characters typed over 100. errorContent is updated here,
                // before afterTextChanged reads it.
                tvLength.setText(s.length() + "/100");
                errorContent = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // From 100 characters on, every edit shows the limit toast.
                if (errorContent.length() >= 100) {
                    MyToast.makeText(QuestionActivity.this, "最多输入100个字~", 0).show();
                }
                if (s.length() > 0) {
                    isCanCommitThree = true;
                } else {
                    isCanCommitThree = false;
                }
                if (isCanCommitOne && isCanCommitTwo && isCanCommitThree) {
                    Commit.setBackgroundResource(R.drawable.shape_adapter_commit_btn);
                } else {
                    Commit.setBackgroundResource(R.drawable.shape_dialog_error_commit);
                }
            }
        });
        tvLength = (TextView) view.findViewById(R.id.id_tv_length);
        view.findViewById(R.id.id_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errordialog.dismiss();
            }
        });
        errordialog.setView(view);
        errordialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // The dialog opens after timerPause, so closing it resumes the clock unless
                // something has already restarted it; a user-owned pause still blocks the resume
                // inside timerResume.
                if (!isStudyingFlag) {
                    timerResume();
                }
            }
        });
        errordialog.setCanceledOnTouchOutside(true);
        errordialog.show();
        errordialog.getWindow().setGravity(Gravity.BOTTOM); // 弹出位置
        errordialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
        errordialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    // 用来设置checkbox只能选中一个

    private void setCheckOne(CheckBox cb, boolean isChecked) {
        // errorType is cleared first, so unchecking the chosen box leaves no type. Checking a box
        // unchecks the other three and records its label. isCanCommitOne then reflects whether any
        // box in the group is checked.
        errorType = "";
        if (isChecked) {
            for (CheckBox cb2 : checkBox) {
                if (cb2 != cb) {
                    cb2.setChecked(false);
                } else {
                    switch (cb2.getId()) {
                        case R.id.id_check_one:
                            errorType = "错别字";
                            break;
                        case R.id.id_check_two:
                            errorType = "解析不匹配";
                            break;
                        case R.id.id_check_three:
                            errorType = "答案错误";
                            break;
                        case R.id.id_check_four:
                            errorType = "其他";
                            break;
                    }
                }
            }
        }
        for (CheckBox cb2 : checkBox) {
            if (cb2.isChecked()) {
                isCanCommitOne = true;
                break;
            } else {
                isCanCommitOne = false;
            }
        }
        if (isCanCommitOne && isCanCommitTwo && isCanCommitThree) {
            Commit.setBackgroundResource(R.drawable.shape_adapter_commit_btn);
        } else {
            Commit.setBackgroundResource(R.drawable.shape_dialog_error_commit);
        }
    }

    /**
     * Same single-choice logic for the range group, writing errorRange and isCanCommitTwo.
     */
    private void setCheckTwo(CheckBox cb, boolean isChecked) {
        errorRange = "";
        if (isChecked) {
            for (CheckBox cb2 : checkBoxes) {
                if (cb2 != cb) {
                    cb2.setChecked(false);
                } else {
                    switch (cb2.getId()) {
                        case R.id.id_check_five:
                            errorRange = "试题内容";
                            break;
                        case R.id.id_check_six:
                            errorRange = "参考答案";
                            break;
                        case R.id.id_check_seven:
                            errorRange = "解析";
                            break;
                        case R.id.id_check_eight:
                            errorRange = "其他";
                            break;
                    }
                }
            }
        }
        for (CheckBox cb2 : checkBoxes) {
            if (cb2.isChecked()) {
                isCanCommitTwo = true;
                break;
            } else {
                isCanCommitTwo = false;
            }
        }
        if (isCanCommitOne && isCanCommitTwo && isCanCommitThree) {
            Commit.setBackgroundResource(R.drawable.shape_adapter_commit_btn);
        } else {
            Commit.setBackgroundResource(R.drawable.shape_dialog_error_commit);
        }
    }

    private void SubmitError() {
        // Reports the current top-level question with the chosen type, range and text. With no
        // paper, or an index past the list, only a toast is shown.
        if (testPaper != null && testPaper.getQuestionList() != null && curQuestionIndex < testPaper.getQuestionList().size()) {
            isCanCommitOne = false;
            isCanCommitTwo = false;
            isCanCommitThree = false;
            Question question = testPaper.getQuestionList().get(curQuestionIndex);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("uid", BaseContent.uid);
            map.put("sessionid", BaseContent.sessionId);
            map.put("qid", question.getQid());
            map.put("type", errorType);
            map.put("range", errorRange);
            map.put("content", errorContent);
            mPresenter.post(map, 16777234, "/question/questioncorrection", "【考点练习】", OkandNo.class);
        } else {
            MyToast.makeText(mContext, "当前试卷ID有误！", 0).show();
        }
    }
    /**
     * 答题卡
     *
     * @param isClick 是否是点击答题卡
     */
    public void showAnswerCard(boolean isClick) {
        // A swipe past the last page (isClick false) in practice mode skips the card and goes
        // straight to CommitPaper. Otherwise the card dialog is rebuilt each time, and its commit
        // button shows only in exam mode.
        if (!isClick) {
            if (studyMode == EnumStudyMode.EnumStudyMode_Practice) {
                CommitPaper();
                return;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = View.inflate(mContext, R.layout.dialog_answer_card_total, null);
        answersheetdialog = builder.create();

        GridView gvChoose = (GridView) dialogView.findViewById(R.id.id_grid_choose);

        initChooseGrid(gvChoose, dialogView);

        dialogView.findViewById(R.id.id_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answersheetdialog.dismiss();
            }
        });
        RelativeLayout tvCommit = (RelativeLayout) dialogView.findViewById(R.id.id_commit);
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommitPaper();
            }
        });
        if (studyMode == EnumStudyMode.EnumStudyMode_Analysis || studyMode == EnumStudyMode.EnumStudyMode_Practice) {
            tvCommit.setVisibility(View.GONE);
        } else {
            tvCommit.setVisibility(View.VISIBLE);
        }

        answersheetdialog.setView(dialogView);
        answersheetdialog.setCanceledOnTouchOutside(true);
        answersheetdialog.show();
        Window dialogWindow = answersheetdialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        if (dialogWindow != null) {

            // 监听视图树的绘制事件
            final Window finalDialogWindow = dialogWindow;
            // The WRAP_CONTENT layout set below applies first. This pre-draw listener then sizes
            // the window to the card, capping its height at 70% of the screen. For example, on a
            // 2000 px screen the cap is 1400 px: a 900 px card stays 900 px, and a 1600 px card is
            // cut to 1400 px. Each setLayout asks for another layout pass, so the window is resized
            // only when its height differs, or the passes would never end.
            dialogView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    int contentViewHeight = dialogView.getMeasuredHeight(); // 获取自定义view的实际高度
                    int contentViewWidth = dialogView.getMeasuredWidth();
                    WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    wm.getDefaultDisplay().getMetrics(displaymetrics);
                    int height = displaymetrics.heightPixels; // 获取屏幕高度
                    int TagHeight = (int) ((double)height * 0.70);

                    // 如果自定义view高度小于屏幕高度的70%，则将窗口高度调整为自定义view的高度
                    int windowHeight = contentViewHeight < TagHeight ? contentViewHeight : TagHeight;
                    if (finalDialogWindow.getAttributes().height != windowHeight) {
                        finalDialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, windowHeight);
                    }
                    return true;
                }
            });

            // 设置弹出层的背景透明
            answersheetdialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(mContext, android.R.color.transparent));

            // 宽度铺满，高度自适应
            answersheetdialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Returns the height in pixels of the window's visible display frame.
     */
    private int getContextRect(Activity context) {
        Rect rect = new Rect();
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.height();
    }

    /**
     * 考点练习解析模式的gridview自定义
     *
     * @param gvChoose 要被设置的gridview
     * @param view     dialog布局
     */
    private void initChooseGrid(GridView gvChoose, View view) {
        // In analysis mode the cells are built here from getIsright. A value of 0 gives state "1"
        // when any sub-question has a non-empty answer and "2" otherwise; 1 gives "3", 2 gives
        // "4", and 3 gives "1". Values outside 0 to 3 add no cell, and an empty paper shows the
        // network toast and leaves the grid unset. Other modes pass the paper and mode to
        // AnswerSheetAdapter.
        if (studyMode == EnumStudyMode.EnumStudyMode_Analysis) {
            List<SelectCourseGridData> cardList = new ArrayList<>();
            if (testPaper == null || testPaper.getQuestionList() == null || testPaper.getQuestionList().size() < 1) {
                showMyToast(R.string.network_error);
                return;
            }
            for (int i = 0; i < testPaper.getQuestionList().size(); i++) {
                if (testPaper.getQuestionList().get(i).getIsright() == 0) {//未做
                    if (testPaper.getQuestionList().get(i).getSubquestionList() != null && testPaper.getQuestionList().get(i).getSubquestionList().size() != 0) {//判断该题是否是复合题
                        boolean isOk = false;
                        for (int j = 0; j < testPaper.getQuestionList().get(i).getSubquestionList().size(); j++) {
                            if (!"".equals(testPaper.getQuestionList().get(i).getSubquestionList().get(j).getUseranswer())) {
                                isOk = true;
                            }
                        }
                        if (isOk) {
                            cardList.add(new SelectCourseGridData(i + 1 + "", "1"));
                        } else {
                            cardList.add(new SelectCourseGridData(i + 1 + "", "2"));//设置为未做
                        }
                    } else {
                        cardList.add(new SelectCourseGridData(i + 1 + "", "2"));//设置为未做
                    }
                } else if (testPaper.getQuestionList().get(i).getIsright() == 1) {//做对
                    cardList.add(new SelectCourseGridData(i + 1 + "", "3"));//设置为对
                } else if (testPaper.getQuestionList().get(i).getIsright() == 2) {//做错
                    cardList.add(new SelectCourseGridData(i + 1 + "", "4"));//设置为错
                } else if (testPaper.getQuestionList().get(i).getIsright() == 3) {//半对
                    cardList.add(new SelectCourseGridData(i + 1 + "", "1"));//设置为半对
                }
            }
            SelectCourseChooseGridAdapter mAdapter = new SelectCourseChooseGridAdapter(3, this, cardList);
            gvChoose.setAdapter(mAdapter);
            gvChoose.setOnItemClickListener(SheetItemListener);
        } else {
            sheetAdapter = new AnswerSheetAdapter(mContext, testPaper, studyMode);
            gvChoose.setAdapter(sheetAdapter);
            gvChoose.setOnItemClickListener(SheetItemListener);

        }
    }

    private AdapterView.OnItemClickListener SheetItemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int index, long id) {

            // The clicked cell position is used as the question index. A composite question opens
            // a sub-question picker, with a different constructor in analysis mode, and its choice
            // arrives in onSelectListener. A plain question jumps straight to the page and closes
            // the card.
            if (testPaper == null) {
                showMyToast(R.string.network_error);
            } else {
                Question q = testPaper.getQuestionList().get(index);
                if (q.getStruct() == 2) {

                    SubQuestionSelectDialog dialog;
                    if (studyMode == EnumStudyMode.EnumStudyMode_Analysis) {
                        dialog = new SubQuestionSelectDialog(mContext, q, false, true);
                    } else {
                        dialog = new SubQuestionSelectDialog(mContext, q, true);
                    }

                    dialog.curquestionindex = index;
                    dialog.setOnSelectDialogClickListener(onSelectListener);
                    dialog.show();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("question_index", index);
                    intent.putExtra("subquestion_index", 0);
                    toQuestionByIntent(intent);
                    answersheetdialog.dismiss();
                }
            }
        }
    };

    /**
     * Turns the picker choice into an Intent carrying both indices, so toQuestionByIntent can
     * place the pager and the sub-question, then closes the card.
     */
    SubQuestionSelectDialog.ISelectDialogClickListener onSelectListener = new SubQuestionSelectDialog.ISelectDialogClickListener() {
        @Override
        public void onSelectDialogClick(int question_index, int subquestion_index) {
            Intent intent = new Intent();
            intent.putExtra("question_index", question_index);
            intent.putExtra("subquestion_index", subquestion_index);
            toQuestionByIntent(intent);
            answersheetdialog.dismiss();
        }
    };



    /**
     * 做卡页面模式
     */
    public enum EnumStudyMode {
        /**
         * initStudyMode picks the value from "isAnalysisMode": "1" analysis, "2" practice, any
         * other value exam.
         */
        EnumStudyMode_Practice,    //练习
        EnumStudyMode_Exam,        //考卷
        EnumStudyMode_Analysis   //解析模式
    }

    /**
     * Runs on RecordLogUtil's schedule. It skips until the current question's detail has loaded,
     * then logs the paper, question and knowledge point, using the sub-question at its current
     * index for a composite. The course is set on the logger before each entry.
     */
    private TimerTask mLogTask = new TimerTask() {
        @Override
        public void run() {
            if (testPaper == null) {
                return;
            }
            String tmpLearnType = learnType;
            Question tmpquesion;

            final Question q = testPaper.getQuestionList().get(curQuestionIndex);
            tmpquesion = q;
            if (q.isHasLoadDetail() == false) {
                return;
            }
            if (q.getSubquestionList().size() > 0) {
                tmpquesion = q.getSubquestionList().get(q.getCurSubQuestionIndex());
            }

            HashMap<String, String> map = new HashMap<>();
            map.put("paperid", testPaper.getPaperid());
            map.put("questionid", tmpquesion.getQid());
            map.put("knowpointid", tmpquesion.getKnowcontent());
            map.put("unitid", unitid);
            mRecordLog.setCourse(curCourse);
            mRecordLog.logQuestion(map, tmpLearnType);

        }
    };
}
