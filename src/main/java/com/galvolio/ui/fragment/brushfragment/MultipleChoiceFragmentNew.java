/*
 * Shows one multiple-choice question. It builds one row per option ID, restores any saved
 * selection from the question's user answer, and lets the user toggle options by tapping either
 * the letter tab or the option text. Each toggle rebuilds the comma-joined answer string of
 * selected option IDs and writes it into the question. When fromwhere is 0, it also writes it into
 * the activity's question list. A child ExplainFragment holds the analysis. refreshAnalysis
 * decides from study mode, isRight and the one-shot isLook flag whether to lock the options,
 * colour them right or wrong and show it. After judging, xuanDaAn advances the group or main
 * pager.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.udesk.MyToast;

import com.galvolio.R;
import com.galvolio.bean.Question;
import com.galvolio.ui.activity.brushquestions.QuestionActivity;
import com.galvolio.ui.activity.brushquestions.QuestionActivity.EnumStudyMode;
import com.galvolio.util.DensityUtil;
import com.galvolio.util.HTMLUtil;
import com.galvolio.util.MyImageGetter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 多选题
 */
public class MultipleChoiceFragmentNew extends QuestionFragmentBase implements View.OnClickListener {

	/**
	 * Container that receives one inflated option row per option ID, in option order.
	 */
	private ViewGroup optionRoot;
	private ArrayList<TextView> checkBoxes;//复选框数组
	/**
	 * Option row backgrounds, indexed like checkBoxes and mTextViews. Each row's tag is its option
	 * ID, which getAnswer() joins.
	 */
	private ArrayList<ViewGroup> options;
	private ArrayList<TextView> mTextViews;//复选框文本数组
	private ArrayList<ImageView> mImageViewOks;//对导图标数组
	private ArrayList<ImageView> mImageViewErrors;//错导图标数组
	private Question question;
	/**
	 * One-shot flag set by the commit button. isNeedShowAnalysis consumes it and resets it to
	 * false.
	 */
	private boolean isLook = false;
	private TextView commit;
	private ExplainFragment explainFragment;
	private QuestionFragment questionfragment;
	private QuestionActivity questionAct;
	private LinearLayout lytStem;
	/**
	 * 0 means the fragment runs inside QuestionActivity, so questionAct and a parent fragment are
	 * resolved. Any other value skips them, and createExplainFragment passes a fixed learnType.
	 */
	private int fromwhere;
	//配合分组题作
	private GroupOBJFragment groupOBJFragmentNew;

