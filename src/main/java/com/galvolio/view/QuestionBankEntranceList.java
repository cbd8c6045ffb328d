/*
 * Builds one section of a question-bank page in code: a header with a bold title and an optional
 * validity date, then a list of units that does not scroll on its own. Each initData call fills
 * the header and installs a new QuestionBankItemAdapter. The adapter's item callback starts
 * practice on the clicked unit through PaperUtil, using the module, module number and course id
 * captured from that same call.
 */
package com.galvolio.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvolio.adapter.QuestionBankItemAdapter;
import com.galvolio.bean.BrushTopicFragmentData;
import com.galvolio.bean.UnitList;
import com.galvolio.interfaces.HomePageIconType;
import com.galvolio.ui.activity.HighFrequencyQuestionBankActivity;
import com.galvolio.util.PaperUtil;

import java.util.List;

/**
 * 高频题库的一个入口列表（考点或错题）：标题、有效期和单元列表。
 * 点击已购买的单元进入该模块的练习，未购买的由 QuestionBankItemAdapter 提示购买。
 */
public class QuestionBankEntranceList extends LinearLayout {

    private final TextView titleTv;
    private final TextView validityTv;
    private final RecyclerView recyclerView;

    public QuestionBankEntranceList(Context context) {
        this(context, null);
    }

    public QuestionBankEntranceList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(dp(15), dp(12), dp(15), dp(8));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        titleTv = new TextView(context);
        titleTv.setTextColor(Color.parseColor("#333333"));
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleTv.setTypeface(Typeface.DEFAULT_BOLD);
        // The title takes weight 1, so the validity text sits at the right end of the header.
        header.addView(titleTv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        validityTv = new TextView(context);
        validityTv.setTextColor(Color.parseColor("#999999"));
        validityTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // Hidden until initData finds a purchase with a date.
        validityTv.setVisibility(GONE);
        header.addView(validityTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The list is laid out in full inside the page's scroll view.
        recyclerView.setNestedScrollingEnabled(false);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * @param isBuy     "1" 表示已购买
     * @param validity  有效期，已购买且不为空时显示
     * @param list      单元列表
     * @param module    所属模块（标题用于试卷）
     * @param moduleNum 模块编号：20 考点，21 错题
     * @param isVip     考点与错题是否一起购买
     * @param activity  所在页面
     * @param courseId  课程 id
     */
    public void initData(String isBuy, String validity, List<UnitList.UnitListItemBean> list,
                         final BrushTopicFragmentData.Module module, final int moduleNum, boolean isVip,
                         final HighFrequencyQuestionBankActivity activity, final String courseId) {
        // Only the exact error-prone module number gives the first title; any other value, not
        // just 20, gets the exam-point title.
        titleTv.setText(moduleNum == HomePageIconType.HIGH_ERROEPRONE ? "高频易错" : "高频考点");
        // Both conditions are needed; any other isBuy value, null included, or an empty date hides
        // the line, which also clears a date from an earlier call when the view is reused.
        if ("1".equals(isBuy) && !TextUtils.isEmpty(validity)) {
            validityTv.setText("有效期至：" + validity);
            validityTv.setVisibility(VISIBLE);
        } else {
            validityTv.setVisibility(GONE);
        }

        // A fresh adapter each call replaces the previous one and its click handler.
        QuestionBankItemAdapter adapter = new QuestionBankItemAdapter(list, isBuy, module, isVip, activity, courseId);
        adapter.setItemOnClickLinsenter(new QuestionBankItemAdapter.itemOnClickLinsenter() {
            @Override
            public void onClick(UnitList.UnitListItemBean bean) {
                // A new PaperUtil per click; the study model is set before getLastPaper, so the
                // request for this unit uses it.
                PaperUtil paperUtil = new PaperUtil(activity, moduleNum, module.getTitle(), courseId);
                paperUtil.setStudyModel("2");
                paperUtil.getLastPaper(bean.getUnitid(), moduleNum);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private int dp(float value) {
        // Rounds to the nearest pixel, e.g. 15dp at density 1.5 is 22.5, plus 0.5, giving 23.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
