/*
 * Backs a list of question entries whose rows show a title and a study-count text taken from
 * PreexamQuestionsListContentData items. The int state chosen at construction decides how each row
 * is bound. States 1 and 2 only fill the two texts, while state 3 also swaps the row's icon for a
 * second image. Rows are recycled through a ViewHolder stored in each row's tag.
 */
package com.galvolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvolio.R;
import com.galvolio.bean.Preexam;
import com.galvolio.bean.PreexamQuestionsListContentData;

import java.util.List;

public class PreexamQuestionsListContentAdapter extends BaseAdapter {

    /**
     * The row source: getCount returns its size, or 0 when it is null, and getView indexes it by
     * position.
     */
    private List<PreexamQuestionsListContentData> list;
    private List<Preexam.UnitlistBean> listnew;
    private Context context;
    private LayoutInflater inflater;//布局装载器对象
    /**
     * Fixed after construction, so the visibility changes made for state 3 stay correct when rows
     * are recycled within one adapter.
     */
    private int state=0;
    public PreexamQuestionsListContentAdapter(int state,List<PreexamQuestionsListContentData> list,List<Preexam.UnitlistBean> listnew, Context context) {
        this.listnew = listnew;
        this.list = list;
        this.context = context;
        this.state=state;
        this.inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates the layout and looks up the four views only for a fresh row; a recycled row
        // reuses the holder kept in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_question_preexam_content, null);
            holder.title = convertView.findViewById(R.id.title);
            holder.studyPeople = convertView.findViewById(R.id.study_num);
            holder.isBuy = convertView.findViewById(R.id.question_bank_item_icon);
            holder.goMake=convertView.findViewById(R.id.id_img_go);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if(state==1){
            PreexamQuestionsListContentData data = list.get(position);
            holder.title.setText(data.getTitle());

            holder.studyPeople.setText(data.getStudyPeople());
            }else if(state==2){
            holder.title.setText(list.get(position).getTitle());
            holder.studyPeople.setText(list.get(position).getStudyPeople());
        }else if(state==3){
            holder.title.setText(list.get(position).getTitle());
            holder.studyPeople.setText(list.get(position).getStudyPeople());
            holder.isBuy.setVisibility(View.GONE);
            holder.goMake.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView studyPeople;
        ImageView isBuy;
        ImageView goMake;
    }
}
