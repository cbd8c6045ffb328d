/*
 * Shows one question of the test paper held by the hosting QuestionActivity, picked by the index
 * stored in the fragment's arguments. On each resume, dataInit picks the Question, then initView
 * fills the counters and title and posts SHOW_QUESTION to the handler. The handler either asks the
 * presenter for the question's details (loadQuestion) or, once they are loaded, attaches a child
 * fragment chosen by struct and enginemode. onJsonSuccess writes the response into the Question or
 * its sub-questions through refreshQuestion, marks it loaded and posts SHOW_QUESTION again. The
 * state field tells onJsonSuccess whether the pending reply is for the main question (1) or for a
 * sub-question (2).
 */
package com.galvolio.ui.fragment.brushfragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.udesk.MyToast;

import com.galvolio.R;
import com.galvolio.base.BaseFragment;
import com.galvolio.bean.Question;
import com.galvolio.constant.BaseContent;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.ui.activity.brushquestions.QuestionActivity;
import com.galvolio.ui.login.ChooseLoginActivity;
import com.galvolio.util.XmlUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionFragment extends BaseFragment<IPresenter> implements CallBackView {

    private TextView lblCurIndex;
    /**
     * Hosting activity, cast from getActivity() in dataInit; loadQuestion and initView read
     * course, unit, paper and type values from it.
     */
    private QuestionActivity questionAct;

    /**
     * Question at curIndex in the activity's test paper; it stays null until dataInit finds both
     * the activity and its paper.
     */
    private Question mQuestion;
    /**
     * Child fragment last attached to lyt_title_option by showQuestion; toggleExplainFragment and
     * jumpToQuestionIndex delegate to it.
     */
    private QuestionFragmentBase mQuestionFragment;


    /**
     * Request kind for the next reply: 1 for the main question, 2 for a group sub-question;
     * loadQuestion writes it and onJsonSuccess reads it.
     */
    private int state = 1;
    /**
     * Set to mQuestion at the start of onJsonSuccess, so marking it loaded marks the displayed
     * question.
     */
    private Question question;
    private JSONArray jsonArray;
    private TextView tv_lblCurIndex;
    /**
     * Message codes for the handler; SHOW_TIME is also re-sent as the literal 0.
     */
    public final static int SHOW_TIME = 0;
    public final static int SHOW_QUESTION = 1;
    private TextView titleOthers;

    /**
     * curIndex is zero-based; spentime counts the seconds elapsed while the SHOW_TIME loop runs.
     */
    public int curIndex = 0, spentime = 0;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // Each tick adds one second and schedules the next, so once started the loop runs
                // until onDestroy clears the queue.
                case SHOW_TIME:
                    spentime++;
                    sendEmptyMessageDelayed(0, 1000);
                    break;

                case SHOW_QUESTION:

                    // Drops the message when the index is outside the paper, e.g. with 10
                    // questions only 0 to 9 pass.
                    if (QuestionActivity.testPaper == null || curIndex < 0 ||
                            curIndex > QuestionActivity.testPaper.getQuestionList().size() - 1) {
                        break;
                    }
                    if (mQuestion == null) {
                        break;
                    }

                    // An unloaded question triggers a request instead; its reply posts
                    // SHOW_QUESTION again, which brings control back here.
                    if (!mQuestion.isHasLoadDetail()) {
                        //知识点、试题的明细资料尚未加载
                        loadQuestion(mQuestion.getQid(), 1);
                    } else {
                        // For a group question, result becomes true while any sub-question still
                        // has null statistics, i.e. has not yet been filled by refreshQuestion,
                        // and the question is then not shown on this message.
                        boolean result = false;
                        if (mQuestion.getStruct() == 2) {
                            for (int i = 0; i < mQuestion.getSubquestionList().size(); i++) {
                                if (null == mQuestion.getSubquestionList().get(i).getStatistics()) {
                                    result = true;
                                    break;
                                }
                            }
                        }
                        if (!result) {
                            // Only an attached fragment may use its child fragment manager.
                            if (isAdded()) {
                                // The collect state is refreshed only when this page is the
                                // activity's current question.
                                if (curIndex == QuestionActivity.curQuestionIndex) {
                                    questionAct.refreshCollectState();
                                }
                                showQuestion();
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 加载试题明细
     *
     * @param qid
     * @param state 1 组合 2 子题
     */
    private void loadQuestion(String qid, int state) {
        // With no course set, no request is sent and the question stays unloaded.
        if (questionAct.curCourse == null) {
            return;
        }
        // Stored before posting so the reply is applied as a main question (1) or a sub-question
        // (2).
        this.state = state;
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", BaseContent.uid);
        map.put("sessionid", BaseContent.sessionId);
        map.put("courseid", questionAct.curCourse);
        map.put("unitid", questionAct.unitid);
        map.put("qid", qid);
        // An empty string is sent when the paper has no id.
        map.put("paperid", questionAct.testPaper.getPaperid() != null ? questionAct.testPaper.getPaperid() : "");
        map.put("type", questionAct.learnType);
        map.put("market", BaseContent.Market);
        // onJsonSuccess recognises the reply by this request code.
        mPresenter.post(map, 16777238, "/question/loadQuestion", "【考点练习】获取试题", null);
    }

    /**
     * onResume reads the index back under the "index" key, so fragments must be built here for
     * getArguments to be non-null.
     */
    public static QuestionFragment getInstance(int curIndex) {
        QuestionFragment sf = new QuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", curIndex);
        sf.setArguments(bundle);
        return sf;
    }

    @Override
    protected IPresenter createPresenter() {
        return new IPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_question;
    }

    @Override
    protected void initView() {
        lblCurIndex = view.findViewById(R.id.cur_question);
        mQuestion.getQuetypename();
        // Counters are one-based, so index 0 shows "1".
        lblCurIndex.setText(String.valueOf(curIndex + 1));
        tv_lblCurIndex = view.findViewById(R.id.tv_cur_question);
        tv_lblCurIndex.setText(String.valueOf(curIndex + 1));
        // The total text has a slash prefix, e.g. a 20-question paper gives "/20".
        String totle = "/" + questionAct.testPaper.getQuestionList().size();
        ((TextView) view.findViewById(R.id.total_question)).setText(totle);
        ((TextView) view.findViewById(R.id.tv_total_question)).setText(totle);
        ((TextView) view.findViewById(R.id.title_q)).setText(QuestionActivity.typetitle);
        // In the answer-analysis mode the unit bar is hidden.
        if (QuestionActivity.typetitle.equals("答题解析")) {
            view.findViewById(R.id.lyt_unit).setVisibility(View.GONE);
            Intent intent2 = new Intent();
            intent2.putExtra("cur_question", String.valueOf(curIndex + 1));
            intent2.putExtra("total_question", totle);
        } else {
            ((RelativeLayout) view.findViewById(R.id.lyt_unit)).setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        // For these paper types the plain unit bar is swapped for the rl_lyt_unit bar.
        if (QuestionActivity.typetitle.equals("历年真题") || QuestionActivity.typetitle.equals("热门试卷")
                || QuestionActivity.typetitle.equals("模拟试卷") || QuestionActivity.typetitle.equals("精选试卷")
                || QuestionActivity.typetitle.equals("考前押题")) {
            view.findViewById(R.id.lyt_unit).setVisibility(View.GONE);
            view.findViewById(R.id.rl_lyt_unit).setVisibility(View.VISIBLE);
        }

        // Starts the load-or-show cycle in the handler.
        handler.obtainMessage(SHOW_QUESTION).sendToTarget();

    }
    @Override
    public void onResume() {
        super.onResume();
        // dataInit must run first because initView reads questionAct and mQuestion; both run on
        // every resume, so the views are refilled and SHOW_QUESTION is posted each time.
        dataInit();
        initView();
    }
    @SuppressLint("RestrictedApi")
    @Override
    public void onDestroyView() {
        try {

            // Child fragments are removed before the view goes away; commitAllowingStateLoss
            // avoids an exception if state was already saved, and any other exception is only
            // printed.
            List<Fragment> list = getChildFragmentManager().getFragments();
            for (Fragment f : list) {
                if (f != null)
                    getChildFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        // Removes the SHOW_TIME loop and any pending SHOW_QUESTION so the handler does not reach
        // the fragment after it is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void initData() {

    }

    private void dataInit() {

        questionAct = (QuestionActivity) getActivity();
        // Reads the index stored by getInstance.
        curIndex = getArguments().getInt("index");
        // If the activity or paper is missing, mQuestion keeps its earlier value.
        if (questionAct != null && questionAct.testPaper != null) {
            mQuestion = questionAct.testPaper.getQuestionList().get(curIndex);
        }
    }
    /**
     * Spells num in Chinese numerals digit by digit, e.g. 1005: "1" with unit 千 gives 一千, the
     * first "0" follows a non-zero so 零 is added, the second "0" follows a zero and is skipped,
     * and "5" with the empty unit gives 五, for 一千零五. A negative num makes Integer.valueOf throw on
     * the '-' character.
     */
    public String formatInteger(int num) {
        char[] val = String.valueOf(num).toCharArray();
        int len = val.length;
        StringBuilder sb = new StringBuilder();
        String[] units = {"", "十", "百", "千", "万", "十万", "百万", "千万", "亿", "十亿", "百亿", "千亿", "万亿"};
        char[] numerals = {'零', '一', '二', '三', '四', '五', '六', '七', '八', '九'};
        for (int i = 0; i < len; i++) {
            String digitText = val[i] + "";
            int digit = Integer.valueOf(digitText);
            boolean isZero = digit == 0;
            // The unit comes from the digit's distance from the right end, so the last digit gets
            // the empty unit.
            String unit = units[(len - 1) - i];
            if (isZero) {
                if (i > 0 && '0' == val[i - 1]) { //not need process if the last digital bits is 0
                    continue;
                } else {
                    sb.append(numerals[digit]);
                }
            } else {
                sb.append(numerals[digit]);
                sb.append(unit);
            }
        }
        return sb.toString();
    }

    private void showQuestion() {

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        // Struct 2 means a group question with its own fragment; otherwise enginemode 1 to 4 picks
        // single choice, multiple choice, judgement or subjective. Any other mode commits an empty
        // transaction and leaves mQuestionFragment unchanged.
        if (mQuestion.getStruct() == 2) {
            ft.replace(R.id.lyt_title_option, mQuestionFragment = GroupOBJFragment.newInstance(mQuestion));

        } else {
            switch (mQuestion.getEnginemode()) {
                case 1:
                    ft.replace(R.id.lyt_title_option, mQuestionFragment = SingleChoiceFragmentNew.newInstance(mQuestion, 0));
                    break;
                case 2:
                    ft.replace(R.id.lyt_title_option, mQuestionFragment = MultipleChoiceFragmentNew.newInstance(mQuestion, 0));
                    break;
                case 3:
                    ft.replace(R.id.lyt_title_option, mQuestionFragment = JudgementFragmentNew.newInstance(mQuestion, 0));
                    break;
                case 4:
                    ft.replace(R.id.lyt_title_option, mQuestionFragment = SubjectFragmentNew.newInstance(mQuestion, 0));
                    break;
                default:
                    break;
            }
        }

        // commitAllowingStateLoss lets the handler commit even after the activity has saved its
        // state.
        ft.commitAllowingStateLoss();
    }

    public void toggleExplainFragment() {
        mQuestionFragment.toggleAnalysis();
    }

    /**
     * A group fragment moves to the sub-question itself; otherwise only the index is recorded on
     * the Question for later use.
     */
    public void jumpToQuestionIndex(int position) {
        if (mQuestionFragment != null && mQuestionFragment instanceof GroupOBJFragment) {
            ((GroupOBJFragment) mQuestionFragment).jumpToQuestionIndex(position);
        } else {
            mQuestion.setCurSubQuestionIndex(position);
        }

    }

    public Question getmQuestion() {
        return mQuestion;
    }

    public void setmQuestion(Question mQuestion) {
        this.mQuestion = mQuestion;
    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to each child fragment, so the question fragment in
        // lyt_title_option receives it as well.
        List<Fragment> fragmentList = getChildFragmentManager().getFragments();
        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * Copies one question record from the reply onto the given Question; for a group, this runs
     * once per sub-question.
     */
    private void refreshQuestion(JSONObject object, Question question) {
        question.setCollectstate(object.optString("collectstate") == null ? "" : object.optString("collectstate"));
        question.setEnginemode(object.optInt("enginemode"));
        question.setStruct(object.optInt("struct"));
        question.setFenzhi(object.optDouble("fenzhi"));
        question.setNotecontent(object.optString("notecontent") == null ? "" : object.optString("notecontent"));
        question.setQuetypename(object.optString("quetypename") == null ? "" : object.optString("quetypename"));
        question.setStatistics(object.optString("statistics") == null ? "" : object.optString("statistics"));

        try {
            // Knowledge-point names and codes are joined with newlines, e.g. entries A and B give
            // "A\nB". lastposition, vid and videocode are overwritten on each pass, so the last
            // entry's values remain.
            JSONArray claArr = object.optJSONArray("zhishidian");
            if (claArr != null) {
                //知识点名称
                StringBuffer titleStr = new StringBuffer();
                //知识点代号
                StringBuffer contentStr = new StringBuffer();

                int length = claArr.length();
                for (int i = 0; i < length; i++) {
                    JSONObject claObj = claArr.getJSONObject(i);

                    if (claObj.has("knowpoint")) {
                        titleStr.append(claObj.optString("knowpoint"));
                        if (i < length - 1) {
                            titleStr.append("\n");
                        }
                    }
                    if (claObj.has("knowpointcode")) {
                        contentStr.append(claObj.optString("knowpointcode"));
                        if (i < length - 1) {
                            contentStr.append("\n");
                        }
                    }
                    question.setLastposition(claObj.optString("lastposition").trim());
                    question.setVid(claObj.optString("vid").trim());
                    question.setVideocode(claObj.optString("videocode").trim());
                }
                question.setZhishidian(titleStr.toString());
                question.setKnowcontent(contentStr.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //解析试题XML
        Map<String, Object> map = XmlUtil.xml2Map(object.optString("content"));
        if (map != null && map.get("Title") != null) {
            question.setTitle(String.valueOf(map.get("Title")));
            question.setUnitId(String.valueOf(map.get("UnitId")));
            question.setqGuid(String.valueOf(map.get("QGuid")));
            question.setStem(String.valueOf(map.get("Stem")));
            question.setExtent(String.valueOf(map.get("Extent")));
            question.setThisType(String.valueOf(map.get("ThisType")));
            question.setPageCode(String.valueOf(map.get("PageCode")));
            question.setExplanation(String.valueOf(map.get("Explanation")));
            question.setOption(String.valueOf(map.get("Option")));
            question.setOptionIDs(String.valueOf(map.get("OptionID")));
            question.setOptionList(String.valueOf(map.get("OptionList")));
        } else {
            MyToast.makeText(questionAct, "获取试题失败，请重新加载。", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onJsonSuccess(Object object, int requestCode) {
        // Only replies to loadQuestion are handled here.
        if (requestCode == 16777238) {
            question = mQuestion;

            try {
                JSONObject jsonObject = new JSONObject(object.toString());
                int errcode = jsonObject.optInt("errcode");
                String errmsg = jsonObject.optString("errmsg");

                // Code 0 applies the data, code 20004 opens the login dialog, and any other code
                // is ignored.
                if (errcode == 0) {
                    JSONArray mainqueArr = jsonObject.optJSONArray("mainque");
                    //当显示的试题为「组合」，state=1显示组合，state=2显示组合子题
                    JSONArray branchArr = jsonObject.optJSONArray("branchque");

                    // Both request kinds use the first mainque entry as the record being answered.
                    JSONObject mainJsonObject = mainqueArr.optJSONObject(0);

                    if (state == 1) {
                        // A single question is filled, marked loaded and shown at once.
                        if (mQuestion.getStruct() == 1) {
                            refreshQuestion(mainJsonObject, mQuestion); //先给大题赋值
                            question.setHasLoadDetail(true);
                            handler.obtainMessage(SHOW_QUESTION).sendToTarget();
                        } else {
                            // For a group, the sub-question sharing the group's qid is filled from
                            // mainque. Each other sub-question found in branchque gets its own
                            // state-2 request. index ends as the number of sub-questions, and only
                            // a one-item group is marked loaded here. With three, each later
                            // state-2 reply marks it loaded and posts SHOW_QUESTION, and the
                            // handler's statistics check holds the display until all three are
                            // filled.
                            int index = 0;
                            for (Question sQuestion : mQuestion.getSubquestionList()) {

                                index++;
                                if (sQuestion.getQid().equals(mQuestion.getQid())) {
                                    refreshQuestion(mainJsonObject, sQuestion);
                                } else if (branchArr != null && branchArr.length() > 0) {
                                    jsonArray = branchArr;
                                    for (int i = 0; i < branchArr.length(); i++) {
                                        JSONObject branchJsonObject = branchArr.optJSONObject(i);

                                        if (sQuestion.getQid().equals(branchJsonObject.optString("qid"))) {
                                            loadQuestion(branchJsonObject.optString("qid"), 2);
                                            break;
                                        }
                                    }
                                }
                            }
                            if (index == 1) {
                                question.setHasLoadDetail(true);
                                handler.obtainMessage(SHOW_QUESTION).sendToTarget();
                            }
                        }
                    } else {
                        // A state-2 reply fills the sub-question whose qid matches, then posts
                        // SHOW_QUESTION; the handler shows the group only once no sub-question
                        // lacks statistics.
                        for (Question sQuestion : mQuestion.getSubquestionList()) {
                            if (sQuestion.getQid().equals(mainJsonObject.optString("qid"))) {
                                refreshQuestion(mainJsonObject, sQuestion);
                            }
                        }
                        question.setHasLoadDetail(true);
                        handler.obtainMessage(SHOW_QUESTION).sendToTarget();
                    }
                } else if (errcode == 20004) {
                    showLogin();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                MyToast.makeText(questionAct, "获取试题失败，请重新加载。", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Shows a full-screen login prompt that cannot be dismissed by back or by an outside touch; it
     * closes only through one of its two buttons.
     */
    public void showLogin() {
        final Dialog dialog = new Dialog(mContext);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        View view1 = LayoutInflater.from(mContext).inflate(R.layout.com_brush_login_popw,
                null);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            // Android requires window features to be requested before setContentView, which runs
            // later in this method.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            window.getDecorView().setPadding(0, 0, 0, 0);
            if (Objects.requireNonNull(getActivity()).getWindowManager() != null) {
                Display display = Objects.requireNonNull(getActivity()).getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams lp = window.getAttributes();
                // The window is sized to the full display so the layout's transparent backdrop
                // covers the screen.
                lp.height = display.getHeight();
                lp.width = display.getWidth();
                window.setAttributes(lp);
            }
        }
        view1.findViewById(R.id.popw_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the login choice screen and closes the prompt.
                Intent intent = new Intent(mContext, ChooseLoginActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        view1.findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the prompt also finishes the hosting activity, leaving the question
                // screen.
                getActivity().finish();
                dialog.dismiss();
            }
        });
        dialog.setContentView(view1);
        dialog.show();
    }

    /**
     * A failed request leaves the question unloaded, so the next SHOW_QUESTION, e.g. from
     * onResume, requests it again.
     */
    @Override
    public void onJsonError(Object error, int requestCode) {

    }
}
