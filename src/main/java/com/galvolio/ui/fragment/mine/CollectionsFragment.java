/*
 * Loads the current user's collected (favourited) items once, when the fragment's data is set up,
 * and shows a title, a tip and the list. initData shows the loading indicator and posts the user,
 * market, session, category and course ids with request code 16. The presenter then calls
 * onJsonSuccess or onJsonError, and both hide the indicator.
 */
package com.galvolio.ui.fragment.mine;

import android.widget.ListView;
import android.widget.TextView;

import com.galvolio.R;
import com.galvolio.adapter.CollectionsAdapter;
import com.galvolio.base.BaseFragment;
import com.galvolio.bean.WrongQuestions;
import com.galvolio.constant.BaseContent;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.util.ToastUtils;

import java.util.HashMap;

public class CollectionsFragment extends BaseFragment<IPresenter> implements CallBackView {

    private CollectionsAdapter collectionsAdapter;
    private ListView collectionsLv;
    private TextView collectionsTitle;
    private TextView collectionsTips;

    @Override
    protected void initView() {

        collectionsLv = view.findViewById(R.id.collections_lv);
        collectionsTitle = view.findViewById(R.id.collections_title_tv);
        collectionsTips = view.findViewById((R.id.tips_collections_tv));

    }

    @Override
    protected void initData() {
        showLoading();
        // Joins the ids from BaseContent.courseList with commas and drops the trailing comma. For
        // example, ids 3 and 7 build "3,7," and send "3,7". A null or empty course list sends an
        // empty string.
        String courseids = "";
        if (BaseContent.courseList != null) {
            String nid = "";
            for (int i = 0; i < BaseContent.courseList.size(); i++) {
                nid = nid + BaseContent.courseList.get(i).getId() + ",";
            }
            // 去掉末尾的逗号
            courseids = nid.isEmpty() ? "" : nid.substring(0, nid.length() - 1);
        }
        HashMap<String, String> analogParameters = new HashMap<>();
        analogParameters.put("uid", BaseContent.uid);
        analogParameters.put("market", BaseContent.Market);
        analogParameters.put("sessionid", BaseContent.sessionId);
        analogParameters.put("categoryId", BaseContent.categoryId);
        analogParameters.put("courseIds", courseids);
        mPresenter.post(analogParameters, 16, "/myStudyCenter/findCollectList",
                "【错题与收藏】收藏课程列表", WrongQuestions.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_collections;
    }

    @Override
    protected IPresenter createPresenter() {
        return new IPresenter(this);
    }

    @Override
    public void onJsonSuccess(Object object, int requestCode) {
        hideLoading();
        WrongQuestions wrongQuestions = (WrongQuestions) object;
        // errcode "0" means success. Each such response builds a new adapter from the whole
        // result; any other errcode only shows errmsg in a toast.
        if (wrongQuestions.getErrcode().equals("0")) {
            collectionsTitle.setText(wrongQuestions.getExamTitle());
            collectionsTips.setText(wrongQuestions.getTip());
            collectionsAdapter = new CollectionsAdapter(mContext, wrongQuestions);
            collectionsLv.setAdapter(collectionsAdapter);
        } else {
            ToastUtils.showShort(mContext, wrongQuestions.getErrmsg());
        }
    }

    @Override
    public void onJsonError(Object object, int requestCode) {
        hideLoading();
    }

    /**
     * The three progress callbacks do nothing, because loading is shown through showLoading and
     * hideLoading instead.
     */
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
    public void onDestroy() {
        super.onDestroy();
        // Hides the loading indicator on destroy, so it does not outlive the fragment if the
        // request never answers.
        hideLoading();
    }
}
