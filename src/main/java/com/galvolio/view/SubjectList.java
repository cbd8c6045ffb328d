/*
 * A compound view that inflates a subject list layout into itself and exposes its ListView and
 * title box through small setters. initView runs from every constructor, so the list and title
 * exist before any setter runs. setData then builds a BrushSubjectListViewAdapter over the given
 * courses and puts the list in single-choice mode. setSelectPosition forwards to that adapter and
 * so has no effect until setData has been called.
 */
package com.galvolio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.galvolio.R;
import com.galvolio.adapter.BrushSubjectListViewAdapter;
import com.galvolio.bean.TitleList;

import java.util.List;

public class SubjectList extends LinearLayout {
    private View mView;
    private LayoutInflater mInflater;
    private ListView subjectListView;

    private LinearLayout mBrush_subject_title;


    private BrushSubjectListViewAdapter mBrushSubjectListViewAdapter;

    /**
     * Can be called before or after setData, because the ListView exists from construction onward.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener mOnItemClickListener) {
        if (null != subjectListView) {
            subjectListView.setOnItemClickListener(mOnItemClickListener);
        }
    }

    public void setTitleBoxOnClickListener(OnClickListener onClickListener) {
        if (null != mBrush_subject_title) {
            mBrush_subject_title.setOnClickListener(onClickListener);
        }
    }

    public void setSelectPosition(int position) {
        if (null != mBrushSubjectListViewAdapter) {
            mBrushSubjectListViewAdapter.setSelectPosition(position);
        }
    }

    public SubjectList(Context context) {
        this(context, null);
    }

    public SubjectList(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubjectList(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private Context mContext;

    private void initView(Context context, AttributeSet attrs) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // Passing this as the root attaches the inflated layout to this LinearLayout, so mView is
        // this view itself and findViewById searches its children.
        mView = mInflater.inflate(R.layout.homepage_subject_list, this);
        subjectListView = (ListView) mView.findViewById(R.id.subject_list);

        mBrush_subject_title = (LinearLayout) mView.findViewById(R.id.brush_subject_title);
    }

    public void setData(List<TitleList.CourseList> mSubjectList) {
        // Each call replaces the adapter, so a selection set earlier with setSelectPosition stays
        // with the old adapter.
        mBrushSubjectListViewAdapter = new BrushSubjectListViewAdapter(mContext, mSubjectList);
        subjectListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        subjectListView.setAdapter(mBrushSubjectListViewAdapter);
    }

}
