/*
 * Shows one subjective question: its type label, its HTML title, optional material, an answer box
 * with a running "n/100" count, and a child ExplainFragment that holds the analysis. onCreate
 * reads the Question and the source code fromwhere from the arguments. onCreateView builds every
 * view through initView, which ends by calling refreshAnalysis. refreshAnalysis creates the
 * ExplainFragment in lyt_explain, or adds it again, and shows or hides it according to
 * isNeedShowAnalysis. That decision depends on fromwhere, the static QuestionActivity.studyMode,
 * the question's isRight value and the look-parsing flags. Typing writes the answer back into the
 * Question held here, and that Question also drives the analysis flags.
 */
package com.galvolio.ui.fragment.brushfragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.udesk.MyToast;

import com.galvolio.R;
import com.galvolio.bean.Question;
import com.galvolio.ui.activity.brushquestions.QuestionActivity;
import com.galvolio.util.DateUtil;
import com.galvolio.util.InputMethodUtils;
import com.galvolio.util.MyImageGetter;
import com.galvolio.view.TextEditTextView;

import java.util.List;
import java.util.Objects;

/**
 * 刷题的主观试题类
 */
public class SubjectFragmentNew extends QuestionFragmentBase implements View.OnClickListener {

    private TextEditTextView textContent;// 用户答案输入区域
    private Question question;
    private TextView textNum;
    private QuestionActivity questionAct;
    private QuestionFragment questionfragment;
    private GroupOBJFragment groupOBJFragmentNew;
    private ExplainFragment explainFragment;
    private TextView lookParsing;
    private ScrollView scrollView;
    private LinearLayout lytStem;
    /**
     * 0 means the question was opened from question practice (刷题), where the host activity and
     * parent fragment are cast; any other value skips those casts and uses fixed behaviour.
     */
    private int fromwhere = 0;
    /**
     * One-shot flag set by the look-parsing click and cleared again by isNeedShowAnalysis once it
     * has been used to show the analysis.
     */
    private boolean isLook = false;

    /**
     * The question and source are stored in the arguments, not in fields, so onCreate can read
     * them back when the system recreates the fragment.
     */
    public static SubjectFragmentNew newInstance(Question question, int fromwhere) {
        Bundle args = new Bundle();
        SubjectFragmentNew fragment = new SubjectFragmentNew();
        args.putSerializable("question", question);
        args.putInt("fromwhere", fromwhere);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        question = (Question) getArguments().getSerializable("question");
        fromwhere = getArguments().getInt("fromwhere");
        // Only here are questionAct and a parent fragment set, so questionAct stays null for other
        // sources and createExplainFragment reads it only when fromwhere is 0. A question with a
        // parentqid is a sub-question inside a GroupOBJFragment; otherwise the parent must be a
        // QuestionFragment, or the cast throws.
        if (fromwhere == 0) {
            questionAct = (QuestionActivity) getActivity();
            if (!TextUtils.isEmpty(question.getParentqid())) {
                groupOBJFragmentNew = (GroupOBJFragment) getParentFragment();
            } else {
                questionfragment = (QuestionFragment) getParentFragment();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subject_questionnew, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // 查看解析按钮
        if (QuestionActivity.studyMode == QuestionActivity.EnumStudyMode.EnumStudyMode_Practice) {
            // lookParsing is bound only in Practice mode and stays null otherwise, which is why
            // refreshAnalysis null-checks it.
            lookParsing = (TextView) view.findViewById(R.id.id_look_parsing);
            lookParsing.setOnClickListener(this);
            lookParsing.setVisibility(View.VISIBLE);
        }
        scrollView = (ScrollView) view.findViewById(R.id.id_scroll);
        // Letting the ScrollView itself take focus before its children keeps the answer box from
        // grabbing focus, and the soft keyboard, when the page opens.
        scrollView.setDescendantFocusability(ScrollView.FOCUS_BEFORE_DESCENDANTS);
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch moves focus to the scroll view, which takes it away from the answer box;
                // returning false lets the touch still scroll.
                v.requestFocusFromTouch();
                return false;
            }
        });

