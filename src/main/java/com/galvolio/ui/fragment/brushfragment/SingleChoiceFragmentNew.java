/*
 * Displays one single-choice question, lets the user pick one lettered option and then, depending
 * on the study mode, reveals an analysis panel or moves to the next question. newInstance stores
 * the Question and the fromwhere flag as arguments, and onCreate reads them back; when fromwhere
 * is 0 it also binds the QuestionActivity host and the parent fragment, which is a
 * GroupOBJFragment for grouped sub-questions and a QuestionFragment otherwise. initView builds one
 * row per option ID and keeps three parallel lists in which the same index always means the same
 * option. A tap records the option ID in the Question and the activity's test paper, then isSwitch
 * picks between showing the analysis and paging forward. The analysis is an ExplainFragment child,
 * created lazily and shown or hidden by refreshAnalysis according to isNeedShowAnalysis; when
 * shown, the options are locked and colored.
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

import cn.udesk.MyToast;

import com.galvolio.R;
import com.galvolio.bean.Question;
import com.galvolio.ui.activity.brushquestions.QuestionActivity;
import com.galvolio.util.DensityUtil;
import com.galvolio.util.HTMLUtil;
import com.galvolio.util.IsEmpty;
import com.galvolio.util.MyImageGetter;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选
 */
public class SingleChoiceFragmentNew extends QuestionFragmentBase implements View.OnClickListener {

    /**
     * A value of 0 means the fragment sits inside QuestionActivity, and only then are questionAct
     * and the parent-fragment fields set. Any other value sends learnType "14" to the analysis and
     * shows the analysis as soon as an answer exists.
     */
    private int fromwhere;
    /**
     * Set in onCreate for a top-level question, or in isSwitch from the grandparent for a grouped
     * one; its handler and spentime are used only in practice mode.
     */
    private QuestionFragment questionfragment;

    /**
     * Parent fragment when the question has a parentqid; xuanDaAn reads its sub-question index and
     * pager to move forward.
     */
    private GroupOBJFragment groupOBJFragmentNew;
    /**
     * Created lazily by createExplainFragment, which every show or hide path calls first, so it is
     * never null after that call.
     */
    private ExplainFragment explainFragment;
    private Question question;
    private LinearLayout lytStem;
    private ViewGroup optionRoot;
    /**
     * checkBoxes, mTextViews and options are parallel: index i is the letter, the option text and
     * the row background of option i, which also maps to option ID i and the letter 'A'+i.
     */
    private ArrayList<TextView> checkBoxes;
    private ArrayList<TextView> mTextViews;
    private ArrayList<ViewGroup> options;
    /**
     * After initView these hold only the last row's views; per-row views are reached through the
     * lists.
     */
    private TextView txt, tab;
    private ViewGroup eventView;
    private QuestionActivity questionAct;

