/*
 * Shows one row per course from a WrongQuestions result, with its title, its count of wrong
 * questions and a practice button that opens WrongOrCollectUnitListActivity for that course. Rows
 * are recycled through a ViewHodler stored as the view tag. Each bind resets the count text and
 * the button's visibility and click listener.
 */
package com.galvolio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.galvolio.R;
import com.galvolio.bean.WrongQuestions;
import com.galvolio.ui.activity.mine.WrongOrCollectUnitListActivity;
import com.galvolio.util.NetWorkUtils;

import java.util.List;

public class WrongQuestionsAdapter extends BaseAdapter {
    private List<WrongQuestions.WrongListBean> wrongList;
    private Context context;

    public WrongQuestionsAdapter(Context context, WrongQuestions wrongQuestions) {
        this.context = context;
        // The list is read once here; the adapter keeps that list reference, not the
        // WrongQuestions object.
        wrongList = wrongQuestions.getWrongList();
    }

    @Override
    public int getCount() {
        return wrongList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, not the list entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler viewHodler;
        if (convertView == null) {
            viewHodler = new ViewHodler();
            convertView = LayoutInflater.from(context).inflate(R.layout.wrong_question_adapter_item, parent, false);
            viewHodler.wrongQuestionTitleTv = (TextView) convertView.findViewById(R.id.course_title_tv);
            viewHodler.wrongQuestionNumTv = (TextView) convertView.findViewById(R.id.question_num_tv);
            viewHodler.practiceTv = (TextView) convertView.findViewById(R.id.practice_tv);
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }
        viewHodler.wrongQuestionTitleTv.setText(wrongList.get(position).getTitle());
        // Counts of zero or less hide the practice button, so only courses that have wrong
        // questions can be opened.
        if (wrongList.get(position).getNum() > 0) {
            viewHodler.wrongQuestionNumTv.setText("共" + wrongList.get(position).getNum() + "道");
            viewHodler.practiceTv.setVisibility(View.VISIBLE);
        } else {
            viewHodler.practiceTv.setVisibility(View.GONE);
            viewHodler.wrongQuestionNumTv.setText("暂无错题");

        }
        // Replaced on every bind, so the captured final position is this row's and not the one the
        // recycled view showed before.
        viewHodler.practiceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection only a short toast is shown. Otherwise the course id goes
                // to the opened screen with the title extra and "state" set to "1".
                if (NetWorkUtils.isConnected()) {
                    Intent intent = new Intent(context, WrongOrCollectUnitListActivity.class);
                    intent.putExtra("acTitle", "错题回顾");
                    intent.putExtra("courseId", wrongList.get(position).getCourseId());
                    intent.putExtra("state", "1");
                    context.startActivity(intent);

                } else {
                    Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
        return convertView;
    }


    /**
     * Plain field holder with no constructor; getView fills in its views when a row is first
     * inflated.
     */
    class ViewHodler {
        private TextView wrongQuestionTitleTv;
        private TextView wrongQuestionNumTv;
        private TextView practiceTv;
    }
}
