/*
 * Shows a list of course titles where the selected index is drawn yellow and the rest grey. The
 * last row (or a lone row) gets a special background, and titles longer than six characters are
 * swapped for their short form. The selection starts at 0 and is changed through
 * setSelectPosition, which does not redraw by itself.
 */
package com.galvolio.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.galvolio.R;
import com.galvolio.bean.TitleList;

import java.util.List;

public class BrushSubjectListViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<TitleList.CourseList> mList;
    /**
     * Index of the highlighted row; it is not checked against the list size, so an index outside
     * it highlights nothing.
     */
    private Integer selectId;

    public BrushSubjectListViewAdapter(Context mContext, List<TitleList.CourseList> mList) {
        this.mContext = mContext;
        this.mList = mList;
        this.selectId = 0;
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

    /**
     * Does not notify the list, so the new highlight appears only once the list redraws.
     */
    public void setSelectPosition(int i) {
        selectId = i;
    }

    /**
     * API 23 is required because Context.getColor(int) exists only from that level.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.brush_subject_list_item, null);
            holder = new ViewHolder();
            holder.subject_item_title = view.findViewById(R.id.brush_subject_list_item_title);
            // Saves the background a freshly inflated row has, so a recycled row that was drawn as
            // the last one can be put back.
            holder.defaultBackground = view.getBackground();
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        //只有一个选项或者在列表底部将导航view调整
        if ((i == (mList.size() - 1)) && i != 0 || mList.size() == 1) {
            view.setBackgroundResource(R.drawable.shape_dialog_subject);
        } else {
            view.setBackground(holder.defaultBackground);
        }
        if (i == selectId) {
            //选中黄色
            holder.subject_item_title.setTextColor(mContext.getColor(R.color.app_yellow));
        } else {
            //未选中灰色
            holder.subject_item_title.setTextColor(mContext.getColor(R.color.g666666));
        }
        // length() counts UTF-16 units, so a title of exactly six characters keeps its full text
        // and a seven-character one shows getShortTitle.
        if (mList.get(i).getTitle().length()<=6){
            //不超过6个字用原标题
            holder.subject_item_title.setText(mList.get(i).getTitle());
        }else{
            //超过6个字的课程名用简称
            holder.subject_item_title.setText(mList.get(i).getShortTitle());
        }
        return view;
    }

    /**
     * Static so each holder keeps no reference to the adapter instance.
     */
    static class ViewHolder {
        TextView subject_item_title;
        Drawable defaultBackground;
    }

}
