/*
 * Shows one judgement question as a column of lettered option rows, records the tapped option as
 * the user's answer and decides when to reveal a child explanation. Arguments carry the question
 * and a fromwhere flag; when fromwhere is 0 the fragment also reaches into the hosting
 * QuestionActivity and, depending on whether the question has a parent id, into a GroupOBJFragment
 * or QuestionFragment parent. A tap flows through onClick to setCheckBoxes, which stores the
 * answer, then to isSwitch, which either refreshes the analysis and advances only on a right
 * answer (practice mode) or advances directly. The ExplainFragment is created lazily and is shown
 * or hidden by refreshAnalysis and toggleAnalysis, and activity results are passed down to it.
 */
package com.galvolio.ui.fragment.brushfragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import cn.udesk.MyToast;

import com.galvolio.R;
import com.galvolio.bean.Question;
import com.galvolio.ui.activity.brushquestions.QuestionActivity;
import com.galvolio.util.DensityUtil;
import com.galvolio.util.HTMLUtil;
import com.galvolio.util.MyImageGetter;

import java.util.ArrayList;
import java.util.List;

public class JudgementFragmentNew extends QuestionFragmentBase implements View.OnClickListener {

    /**
     * Container that receives one inflated row per option, in option order.
     */
    private ViewGroup optionRoot;
    /**
     * Background view group of each row, tagged with that row's option ID; index i matches index i
     * of checkBoxes and mTextViews.
     */
    private ArrayList<ViewGroup> options;
    /**
     * Letter tabs of the rows; the selected state marks the chosen option.
     */
    private ArrayList<TextView> checkBoxes;
    /**
     * Option text views, searched by getTvIndex to map a text tap to its letter tab.
     */
    private ArrayList<TextView> mTextViews;
    private ExplainFragment explainFragment;
    private Question question;
    /**
     * 0 means the fragment is hosted in QuestionActivity; only then are questionAct and one of the
     * two parent fields set, otherwise they stay null.
     */
    private int fromwhere;
    private QuestionFragment questionfragment;
    private GroupOBJFragment groupOBJFragmentNew;
    private QuestionActivity questionAct;
    /**
     * Packs the Serializable question and the fromwhere flag into the arguments, which onCreate
     * reads back.
     */
    public static JudgementFragmentNew newInstance(Question question,int fromwhere) {
        final JudgementFragmentNew fragment = new JudgementFragmentNew();
        Bundle args = new Bundle();
        args.putSerializable("question", question);
        args.putInt("fromwhere",fromwhere);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so question and the parent references are ready by
        // the time initView runs.
        question = (Question) getArguments().getSerializable("question");
        fromwhere = getArguments().getInt("fromwhere");
        if (fromwhere==0) {
            questionAct = (QuestionActivity) getActivity();
            // A non-empty parent question id marks a sub-question of a combined question, hosted
            // in a GroupOBJFragment; otherwise the parent is a QuestionFragment. Either cast
            // throws ClassCastException if the parent is of another type.
            if (!TextUtils.isEmpty(question.getParentqid())) {
                groupOBJFragmentNew = (GroupOBJFragment) getParentFragment();
            } else {
                questionfragment = (QuestionFragment) getParentFragment();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_judgement_question, null);
        initView(root);
        return root;
    }

    private void initView(View root) {
        TextView tv;

        tv = root.findViewById(R.id.question_type);
        // The type name is wrapped in parentheses, so a name "Judge" shows as "(Judge)".
        String typeStr = String.format("(%s)", question.getQuetypename());
        tv.setText(typeStr);

        // Prefixes the title with four &nbsp; per character of the type name plus four more, so
        // the title starts past the type label. A three-character name gives sixteen.
        int length = question.getQuetypename().length();
        String space = "";
        while (length-- > 0) {
            space += "&nbsp;&nbsp;&nbsp;&nbsp;";
        }
        space += "&nbsp;&nbsp;&nbsp;&nbsp;";
        tv = root.findViewById(R.id.question_title);
        try{
            // The MyImageGetter instance is not stored; if it throws, the stack trace is printed
            // and building continues.
            MyImageGetter myImageGetter=new MyImageGetter(getActivity(),tv,space+question.getTitle(),false);
        }catch (Exception e){
            e.printStackTrace();
        }

        optionRoot = root.findViewById(R.id.question_option_root);
        // With no question or no option IDs, a toast is shown, the hosting activity is finished
        // and the lists stay unset.
        if (question == null || question.getOptionIDs() == null) {
            MyToast.makeText(questionAct, "获取试题失败，请重新加载。", 0).show();
            getActivity().finish();
            return;
        }
        // Rows follow the option ID array; getOption() is read at the same indices, so it needs at
        // least as many entries.
        int optionCount = question.getOptionIDs().length;

        options = new ArrayList<>();
        checkBoxes = new ArrayList<>();
        mTextViews = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        String userAnswer = question.getUseranswer();
        for (int i = 0; i < optionCount; i++) {
            View option_root = inflater.inflate(R.layout.sub_question_option, null);
            tv = option_root.findViewById(R.id.question_option_tab);
            TextView tvOption = (TextView)option_root.findViewById(R.id.question_option_txt);

            // Code point 65 + i gives the row letter: index 0 shows "A", index 1 shows "B".
            tv.setText(Html.fromHtml(String.valueOf(Character.toChars(65 + i))));
            try {
                // Option text has its HTML tags removed before it is handed over.
                MyImageGetter myImageGetter = new MyImageGetter(getActivity(), tvOption, HTMLUtil.delHTMLTag(question.getOption()[i]), true,false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Both the letter and the text are click targets; onClick tells them apart by view id.
            tv.setOnClickListener(this);
            tvOption.setOnClickListener(this);
            ViewGroup optionBackground = option_root.findViewById(R.id.question_option_bg);
            String optionID = question.getOptionIDs()[i];
            // The tag holds the option ID, which setUserAnswer reads back.
            optionBackground.setTag(optionID);

            // Preselects the tab whose option ID equals the saved answer; TextUtils.equals also
            // accepts a null answer.
            if(TextUtils.equals(userAnswer,optionID)){
                tv.setSelected(true);
            }
             // All margins are 0 dp, so rows fill the width and sit without gaps.
             LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = DensityUtil.dip2px(getActivity(), 0.0f);
            params.rightMargin = DensityUtil.dip2px(getActivity(), 0.0f);
            params.topMargin = DensityUtil.dip2px(getActivity(), 0.0f);
            optionRoot.addView(option_root, params);
            options.add(optionBackground);
            checkBoxes.add(tv);
            mTextViews.add(tvOption);
        }

        // For a non-empty saved answer this pass also clears every tab that does not match; with a
        // null or empty answer the first loop's selection stands.
        if(question.getUseranswer()!=null&&!question.getUseranswer().equals("")){
            String[] optionIDs=question.getOptionIDs();
            for (int i = 0; i < optionIDs.length; i++) {
                if(optionIDs[i].equals(question.getUseranswer())){
                    checkBoxes.get(i).setSelected(true);
                }else {
                    checkBoxes.get(i).setSelected(false);
                }
            }
        }
        // Decides at build time whether the explanation is already visible, for example when an
        // answered question is shown again in practice mode.
        refreshAnalysis();
    }

    @Override
    public void onClick(View v) {
        // A text tap is turned into the letter tab at the same index, so both paths select through
        // setCheckBoxes.
        switch (v.getId()) {
            case R.id.question_option_tab:
                setCheckBoxes((TextView) v);
                isSwitch();
                break;
            case R.id.question_option_txt:
                setCheckBoxes(checkBoxes.get(getTvIndex((TextView) v)));
                isSwitch();
                break;
        }
    }

    /**
     * In practice mode the analysis is refreshed first and the page moves on only when isRight()
     * returns "1", so any other result stays on the page; exam and analysis modes go straight to
     * xuanDaAn.
     */
    private void isSwitch() {
        if (QuestionActivity.studyMode == QuestionActivity.EnumStudyMode.EnumStudyMode_Practice) {
            refreshAnalysis();
            if (question.isRight().equals("1")) {
                xuanDaAn();
            }
        } else {
            xuanDaAn();
        }
    }

    /**
     * Matches by identity; a view not found in mTextViews maps to index 0, the first option.
     */
    private int getTvIndex(TextView v) {
        int index = 0;
        for (int i = 0; i < mTextViews.size(); i++) {
            if (v == mTextViews.get(i)) {
                index = i;
                break;
            }
        }
        return index;
    }


    /**
     *    用户选了答案，切换到下一页
     */
    private void xuanDaAn() {
        // When hosted in the activity, the time spent is updated before the answer is saved.
        if (fromwhere == 0) {
            questionAct.changeQuestionWasttime(true);
        }
        if (fromwhere == 0) {
            questionAct.httpSaveUserAnser();
        }

        /*
         * 如果是考试模式或者是练习模式，自动跳页
         */
        if (fromwhere == 0 && (QuestionActivity.studyMode == QuestionActivity.EnumStudyMode.EnumStudyMode_Exam ||
                QuestionActivity.studyMode == QuestionActivity.EnumStudyMode.EnumStudyMode_Practice)) {
            // A standalone question moves the outer pager one page on unless it is already on its
            // last page.
            if (TextUtils.isEmpty(question.getParentqid())) {   /* 如果是非组合题，翻到下一页 */
                if (questionAct.curQuestionIndex != questionAct.fragmentList.size() - 1) {
                    questionAct.mViewPager.setCurrentItem(questionAct.curQuestionIndex + 1);
                }
            } else {    /* 如果是组合题 */
                // For a sub-question there are three cases: last sub-question on the last outer
                // page stays put, an earlier sub-question advances the inner pager, and the last
                // sub-question of an earlier outer page advances the outer pager. With 3
                // sub-questions, inner index 2 on outer index 4 of 10 moves the outer pager to 5.
                if (groupOBJFragmentNew.GroupOBJFragmentNew_curQuestionIndex == groupOBJFragmentNew.list_fragment.size() - 1 &&
                        questionAct.curQuestionIndex == questionAct.fragmentList.size() - 1) {
                    // 已是最后一题，不再翻页
                } else if (groupOBJFragmentNew.GroupOBJFragmentNew_curQuestionIndex < groupOBJFragmentNew.list_fragment.size() - 1) {
                    groupOBJFragmentNew.vp_subquestion_pager.setCurrentItem(groupOBJFragmentNew.GroupOBJFragmentNew_curQuestionIndex + 1);
                } else {
                    questionAct.mViewPager.setCurrentItem(questionAct.curQuestionIndex + 1);
                }
            }
        }
    }

    /**
     * Works like a radio group: the given tab is selected, every other tab is cleared and the
     * answer is stored.
     */
    private void setCheckBoxes(TextView textView) {
        String[] options_str = question.getOptionIDs();
        for (int i = 0; i < checkBoxes.size(); i++) {

            if (textView == checkBoxes.get(i)) {
                checkBoxes.get(i).setSelected(true);
                // Index 0 stores option ID 0 and every other index stores option ID 1, so this
                // assumes two options. The answer goes to this question and, when fromwhere is 0,
                // to the paper's entry at the activity's current outer index.
                if (i == 0) {
                    question.setUseranswer(options_str[0]);
                    if (fromwhere == 0) QuestionActivity.testPaper.getQuestionList().get(questionAct.curQuestionIndex).setUseranswer(options_str[0]);
                } else {
                    question.setUseranswer(options_str[1]);
                    if (fromwhere == 0) QuestionActivity.testPaper.getQuestionList().get(questionAct.curQuestionIndex).setUseranswer(options_str[1]);
                }
            } else {
                checkBoxes.get(i).setSelected(false);
            }
        }
    }

    /**
     * Removes click handling from every tab and every option text, which locks the choice once the
     * analysis is shown.
     */
    private void setCanClick() {
        for (TextView tv : checkBoxes) {
            tv.setClickable(false);
            tv.setOnClickListener(null);
        }
        for (TextView tv : mTextViews) {
            tv.setClickable(false);
            tv.setOnClickListener(null);
        }
    }

    /**
     * Colours tabs by comparing letters from setABC(index) with the question's answer texts.
     * Answered right: only the user's letter gets the ok drawable. Answered wrong: the correct
     * letter gets ok and the user's letter gets error, so answer "A" with user "B" marks tab 0 ok
     * and tab 1 error. Unanswered: only the correct letter is marked. getUseranswer() must be
     * non-null here.
     */
    private void setBank() {
        if (!question.getUseranswer().isEmpty()) {
            for (int i = 0; i < checkBoxes.size(); i++) {
                if (question.isRight().equals("1")) { //正确
                    //显示用户选的
                    if (question.getUserAnswerTxt().equals(setABC(""+i))) {
                        checkBoxes.get(i).setBackgroundResource(R.drawable.com_question_ok);
                        checkBoxes.get(i).setTextColor(Color.parseColor("#FFFFFF"));
                    }

                } else { //错误
                    if (question.getAnswerTxt().equals(setABC(""+i))) {
                        checkBoxes.get(i).setBackgroundResource(R.drawable.com_question_ok);
                        checkBoxes.get(i).setTextColor(Color.parseColor("#FFFFFF"));
                    }
                    if (question.getUserAnswerTxt().equals(setABC(""+i))) {
                        checkBoxes.get(i).setBackgroundResource(R.drawable.com_question_error);
                        checkBoxes.get(i).setTextColor(Color.parseColor("#FFFFFF"));

                    }
                }
            }
        }else {
            for (int i = 0; i < checkBoxes.size(); i++) {
                if (question.getAnswerTxt().equals(setABC(""+i))) {
                    checkBoxes.get(i).setBackgroundResource(R.drawable.com_question_ok);
                    checkBoxes.get(i).setTextColor(Color.parseColor("#FFFFFF"));
                }
            }
        }
    }

    /**
     * 把选项下标改成对应的字母，未知下标返回空串
     */
    private String setABC(String answer) {
        switch (answer) {
            case "0":
                answer = "A";
                break;
            case "1":
                answer = "B";
                break;
            case "2":
                answer = "C";
                break;
            case "3":
                answer = "D";
                break;
            case "4":
                answer = "E";
                break;
            case "5":
                answer = "F";
                break;
            case "6":
                answer = "G";
                break;
            case "7":
                answer = "H";
                break;
            case "8":
                answer = "I";
                break;
            default:
                answer = "";
                break;
        }
        return answer;
    }

    /**
     * Flips the explanation's visibility. Showing it locks the options and clears every tab's
     * selection first; refreshUserAnswer is called only if the explanation is already added. The
     * question's showAnswer flag follows the new state.
     */
    @Override
    public void toggleAnalysis() {
        createExplainFragment();
        if (explainFragment.isHidden()) {
            setCanClick();
            for (int i = 0; i < checkBoxes.size(); i++) {
                checkBoxes.get(i).setSelected(false);
            }
            getChildFragmentManager().beginTransaction().show(explainFragment).commitAllowingStateLoss();
            if (explainFragment.isAdded()) {
                explainFragment.refreshUserAnswer();
            }
            question.setShowAnswer(true);

        } else {
            getChildFragmentManager().beginTransaction().hide(explainFragment).commitAllowingStateLoss();
            question.setShowAnswer(false);
        }
    }

    /**
     * Builds the explanation once and reuses it on later calls; learnType comes from the activity
     * when hosted there and is "14" otherwise. An existing instance that is not added is added
     * again to the same container.
     */
    private void createExplainFragment() {
        if (explainFragment == null) {
            Bundle data = new Bundle();
            data.putSerializable("question", question);
            if (fromwhere == 0) {
                data.putString("learnType", questionAct.learnType);
            } else {
                data.putString("learnType", "14");
            }

            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            explainFragment = ExplainFragment.newInstance(data, fromwhere);
            ft.add(R.id.lyt_explain, explainFragment).commitAllowingStateLoss();
        } else {
            if (!explainFragment.isAdded()) {
                getChildFragmentManager().beginTransaction().add(R.id.lyt_explain, explainFragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Unlike toggleAnalysis, this follows isNeedShowAnalysis: when shown it locks the options and
     * colours the tabs through setBank without clearing the selection.
     */
    public void refreshAnalysis() {

        createExplainFragment();
        if (isNeedShowAnalysis()) {
            //对比用户答案和正确答案
            setCanClick();
            setBank();
            getChildFragmentManager().beginTransaction().show(explainFragment).commitAllowingStateLoss();
            if (explainFragment.isAdded()) {
                explainFragment.refreshUserAnswer();
            }
            question.setShowAnswer(true);
        } else {
            getChildFragmentManager().beginTransaction().hide(explainFragment).commitAllowingStateLoss();
            question.setShowAnswer(false);
        }
    }

    /**
     * Hosted in practice mode, and whenever fromwhere is not 0, the analysis shows unless
     * isRight() returns "0"; exam mode never shows it, analysis mode always does and any other
     * mode does not.
     */
    public boolean isNeedShowAnalysis() {
        boolean show = false;
        if(fromwhere == 0){
            if (QuestionActivity.studyMode == QuestionActivity.EnumStudyMode.EnumStudyMode_Practice) {
                // 练习模式，答过题再显示
                show = !question.isRight().equals("0");
            } else if (QuestionActivity.studyMode == QuestionActivity.EnumStudyMode.EnumStudyMode_Exam) {
                // 考试模式
            } else if (QuestionActivity.studyMode == QuestionActivity.EnumStudyMode.EnumStudyMode_Analysis) {
                // 解析模式
                show = true;
            }
        }else {
            show = !question.isRight().equals("0");
        }
        return show;
    }


    /**
     * 取消其他的选择
     */
    private void resetOthers() {
        // Clears the selection on every row background and on its first child.
        for (ViewGroup vg : options) {
            vg.setSelected(false);
            vg.getChildAt(0).setSelected(false);
        }
    }

    /**
     * 设置用户答案
     */
    private void setUserAnswer() {
        // Takes the tag of the first selected row background; if no row is selected the answer
        // becomes an empty string.
        String userAnswer = "";
        for (int i = 0; i < options.size(); i++) {
            ViewGroup vg = options.get(i);
            if (vg.isSelected()) {
                userAnswer = (String) options.get(i).getTag();
                break;
            }
        }
        question.setUseranswer(userAnswer);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the same request code, result code and data on to each non-null child fragment,
        // such as the explanation.
        List<Fragment> fragmentList = this.getChildFragmentManager().getFragments();
        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }
}
