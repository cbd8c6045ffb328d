/*
 * Backs a grid in one of three modes set at construction. Mode 1 lists exam short titles from an
 * ExamByCategory and colours the entry at index differently. Modes 2 and 3 show numbered
 * answer-card cells whose background and text colour come from each item's card state string.
 * getCount and getItem read the exam list when an ExamByCategory was passed in, and the
 * SelectCourseGridData list otherwise.
 */
package com.galvolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvolio.R;
import com.galvolio.bean.ExamByCategory;
import com.galvolio.bean.SelectCourseGridData;

import java.util.List;

public class SelectCourseChooseGridAdapter extends BaseAdapter {

    private List<SelectCourseGridData> list;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Display mode, 1, 2 or 3. Any other value binds nothing, so a recycled cell stays as it was
     * last drawn.
     */
    private int state = 1;
    /**
     * Position of the highlighted exam in mode 1; it starts at the first item.
     */
    private int index = 0;
    private ExamByCategory examByCategory1;

    public SelectCourseChooseGridAdapter(int state,Context context, List<SelectCourseGridData> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.state = state;
    }

    /**
     * Mode 1 reads examByCategory1 in getView, so that mode needs this constructor. Passing it
     * here also switches getCount and getItem over to the exam list.
     */
    public SelectCourseChooseGridAdapter(int state,Context context, List<SelectCourseGridData> list, ExamByCategory examByCategory1) {
        this.list = list;
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.state = state;
        this.examByCategory1 = examByCategory1;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
        // notifyDataSetInvalidated, not notifyDataSetChanged, so the grid rebuilds its views to
        // move the highlight.
        this.notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
            if(examByCategory1 == null){
                // A null list gives an empty grid.
                return list !=null ? list.size(): 0;
            }else {
                return examByCategory1.getExamList().size();
            }
    }

    @Override
    public Object getItem(int position) {
            if(examByCategory1 ==null){
                // With a null list this returns the position itself as a boxed Integer, not a data
                // item.
                return list!=null? list.get(position):position;
            }else {
                return examByCategory1.getExamList().get(position);
            }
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
            convertView = inflater.inflate(R.layout.adapter_select_course_choose_fragment, null);
            holder.num = (TextView) convertView.findViewById(R.id.id_num);
            holder.rlTools = (RelativeLayout) convertView.findViewById(R.id.id_rl_tools);
            holder.tvContext = (TextView) convertView.findViewById(R.id.id_context);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Mode 1 shows the tools layout and hides the number; modes 2 and 3 do the reverse. Both
        // are set on every bind because cells are recycled.
        if(state == 1){
            holder.rlTools.setVisibility(View.VISIBLE);
            holder.num.setVisibility(View.GONE);
            holder.tvContext.setText(examByCategory1.getExamList().get(position).getShorttitle());
            // Only the cell at index gets g666666; all others are reset to g333333.
            if(index ==position){
                holder.tvContext.setTextColor(context.getResources().getColor(R.color.g666666));
            }else {
                holder.tvContext.setTextColor(context.getResources().getColor(R.color.g333333));
            }
        }else if(state == 2){
            holder.rlTools.setVisibility(View.GONE);
            holder.num.setVisibility(View.VISIBLE);
            holder.num.setText(list.get(position).getTitle());

            // In mode 2 a state of "2" or an empty string gets the plain radio style with dark
            // text. Any other state gets the filled answer-card style with white text.
            if (list.get(position).getCardState().equals("2") || list.get(position).getCardState().equals("")) {
                holder.num.setBackgroundResource(R.drawable.shape_adapter_choose_radio);
                holder.num.setTextColor(context.getResources().getColor(R.color.g333333));
            } else {
                holder.num.setBackgroundResource(R.drawable.shape_adapter_answer_card);
                holder.num.setTextColor(context.getResources().getColor(R.color.gffffff));
            }
        } else if(state == 3){
            holder.rlTools.setVisibility(View.GONE);
            holder.num.setVisibility(View.VISIBLE);
            holder.num.setText(list.get(position).getTitle());
            /** 答案
             --1--未作答，白色底，红色字
             --2--未作答，蓝色线框，灰色字
             --3--做对，橙色底，白色字
             --4--做错，灰色底，白色字
             --5--曾错,绿色底,白字*/
            if(list.get(position).getCardState().equals("3")){
                // Each state from 1 to 5 has its own drawable and text colour. A value outside
                // those matches no branch, so the cell keeps whatever background a recycled view
                // last had.
                holder.num.setBackgroundResource(R.drawable.shape_adapter_choose_card_one);
                holder.num.setTextColor(context.getResources().getColor(R.color.gffffff));
            } else if(list.get(position).getCardState().equals("4")){
                holder.num.setBackgroundResource(R.drawable.shape_adapter_choose_card_two);
                holder.num.setTextColor(context.getResources().getColor(R.color.gffffff));
            } else if(list.get(position).getCardState().equals("2") || list.get(position).getCardState().equals("")){
                holder.num.setBackgroundResource(R.drawable.shape_adapter_choose_radio);
                holder.num.setTextColor(context.getResources().getColor(R.color.g333333));
            } else if(list.get(position).getCardState().equals("1")){
                holder.num.setBackgroundResource(R.drawable.shape_adapter_choose_card_three);
                holder.num.setTextColor(context.getResources().getColor(R.color.gF0222A));
            } else if(list.get(position).getCardState().equals("5")){
                holder.num.setBackgroundResource(R.drawable.shape_adapter_choose_card_four);
                holder.num.setTextColor(context.getResources().getColor(R.color.white));
            }
        }
        return convertView;
    }

    /**
     * Holds the looked-up views in the row's tag so recycled cells skip findViewById.
     */
    class ViewHolder {
        TextView num;
        RelativeLayout rlTools;
        TextView tvContext;
    }

}