    // 静态方法创建实例
    public static SingleChoiceFragmentNew newInstance(Question question,
                                                   int fromwhere) {
        SingleChoiceFragmentNew newFragment = new SingleChoiceFragmentNew();
        Bundle bundle = new Bundle();
        // Passing the values as arguments lets the framework restore them when it recreates the
        // fragment; Question must be Serializable for this.
        bundle.putSerializable("question", question);
        bundle.putInt("fromwhere", fromwhere);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        question = (Question) args.getSerializable("question");
        fromwhere = args.getInt("fromwhere");
        // The casts here throw ClassCastException if the host or parent is of another type, so
        // fromwhere 0 must only be used under QuestionActivity.
        if (fromwhere == 0) {
            questionAct = (QuestionActivity) getActivity();
             if(!TextUtils.isEmpty(question.getParentqid())){
                 groupOBJFragmentNew = (GroupOBJFragment) getParentFragment();
            }else {
                questionfragment = (QuestionFragment) getParentFragment();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_single_choice_question, null);
        initView(view);
        return view;
    }

    /**
     * 初始化界面
     *
     * @param view
     */
    private void initView(View view) {
        TextView questionType = (TextView) view
                .findViewById(R.id.question_type);
        // A type name X is shown as "(X)" in the type label.
        String type = String.format("(%s)", question.getQuetypename());
        questionType.setText(type);

        // 标题
        int remaining;
        // Prefixes four &nbsp; per character of the type name, plus four more. A type name of 3
        // characters gives 16 &nbsp;. The title's indent therefore grows with the label shown in
        // question_type.
        int typeNameLength = question.getQuetypename().length();
        String titleIndent = "";
        for (remaining = typeNameLength; remaining > 0; remaining--) {
            titleIndent = "&nbsp;&nbsp;&nbsp;&nbsp;" + titleIndent;
        }
        titleIndent = titleIndent + "&nbsp;&nbsp;&nbsp;&nbsp;";
        TextView txtTitle = (TextView) view.findViewById(R.id.question_title);
        try {
            // Any exception from MyImageGetter is printed and swallowed, so a bad title leaves the
            // view without this text instead of crashing the screen.
            new MyImageGetter(getActivity(), txtTitle, titleIndent + question.getTitle(),
                    false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 题干
        if((!TextUtils.isEmpty(question.getStem())&&TextUtils.isEmpty(question.getParentqid()))){
            lytStem = (LinearLayout) view.findViewById(R.id.lyt_stem);
            lytStem.setVisibility(View.VISIBLE);
            try {
                new MyImageGetter(getActivity(), (TextView) view.findViewById(R.id.question_stem),
                        question.getStem(), false,false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 选项

        optionRoot = (ViewGroup) view
                .findViewById(R.id.question_option_root);
        // Rows are built only when option IDs exist; otherwise the user sees a toast and the host
        // activity is closed.
        if(question!=null &&question.getOptionIDs()!=null){
            int optionCount = question.getOptionIDs().length;
            options = new ArrayList<ViewGroup>();
            checkBoxes = new ArrayList<TextView>();
            mTextViews = new ArrayList<>();
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            String userAnswer = question.getUseranswer();
            for (int i = 0; i < optionCount; i++) {
                View option = inflater.inflate(
                        R.layout.sub_question_option, null);
                txt = (TextView) option.findViewById(R.id.question_option_txt);
                tab = (TextView) option.findViewById(R.id.question_option_tab);
                // 65 is 'A' in ASCII, so row 0 is labelled A and row 2 is labelled C.
                char c = (char) (i + 65);
                tab.setText(Html.fromHtml(String.valueOf(c)));

                tab.setOnClickListener(this);
                txt.setOnClickListener(this);
                try {
                    // HTML tags are stripped before the text is handed over; this indexes
                    // getOption() by the option-ID position, so both arrays must be the same
                    // length.
                    new MyImageGetter(getActivity(), txt,
                            HTMLUtil.delHTMLTag(question.getOption()[i]), true,
                            false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                eventView = (ViewGroup) option
                        .findViewById(R.id.question_option_bg);
                String optionid = question.getOptionIDs()[i];
                // The option ID is kept as the row's tag; setUserAnswer reads it back.
                eventView.setTag(optionid);

                // Restores a stored answer by comparing it with this row's option ID.
                if (TextUtils.equals(userAnswer, optionid)) {
                    tab.setSelected(true);
                }

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // All four margins are 0dp, so rows stack edge to edge.
                lp.leftMargin = DensityUtil.dip2px(getActivity(), 0);
                lp.rightMargin = DensityUtil.dip2px(getActivity(), 0);
                lp.topMargin = DensityUtil.dip2px(getActivity(), 0);
                lp.bottomMargin = DensityUtil.dip2px(getActivity(), 0);
                optionRoot.addView(option, lp);
                options.add(eventView);
                checkBoxes.add(tab);
                mTextViews.add(txt);
            }

            // A second pass selects the index given by getAnswer. For an answer matching an ID
            // this repeats the earlier selection, but getAnswer returns 0 when nothing matches, so
            // an unknown non-empty answer marks option A.
            if((!(question.getUseranswer()==null))&&!(question.getUseranswer().equals(""))){
                for(int k = 0; k < checkBoxes.size(); k++){
                    if(k == getAnswer(question.getUseranswer())){
                        checkBoxes.get(k). setSelected(true);
                    }
                }
            }
            // 解析
            refreshAnalysis();
        }else {
            MyToast.makeText(questionAct,"获取试题失败，请重新加载。",0).show();
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View view) {
        // A tap on the option text is turned into the letter at the same index through getTvIndex,
        // so both paths record the answer the same way and then run isSwitch.
        switch (view.getId()) {
            case R.id.question_option_txt:
                setUserAn(checkBoxes.get(getTvIndex((TextView) view)));
                isSwitch();
                break;
            case R.id.question_option_tab:
                setUserAn((TextView) view);
                isSwitch();
                break;
            default:
                break;

        }
    }

    /**
     *选答案后对是否直接跳题等操作判断。
     */

    private void isSwitch() {
        // In practice mode the analysis is refreshed at once, message 0 on the QuestionFragment's
        // handler is removed and its spentime is passed to the analysis. Paging only follows when
        // isRight() is "1". Other modes go straight to xuanDaAn, which itself moves only in exam
        // or practice mode.
        if (QuestionActivity.studyMode == QuestionActivity.EnumStudyMode.EnumStudyMode_Practice) {
            refreshAnalysis();
            if(!TextUtils.isEmpty(question.getParentqid())){
                // For a grouped sub-question the direct parent is the GroupOBJFragment, so the
                // QuestionFragment is taken from the grandparent.
                questionfragment = (QuestionFragment) getParentFragment().getParentFragment();
            }
            questionfragment.handler.removeMessages(0);
            explainFragment.onSetTime(questionfragment.spentime);
            if(question.isRight().equals("1")){
                xuanDaAn();
            }
        } else {
            xuanDaAn();
        }
    }

    /**
     * 获取option对应的tx的index
     *
     * @param textView
     * @return
     */
    private int getTvIndex(TextView textView) {
        // Matching is by reference; a view not in the list yields index 0.
        int index = 0;
        for (int i = 0; i < mTextViews.size(); i++) {
            if (textView == mTextViews.get(i)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     *选答案后直接跳题操作
     */
    private void xuanDaAn() {
        if(fromwhere == 0){
            // The host activity is told first, with true, and only when it is QuestionActivity.
            questionAct.changeQuestionWasttime(true);
        }
        if (QuestionActivity.studyMode == QuestionActivity.EnumStudyMode.EnumStudyMode_Exam || QuestionActivity.studyMode == QuestionActivity.EnumStudyMode.EnumStudyMode_Practice) {
            if (TextUtils.isEmpty(question.getParentqid())) {
                // A top-level question moves the main pager one page forward unless it is already
                // on the last page.
                if (questionAct.curQuestionIndex != questionAct.fragmentList.size() - 1) {
                    questionAct.mViewPager.setCurrentItem(questionAct.curQuestionIndex + 1);
                }
            } else {
                // A grouped question stays put only on the last sub-question of the last main
                // page. Otherwise it moves to the next sub-question, or to the next main page
                // after the last sub-question; with 3 sub-questions at index 2 and main index 4 of
                // 10, the main pager goes to 5.
                if (!((groupOBJFragmentNew.GroupOBJFragmentNew_curQuestionIndex == groupOBJFragmentNew.list_fragment.size() - 1)&& (questionAct.curQuestionIndex == questionAct.fragmentList.size() - 1))) {
                    if (groupOBJFragmentNew.GroupOBJFragmentNew_curQuestionIndex < groupOBJFragmentNew.list_fragment.size() - 1) {
                        groupOBJFragmentNew.vp_subquestion_pager.setCurrentItem(groupOBJFragmentNew.GroupOBJFragmentNew_curQuestionIndex + 1);
                    } else {
                        questionAct.mViewPager.setCurrentItem(questionAct.curQuestionIndex + 1);
                    }
                }
            }
        }
    }

    /**
     * 得到选择的答案
     *
     * @param textView
     */
    private  void setUserAn(TextView textView) {
        // The tapped letter is selected and every other one cleared, so at most one stays
        // selected. The option ID at that index, not the letter, becomes the answer.
        for (int i = 0; i < checkBoxes.size(); i++) {
            if (textView == checkBoxes.get(i)) {
                checkBoxes.get(i).setSelected(true);
                question.setUseranswer(setAnswer(i));
                // When a test paper exists, the same answer is written into its question at
                // curQuestionIndex so both copies agree.
                if (!IsEmpty.isEmpty(questionAct.testPaper)) {
                    questionAct.testPaper.getQuestionList()
                            .get(questionAct.curQuestionIndex)
                            .setUseranswer(setAnswer(i));
                }
            } else {
                checkBoxes.get(i).setSelected(false);
            }
        }
    }

    /**
     * 选择一个答案以后把所有的选项都设置为不可点击的
     */
    private void setCanClick() {
        // Both the letters and the option texts lose their click listeners, so the answer cannot
        // change once the analysis is shown.
        for (TextView textView : checkBoxes) {
            textView.setClickable(false);
            textView.setOnClickListener(null);
        }
        for (TextView textView : mTextViews) {
            textView.setClickable(false);
            textView.setOnClickListener(null);
        }
    }

    /**
     * 将状态码转换刷ABCD
     *
     * @param code
     * @return
     */
    private String setABC(String code) {
        // Only indices 0 to 8 map to letters; any other code gives "", so a tenth option never
        // matches an answer text in setSingleBank.
        switch (code) {
            case "0":
                return "A";
            case "1":
                return "B";
            case "2":
                return "C";
            case "3":
                return "D";
            case "4":
                return "E";
            case "5":
                return "F";
            case "6":
                return "G";
            case "7":
                return "H";
            case "8":
                return "I";
            default:
                return "";
        }
    }

    /**
     * Returns the option ID at the index, or "" when the index is outside the array.
     */
    private String setAnswer(int index) {
        String[] datas = question.getOptionIDs();
        for (int i = 0; i < datas.length; i++) {
            if (i == index) {
                return datas[i];
            }
        }
        return "";
    }

    /**
     * Reverse of setAnswer; returns 0 when the answer is absent, the same as a match on the first
     * option.
     */
    private int getAnswer(String answer) {
        String[] datas = question.getOptionIDs();
        for (int i = 0; i < datas.length; i++) {
            if (datas[i].equals(answer)) {
                return i;
            }
        }
        return 0;
    }



    /**
     * Colors rows by comparing each row's letter with the answer texts. When isRight() is "1" only
     * the user's row turns green. Otherwise the correct row turns green, and only gets a
     * background if isRight() is "0", while the user's row turns red and overrides green when both
     * are the same row. With correct B, user D and isRight "0", row 1 gets the green background
     * and row 3 the red styling.
     */
    private void setSingleBank() {
        for (int i = 0; i < checkBoxes.size(); i++) {
            if (question.isRight().equals("1")) {
                if (question.getUserAnswerTxt().equals(setABC("" + i))) {
                    checkBoxes.get(i).setBackgroundResource(R.mipmap.answer_true);
                    // Alpha 0 makes the letter fully transparent, so only the result image shows.
                    checkBoxes.get(i).setTextColor(
                            Color.argb(0, 0, 0, 0));
                    options.get(i).setBackgroundResource(
                            R.drawable.question_answer_true_bg);
                    mTextViews.get(i).setTextColor(Color.parseColor("#00C693"));
                }
            } else {
                // 选项为对的时候，设置为绿色
                if (question.getAnswerTxt().equals(setABC("" + i))) {
                    if (question.isRight().equals("0")) {
                        options.get(i).setBackgroundResource(
                                R.drawable.question_answer_true_bg);
                    }else {

                        checkBoxes.get(i)
                                .setBackgroundResource(R.mipmap.answer_true);
                        checkBoxes.get(i).setTextColor(
                                Color.argb(0, 0, 0, 0));
                        options.get(i).setBackgroundResource(
                                R.drawable.question_answer_true_bg);
                        mTextViews.get(i).setTextColor(
                                Color.parseColor("#00C693"));
                    }
                }
                // 选中的时候设置为红色
                if (question.getUserAnswerTxt().equals(setABC("" + i))) {
                    checkBoxes.get(i)
                            .setBackgroundResource(R.mipmap.answer_false);
                    checkBoxes.get(i).setTextColor(
                            Color.argb(0, 0, 0, 0));
                    options.get(i).setBackgroundResource(
                            R.drawable.question_answer_false_bg);
                    mTextViews.get(i)
                            .setTextColor(Color.parseColor("#F5444B"));
                }
            }
        }
    }

    @Override
    public void toggleAnalysis() {
        // Flips the panel's visibility and mirrors it in setShowAnswer. refreshUserAnswer runs
        // only once the panel is added, because the add transaction may not have run yet.
        createExplainFragment();
        if (explainFragment.isHidden()) {
            getChildFragmentManager().beginTransaction()
                    .show(explainFragment).commitAllowingStateLoss();
            if (explainFragment.isAdded()) {
                explainFragment.refreshUserAnswer();
            }
            question.setShowAnswer(true);
        } else {
            getChildFragmentManager().beginTransaction()
                    .hide(explainFragment).commitAllowingStateLoss();
            question.setShowAnswer(false);
        }
    }

    /**
     * Builds the panel once, taking learnType from the activity when hosted and "14" otherwise. An
     * existing instance that is not attached is added again to lyt_explain.
     */
    private void createExplainFragment() {
        if (null == explainFragment) {
            // 加载数据问题
            Bundle data = new Bundle();
            data.putSerializable("question", question);
            if (fromwhere == 0) {
                data.putString("learnType", questionAct.learnType);
            } else {
                data.putString("learnType", "14");
            }
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            explainFragment = ExplainFragment.newInstance(data,
                    fromwhere);
            ft.add(R.id.lyt_explain, explainFragment).commitAllowingStateLoss();
        } else if (!explainFragment.isAdded()) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.lyt_explain, explainFragment).commitAllowingStateLoss();
        }
    }

    /**
     * When the analysis is needed, letter selection is cleared so the result colors replace it,
     * then options are locked, colored and the panel is shown; otherwise the panel is hidden.
     */
    public void refreshAnalysis() {
        createExplainFragment();
        if (isNeedShowAnalysis()) {
            for(int i = 0; i < checkBoxes.size(); i++){
                checkBoxes.get(i). setSelected(false);
            }
            setCanClick();
            setSingleBank();

            getChildFragmentManager().beginTransaction()
                    .show(explainFragment).commitAllowingStateLoss();
            if (explainFragment.isAdded()) {
                explainFragment.refreshUserAnswer();
            }
            question.setShowAnswer(true);
        } else {
            getChildFragmentManager().beginTransaction()
                    .hide(explainFragment).commitAllowingStateLoss();
            question.setShowAnswer(false);
        }
    }

    /**
     * Hosted: practice mode shows the analysis unless isRight() is "0", exam mode never does,
     * analysis mode always does, and any other mode does not. Not hosted: shown once the stored
     * answer is non-empty.
     */
    public boolean isNeedShowAnalysis() {
        if (fromwhere ==0) {
            if (QuestionActivity.studyMode == QuestionActivity.EnumStudyMode.EnumStudyMode_Practice) {
                if (question.isRight().equals("0")) {
                    return false;
                }
                return true;
            } else if (QuestionActivity.studyMode == QuestionActivity.EnumStudyMode.EnumStudyMode_Exam) {
                return false;
            } else if (QuestionActivity.studyMode == QuestionActivity.EnumStudyMode.EnumStudyMode_Analysis) {
                // 解析均需要显示
                return true;
            }
            return false;
        } else {
            if (question.getUseranswer().equals("")) {
                return false;
            }
            return true;
        }
    }

    /**
     * Clears the selected state of every row and of each row's first child.
     */
    private void resetOthers() {
        for (ViewGroup viewGroup : options) {
            viewGroup.setSelected(false);
            viewGroup.getChildAt(0).setSelected(false);
        }
    }

    /**
     * Takes the tag of the last selected row as the answer, or "" when none is selected.
     */
    private void setUserAnswer() {
        String selected = "";
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).isSelected()) {
                selected = (String) options.get(i).getTag();
            }
        }
        question.setUseranswer(selected);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to each non-null child fragment, including the analysis
        // panel.
        List<Fragment> childFragment = getChildFragmentManager().getFragments();
        if (childFragment != null) {
            for (Fragment fragment : childFragment) {
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

}
