/*
 * Lists past exam paper units in a ListView, showing each unit's title and, when positive, how
 * many people studied it. The constructor copies the given items into the adapter's own list, so
 * later changes to the caller's list are not shown. Rows are recycled through a holder stored in
 * each view's tag.
 */
package com.galvolio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvolio.R;
import com.galvolio.bean.PreviousExamPapers;

import java.util.ArrayList;
import java.util.List;

public class PagerListViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<PreviousExamPapers.unitlist> mList = new ArrayList<>();

    public PagerListViewAdapter(Context context, List<PreviousExamPapers.unitlist> list) {
        this.mContext = context;
        mList.clear();
        // The given list must not be null, since addAll throws NullPointerException on null.
        mList.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        // A new row is inflated only when there is nothing to recycle; otherwise the holder saved
        // in the tag is reused, which avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.pager_item_list, null);
            mHolder = new ViewHolder();
            mHolder.pageTitle = (TextView) convertView.findViewById(R.id.title_tv);
            mHolder.pageRateOfProgress = (TextView) convertView.findViewById(R.id.rate_of_progress);
            //人做过
            mHolder.number = convertView.findViewById(R.id.answer_num_tv);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        mHolder.pageTitle.setText(mList.get(position).getTitle());

        // Because rows are recycled, visibility is set in both branches; a count of zero or less
        // hides the text, while 12 shows "12人做过".
        if (mList.get(position).getStudyPeople() <= 0){
            mHolder.number.setVisibility(View.GONE);
        }else {
            mHolder.number.setVisibility(View.VISIBLE);
            mHolder.number.setText(String.format("%s人做过",mList.get(position).getStudyPeople()));
        }

        // The progress text is still filled in while hidden; a unit with 3 studied of 10 questions
        // gets "进度3/10".
        mHolder.pageRateOfProgress.setVisibility(View.GONE);
        mHolder.pageRateOfProgress.setText("进度" + (mList.get(position).getUnitStudyNum() + "/" + mList.get(position).getUnitQuestionNum()));
        return convertView;
    }


    static class ViewHolder {
        TextView pageTitle;
        TextView pageRateOfProgress;
        TextView number;
    }

}
