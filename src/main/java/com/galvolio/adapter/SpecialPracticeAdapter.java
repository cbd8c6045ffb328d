/*
 * Lists practice units from ChapterUnti items. Each row shows a fixed icon, the unit title, an
 * accuracy percentage and progress as studied over total questions. Callers can also read the
 * title and display type, and look up a unit id by position.
 */
package com.galvolio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvolio.R;
import com.galvolio.bean.ChapterUnti;

import java.util.List;

public class SpecialPracticeAdapter extends BaseAdapter {
    private Context mContext;
    private List<ChapterUnti> mList;
    private OnItemListener mOnItemListener;
    /**
     * Default title. The constructor assigns the same text when type is 31, so every type ends up
     * with this title.
     */
    private String title = "专项练习";
    private int showType;

    public SpecialPracticeAdapter(Context context, List<ChapterUnti> list,int type) {
        mContext = context;
        mList = list;
        this.showType = type;
        if(type == 31) title = "专项练习";
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        mOnItemListener = onItemListener;
    }

    public String getTitle() {
        return title;
    }

    public int getShowType() {
        return showType;
    }

    /**
     * Returns an empty string instead of failing when the list is null or the position is past its
     * end, e.g. 4 units and position 4 give "".
     */
    public String getUnitId(int position) {
        if (mList != null && position < mList.size())
            return mList.get(position).getUnitid();

        return "";
    }

    @Override
    public int getCount() {
        // Expects the list from the constructor to be non-null.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Suppresses the lint warning about text built by concatenation in setText, which is done
     * below.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.specialpractice_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.practiceImage.setImageResource(R.mipmap.special_practice);
        holder.practiceTitle.setText(mList.get(position).getTitle());
        // The accuracy value is used as given, e.g. 80 is shown after the label as "80%".
        holder.correct.setText("正确率：" + mList.get(position).getAccuracy() + "%");
        // Shows progress as studied/total, e.g. 3 of 20 questions becomes "3/20" after the label.
        holder.rateOfProgress.setText("进度:" + mList.get(position).getUnitStudyNum() + "/" +
                mList.get(position).getUnitQuestionNum());
        return convertView;
    }

    /**
     * Static, since it needs nothing from the adapter; it caches the four views in the row's tag.
     */
    static class ViewHolder {
        ImageView practiceImage;
        TextView practiceTitle;
        TextView correct;
        TextView rateOfProgress;

        public ViewHolder(View itemView) {
            practiceImage = itemView.findViewById(R.id.practice_image);
            practiceTitle = itemView.findViewById(R.id.practice_title);
            correct = itemView.findViewById(R.id.correct);
            rateOfProgress = itemView.findViewById(R.id.rate_of_progress);
        }
    }

    public interface OnItemListener {
        void setOnItemListener(View view, int position);
    }
}
