/*
 * A centered pause dialog that back-key presses and outside touches can't cancel. It closes on a
 * tap on its dialog_pause view or on any touch event the dialog itself receives. When isok is
 * true, its text reports a question total and the count of entries whose isRight is "0", taken
 * from isFinsh. Otherwise the continue view is hidden and an inactivity message is shown. The text
 * is set once, in the constructor.
 */
package com.galvolio.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvolio.R;
import com.galvolio.bean.Question;
import com.galvolio.bean.TestPaper;

import java.util.List;

public class PauseDialog extends Dialog {

    private WindowManager.LayoutParams lp;
    /**
     * Chooses which message the constructor builds.
     */
    private boolean isok;
    private TextView time;
    private String timeText;
    private TestPaper testPaper;

    public void setTime(String time) {
        timeText = time;
    }

    public PauseDialog(Context context, TestPaper testPaper, boolean isok) {
        super(context, R.style.dialog_style_new);
        this.testPaper = testPaper;
        this.isok = isok;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_pause, null);
        setContentView(view);
        lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(false);
        // Blocks cancels from the back key and from outside touches, so dismissal goes through the
        // tap listener or onTouchEvent.
        setCancelable(false);
        TextView goOn = (TextView) view.findViewById(R.id.text_go_on);
        TextView text = (TextView) view.findViewById(R.id.text_context);
        if (isok){
            int size = testPaper.getQuestionList().size();
            // The total shown is the larger of the top-level count and isFinsh; three questions,
            // one of struct 2 with five subquestions marked "0" and the other two unmarked, give
            // isFinsh 5, so the total shows as 5.
            text.setText("共"+(isFinsh()>testPaper.getQuestionList().size()?isFinsh():size)+"道题,还剩"+isFinsh()+"未做");
        }else {
            goOn.setVisibility(View.GONE);
            text.setText("您已长时间未操作，练习自动暂停");
        }
        view.findViewById(R.id.dialog_pause).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Any touch reaching the dialog closes it before the base handling runs.
        dismiss();
        return super.onTouchEvent(event);
    }

    // 统计未做的题目数量
    private int isFinsh(){
        // Counts entries whose isRight is "0"; a question of struct 2 contributes its subquestions
        // instead of itself.
        int count = 0;
        for (int i = 0; i < testPaper.getQuestionList().size(); i++) {
            Question question = testPaper.getQuestionList().get(i);
            if (question.getStruct() == 2) {
                List<Question> list_ = question.getSubquestionList();
                for (Question ques_ : list_) {
                    // Comparing from the literal means a null isRight is simply not counted.
                    if ("0".equals(ques_.isRight())) {
                        count++;
                    }
                }
            } else {
                if ("0".equals(question.isRight())) {
                    count++;
                }
            }
        }
        return count;
    }
}
