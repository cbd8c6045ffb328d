/*
 * Loads the user's wrong-question course list once when the fragment is set up and shows it in a
 * plain ListView with a title and a tip. initData joins the ids of BaseContent.courseList into a
 * comma-separated string and posts it with request id 9, asking the presenter for a WrongQuestions
 * object. onJsonSuccess casts the reply to that type and builds a new adapter from it.
 */
package com.galvolio.ui.fragment.mine;

import android.widget.ListView;
import android.widget.TextView;

import com.galvolio.R;
import com.galvolio.adapter.WrongQuestionsAdapter;
import com.galvolio.base.BaseFragment;
import com.galvolio.bean.WrongQuestions;
import com.galvolio.constant.BaseContent;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.util.ToastUtils;

import java.util.HashMap;

/**
 * @Description:错题与收藏界面
 */
public class WrongQuestionsFragment extends BaseFragment<IPresenter> implements CallBackView{
	/**错误试卷列表视图*/
	private ListView wrongQuestionsLv;
	/**错误课程列表适配器*/
	private WrongQuestionsAdapter wrongQuestionsAdapter;
	/**错误标题*/
	private TextView wrongTitle;
	/**错误标签*/
	private TextView wrongTips;
	
	@Override
	protected IPresenter createPresenter() {
		return new IPresenter(this);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_wrong_questions;
	}
	
	@Override
	protected void initView() {
		wrongQuestionsLv = (ListView) view.findViewById(R.id.wrong_questions_lv);
		wrongTitle = (TextView) view.findViewById(R.id.wrong_title_tv);
		wrongTips = (TextView) view.findViewById(R.id.tips_wrong_tv);
	}
	
	@Override
	protected void initData() {
		showLoading();
		
		// When no courses are held, courseIds is sent without any ids.
		String courseIds = "";
		if (BaseContent.courseList != null && BaseContent.courseList.size() > 0) {
			String tempCourseIds="";
			for (int i = 0; i < BaseContent.courseList.size(); i++) {
				tempCourseIds+=BaseContent.courseList.get(i).getId() + ",";
			}
			// Drops the trailing comma, e.g. ids 3 and 7 give "3,7"; this runs only when the list
			// is non-empty, so the string always has a comma to remove.
			courseIds = tempCourseIds.substring(0, tempCourseIds.length()-1);
		}
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", BaseContent.uid);
		params.put("market", BaseContent.Market);
		params.put("sessionid", BaseContent.sessionId);
		params.put("categoryId", BaseContent.categoryId);
		params.put("courseIds", courseIds);
		mPresenter.post(params, 9, "/myStudyCenter/findWrongQuestionList", "【错题与收藏】错题课程列表", WrongQuestions.class);
	}

	/**
	 * The progress callbacks do nothing; loading is shown through showLoading and hideLoading
	 * instead.
	 */
	@Override
	public void showProgress() {
		
	}

	@Override
	public void hideProgress() {
		
	}

	@Override
	public void onProgress(int percent) {
		
	}

	@Override
	public void onJsonSuccess(Object object, int requestId) {
		hideLoading();
		WrongQuestions result = (WrongQuestions) object;
		// The error code is compared as the string "0"; any other code shows the server's errmsg
		// and leaves the list as it was.
		if (result.getErrcode().equals("0")) {
			wrongTitle.setText(result.getExamTitle());
			wrongTips.setText(result.getTip());
			// Each successful reply builds a new adapter, replacing any earlier one.
			wrongQuestionsAdapter = new WrongQuestionsAdapter(mContext, result);
			wrongQuestionsLv.setAdapter(wrongQuestionsAdapter);
		} else {
			ToastUtils.showShort(mContext, result.getErrmsg());
		}
		
	}

	@Override
	public void onJsonError(Object object, int requestId) {
		hideLoading();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Hides the loading indicator started in initData even when no reply has arrived before
		// the fragment is destroyed.
		hideLoading();
	}
}
