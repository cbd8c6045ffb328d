/*
 * Shows a grid of numbered cells, one for each sub-question of a parent Question, styled by answer
 * state, and reports a tapped cell to a listener. The constructors store the question and mode
 * flags, then call init, which inflates the layout and wires up the grid and the close button.
 * GridAdapter reads the same curquestion and isreport fields each time a cell is drawn. A tap
 * passes curquestionindex and the cell position to ISelectDialogClickListener, then dismisses the
 * dialog, so the listener has to be set before a tap for anything to happen.
 */
package com.galvolio.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvolio.R;
import com.galvolio.bean.Question;
import com.galvolio.ui.activity.brushquestions.QuestionActivity;

/**
 * 答题器界面
 */
public class SubQuestionSelectDialog extends Dialog {

    private Context mContext;
    protected LayoutInflater inflater;
    //选择的小题是父题下标
    public int  curquestionindex;
    /**
     * Parent question whose getSubquestionList() supplies every grid cell; it is read on each
     * getCount and getView call, so it must not be null once the grid is measured.
     */
    private Question curquestion;
    private boolean isexam;
    /**
     * Chooses which of the two styling branches in getView runs; only the four-argument
     * constructor can set it true.
     */
    private boolean isreport;//是否是报告传入的数据

    private ISelectDialogClickListener onSelectDialogClickListener;

    public SubQuestionSelectDialog(@NonNull Context context, Question pquestion, boolean isexam) {
        super(context, R.style.AlertDialog);
        this.mContext = context;
        this.curquestion = pquestion;
        this.isexam = isexam;
        isreport = false;
        init();
    }

    /**
     * Same as the three-argument constructor, but lets the caller turn on report styling.
     */
    public SubQuestionSelectDialog(@NonNull Context context,  Question pquestion, boolean isexam,boolean report) {
        super(context, R.style.AlertDialog);
        this.mContext = context;
        this.curquestion = pquestion;
        this.isexam = isexam;
        this.isreport = report;
        init();
    }


