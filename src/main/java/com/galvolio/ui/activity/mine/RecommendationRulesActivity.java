/*
 * Shows the promotion rules as a list of common questions. initData sets the title and posts
 * request 13107 with an empty parameter map, and onJsonSuccess turns each element of the
 * response's "list" array into a ProblemData row through Gson. The rows are held in problemDatas,
 * and a new RecommendationRulesAdapter is built over them after each successful parse.
 */
package com.galvolio.ui.activity.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvolio.R;
import com.galvolio.adapter.RecommendationRulesAdapter;
import com.galvolio.base.BaseActivity;
import com.galvolio.bean.ProblemData;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推广规则
 */
public class RecommendationRulesActivity extends BaseActivity<IPresenter> implements CallBackView,View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title;
    private ListView rulesLv;
    private RecommendationRulesAdapter adapter;
    /**
     * Rows accumulate here; nothing in this class clears the list, so each parsed response is
     * appended after earlier ones.
     */
    private List<ProblemData> problemDatas=new ArrayList<>();
    private static final int GETCOMON = 111;
    @Override
    protected IPresenter createPresenter() {
        return new IPresenter<>(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.recommendation_rules_activity;
    }

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        rulesLv = findViewById(R.id.rules_lv);
    }

    @Override
    protected void initData() {
        tv_title.setText("推广规则");
        getCommonProblem();
    }
    public void getCommonProblem(){
        showLoading();
        HashMap<String, String> param = new HashMap<>();
        // 13107 is the id matched in onJsonSuccess; the request carries no uid or session.
        mPresenter.post(param, 13107, "/fanli/getCommonProblem","【推荐有礼】推广常见问题",null);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onJsonSuccess(Object result, int requestCode) {
        hideLoading();
        switch (requestCode) {
            case 13107:
                try {
                    JSONObject jsonObject = new JSONObject((String) result);
                    JSONArray array = jsonObject.optJSONArray("list");
                    // The null check in the loop condition makes a missing list run zero times, so
                    // an adapter over the current rows is still set.
                    for (int i=0;array!=null&&i<array.length();i++){
                        JSONObject object = array.optJSONObject(i);
                        Gson gson=new Gson();
                        ProblemData problemData = gson.fromJson(object.toString(),ProblemData.class);
                        problemDatas.add(problemData);
                    }
                    adapter=new RecommendationRulesAdapter(mContext,problemDatas);
                    rulesLv.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onJsonError(Object error, int requestCode) {
        // A failed request only hides the loading indicator; the list keeps whatever it showed
        // before.
        hideLoading();
    }
}
