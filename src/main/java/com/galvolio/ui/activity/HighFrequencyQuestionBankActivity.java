/*
 * Shows a course's high-frequency question bank as two entrance lists, one for knowledge points
 * and one for wrong questions. getData, called from initData and again on every onResume, posts a
 * type "5" unit-list request whose reply the presenter delivers as a UnitList. onJsonSuccess then
 * either fills and shows both entrance views or hides them and shows the empty view.
 */
package com.galvolio.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.galvolio.App;
import com.galvolio.R;
import com.galvolio.base.BaseActivity;
import com.galvolio.bean.BrushTopicFragmentData;
import com.galvolio.bean.UnitList;
import com.galvolio.constant.BaseContent;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.util.NetWorkUtils;
import com.galvolio.util.ToastUtils;
import com.galvolio.view.QuestionBankEntranceList;

import java.util.HashMap;

/**
 * 高频题库
 */
public class HighFrequencyQuestionBankActivity extends BaseActivity<IPresenter> implements CallBackView {
    private ImageView goBack;//返回
    private TextView title;
    private BrushTopicFragmentData.Module module;
    private QuestionBankEntranceList knowPoint;//考点
    private QuestionBankEntranceList errList;//错题
    private LinearLayout no_data_view;//无数据提示
    private String courseId;//课程id

    @Override
    protected int getLayoutId() {
        return R.layout.activity_high_frequency_question_bank;
    }

    @Override
    protected void initView() {
        getIntentData(getIntent());
        goBack = (ImageView) findViewById(R.id.iv_back);
        goBack.setOnClickListener((view) -> finish());
        title = (TextView) findViewById(R.id.tv_title);
        knowPoint = (QuestionBankEntranceList) findViewById(R.id.know_point);
        errList = (QuestionBankEntranceList) findViewById(R.id.err_list);
        no_data_view = (LinearLayout) findViewById(R.id.no_data_view);
        title.setText("高频题库");
        // Sets the global study model to "2", the same value the chapter screen passes to
        // PaperUtil.
        App.studyModel = "2";
    }

    @Override
    protected void initData() {
        getData();
    }
    /**
     * 获取上一个页面传递过来的数据
     */
    public void getIntentData(Intent intent) {
        module = (BrushTopicFragmentData.Module) intent.getSerializableExtra("module");
        courseId = intent.getStringExtra("courseId");
        if (courseId == null || courseId.isEmpty()) {
            courseId = BaseContent.courseId;
        }
        // Without a module extra, a default with module 20 and the page title is built so initData
        // still has one to pass.
        if (module == null){
            module = new BrushTopicFragmentData.Module();
            module.setModule(20);
            module.setTitle("高频题库");
        }
    }

    @Override
    protected IPresenter createPresenter() {
        return new IPresenter(this);
    }
    /**
     * 获取高频题库的考点及错题列表
     */
    public void getData() {
        showLoading();
        HashMap<String, String> map = new HashMap<>();
        map.put("market", BaseContent.Market);
        map.put("uid", BaseContent.uid);
        map.put("isPageing", "0");
        map.put("sessionid", BaseContent.sessionId);
        map.put("type", "5");
        map.put("courseid", courseId);
        // UnitList.class makes the response arrive as that bean, which onJsonSuccess casts
        // directly.
        mPresenter.post(map, 16777222, "/study/getUnitlist", "【考试与课程】获取课程下章考点列表", UnitList.class);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onJsonSuccess(Object response, int requestCode) {
        switch (requestCode) {
            case 16777222: {
                UnitList unitList = (UnitList) response;
                // errcode must be numeric or parseInt throws; any non-zero value shows the empty
                // view.
                if (Integer.parseInt(unitList.getErrcode()) == 0) {
                    if (unitList.getKnowPointList() != null&&unitList.getKnowPointList().size()>0){
                        // isVip is true when both purchase flags are equal, including when both
                        // are null.
                        boolean isVip = TextUtils.equals(unitList.getIsbuyKnowPointList(), unitList.getIsbuyErrList());
                        // Codes 20 and 21 tell the two entrance views apart, the point list and
                        // the error list.
                        knowPoint.initData(unitList.getIsbuyKnowPointList(),unitList.getKnowPointListValidity(),unitList.getKnowPointList(),module, 20,isVip,this,courseId);
                        errList.initData(unitList.getIsbuyErrList(),unitList.getErrListValidity(),unitList.getErrList(),module,21,isVip,this,courseId);
                        knowPoint.setVisibility(View.VISIBLE);
                        errList.setVisibility(View.VISIBLE);
                        no_data_view.setVisibility(View.GONE);
                    }else {
                        no_data_view.setVisibility(View.VISIBLE);
                        knowPoint.setVisibility(View.GONE);
                        errList.setVisibility(View.GONE);
                    }
                }else {
                    no_data_view.setVisibility(View.VISIBLE);
                    knowPoint.setVisibility(View.GONE);
                    errList.setVisibility(View.GONE);
                }
                hideLoading();
            }
            break;
        }
    }

    @Override
    public void onJsonError(Object response, int requestCode) {
        // Offline failures show the empty view and a toast but leave the entrance lists as they
        // were; other failures only hide the loader.
        hideLoading();
        if (!NetWorkUtils.isConnected()) {
            no_data_view.setVisibility(View.VISIBLE);
            ToastUtils.showShort(mContext, R.string.network_error);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the lists each time the page returns, on top of the request made from
        // initData.
        getData();
    }
}
