/*
 * Shows question-and-answer pairs from a ProblemData list: each row holds the title as the
 * question and the describe text as the answer. The list is given once, at construction.
 */
package com.galvolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvolio.R;
import com.galvolio.bean.ProblemData;

import java.util.List;

public class RecommendationRulesAdapter extends BaseAdapter {

    private Context context;
    private List<ProblemData> problemDatas;

    public RecommendationRulesAdapter(Context context, List<ProblemData> problemDatas) {
        this.context = context;
        this.problemDatas = problemDatas;
    }

    @Override
    public int getCount() {
        // The list must not be null, since its size is returned directly.
        return problemDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return problemDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and a new holder is built on every call, and convertView is not
        // reused, so each row starts from the layout's state.
        View view = LayoutInflater.from(context).inflate(R.layout.recommendation_rules_item, null);
        ViewHold viewHold = new ViewHold(view);

        viewHold.questionTv.setText(problemDatas.get(position).getTitle());
        viewHold.answerTv.setText(problemDatas.get(position).getDescribe());

        return view;
    }

    class ViewHold {
        TextView questionTv, answerTv;

        public ViewHold(View view) {

            questionTv = view.findViewById(R.id.question_tv);
            answerTv = view.findViewById(R.id.answer_tv);
        }
    }

}