	/**
	 * The question and fromWhere go into the same Bundle that onCreate reads back through
	 * getArguments.
	 */
	public static MultipleChoiceFragmentNew newInstance(Question question, int fromWhere){
		MultipleChoiceFragmentNew fragment = new MultipleChoiceFragmentNew();
		Bundle args = new Bundle();
		args.putSerializable("question", question);
		fragment.setArguments(args);
		args.putInt("fromwhere", fromWhere);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The parent is a GroupOBJFragment when the question has a parent question ID, otherwise a
		// QuestionFragment. xuanDaAn and isSwitch rely on whichever one was set here.
		question = (Question) getArguments().getSerializable("question");
		fromwhere = getArguments().getInt("fromwhere");
		if (fromwhere==0){
			questionAct=(QuestionActivity) getActivity();
			if (!TextUtils.isEmpty(question.getParentqid())) {
				groupOBJFragmentNew=(GroupOBJFragment) getParentFragment();
			} else {
				questionfragment = (QuestionFragment) getParentFragment();
			}
		}


	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_single_choice_question, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		if (QuestionActivity.studyMode == QuestionActivity.EnumStudyMode.EnumStudyMode_Practice) {
			commit = (TextView) view.findViewById(R.id.buy_tv);
			commit.setVisibility(View.VISIBLE);
			commit.setOnClickListener(this);
		}
		//设置题型
		String quetypename = String.format("(%s)",question.getQuetypename());
		((TextView) view.findViewById(R.id.question_type)).setText(quetypename);
		// Builds four &nbsp; per character of the type name plus four more. A 3-character name
		// gives 16, which pushes the title text past the type label.
		int n = question.getQuetypename().length();
		// The padding is prepended as HTML entities so that MyImageGetter renders it as spaces
		// before the title.
		String s = "";
		while (n-- > 0) {
			s = "&nbsp;&nbsp;&nbsp;&nbsp;" + s;
		}
		s = s + "&nbsp;&nbsp;&nbsp;&nbsp;";
		//设置标题
		TextView questionTitle = (TextView) view.findViewById(R.id.question_title);
		try {

			new MyImageGetter(getActivity(), questionTitle, s +question.getTitle(),false);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		//设置题干
		if (!TextUtils.isEmpty(question.getStem()) && TextUtils.isEmpty(question.getParentqid())) {

			lytStem = (LinearLayout) view.findViewById(R.id.lyt_stem);
			lytStem.setVisibility(View.VISIBLE);
			try {
				//设置支持图片、支持表格
				new MyImageGetter(getActivity(), (TextView) view.findViewById(R.id.question_stem), question.getStem(),false,false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		//选项区域 多选题
		optionRoot = (ViewGroup) view.findViewById(R.id.question_option_root);
		// With no option IDs, the question cannot be shown, so the host activity is finished and
		// the view stays empty.
		int optionNum = 0;
		if (question != null && question.getOptionIDs() != null) {

			optionNum = question.getOptionIDs().length;
			options = new ArrayList<ViewGroup>();
			checkBoxes = new ArrayList<TextView>();
			mTextViews = new ArrayList<TextView>();
			mImageViewErrors = new ArrayList<ImageView>();
			mImageViewOks = new ArrayList<ImageView>();
		} else{
			MyToast.makeText(questionAct, "获取试题失败，请重新加载。", Toast.LENGTH_SHORT).show();
			getActivity().finish();
			return;
		}

		LayoutInflater optionInflater = LayoutInflater.from(getActivity());
		String userAnsList = question.getUseranswer();
		// Row i takes the letter 65 + i, so index 0 shows "A" and index 2 shows "C". It also takes
		// text option[i] and tag optionIDs[i], so the option text and ID arrays must be at least
		// as long as the ID array.
		for (int i = 0; i < optionNum; i++) {
			View optionView = optionInflater.inflate(R.layout.sub_question_option, null);//加载布局
			TextView tabView = (TextView) optionView.findViewById(R.id.question_option_tab);
			tabView.setBackgroundResource(R.drawable.com_bush_question_background_selectornew);
			TextView txtView = (TextView) optionView.findViewById(R.id.question_option_txt);
			tabView.setText(Html.fromHtml(String.valueOf(Character.toChars(i+65))));//设置选项
			String optiontext =question.getOption()[i];
			//去除HTML标识
			optiontext =HTMLUtil.delHTMLTag(optiontext);
			try {
				new MyImageGetter(getActivity(), txtView, optiontext,true,false);//设置选项内容
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Both the tab and the text get this fragment as listener. onClick maps a text tap to
			// its tab.
			tabView.setOnClickListener(this);
			txtView.setOnClickListener(this);
			ViewGroup optionBg = (ViewGroup) optionView.findViewById(R.id.question_option_bg);
			String s1 = question.getOptionIDs()[i];
			optionBg.setTag(s1);
			if (userAnsList != null) {
				// This is an exact match on the comma-split answer IDs. Rows keep this selection,
				// but the tab selection is redone below by exact match on the comma-split IDs.
				if (Arrays.asList(userAnsList.split(",")).contains(s1)) {
					tabView.setSelected(true);
					optionBg.setSelected(true);
				}
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			lp.leftMargin = DensityUtil.dip2px(getActivity(),0);
			lp.rightMargin = DensityUtil.dip2px(getActivity(),0);
			lp.topMargin = DensityUtil.dip2px(getActivity(),0);
			lp.bottomMargin = DensityUtil.dip2px(getActivity(),0);
			optionRoot.addView(optionView,lp);
			options.add(optionBg);
			checkBoxes.add(tabView);
			mTextViews.add(txtView);
		}
		//根据答案设计UI


		if (question.getUseranswer() != null && !question.getUseranswer().equals("")) {
			String[] splitUser = question.getUseranswer().split(",");
			String[] optionIDs = question.getOptionIDs();

			// For example, with user answer "12,15" and option IDs [12, 13, 15], tabs 0 and 2 end
			// up selected and tab 1 deselected.
			for (int i = 0; i < optionIDs.length; i++) {
				boolean isContain = false;
				for (int j = 0; j < splitUser.length; j++) {
					if (splitUser[j].equals(optionIDs[i])) {
						checkBoxes.get(i).setSelected(true);
						isContain = true;
					}
				}
				if (!isContain) {

					checkBoxes.get(i).setSelected(false);
				}
			}
		}
		// Runs once the rows exist, because it may lock them and colour them from the stored
		// answers.
		refreshAnalysis();
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
			// Toggles the tapped tab directly.
			case R.id.question_option_tab:
				TextView tv = (TextView) view;
				setUserAnswers(tv);
				break;

			case R.id.question_option_txt:
				// A text tap is mapped through its index in mTextViews to the tab at the same
				// index, so both views toggle the same option.
				TextView tv2 = checkBoxes.get(getTvIndex((TextView) view));
				setUserAnswers(tv2);
				break;
			case R.id.buy_tv:
				// Marks that the user asked to check this answer, so that isNeedShowAnalysis
				// returns true once in practice mode.
				isLook = true;
				isSwitch();
				break;
			default:
				break;
		}

	}

	private void isSwitch() {
		if (QuestionActivity.studyMode == EnumStudyMode.EnumStudyMode_Practice) {
			// explainFragment is non-null after this call, because refreshAnalysis always goes
			// through createExplainFragment first.
			refreshAnalysis();

			if(!TextUtils.isEmpty(question.getParentqid())){
				// A grouped question's QuestionFragment sits two levels up. When it is set, its
				// handler and time are used next.
				questionfragment=(QuestionFragment)getParentFragment().getParentFragment();
			}
			if (questionfragment != null) {
				questionfragment.handler.removeMessages(0);
				explainFragment.onSetTime(questionfragment.spentime);
			}

			// 答案判题
			if (question.isRight().equals("1")) {
				xuanDaAn();
			}
		}
		else {
			// 答案判题
			xuanDaAn();

		}
	}

	private void setUserAnswers(TextView tv) {
		// Identity comparison finds the tapped tab. Selecting it gives the "off" shape with white
		// text, and deselecting gives the "on" shape with black text. Only the tab changes, not
		// the row behind it.
		for(int i=0;i<checkBoxes.size();i++){
			if (tv==checkBoxes.get(i)){
				if (checkBoxes.get(i).isSelected()){
					checkBoxes.get(i).setSelected(false);
					checkBoxes.get(i).setBackgroundResource(R.drawable.com_bush_question_backgroundon_shapenew);
					checkBoxes.get(i).setTextColor(Color.parseColor("#000000"));
				}
				else{
					checkBoxes.get(i).setSelected(true);
					checkBoxes.get(i).setBackgroundResource(R.drawable.com_bush_question_backgroundoff_shapenew);
					checkBoxes.get(i).setTextColor(Color.parseColor("#FFFFFF"));
				}
				break;
			}
		}

		// 用户答案，没设置就空着
		question.setUseranswer(setUserAn());

		// When fromwhere is 0, the answer also goes to the activity's list entry at
		// curQuestionIndex, so both hold the same string.
		if (fromwhere==0){
			List<Question> qlist = questionAct.testPaper.getQuestionList();
			qlist.get(questionAct.curQuestionIndex).setUseranswer(setUserAn());
		}

	}
	//获取当前文本指定的下标
	private int getTvIndex(TextView tv2) {
		// Returns 0 when the view is not found, which maps an unknown text view to the first tab.
		int n = 0;

		for (int i = 0; i < mTextViews.size(); i++) {
			if (tv2 == mTextViews.get(i)) {
				n = i;
				break;
			}
		}
		return n;
	}

	/**
	 * 选择答案后自动进行换页
	 */
	private void xuanDaAn() {

		//选择答案结束时候，停止计时
		if (fromwhere==0){
			// Stops the time count for this question in the activity.
			questionAct.changeQuestionWasttime(true);
		}
		if (EnumStudyMode.EnumStudyMode_Exam== QuestionActivity.studyMode || EnumStudyMode.EnumStudyMode_Practice== QuestionActivity.studyMode){
			//判断是几种模式中的哪种
			if (TextUtils.isEmpty(question.getParentqid())) {
				if(questionAct.curQuestionIndex!=questionAct.fragmentList.size()-1){
					questionAct.mViewPager.setCurrentItem(questionAct.curQuestionIndex + 1);
				}
			} else {
				// For a grouped question, nothing happens on the last sub-question of the last
				// page. The sub-question pager advances while sub-questions remain. Otherwise the
				// main pager moves on. For example, sub index 2 of 3 on main index 4 of 10 moves
				// the main pager to 5.
				if((groupOBJFragmentNew.GroupOBJFragmentNew_curQuestionIndex==groupOBJFragmentNew.list_fragment.size()-1)&&(questionAct.curQuestionIndex==questionAct.fragmentList.size()-1)){
				}else{
					if((groupOBJFragmentNew.GroupOBJFragmentNew_curQuestionIndex<groupOBJFragmentNew.list_fragment.size()-1)){
						groupOBJFragmentNew.vp_subquestion_pager.setCurrentItem(groupOBJFragmentNew.GroupOBJFragmentNew_curQuestionIndex + 1);
					} else {
						questionAct.mViewPager.setCurrentItem(questionAct.curQuestionIndex + 1);
					}
				}
			}
		}
		
	}

	/**
	 * 得到用户制作的答案，将选中的多选项按照原顺序拼接起来
	 */
	private String setUserAn() {
		// For example, with tabs 0 and 2 selected and IDs [a, b, c], this gives "a,c". With
		// nothing selected, the trailing-comma trim is skipped and "" is returned.
		StringBuilder a = new StringBuilder();
		String[] optionIDs = question.getOptionIDs();
		for (int i =0;i<checkBoxes.size();i++){
			if(checkBoxes.get(i).isSelected()){
				a.append(optionIDs[i]);
				a.append(",");
			}
		}
		if (a.length() > 0) {
			a.deleteCharAt(a.length() - 1);
		}
		return a.toString();
	}

	private String setABC(String s) {
		// Maps an option index "0" to "8" onto the letters "A" to "I". Any other index gives "".
		switch (s) {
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
	 *
	 * @param s 单字符A/B/C/D等
	 * @return 选项在选项列表中的下标，未找到时为0
	 */
	private int getAnswer(String s) {
		String[] optionList = question.getOptionList();
		for (int i =0;i<optionList.length;i++) {
			if(optionList[i].equals(s)){
				return i;
			}
		}
		return 0;
	}

	@Override
	public void toggleAnalysis() {
		// Makes sure the explain fragment exists or is re-added before its visibility is flipped.
		// question.showAnswer is kept in step with the new visibility.
		createExplainFragment();
		if (explainFragment.isHidden()) {
			getChildFragmentManager().beginTransaction().show(explainFragment).commitAllowingStateLoss();
			// Committing with commitAllowingStateLoss is asynchronous, so the fragment may not be
			// added yet. refreshUserAnswer is then skipped.
			if(explainFragment.isAdded()){
				explainFragment.refreshUserAnswer();
			}
			question.setShowAnswer(true);
		} else {
			getChildFragmentManager().beginTransaction().hide(explainFragment).commitAllowingStateLoss();
			question.setShowAnswer(false);
		}
	}

	/**
	 * 添加解析
	 */
	private void createExplainFragment() {
		if (explainFragment == null) {
			Bundle bu = new Bundle();
			bu.putSerializable("question", question);
			// Outside QuestionActivity, there is no activity learnType, so a fixed value is passed
			// instead.
			if (fromwhere==0){
				bu.putString("learnType",questionAct.learnType);
			}else {
				bu.putString("learnType", "14");
			}
			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			explainFragment = ExplainFragment.newInstance(bu,fromwhere);
			transaction.add(R.id.lyt_explain, explainFragment).commitAllowingStateLoss();
		} else {
			// An existing instance that was detached is added back into the same container rather
			// than recreated.
			if (!explainFragment.isAdded()) {
				getChildFragmentManager().beginTransaction().add(R.id.lyt_explain, explainFragment).commitAllowingStateLoss();
			}
		}
	}

	/**
	 * 显示解析
	 */
	public void refreshAnalysis() {
		createExplainFragment();

		if (isNeedShowAnalysis()) {
			// Only the tab selected flags are cleared. question's user answer string is left as it
			// was, because setUserAn is not called here.
			for(int i=0;i<checkBoxes.size();i++){
				checkBoxes.get(i).setSelected(false);
			}
			if (commit != null) {
				commit.setVisibility(View.GONE);
			}
			// 显示解析
			setCanClick();
			setCheckBack();

			getChildFragmentManager().beginTransaction().show(explainFragment).commitAllowingStateLoss();
			if(explainFragment.isAdded()){
				explainFragment.refreshUserAnswer();
			}
			question.setShowAnswer(true);
		} else {
			getChildFragmentManager().beginTransaction().hide(explainFragment).commitAllowingStateLoss();
			question.setShowAnswer(false);
		}
	}

	/**
	 * 按正确答案和用户答案设置选项背景
	 */
	private void setCheckBack(){
		// Works on the answer letters, not on the option IDs. Option i is judged by its letter
		// setABC(i).
		if (question.getAnswerTxt().length()>0){
			String[] answers = question.getAnswerTxt().split(",");
			String[] userans = question.getUserAnswerTxt().split(",");
			ArrayList<String> a = new ArrayList<>();
			for(int i=0;i<userans.length;i++){
				for(int j=0;j<answers.length;j++){
					if (!answers[j].equals(userans[i])){
						a.add(userans[i]);
					}
				}
			}
			// 为选项添加正确答案背景
			for (int i = 0; i < options.size(); i++) {
				// 包含正确答案
				if (question.getAnswerTxt().contains(setABC(i + ""))) {
					// 包含用户答案
					if (question.getUserAnswerTxt().contains(setABC(i + "" ))) {
						checkBoxes.get(i).setBackgroundResource(R.drawable.com_question_oknew);
						checkBoxes.get(i).setTextColor(Color.parseColor("#FFFFFF"));
						options.get(i).setBackgroundResource(R.drawable.question_answer_true_bg);
						mTextViews.get(i).setTextColor(Color.parseColor("#00C693"));
					} else {
						// 不包含用户答案，只设置选项区域背景
						options.get(i).setBackgroundResource(R.drawable.question_answer_true_bg);
					}
				} else {
					for (int j=0;j<userans.length;j++){
						if (setABC(i + "").equals(userans[j])){
							checkBoxes.get(i).setBackgroundResource(R.drawable.com_question_errornew);
							checkBoxes.get(i).setTextColor(Color.parseColor("#FFFFFF"));
							options.get(i).setBackgroundResource(R.drawable.question_answer_false_bg);
							mTextViews.get(i).setTextColor(Color.parseColor("#F5444B"));
						}
					}

				}
			}
		}

	}

	/**
	 * 是否需要显示解析
	 */
	public boolean isNeedShowAnalysis() {

		// Inside QuestionActivity, practice mode shows analysis for a right answer, and for a
		// wrong one only after the commit button has been pressed. Exam mode never shows it,
		// analysis mode always does, and any other mode does not.
		if (fromwhere==0){
			if(EnumStudyMode.EnumStudyMode_Practice== QuestionActivity.studyMode) {
				if (question.isRight().equals("0")) {
					// Reset so that the next call without a new commit press returns false again.
					if (isLook) {
						isLook = false;
						return true;
					} else {
						return false;
					}
				} else {
					return true;
				}
			}else if(EnumStudyMode.EnumStudyMode_Exam== QuestionActivity.studyMode) {
				return false;
			}else if(EnumStudyMode.EnumStudyMode_Analysis== QuestionActivity.studyMode) {
				return true;
			}
		}else {
			// Outside the activity, only the isRight flag decides: "0" hides the analysis and
			// anything else shows it.
			if (question.isRight().equals("0")) {
				return false;
			}else {
				return true;
			}
		}

		return false;

	}

	/**
	 * 设置答案后不可点击
	 */
	private void setCanClick() {
		// Only tabs and texts had click listeners, so clearing them locks every option.
		for(TextView tv :checkBoxes){
			tv.setClickable(false);
			tv.setOnClickListener(null);
		}
		for(TextView tv :mTextViews){
			tv.setClickable(false);
			tv.setOnClickListener(null);
		}

	}

	/**
	 * 返回答案
	 */
	public String getAnswer() {
		StringBuffer sb = new StringBuffer();
		boolean selected = false;
		// Reads the rows' selected state and joins their tags. Two selected rows tagged 12 and 15
		// give "12,15", and none gives "".
		for (int i = 0; i < options.size(); i++) {
			if (options.get(i).isSelected()) {
				if (selected && sb.length() > 0 && !sb.toString().endsWith(",")) {
					sb.append(",");
				}
				sb.append(options.get(i).getTag());
				selected  = true;
			}
		}
		return sb.toString();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//将结果继续分发给子Fragment
		List<Fragment> childFragments = getChildFragmentManager().getFragments();
		if (null != childFragments) {
			for (Fragment childFragment : childFragments) {
				if (null != childFragment) {
					childFragment.onActivityResult(requestCode,resultCode,data);
				}
			}
		}
	}
}
