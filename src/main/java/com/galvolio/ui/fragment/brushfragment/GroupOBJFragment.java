/*
 * Shows a compound question: the stem of its first sub-question on top, then a tabbed ViewPager
 * holding one child fragment per sub-question, chosen by engine mode. onCreate caches the question
 * from the arguments, the host QuestionActivity and the parent QuestionFragment; initView builds
 * the pages and attaches a page listener. On each page change the listener may record the time and
 * save the answer for the page being left. It then stores the new index both in a field and as the
 * question's current sub-question index, the same field ExplainFragment.onSetTime uses to choose a
 * sub-question. toggleAnalysis is forwarded to whichever page is visible.
 */
package com.galvolio.ui.fragment.brushfragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galvolio.R;
import com.galvolio.bean.Question;
import com.galvolio.ui.activity.brushquestions.QuestionActivity;
import com.galvolio.util.InputMethodUtils;
import com.galvolio.util.MyImageGetter;
import com.galvolio.view.GroupOBJQuestionLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 组合选择题
 */
public class GroupOBJFragment extends QuestionFragmentBase {
    /**
     * Fragments and titles are appended together only for supported modes, so both lists always
     * have the same length and stay index-aligned.
     */
    public List<Fragment> list_fragment;
    public List<String> list_Title;
    public ViewPager vp_subquestion_pager;
    private TabLayout tab_subquestion_title;
    private TextView lblCurIndex;//题号
    private LinearLayout lytStem;//题干整体布局
    private QuestionActivity questionAct;
    private Question question;
    private QuestionFragment questionfragment;
    /**
     * Holds the sub-page last selected, so the listener can check whether that sub-question had an
     * answer before the page switches.
     */
    public int GroupOBJFragmentNew_curQuestionIndex = 0;
    private TextView totalQuestion;
    private GroupOBJQuestionLayout groupOBJQuestionLayout;

