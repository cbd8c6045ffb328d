/*
 * Shows a course's chapters in a pull-to-refresh expandable list and starts practice sessions from
 * them. Every onResume or pull refresh requests the chapter list; its reply rebuilds
 * chapterUntiList, asks for per-chapter answer stats and, if a knowledge point was clicked before,
 * re-requests that chapter's points. setAddList stores the target group in listIndex before asking
 * for a chapter's points; the reply fills the shared knowPointList, attaches it to that group,
 * expands it and asks for per-point stats, or starts whole-chapter practice when there are no
 * points. All replies are routed by request code in onJsonSuccess, and for type 17 the last
 * started chapter or point is saved and offered again by the continue-studying button.
 */
package com.galvolio.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvolio.R;
import com.galvolio.adapter.ParentAdapter;
import com.galvolio.base.BaseActivity;
import com.galvolio.bean.ChapterUnti;
import com.galvolio.bean.KnowPoint;
import com.galvolio.bean.ShuatiAnalysisData;
import com.galvolio.constant.BaseContent;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.util.NavigationUtil;
import com.galvolio.util.NetWorkUtils;
import com.galvolio.util.OnMultiClickListener;
import com.galvolio.util.PaperUtil;
import com.galvolio.util.SharePreferencesUtil;
import com.galvolio.util.StringUtil;
import com.galvolio.util.ToastUtils;
import com.galvolio.view.xlist.XExpandableLIstView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考点练习-（包括当页面是章节练习时）
 */
public class ExaminationPointExercisesActivity extends BaseActivity<IPresenter> implements CallBackView, ExpandableListView.OnGroupExpandListener,ParentAdapter.OnChildTreeViewClickListener, XExpandableLIstView.IXListViewListener {
    private ImageView goBack;//返回
    private TextView title;
    private XExpandableLIstView eList;//可展开列表
    /**
     * Replaced by the intent extra, which may be null; every request adds it as "from" only when
     * it is non-null and non-empty.
     */
    private String fromClass ="";
    /**
     * Defaults to 17 when the extra is missing; 17 hides unit 17936 and enables saving and
     * resuming progress, 31 lists every unit, and any other value lists no units.
     */
    private int type;//考试类型模块
    private String typeTitle;//考试类型名字
    /**
     * Chapter of the practice most recently started by setStart or onClickPosition.
     */
    private ChapterUnti pastExam;
    private RelativeLayout continueStudying;//继续学习
    private TextView btnTitle;//继续学习按钮标题
    /**
     * Same object the adapter was built with; chapter replies clear and refill it in place.
     */
    private ArrayList<ChapterUnti> chapterUntiList = new ArrayList<>();
    /**
     * Points of the chapter last fetched, cleared and refilled on each reply, so onClickPosition's
     * child index is read from this list.
     */
    private ArrayList<KnowPoint> knowPointList = new ArrayList<>();
    private String courseId;//课程id
    private ParentAdapter adapter;
    /**
     * Filled by setGoOnStudy; elements 0 to 2 must all be non-empty for the continue button to
     * show.
     */
    private String[] endData;//判断是否需要显示继续学习使用
    /**
     * Set only by onClickPosition; when a chapter reload finds it in range, that chapter's points
     * are fetched again so the group reopens after returning.
     */
    private int select = -1;// 记录当前选项的item索引
    /**
     * The knowledge-point reply is attached to whatever group this holds when the reply arrives.
     */
    private int listIndex = 0;// 当前请求考点列表的group索引

    @Override
    protected int getLayoutId() {
        return R.layout.activity_examination_point_exercises;
    }

    /**
     * Reads the intent before building views, because the title text and the adapter constructor
     * use typeTitle and type.
     */
    @Override
    protected void initView() {
        //获取界面传值
        getIntentData(getIntent());
        goBack = (ImageView) findViewById(R.id.iv_back);
        goBack.setOnClickListener((view) -> finish());
        title = (TextView) findViewById(R.id.tv_title);
        title.setText(typeTitle);
        eList = (XExpandableLIstView) findViewById(R.id.eList);
        // The no_data view is shown while the adapter has no groups.
        eList.setEmptyView(findViewById(R.id.no_data));
        // Only pull-to-refresh is enabled, so onRefresh is called and onLoadMore stays empty.
        eList.setPullLoadEnable(false);
        eList.setPullRefreshEnable(true);
        eList.setXListViewListener(this);
        // Expanding a group calls onGroupExpand, which collapses all the others.
        eList.setOnGroupExpandListener(this);
        eList.setDividerHeight(0);
        adapter = new ParentAdapter(mContext,chapterUntiList,type);
        eList.setAdapter(adapter);
        adapter.setOnChildTreeViewClickListener(this);
        continueStudying = (RelativeLayout) findViewById(R.id.id_rl_btn);
        btnTitle = (TextView) findViewById(R.id.id_title);
    }

