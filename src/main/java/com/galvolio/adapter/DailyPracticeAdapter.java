/*
 * Shows practice entries as rows, each with the course title in book-title brackets and a line
 * giving the study count and the date. The constructor keeps the caller's list by reference, and
 * every bind reads it again.
 */
package com.galvolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvolio.R;
import com.galvolio.bean.DailyPracticeBean;

import java.util.List;

public class DailyPracticeAdapter extends BaseAdapter {
    private List<DailyPracticeBean.list> list;
    private Context context;

    public DailyPracticeAdapter(List<DailyPracticeBean.list> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never asked for a position.
        return list == null?0:list.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this does not check the list for null.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_daily_practice, null);
            holder.title = (TextView) convertView.findViewById(R.id.texttitle);
            holder.much =(TextView) convertView.findViewById(R.id.textmuch);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DailyPracticeBean.list data = (DailyPracticeBean.list) getItem(position);
        holder.title.setText("《"+data.getCourseTitle()+"》");
        // The study count is followed by fixed text, and each "-" in the date string is replaced
        // by "."; a null date throws here.
        holder.much.setText("  "+data.getStudyNum()+"人做过     " +data.getDate().replace("-","."));

        return convertView;
    }

    class ViewHolder {
        private TextView title;
        private TextView much;
    }
}