    public static GroupOBJFragment newInstance(Question question) {
        GroupOBJFragment subFragment = new GroupOBJFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("question", question);
        subFragment.setArguments(bundle);
        return subFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a QuestionActivity and the parent a QuestionFragment, or these casts
        // throw.
        question = (Question) getArguments().getSerializable("question");
        questionAct = (QuestionActivity) getActivity();
        questionfragment = ((QuestionFragment) getParentFragment());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_groupobj_question, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        groupOBJQuestionLayout = (GroupOBJQuestionLayout) view.findViewById(R.id.id_group_layout);
        //当前题号
        lblCurIndex = (TextView) view.findViewById(R.id.cur_question);
        //总的题目数量
        totalQuestion = (TextView) view.findViewById(R.id.total_question);
        String totalCount = "";
        if (QuestionActivity.testPaper != null) {
            totalCount = "/" + QuestionActivity.testPaper.getQuestionList().size();
        }

        //题干
        String questionStem;
        // The shared stem comes from the first sub-question, so the list must not be empty; an
        // empty stem shows "该题没有资料！".
        if (!TextUtils.isEmpty(question.getSubquestionList().get(0).getStem())) {
            questionStem = question.getSubquestionList().get(0).getStem();
        } else {
            questionStem = "该题没有资料！";
        }
        lytStem = (LinearLayout) view.findViewById(R.id.lyt_stem);
        //显示资料
        MyImageGetter myImageGetter;
        try {
            // Rendering into the stem view is done by the MyImageGetter constructor; failures are
            // printed and the pages are still built.
            myImageGetter = new MyImageGetter(getActivity(), (TextView) view.findViewById(R.id.question_stem), questionStem, false,true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tab_subquestion_title = (TabLayout) view.findViewById(R.id.tab_subquestion_title);
        vp_subquestion_pager = (ViewPager) view.findViewById(R.id.vp_subquestion_pager);
        list_fragment = new ArrayList<>();
        list_Title = new ArrayList<>();
        //当前总的页数
        String totalPager = "/" + question.getSubquestionList().size();
        totalQuestion.setText(totalPager);
        for (int i = 0; i < question.getSubquestionList().size(); i++) {
            Question subQuestion = question.getSubquestionList().get(i);
            Fragment fragment = null;
            // Modes 1 to 4 map to single choice, multiple choice, judgement and subjective pages;
            // any other mode gets no page and no tab. Titles use the original position, so if
            // sub-question 2 is skipped the tabs read "问题1", "问题3", and page positions match
            // sub-question indices only when nothing is skipped.
            switch (subQuestion.getEnginemode()) {
                case 1://单选
                    fragment = SingleChoiceFragmentNew.newInstance(subQuestion,0);
                    list_fragment.add(fragment);
                    break;
                case 2://多选
                    fragment = MultipleChoiceFragmentNew.newInstance(subQuestion,0);
                    list_fragment.add(fragment);
                    break;
                case 3://判断
                    fragment = JudgementFragmentNew.newInstance(subQuestion,0);
                    list_fragment.add(fragment);
                    break;
                case 4://主观
                    fragment = SubjectFragmentNew.newInstance(subQuestion,0);
                    list_fragment.add(fragment);
                    break;
                default:
                    break;
            }
            if (fragment != null) {
                list_Title.add("问题" + (i + 1));
            }
        }
        SubQuestionTabAdapter mSectionsPagerAdapter = new SubQuestionTabAdapter(getChildFragmentManager(), list_fragment, list_Title);
        vp_subquestion_pager.setAdapter(mSectionsPagerAdapter);
        tab_subquestion_title.setupWithViewPager(vp_subquestion_pager);

        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                if (getActivity() != null) {
                    InputMethodUtils.hide(getActivity());
                }
                // The save is skipped in analysis mode or when the sub-question being left has no
                // answer; otherwise its time is recorded before saving. The time call after the
                // index update then runs for the newly shown page.
                if (QuestionActivity.studyMode == QuestionActivity.EnumStudyMode.EnumStudyMode_Analysis || TextUtils.isEmpty(question.getSubquestionList().get(GroupOBJFragmentNew_curQuestionIndex).getUseranswer())) {

                } else {
                    questionAct.changeQuestionWasttime(true); // 切换试题前记录该试题耗时
                    questionAct.httpSaveUserAnser();
                }
                GroupOBJFragmentNew_curQuestionIndex = arg0;
                questionAct.changeQuestionWasttime(true);
                question.setCurSubQuestionIndex(arg0);
                // The label is 1-based: page 0 shows "1".
                lblCurIndex.setText(String.valueOf(arg0 + 1));
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        };

        //监听viewpager滑动
        vp_subquestion_pager.addOnPageChangeListener(pageChangeListener);
        // Restores the sub-question selected last time this question was shown.
        vp_subquestion_pager.setCurrentItem(question.getCurSubQuestionIndex());
    }

    /**
     * 跳转到指定题某题
     *
     * @param subQuestionIndex 下标
     */
    public void jumpToQuestionIndex(int subQuestionIndex) {
        vp_subquestion_pager.setCurrentItem(subQuestionIndex);
    }

    /**
     * 切换是否显示答案解析
     */
    @Override
    public void toggleAnalysis() {
        // getItem returns the instance built in initView, so the visible page receives the toggle;
        // every page type must extend QuestionFragmentBase or the cast fails.
        SubQuestionTabAdapter subQuestionTabAdapter = (SubQuestionTabAdapter) vp_subquestion_pager.getAdapter();
        QuestionFragmentBase fragment = (QuestionFragmentBase) subQuestionTabAdapter.getItem(vp_subquestion_pager.getCurrentItem());
        fragment.toggleAnalysis();
    }

    /**
     * The page count comes from the title list, which matches the fragment list in size. The
     * modulo in getPageTitle keeps any position in range, e.g. 5 with 4 titles gives title 1.
     */
    public class SubQuestionTabAdapter extends FragmentPagerAdapter {
        private List<Fragment> list_fragment;
        private List<String> list_Title;

        public SubQuestionTabAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> list_string) {
            super(fm);
            this.list_fragment = fragmentList;
            this.list_Title = list_string;
        }

        @Override
        public Fragment getItem(int position) {
            return list_fragment.get(position);
        }

        @Override
        public int getCount() {
            return list_Title.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return list_Title.get(position % list_Title.size());
        }
    }

    /**
     * 设置最大高度
     **/
    public void setMaxHeight(){
        // Forwards to the group layout, which applies its own maximum height.
        groupOBJQuestionLayout.setMaxHeight();
    }
}