    /**
     * Left empty: data is requested in onResume, which runs every time the page becomes visible.
     */
    @Override
    protected void initData() {

    }
    /**
     * 获取上一个页面传递过来的数据
     */
    private void getIntentData(Intent intent) {
        fromClass = intent.getStringExtra("fromClass");
        typeTitle = intent.getStringExtra("typeTitle");
        courseId = intent.getStringExtra("courseId");
        // Missing type defaults to 17, and a missing or empty course id falls back to the global
        // one.
        type = intent.getIntExtra("type", 17);
        if (courseId == null || courseId.isEmpty()) {
            courseId = BaseContent.courseId;
        }
    }

    @Override
    protected IPresenter createPresenter() {
        return new IPresenter(this);
    }
    /**
     * 获取用户之前有没有学习过里如果有就显示继续学习，没有就不显示
     */
    private void setGoOnStudy() {
        endData = SharePreferencesUtil.getEndData(this, courseId);
        if (!endData[0].equals("") && !endData[1].equals("") && !endData[2].equals("")) {
            continueStudying.setVisibility(View.VISIBLE);
            btnTitle.setText(endData[3]);
            continueStudying.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // The saved values fill the slots setStart and onClickPosition fill: element 2
                    // as the int type, 0 where the course id goes, 4 where the knowledge-point id
                    // goes and 1 as the unit id; element 2 must parse as an int or a
                    // NumberFormatException is thrown.
                    PaperUtil paperUtil = new PaperUtil(ExaminationPointExercisesActivity.this, Integer.parseInt(endData[2]), typeTitle, endData[0], endData[4]);
                    //如果fromClass不为空则将fromClass赋值进去
                    if (fromClass != null && !fromClass.isEmpty()){
                        paperUtil.setFromClass(fromClass);
                    }
                    //学习模式
                    paperUtil.setStudyModel("2");
                    paperUtil.getLastPaper(endData[1],type);
                }
            });
        }else {
            continueStudying.setVisibility(View.GONE);
        }
        //根据是否可以看见更改列表外边距
        if (continueStudying.getVisibility() == View.VISIBLE){
            // New wrap-content params with 5dp side, 50dp top and 30dp bottom margins leave room
            // for the button; fresh params carry no RelativeLayout rules from the layout file.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(NavigationUtil.dip2px(mContext,5),NavigationUtil.dip2px(mContext,50),NavigationUtil.dip2px(mContext,5),NavigationUtil.dip2px(mContext,30));
            eList.setLayoutParams(layoutParams);
        }
    }
    /**
     * 获取课程下章的列表
     */
    public void getListChapter() {
        // The loader is hidden at the end of onJsonSuccess or in onJsonError.
        showLoading();
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", BaseContent.uid);
        map.put("sessionid", BaseContent.sessionId);
        map.put("courseid", courseId);
        map.put("type","1");
        map.put("isPageing","0");
        if (fromClass != null && !fromClass.isEmpty()) {
            map.put("from", fromClass);
        }
        map.put("version","1");
        // No result class is given, so onJsonSuccess parses response.toString() itself; code
        // 16777222 selects the chapter-list case.
        mPresenter.post(map, 16777222, "/study/getUnitlist", "【考试与课程】获取课程下章考点列表", null);

    }
    /**
     * 获取用户所有章的做题情况
     */
    // ids为逗号分隔的章id
    private void getUserUnitShuatiAnalysis(String ids) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", BaseContent.uid);
        map.put("sessionid", BaseContent.sessionId);
        map.put("courseid", courseId);
        map.put("unitids", ids);
        if (fromClass != null && !fromClass.isEmpty()) {
            map.put("from",fromClass);
        }
        // The reply is handled by case 16777223 and handed to adapter.setShuatiAnalysis.
        mPresenter.post(map, 16777223, "/study/getUserUnitShuatiAnalysis", "【考试与课程】获取用户章答题情况", null);

    }
    /**
     * 获取用户所有考点的做题情况
     */
    private void getUserKnowpointShuatiAnalysis(String ids) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", BaseContent.uid);
        map.put("sessionid", BaseContent.sessionId);
        map.put("courseid", courseId);
        map.put("kpids", ids);
        if (fromClass != null && !fromClass.isEmpty()) {
            map.put("from",fromClass);
        }
        // The reply is handled by case 268435489 and handed to adapter.setChildShuatiAnalysisData.
        mPresenter.post(map, 268435489, "/study/getUserKnowpointShuatiAnalysis", "【考试与课程】获取用户考点答题情况", null);

    }
    /**
     * 获取章下考点列表
     */
    private void getTestCenter(String unitId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", BaseContent.uid);
        map.put("sessionid", BaseContent.sessionId);
        map.put("courseid", courseId);
        map.put("unitid", unitId);
        map.put("isPageing", "0");
        if (fromClass != null && !fromClass.isEmpty()) {
            map.put("from", fromClass);
        }
        // The reply is handled by case 268435494, which applies the points to the group at
        // listIndex.
        mPresenter.post(map, 268435494, "/study/getKnowPointList", "【考试与课程】获取章下考点列表", null);
    }
    @Override
    public void onJsonSuccess(Object response, int requestCode) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray jsonArray;
        ShuatiAnalysisData data;
        switch (requestCode) {
            //获取课程信息
            case 16777222: {
                try {
                    // Stops the refresh header and stamps the refresh time before the data is
                    // handled.
                    onLoadResponse(true);
                    jsonArray = jsonObject.optJSONArray("unitlist");
                    ChapterUnti bean = new ChapterUnti();
                    if (chapterUntiList != null){
                        // Cleared in place rather than replaced, so the adapter keeps pointing at
                        // the same list.
                        chapterUntiList.clear();
                    }
                    String ids = "";
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String s = jsonArray.get(i).toString();
                            Gson gson = new Gson();
                            bean = gson.fromJson(s, ChapterUnti.class);
                            // unitID17936的章不需要显示
                            if (!"17936".equals(bean.getUnitid()) && type == 17) {
                                chapterUntiList.add(bean);
                                collapseGroup(i);
                            } else {
                                if (type != 31) {
                                    continue;
                                }
                                chapterUntiList.add(bean);
                                collapseGroup(i);
                            }
                            // 拼接and查询答题记录
                            if (ids.isEmpty()) {
                                // Only kept units reach this point, so kept units 3 and 5 give
                                // "3,5".
                                ids = bean.getUnitid();
                            } else {
                                ids = ids + "," + bean.getUnitid();
                            }
                        }
                    }
                    // Sent even when no unit was kept and ids is still empty.
                    getUserUnitShuatiAnalysis(ids);
                    adapter.setData(chapterUntiList);
                    // Reopens the chapter whose point was clicked before leaving, if it still
                    // exists after the reload.
                    if (select != -1 && select < chapterUntiList.size()) {
                        setAddList(select);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
            //获取用户所有考点的做题情况
            case 268435489: {
                Gson gson = new Gson();
                data = gson.fromJson(jsonObject.toString(), ShuatiAnalysisData.class);
                adapter.setChildShuatiAnalysisData(data);
            }
            break;
            //获取用户所有章的做题情况
            case 16777223: {
                Gson gson = new Gson();
                data = gson.fromJson(jsonObject.toString(), ShuatiAnalysisData.class);
                adapter.setShuatiAnalysis(data);
            }
            break;
            case 268435494: {
                try {
                    jsonArray = jsonObject.optJSONArray("knowPointList");
                    // A missing array breaks out of the switch; hideLoading below still runs.
                    if (jsonArray == null) {
                        break;
                    }
                    KnowPoint bean;
                    bean = new KnowPoint();
                    if (knowPointList != null) {
                        knowPointList.clear();
                    }
                    if (jsonArray.length()>0){
                        // setHas(false) is applied to the group in both branches.
                        chapterUntiList.get(listIndex).setHas(false);
                        String ids = "";
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String s = jsonArray.get(i).toString();
                            Gson gson = new Gson();
                            bean = gson.fromJson(s, KnowPoint.class);
                            knowPointList.add(bean);
                            // 拼接and查询答题记录
                            if (ids.isEmpty()) {
                                ids = bean.getKnowPointId();
                            } else {
                                ids = ids + "," + bean.getKnowPointId();
                            }
                        }
                        // Point ids are joined as for chapters, e.g. points 8 and 9 give "8,9".
                        getUserKnowpointShuatiAnalysis(ids);
                        chapterUntiList.get(listIndex).setKnowPoints(knowPointList);
                        // Expanding fires onGroupExpand, which collapses every other group.
                        eList.expandGroup(listIndex, true);
                        adapter.notifyDataSetChanged();
                    }else {
                        chapterUntiList.get(listIndex).setHas(false);
                        // A chapter without points goes straight to whole-chapter practice.
                        setStart(listIndex);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
        }
        // Runs for every request code, including the early break above.
        hideLoading();
    }

    @Override
    public void onJsonError(Object response, int requestCode) {
        hideLoading();
        // The toast appears only when offline; other failures just hide the loader.
        if (!NetWorkUtils.isConnected()) {
            ToastUtils.showShort(mContext, R.string.network_error);
        }
    }
    /**
     * 展开当前选择的group，折叠其他的group
     */
    @Override
    public void onGroupExpand(int groupPosition) {
        for (int i = 0; i < chapterUntiList.size(); i++) {
            //伸缩其他不是被点击位置的Group
            if (i != groupPosition) {
                //收缩已展开的group
                eList.collapseGroup(i);
            }
        }
    }
    /**
     * 子项练习为全部练习
     */
    public void setStart(int item) {
        // Starts chapter-level practice without a knowledge-point id.
        pastExam = chapterUntiList.get(item);
        PaperUtil paperUtil = new PaperUtil(ExaminationPointExercisesActivity.this,type, typeTitle, courseId);
        paperUtil.setStudyModel("2");
        if (fromClass != null && !fromClass.isEmpty()) {
            paperUtil.setFromClass(fromClass);
        }
        paperUtil.getLastPaper(pastExam.getUnitid(), type);

        // For type 17 progress is saved with an empty point id, which setGoOnStudy later reads
        // back as element 4.
        if (type == 17) {
            //记录当前做到的位置
            SharePreferencesUtil.setEndData(ExaminationPointExercisesActivity.this, courseId, pastExam.getUnitid(), String.valueOf(type), chapterUntiList.get(item).getTitle(), "");
        }
    }
    /**
     * 设置点击增加列表以及调用查询知识点
     */
    public void setAddList(int item) {
        // Set before the request so the reply knows which group to fill.
        listIndex = item;
        getTestCenter(chapterUntiList.get(listIndex).getUnitid());
    }

    /**
     * 知识点下的子项被点击的情况  参数 select为选择的一级列表的索引 itemChlid为二级列表的索引
     */
    @Override
    public void onClickPosition(int select, int itemChlid) {
        // Stored so the next chapter reload can reopen this group.
        this.select = select;
        pastExam = chapterUntiList.get(select);
        // itemChlid indexes knowPointList, the last fetched points, while the saved title below
        // comes from the selected chapter's own point list.
        PaperUtil paperUtil = new PaperUtil(ExaminationPointExercisesActivity.this,type, typeTitle, courseId,knowPointList.get(itemChlid).getKnowPointId());
        paperUtil.setStudyModel("2");
        if (fromClass != null && !fromClass.isEmpty()) {
            paperUtil.setFromClass(fromClass);
        }
        paperUtil.getLastPaper(pastExam.getUnitid(), type);
        if (type == 17) {
            //记录当前做到的位置
            SharePreferencesUtil.setEndData(ExaminationPointExercisesActivity.this, courseId, pastExam.getUnitid(), String.valueOf(type), chapterUntiList.get(select).getKnowPoints().get(itemChlid).getTitle(), knowPointList.get(itemChlid).getKnowPointId());
        }
    }
    //折叠指定的group
    public void collapseGroup(int groupPosition) {
        eList.collapseGroup(groupPosition);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so the stats reflect practice done on other pages.
        getListChapter();
        if (type == 17){
            setGoOnStudy();
        }
    }
    /**
     * 主动刷新列表
     */
    @Override
    public void onRefresh() {
        //折叠所有的group
        for (int i = 0; i < chapterUntiList.size(); i++) {
            // Groups are collapsed first so none shows old points while the list reloads.
            eList.collapseGroup(i);
        }
        getListChapter();
        if (type == 17) {
            setGoOnStudy();
        }
    }

    /**
     * Never triggered, since pull-load is disabled in initView.
     */
    @Override
    public void onLoadMore() {

    }
    /**
     * 处理刷新响应
     */
    private void onLoadResponse(boolean isRefresh) {
        // Ends both pull states; only a refresh updates the shown time, formatted as yyyy-MM-dd
        // HH:mm:ss.
        eList.stopRefresh();
        eList.stopLoadMore();
        if (isRefresh) {
            eList.setRefreshTime(StringUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        }

    }
}
