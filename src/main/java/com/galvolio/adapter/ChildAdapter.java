/*
 * Lists knowledge points as rows, each bound by a ChildHolder that shows the title and, when
 * analysis data exists and the point has questions, a progress and accuracy block. A holder is
 * created once per inflated row and kept in the view's tag; update then re-applies text,
 * visibility and layout sizes on every bind. The end flag and the analysis data are fixed at
 * construction and shared by all rows.
 */
package com.galvolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvolio.R;
import com.galvolio.bean.KnowPoint;
import com.galvolio.bean.ShuatiAnalysisData;

import java.util.ArrayList;

public class ChildAdapter extends BaseAdapter {

    private ArrayList<KnowPoint> mChilds;
    private Context mContext;
    /**
     * Applies to the whole adapter: when true, every bound row hides its bottom divider.
     */
    private boolean isEnd; //是否是里面最后一个
    private int isHome;
    /**
     * When this is null, every row gets the compact layout without statistics, whatever its
     * numbers are.
     */
    private ShuatiAnalysisData shuatiAnalysisData =null;


    public ChildAdapter(Context context, ArrayList<KnowPoint> childs, boolean end, ShuatiAnalysisData shuatiAnalysisData, int isHome) {
        this.mContext = context;
        this.mChilds = childs;
        this.isEnd = end;
        this.shuatiAnalysisData = shuatiAnalysisData;
        this.isHome = isHome;
    }

    @Override
    public int getCount() {
        return mChilds.size();
    }

    @Override
    public Object getItem(int position) {
        return mChilds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are not stable across list changes.
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.com_child_child_item, null);
            childHolder = new ChildHolder(convertView);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        childHolder.update(mChilds.get(position), isEnd);
        return convertView;
    }

    /**
     * 复用holder，减少findViewById的执行次数
     */
     class ChildHolder {
        private TextView childChildTV;
        private LinearLayout llOne;
        private TextView accuracy;
        private TextView finshTv;
        private TextView allTv;
        private View lineV;
        private View lineB;
        private LinearLayout llTwo;
        private RelativeLayout parentIconRl;

        public ChildHolder(View view) {
            childChildTV = view.findViewById(R.id.childChildTV);
            llOne = view.findViewById(R.id.id_ll_one);
            llTwo = view.findViewById(R.id.title_name_ll);
            accuracy = view.findViewById(R.id.correctness_rate_tv);
            parentIconRl = view.findViewById(R.id.parenticon_rl);
            finshTv = view.findViewById(R.id.finsh_tv);
            allTv = view.findViewById(R.id.all_tv);
            lineV = view.findViewById(R.id.line_v);
            lineB = view.findViewById(R.id.line_b);

        }

        /**
         * Every field is set on each call because rows are recycled. The two branches set opposite
         * values for the stats block, divider height and title margin, so a reused row never keeps
         * the previous point's layout.
         */
        public void update(KnowPoint kpoint, boolean isEnd) {
            childChildTV.setText(kpoint.getTitle());
            if (shuatiAnalysisData != null && kpoint.getKnowPointQuestionNum() != 0) {
                llOne.setVisibility(View.VISIBLE);

                ViewGroup.LayoutParams layoutParams = lineV.getLayoutParams();
                ViewGroup.LayoutParams layoutParamsb = llTwo.getLayoutParams();

                // The casts require lineV and llTwo to sit in RelativeLayout parents. The heights
                // and margins are raw pixels, because LayoutParams sizes are in pixels.
                RelativeLayout.LayoutParams childSzHolder = (RelativeLayout.LayoutParams) layoutParams;
                childSzHolder.height = 50;
                lineV.setLayoutParams(childSzHolder);

                RelativeLayout.LayoutParams childSzHolderb = (RelativeLayout.LayoutParams) layoutParamsb;

                childSzHolderb.topMargin = 30;
                llTwo.setLayoutParams(childSzHolderb);

                // Progress is capped at the total. With 12 answers on a point of 10 questions it
                // shows "进度 10" of 10; with 4 answers it shows "进度 4" of 10.
                if (kpoint.getAnswerNum() > kpoint.getKnowPointQuestionNum()) {
                    finshTv.setText("进度 " + String.valueOf(kpoint.getKnowPointQuestionNum()));
                    allTv.setText(String.valueOf(kpoint.getKnowPointQuestionNum()));
                } else {
                    finshTv.setText("进度 " + String.valueOf(kpoint.getAnswerNum()));
                    allTv.setText(String.valueOf(kpoint.getKnowPointQuestionNum()));

                }
                // Accuracy is shown as given with a percent sign added, so 85 becomes "85%".
                String accuracyPercentage = kpoint.getAccuracy() + "%";
                accuracy.setText(accuracyPercentage);
            } else {
                llOne.setVisibility(View.GONE);

                ViewGroup.LayoutParams layoutParams = lineV.getLayoutParams();
                ViewGroup.LayoutParams layoutParamsb = llTwo.getLayoutParams();

                RelativeLayout.LayoutParams childSzHolder = (RelativeLayout.LayoutParams) layoutParams;
                childSzHolder.height = 84;
                lineV.setLayoutParams(childSzHolder);


                RelativeLayout.LayoutParams childSzHolderb = (RelativeLayout.LayoutParams) layoutParamsb;
                childSzHolderb.topMargin = 64;
                llTwo.setLayoutParams(childSzHolderb);

                // Without statistics, the hidden fields are reset to "0", with no percent sign, so
                // recycled rows drop earlier values.
                finshTv.setText("0");
                allTv.setText("0");
                accuracy.setText("0");
            }


            // isEnd is the adapter-wide flag, so this applies to every row rather than only the
            // final one.
            if (isEnd) {
                lineB.setVisibility(View.GONE);
            }
        }
    }
}