        textContent = (TextEditTextView) view.findViewById(R.id.id_subjective_questions_answer);
        // 设置选中文本的颜色
        textContent.setHighlightColor(Objects.requireNonNull(getActivity()).getResources().getColor(R.color.g4482d5));
        textContent.addTextChangedListener(textWatchers);
        textContent.setOnKeyBoardHideListener(new TextEditTextView.OnKeyBoardHideListener() {
            @Override
            public void onKeyHide(int keyCode, KeyEvent event) {
                // Once the keyboard is hidden, the box stops taking focus on touch. A long press
                // turns this back on so text can be selected, and a plain tap goes through
                // onClick, which refocuses it and opens the keyboard.
                textContent.setFocusableInTouchMode(false);
            }
        });
        textContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                textContent.setFocusableInTouchMode(true);
                return false;
            }
        });
        textContent.setOnClickListener(this);

        // 用户输入答案字数
        textNum = (TextView) view.findViewById(R.id.id_questions_answer_num);
        /** 显示题型 */
        String str = String.format("(%s)", question.getQuetypename());
        TextView textView = (TextView) view.findViewById(R.id.question_type);
        textView.setText(str);
        // This builds indentation for the title of four &nbsp; per character of the type name,
        // plus four more. For example, a 3-character name gives 16.
        int howmuch = question.getQuetypename().length();
        String s = "";
        while (howmuch  > 0) {
            s = "&nbsp;&nbsp;&nbsp;&nbsp;" + s;
            howmuch--;
        }
        s = s + "&nbsp;&nbsp;&nbsp;&nbsp;";

        /** 显示题目title */
        TextView title = (TextView) view.findViewById(R.id.question_title);
        try {
            // MyImageGetter is built for its effect of rendering the HTML title into the view,
            // with the &nbsp; prefix leaving room at the start. Any exception is only printed, and
            // view setup carries on.
            new MyImageGetter(getActivity(), title, s + question.getTitle(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Material is shown only for a stand-alone question with a stem; sub-questions of a group
        // (parentqid set) never show it here.
        if (!TextUtils.isEmpty(question.getStem()) && TextUtils.isEmpty(question.getParentqid())) {//当有材料内容的时候
            lytStem = (LinearLayout) view.findViewById(R.id.lyt_stem);
            lytStem.setVisibility(View.VISIBLE);
            try {
                new MyImageGetter(getActivity(), (TextView) view.findViewById(R.id.question_stem), question.getStem(), false, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (question.getUseranswer() != null && !question.getUseranswer().equals("")) {
            // Restoring a saved answer fires textWatchers, so textNum must already be bound above;
            // the watcher also updates the count and writes the same text back into the question.
            textContent.setText(question.getUseranswer());
        }
        // This must come after textContent is bound, because in Analysis mode isNeedShowAnalysis
        // disables that view.
        refreshAnalysis();
    }

    /**
     * Flips the analysis between shown and hidden, and keeps question.setShowAnswer in step.
     * refreshUserAnswer runs only if the child is already added, since commitAllowingStateLoss
     * applies the add later and not at once.
     */
    @Override
    public void toggleAnalysis() {
        createExplainFragment();
        if (explainFragment.isHidden()) {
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
     * The ExplainFragment is built once, on the first call. Later calls only add it again if it
     * has come off the manager. learnType comes from the host activity for practice (fromwhere 0)
     * and is "14" for any other source.
     */
    private void createExplainFragment() {
        if (explainFragment == null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("question", question);
            if (fromwhere == 0) {//刷题
                bundle.putString("learnType", questionAct.learnType);
            } else {
                bundle.putString("learnType", "14");
            }
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            explainFragment = ExplainFragment.newInstance(bundle, fromwhere);

            transaction.add(R.id.lyt_explain, explainFragment).commitAllowingStateLoss();
        } else {
            if (!explainFragment.isAdded()) {
                getChildFragmentManager().beginTransaction().add(R.id.lyt_explain, explainFragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Showing the analysis removes the key listener so the answer can't be edited, and hides the
     * look-parsing button. The else branch does not undo either, so once shown, input stays locked
     * for this view.
     */
    public void refreshAnalysis() {
        createExplainFragment();
        boolean needShowAnalysis = isNeedShowAnalysis();
        if (needShowAnalysis) {
            if (textContent != null) {
                textContent.setKeyListener(null);//禁用输入
            }
            if (lookParsing != null) {
                lookParsing.setVisibility(View.GONE);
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
     * Also has side effects: it clears isLook when it uses it, and in Analysis mode it disables
     * the answer box. Example: in Practice mode with isRight "0" and no earlier look, it returns
     * false. After a tap on look-parsing, isLook is true, so it returns true and isLook resets.
     * Any isRight other than "0" returns true at once. Exam mode always gives false. For other
     * sources, the result is true unless isRight is "0".
     */
    public boolean isNeedShowAnalysis() {
        boolean isShow = false;
        if (fromwhere == 0) {//刷题
            if (QuestionActivity.studyMode == QuestionActivity.EnumStudyMode.EnumStudyMode_Practice) {//练习模式 isRight不为"0"时直接显示解析，否则仅在用户选择查看解析后显示
                if (question.isRight().equals("0")) {
                    if (question.isLookParsing()) {
                        isShow = true;
                        isLook = false;
                    } else {
                        if (isLook) {
                            isShow = true;
                            isLook = false;
                        }
                    }
                } else {
                    isShow = true;
                }
            } else if (QuestionActivity.studyMode == QuestionActivity.EnumStudyMode.EnumStudyMode_Exam) {//考试模式 不显示解析
            } else if (QuestionActivity.studyMode == QuestionActivity.EnumStudyMode.EnumStudyMode_Analysis) {//解析模式 禁止作答并显示解析
                textContent.setEnabled(false);
                textContent.setHint("查看解析时，无法作答。");
                isShow = true;
            }
        } else {//其他来源 isRight不为"0"时显示解析
            if (question.isRight().equals("0")) {
            } else {
                isShow = true;
            }
        }
        return isShow;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the soft keyboard whenever the fragment stops, so it does not stay open over the
        // next screen.
        InputMethodUtils.hide(getContext());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_look_parsing:
                // isLook must be set before refreshAnalysis so isNeedShowAnalysis sees it for this
                // one call. setLookParsing keeps later refreshes showing the analysis after isLook
                // is cleared.
                isLook = true;
                question.setLookParsing(true);
                refreshAnalysis();
                break;
            case R.id.id_subjective_questions_answer:
                // A sub-question asks its group parent to resize. A stand-alone question scrolls
                // its own view to the bottom instead. Both then focus the box and open the
                // keyboard through DateUtil.KeyBoard with "open".
                if(groupOBJFragmentNew != null){
                    groupOBJFragmentNew.setMaxHeight();
                }else {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
                textContent.setFocusable(true);
                textContent.requestFocus();
                textContent.requestFocusFromTouch();
                DateUtil.KeyBoard(textContent, "open");
                break;
        }
    }

    /**
     * Built as a field initializer, so it exists before initView registers it. On each change it
     * shows the length out of 100, for example "37/100". It saves the text into the question, and
     * when the length is exactly 100 while the fragment is added and the keyboard is showing, it
     * shows a toast.
     */
    private TextWatcher textWatchers = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String cod = s.length() + "/100";
            textNum.setText(cod);
            question.setUseranswer(s.toString());
            if (isAdded() && InputMethodUtils.isShow(getActivity(), textContent)) {
                if (s.length() == 100) {
                    MyToast.makeText(getContext(), "最多输入100个字~", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

}
