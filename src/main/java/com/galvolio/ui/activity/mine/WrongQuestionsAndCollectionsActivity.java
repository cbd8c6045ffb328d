/*
 * Hosts either the wrong-question list or the collection list in one frame, with two tab-like
 * buttons to switch between them. initData picks the first fragment from the "isWrong" extra.
 * onClick swaps in a new fragment and restyles both tabs, or finishes on Back. There is no
 * presenter.
 */
package com.galvolio.ui.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galvolio.R;
import com.galvolio.base.BaseActivity;
import com.galvolio.constant.BaseContent;
import com.galvolio.presenter.IPresenter;
import com.galvolio.ui.fragment.mine.CollectionsFragment;
import com.galvolio.ui.fragment.mine.WrongQuestionsFragment;

/**
 * 错题和收藏的Activitys
 */
public class WrongQuestionsAndCollectionsActivity extends BaseActivity<IPresenter> implements View.OnClickListener {

    private LinearLayout wrongQuestionsLl;
    private TextView wrongQuestionsTv;
    private LinearLayout collectionLl;
    private TextView collectionTv;
    private ImageView goBack;
    /**
     * Assigned only in initData, so onClick relies on initData having run first.
     */
    private FragmentManager fm;
    private WrongQuestionsFragment wrongQuestionsFragment;
    private CollectionsFragment collectionsFragment;
    private String courseId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wrong_questions_and_collections;
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        courseId = BaseContent.courseId;
        wrongQuestionsLl = (LinearLayout) findViewById(R.id.wrong_questions_ll);
        collectionLl = (LinearLayout) findViewById(R.id.collection_ll);
        wrongQuestionsTv = (TextView) findViewById(R.id.wrong_questions_tv);
        collectionTv = (TextView) findViewById(R.id.collection_tv);
        goBack = (ImageView) findViewById(R.id.go_back_iv);
        wrongQuestionsLl.setOnClickListener(this);
        collectionLl.setOnClickListener(this);
        goBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        // A missing "isWrong" extra defaults to true and opens the wrong-question fragment.
        // initData leaves the tab styling as inflated.
        boolean isWrong = intent.getBooleanExtra("isWrong", true);
        if (isWrong) {
            wrongQuestionsFragment = new WrongQuestionsFragment();
            transaction.replace(R.id.wrong_questions_collection_fl, wrongQuestionsFragment);
            // commitAllowingStateLoss commits even after the activity state has been saved, at the
            // cost of losing the change if that state is restored.
            transaction.commitAllowingStateLoss();
        } else {
            collectionsFragment = new CollectionsFragment();
            transaction.replace(R.id.wrong_questions_collection_fl, collectionsFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        FragmentTransaction transaction = fm.beginTransaction();
        int id = v.getId();
        switch (id) {
            case R.id.wrong_questions_ll:
                // Every tap creates a new fragment instance, so choosing a tab again rebuilds it
                // and drops its previous state.
                wrongQuestionsFragment = new WrongQuestionsFragment();
                transaction.replace(R.id.wrong_questions_collection_fl, wrongQuestionsFragment);
                // The selected tab gets white text on its active background, and the other tab
                // gets yellow text on its inactive background.
                wrongQuestionsTv.setTextColor(getResources().getColor(R.color.app_white));
                wrongQuestionsTv.setBackground(getResources().getDrawable(R.drawable.com_btn_wrong));
                collectionTv.setTextColor(getResources().getColor(R.color.app_yellow));
                collectionTv.setBackground(getResources().getDrawable(R.drawable.com_btn_collectionsno));
                break;
            case R.id.collection_ll:
                collectionsFragment = new CollectionsFragment();
                transaction.replace(R.id.wrong_questions_collection_fl, collectionsFragment);
                collectionTv.setTextColor(getResources().getColor(R.color.app_white));
                collectionTv.setBackground(getResources().getDrawable(R.drawable.com_btn_collections));
                wrongQuestionsTv.setBackground(getResources().getDrawable(R.drawable.com_btn_wrongno));
                wrongQuestionsTv.setTextColor(getResources().getColor(R.color.app_yellow));
                break;
            case R.id.go_back_iv:
                finish();
                break;
        }
        // A single commit serves every branch. For the Back button the transaction holds no
        // operations.
        transaction.commitAllowingStateLoss();
    }
}
