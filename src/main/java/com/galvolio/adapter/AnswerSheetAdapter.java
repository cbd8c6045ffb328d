/*
 * Fills an answer-sheet grid with one numbered cell per question of the test paper, colouring each
 * cell by whether the question was answered, whether it was right, and the study mode. Composite
 * questions (struct 2) are judged through their sub-questions, and the rest by engine mode and the
 * isRight code. The paper is read on every call, so changes to its question list show once the
 * grid redraws.
 */
package com.galvolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvolio.R;
import com.galvolio.bean.Question;
import com.galvolio.bean.TestPaper;
import com.galvolio.ui.activity.brushquestions.QuestionActivity;

/**
 * 答题卡的 adapter
 */
public class AnswerSheetAdapter extends BaseAdapter {

    private QuestionActivity.EnumStudyMode studyMode;
    private TestPaper testPaper;

    private Context context;

    public AnswerSheetAdapter(Context context, TestPaper testPaper, QuestionActivity.EnumStudyMode studyMode) {
        this.context = context;
        this.testPaper = testPaper;
        this.studyMode = studyMode;
    }

    @Override
    public int getCount() {
        return testPaper.getQuestionList().size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the question's qid rather than the Question object itself.
        return testPaper.getQuestionList().get(position).getQid();
    }

    @Override
    public long getItemId(int position) {
        // Gives a one-based question number, which getView also uses as the cell label. For
        // example, position 4 shows "5".
        return position + 1;
    }

    class ViewHolder {
        TextView tv;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder Holder;
        if (convertView == null) {
            Holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_answer_sheet, null);
            Holder.tv = (TextView) convertView.findViewById(R.id.ItemText);
            convertView.setTag(Holder);
        } else {
            Holder = (ViewHolder) convertView.getTag();
        }

        Holder.tv.setText(getItemId(position) + "");
        int white = context.getResources().getColor(R.color.white);
        int yellow = context.getResources().getColor(R.color.gFFD847);
        Question question = testPaper.getQuestionList().get(position);
        // A composite question counts as unanswered if any sub-question's isRight is "0", and the
        // loop stops at the first one found. An empty sub-question list leaves allAnswer true.
        if (question.getStruct() == 2) {
            //标签 1小题没做 整体标签为没做 2.解析模式 正误标签 3.练习模式
            boolean allAnswer = true;
            for (Question question1 : question.getSubquestionList()) {
                if (question1.isRight().equals("0")) {
                    //有小题没做
                    allAnswer = false;
                    break;
                }
            }
            if (!allAnswer) {
                Holder.tv.setTextColor(yellow);
                Holder.tv.setBackgroundResource(R.drawable.circle_question_noanswer);
            } else {
                if (studyMode == QuestionActivity.EnumStudyMode.EnumStudyMode_Analysis) {
                    Holder.tv.setTextColor(white);
                    Holder.tv.setBackgroundResource(R.drawable.shape_adapter_answer_card);
                } else {
                    Holder.tv.setTextColor(white);
                    Holder.tv.setBackgroundResource(R.drawable.shape_adapter_answer_card);
                }
            }
            // Practice mode overrides whatever was set above. Composite cells in practice mode
            // therefore always get white text on the choose-card-four shape, whatever their
            // sub-answers.
            if (studyMode == QuestionActivity.EnumStudyMode.EnumStudyMode_Practice) {
                Holder.tv.setTextColor(context.getResources().getColor(R.color.white));
                Holder.tv.setBackgroundResource(R.drawable.shape_adapter_choose_card_four);
            }
        } else {
            // Engine modes 1, 2 and 3 share one path. "0" gives the yellow unanswered look. In
            // analysis or practice mode, "1" gets the right style and any other code the wrong
            // style. Other modes show a plain answered style with no right or wrong.
            switch (question.getEnginemode()) {
                case 1:
                case 2:
                case 3://单选 多选 判断
                    String result = question.isRight();//0 没做 1 做对 2 做错
                    if (result.equals("0")) {
                        Holder.tv.setTextColor(yellow);
                        Holder.tv.setBackgroundResource(R.drawable.circle_question_noanswer);
                    } else {
                        if (studyMode == QuestionActivity.EnumStudyMode.EnumStudyMode_Analysis || studyMode == QuestionActivity.EnumStudyMode.EnumStudyMode_Practice) {
                            if (result.equals("1")) {
                                Holder.tv.setTextColor(white);
                                Holder.tv.setBackgroundResource(R.drawable.shape_adapter_choose_card_one);
                            } else {
                                Holder.tv.setTextColor(white);
                                Holder.tv.setBackgroundResource(R.drawable.circle_question_wrong);
                            }
                        } else {
                            Holder.tv.setTextColor(white);
                            Holder.tv.setBackgroundResource(R.drawable.circle_subject_question_answer);
                        }
                    }
                    break;
                // For fill-in-blank questions, any answered cell in analysis or practice mode gets
                // red text on card three, whether isRight is "1" or "2".
                case 4://填空
                    result = question.isRight();//0 没做 1 做对 2 做错
                    if (result.equals("0")) {
                        Holder.tv.setTextColor(yellow);
                        Holder.tv.setBackgroundResource(R.drawable.circle_question_noanswer);
                    } else {
                        if (studyMode == QuestionActivity.EnumStudyMode.EnumStudyMode_Analysis||studyMode == QuestionActivity.EnumStudyMode.EnumStudyMode_Practice) {
                            Holder.tv.setTextColor(context.getResources().getColor(R.color.gF0222A));
                            Holder.tv.setBackgroundResource(R.drawable.shape_adapter_choose_card_three);
                        } else {
                            Holder.tv.setTextColor(white);
                            Holder.tv.setBackgroundResource(R.drawable.shape_adapter_answer_card);
                        }
                    }
                    break;
                // Any other engine mode is drawn with the unanswered look.
                default:
                    Holder.tv.setTextColor(yellow);
                    Holder.tv.setBackgroundResource(R.drawable.circle_question_noanswer);
                    break;
            }
        }
        return convertView;
    }
}
