/*
 * Shows a report's unmastered chapters and their knowledge points as a two-level list, with at
 * most one chapter open at a time, and starts practice from them. Tapping a knowledge point
 * fetches the last paper of type 17 for that point. Tapping a chapter fetches type 31 for that
 * chapter. Both taps first pass a NoRepeatOnClick check and a network check, and set
 * App.studyModel to "2"; building the view sets it to "3".
 */
package com.galvolio.ui.fragment.mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.Toast;

import cn.udesk.MyToast;

import com.galvolio.App;
import com.galvolio.R;
import com.galvolio.adapter.ReportParentAdapter;
import com.galvolio.base.BaseActivity;
import com.galvolio.base.BaseFragment;
import com.galvolio.base.mvp.BasePresenter;
import com.galvolio.bean.ParentEntity;
import com.galvolio.bean.ReportDetailBean;
import com.galvolio.util.NetWorkUtils;
import com.galvolio.util.NoRepeatOnClick;
import com.galvolio.util.PaperUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The data comes in through the constructor and is kept in the arguments Bundle, from which
 * initView reads it into the fields, so that the system can recreate the fragment.
 */
public class DetailsOfTheReportFragment extends BaseFragment implements ExpandableListView.OnGroupExpandListener, ReportParentAdapter.OnChildTreeViewClickListener {
    private List<ReportDetailBean.UnMasterListBean> unMasterList;
    private String courseId;
    private ReportParentAdapter adapter;
    private ArrayList<ParentEntity> parents;
    private ExpandableListView classListElv;


    /**
     * The no-argument constructor lets the system recreate the fragment, after which initView
     * reads the saved arguments again.
     */
    public DetailsOfTheReportFragment() {
    }

    /**
     * The list must really implement Serializable, or this cast throws.
     */
    @SuppressLint("ValidFragment")
    public DetailsOfTheReportFragment(List<ReportDetailBean.UnMasterListBean> unMasterList, String courseId) {
        Bundle args = new Bundle();
        args.putSerializable("unMasterList", (Serializable) unMasterList);
        args.putString("courseId", courseId);
        setArguments(args);
    }

    @Override
    protected void initView() {
        unMasterList = (List<ReportDetailBean.UnMasterListBean>) getArguments().getSerializable("unMasterList");
        courseId = getArguments().getString("courseId");
        classListElv = view.findViewById(R.id.class_list_elv);
        // Building the view puts App.studyModel at "3"; the click handlers switch it to "2" just
        // before starting a paper.
        App.studyModel = "3";

    }

    @Override
    protected void initData() {

        //二级列表适配器
        classListElv.setOnGroupExpandListener(this);
        adapter = new ReportParentAdapter(mContext, unMasterList);
        classListElv.setAdapter(adapter);
        adapter.setOnChildTreeViewClickListener(this);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.report_detail_fragment;
    }


    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        for (int i = 0; i < unMasterList.size(); i++) {
            if (i != groupPosition) {
                classListElv.collapseGroup(i);
            }
        }
    }

    /**
     * @param groupPosition 大章下标, childPosition 小章下标
     *                      小章节点点击事件
     */
    @Override
    public void onClickPosition(int groupPosition, int childPosition) {
        // 快速点击判断
        if (NoRepeatOnClick.isFastClick()) {
            // Runs only when NoRepeatOnClick.isFastClick() returns true; with no connection, a
            // toast appears instead.
            if (NetWorkUtils.isConnected()) {
                ReportDetailBean.UnMasterListBean.KnowPointListBean knowPointListBean = unMasterList.get(groupPosition).getKnowPointList().get(childPosition);
                PaperUtil paperUtil;
                // A null knowledge point starts nothing. Otherwise a type 17 paper is built for
                // this course and point, and is looked up by the point's unit id. mContext must be
                // a BaseActivity for the cast.
                if (knowPointListBean != null) {
                    App.studyModel = "2";
                    paperUtil = new PaperUtil((BaseActivity) mContext, 17, "考点练习", courseId, knowPointListBean.getId());
                    paperUtil.getLastPaper(String.valueOf(knowPointListBean.getUnitId()), 17);
                }
            } else {
                MyToast.makeText(mContext, "当前无网络连接~", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * @param groupPosition 大章下标
     *                      大章节点点击事件
     */
    @Override
    public void onParentClick(int groupPosition) {
        // 快速点击判断
        if (NoRepeatOnClick.isFastClick()) {
            if (NetWorkUtils.isConnected()) {
                PaperUtil paperUtil;
                // Chapter indices outside the list are ignored. Otherwise the chapter's id selects
                // the type 31 paper for this course.
                if (groupPosition >= 0 && groupPosition < unMasterList.size()) {
                    App.studyModel = "2";
                    paperUtil = new PaperUtil((BaseActivity) mContext, 31, "智能刷题", courseId);
                    paperUtil.getLastPaper(String.valueOf(unMasterList.get(groupPosition).getId()), 31);
                }
            } else {
                MyToast.makeText(mContext, "当前无网络连接~", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