    /**
     * Called from both constructors after the fields are set, because the adapter built here reads
     * curquestion and isreport. Inflating with a null parent leaves sizing to the dialog style and
     * the layout.
     */
    protected void init() {
        inflater = LayoutInflater.from(mContext);
        View rootView = inflater.inflate(R.layout.dialog_subquestioin_select, null);
        setContentView(rootView);

        GridView gridView = (GridView) rootView.findViewById(R.id.select_grid_view);
        gridView.setAdapter(new GridAdapter(mContext));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a listener the tap is ignored and the dialog stays open; with one, the
                // callback runs before dismiss, so the caller receives both indices while the
                // dialog is still showing.
                if (null != onSelectDialogClickListener) {
                    onSelectDialogClickListener.onSelectDialogClick(curquestionindex,position);
                    SubQuestionSelectDialog.this.dismiss();
                }
            }
        });
        rootView.findViewById(R.id.select_grid_colse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubQuestionSelectDialog.this.dismiss();
            }
        });

    }

    public void setOnSelectDialogClickListener(ISelectDialogClickListener listener) {
        onSelectDialogClickListener = listener;
    }

    public interface ISelectDialogClickListener {
        /**
         * 点击事件
         *
         */
        void onSelectDialogClick(int qpostion,int pposition);
    }

    /**
     * An inner, non-static class so it can read the dialog's curquestion and isreport; it shows
     * one cell per sub-question, in list order.
     */
    public class GridAdapter extends BaseAdapter {

        private Context mContext;

        public GridAdapter(Context con) {
            mContext = con;
        }

        @Override
        public int getCount() {
            // An empty sub-question list gives an empty grid.
            return curquestion.getSubquestionList().size();
        }

        @Override
        public String getItem(int position) {
            return curquestion.getSubquestionList().get(position).getQid();
        }

        @Override
        public long getItemId(int position) {
            // Ids are 1-based and double as the cell label: position 0 shows "1", and position 4
            // shows "5".
            return position + 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Standard view recycling: a new cell is inflated only when no old one is offered, and
            // its TextView is cached in the tag so later binds skip findViewById.
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_question_gridnew, null);
                holder.tv = (TextView) convertView.findViewById(R.id.ItemText);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv.setText("" + getItemId(position));
            int checkedcolor = mContext.getResources().getColor(R.color.white);
            int normalcolor = mContext.getResources().getColor(R.color.g333333);
            Question question =curquestion.getSubquestionList().get(position);
            // Report mode styles cells by getIsright(): 0, 1, 2 and 3 each pick their own
            // background, and any other value sets nothing, so a recycled cell keeps its previous
            // look.
            if(isreport){
                // The record marker is hidden only here; outside report mode its visibility is
                // left as inflated or as last set.
                convertView.findViewById(R.id.report_item_record).setVisibility(View.GONE);
                if(question.getIsright()==0){
                    holder.tv.setBackgroundResource(R.drawable.shape_adapter_choose_radio);
                    holder.tv.setTextColor(mContext.getResources().getColor(R.color.g333333));
                }else if(question.getIsright()==1){
                    holder.tv.setBackgroundResource(R.drawable.shape_adapter_choose_card_one);
                    holder.tv.setTextColor(mContext.getResources().getColor(R.color.gffffff));
                }else if(question.getIsright()==2){
                    holder.tv.setBackgroundResource(R.drawable.shape_adapter_choose_card_two);
                    holder.tv.setTextColor(mContext.getResources().getColor(R.color.gffffff));
                }else if(question.getIsright()==3){
                    holder.tv.setBackgroundResource(R.drawable.shape_adapter_choose_card_three);
                    holder.tv.setTextColor(mContext.getResources().getColor(R.color.white));
                }
            }else {
                // Engine modes 1 to 4 follow the same rules; any other mode is always drawn as
                // unanswered.
                switch (question.getEnginemode()) {
                    case 1:
                    case 2:
                    case 3:
                        String strRight = question .isRight();
                        // An isRight() value of "0" means not answered, which gives grey text on
                        // the no-answer circle whatever the study mode.
                        if (strRight.equals("0")) {
                            holder.tv.setTextColor(normalcolor);
                            holder.tv.setBackgroundResource(R.drawable.circle_question_noanswer);
                        } else {
                            // Answered cells show right or wrong only when the activity's static
                            // study mode is analysis; otherwise every answered cell gets the same
                            // answered-card style, so the result stays hidden. Example: "1" in
                            // analysis mode draws the right circle, "2" draws the wrong circle,
                            // and "2" outside analysis draws the plain answered card.
                            if (QuestionActivity.studyMode == QuestionActivity.EnumStudyMode.EnumStudyMode_Analysis) {
                                //解析模式
                                if (strRight.equals("1")) {
                                    holder.tv.setTextColor(checkedcolor);
                                    holder.tv.setBackgroundResource(R.drawable.circle_question_right);
                                } else {
                                    holder.tv.setTextColor(checkedcolor);
                                    holder.tv.setBackgroundResource(R.drawable.circle_question_wrong);
                                }
                            } else {
                                holder.tv.setTextColor(checkedcolor);
                                holder.tv.setBackgroundResource(R.drawable.shape_adapter_answer_card);
                            }
                        }
                        break;
                    case 4:
                        strRight = question.isRight();
                        if (strRight.equals("0")) {
                            holder.tv.setTextColor(normalcolor);
                            holder.tv.setBackgroundResource(R.drawable.circle_question_noanswer);
                        } else {
                            if (QuestionActivity.studyMode == QuestionActivity.EnumStudyMode.EnumStudyMode_Analysis) {
                                if (strRight.equals("1")) {
                                    holder.tv.setTextColor(checkedcolor);
                                    holder.tv.setBackgroundResource(R.drawable.circle_question_right);
                                } else {
                                    holder.tv.setTextColor(checkedcolor);
                                    holder.tv.setBackgroundResource(R.drawable.circle_question_wrong);
                                }
                            } else {
                                holder.tv.setTextColor(checkedcolor);
                                holder.tv.setBackgroundResource(R.drawable.shape_adapter_answer_card);
                            }
                        }
                        break;
                    default:
                        holder.tv.setTextColor(normalcolor);
                        holder.tv.setBackgroundResource(R.drawable.circle_question_noanswer);
                        break;
                }
            }

            return convertView;
        }

        class ViewHolder {
            TextView tv;
        }
    }
}
