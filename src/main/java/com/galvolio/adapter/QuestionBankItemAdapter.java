/*
 * Binds question-bank units to RecyclerView rows that show a title, a studied/total count and a
 * progress bar, and decides what tapping a row does. The purchase flag and the module are fixed at
 * construction and read in onBindViewHolder; the longer constructor also fixes the hosting
 * activity and the course id. A tap does one of three things: it calls the activity's toLogin,
 * hands the unit to the listener set with setItemOnClickLinsenter, or opens a purchase dialog that
 * leads to CommodityDetailsActivity for this module and course.
 */
package com.galvolio.adapter;

import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.galvolio.R;
import com.galvolio.bean.BrushTopicFragmentData;
import com.galvolio.bean.UnitList;
import com.galvolio.constant.BaseContent;
import com.galvolio.ui.activity.CommodityDetailsActivity;
import com.galvolio.ui.activity.HighFrequencyQuestionBankActivity;
import com.galvolio.util.NetWorkUtils;
import com.galvolio.util.OnMultiClickListener;
import com.galvolio.util.ToastUtils;
import com.galvolio.view.CustomDialog;

import java.util.List;

public class QuestionBankItemAdapter extends RecyclerView.Adapter<QuestionBankItemAdapter.ViewHolder> {
    /**
     * The row source: getItemCount treats null as 0, and each bind and each tap index it by
     * position.
     */
    private List<UnitList.UnitListItemBean> list;
    /**
     * Only the exact string "1" counts as bought; any other value, including null, takes the
     * not-bought path.
     */
    private String isBuy;
    private boolean togetherBuy = false;
    BrushTopicFragmentData.Module module;
String courseid;
    /**
     * Set only by the six-argument constructor. Both the login path and the network-error toast
     * use it, so those paths need that constructor.
     */
    HighFrequencyQuestionBankActivity mContext;
    public QuestionBankItemAdapter(List<UnitList.UnitListItemBean> list, String isBuy, BrushTopicFragmentData.Module module) {
        this.list = list;
        this.isBuy = isBuy;
        this.module = module;
    }

    public QuestionBankItemAdapter(List<UnitList.UnitListItemBean> list, String isBuy, BrushTopicFragmentData.Module module, boolean togetherBuy, HighFrequencyQuestionBankActivity mContext,String courseid) {
        this.list = list;
        this.isBuy = isBuy;
        this.togetherBuy = togetherBuy;
        this.module = module;
        this.mContext = mContext;
        this.courseid=courseid;
    }

    private itemOnClickLinsenter mItemOnClickLinsenter;

    /**
     * Optional; taps that should hand the unit on do nothing while it is null.
     */
    public void setItemOnClickLinsenter(itemOnClickLinsenter mItemOnClickLinsenter) {
        this.mItemOnClickLinsenter = mItemOnClickLinsenter;
    }

    @NonNull
    @Override

    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.question_bank_entrance_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        UnitList.UnitListItemBean bean = list.get(position);
        holder.title.setText(bean.getTitle());
        int studyNum = bean.getStudyNum();
        int questionNum = bean.getQuestionNum();

        // With no questions there is nothing to show, so the count and the bar are hidden but keep
        // their space. Otherwise, for example, 3 studied of 10 gives the text "3 / 10" and a bar
        // at 3 out of a maximum of 10.
        if (questionNum==0) {
            holder.studyNum.setVisibility(View.INVISIBLE);
            holder.pro.setVisibility(View.INVISIBLE);
        } else {
            holder.studyNum.setVisibility(View.VISIBLE);
            holder.pro.setVisibility(View.VISIBLE);
            holder.studyNum.setText(String.valueOf(studyNum) + " / " + String.valueOf(questionNum));
            holder.pro.setMax(questionNum);
            holder.pro.setProgress(studyNum);

        }

        // The icon is only ever hidden here. This holds up under recycling because isBuy is the
        // same for every row of one adapter.
        if ("1".equals(isBuy)) {
            holder.questionBankItemIcon.setVisibility(View.GONE);
        }


        // BaseContent.isTryLogin is read at bind time, so a row keeps the click behaviour it got
        // when it was bound until it is bound again.
        if (BaseContent.isTryLogin) {
            // For modules 20, 21, 6, 154 and 293 a tap calls toLogin on the activity. For any
            // other module the tap goes to the listener, whether or not the unit is bought.
            switch (module.getModule()) {
                case 20:
                case 21:
                case 6:
                case 154:
                case 293:
                    holder.itemView.setOnClickListener(new OnMultiClickListener() {
                        @Override
                        public void onMultiClick(View v) {
                            mContext.toLogin();
                        }
                    });
                    break;
                default:
                    holder.itemView.setOnClickListener(new OnMultiClickListener() {
                        @Override
                        public void onMultiClick(View v) {
                            if (mItemOnClickLinsenter != null) {
                                mItemOnClickLinsenter.onClick(list.get(position));
                            }
                        }
                    });
                    break;
            }

        } else if ("1".equals(isBuy)) {//已购买
            holder.itemView.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    if (mItemOnClickLinsenter != null) {
                        mItemOnClickLinsenter.onClick(list.get(position));
                    }
                }
            });
        } else {//未购买
            // Not bought: a tap opens a dialog whose Buy button first dismisses it. If
            // NetWorkUtils reports a connection, it then starts CommodityDetailsActivity with
            // intoType "moduleId", the course id and the module number as a string; without a
            // connection it shows the network error toast.
            holder.itemView.setOnClickListener(new OnMultiClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onMultiClick(View v) {

                    // The message tells the user that the paper must be bought before its
                    // questions can be done, and the dialog offers Cancel and Buy buttons.
                    final CustomDialog dialog = new CustomDialog(v.getContext(), "取消","购买", "该试卷需要购买才能做题，请先购买");
                    dialog.show();

                    TextView cancel = dialog.findViewById(R.id.cancel);
                    TextView ok = dialog.findViewById(R.id.ok);
                    ok.setOnClickListener(v1 -> {
                        dialog.dismiss();
                        if (NetWorkUtils.isConnected()) {
                            Intent intent = new Intent(v.getContext(), CommodityDetailsActivity.class);
                            intent.putExtra("intoType", "moduleId");
                            intent.putExtra("courseId", courseid);

                            intent.putExtra("moduleId", String.valueOf(module.getModule()));
                            v.getContext().startActivity(intent);
                        } else {
                            ToastUtils.showShort(mContext, R.string.network_error);
                        }
                    });
                    cancel.setOnClickListener(v1 -> {
                        dialog.dismiss();
                    });
                }
            });

        }


    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView questionBankItemIcon;
        TextView studyNum;
        ProgressBar pro;
        private ImageView b1;
        private ImageView b2;
        private ImageView b3;
        private ImageView b4;
        private ImageView b5;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            questionBankItemIcon = itemView.findViewById(R.id.question_bank_item_icon);
            studyNum = itemView.findViewById(R.id.study_num);
            pro = itemView.findViewById(R.id.id_progress);
        }
    }

    /**
     * Callback for taps that are passed on; it receives the row's UnitListItemBean.
     */
    public interface itemOnClickLinsenter {
        void onClick(UnitList.UnitListItemBean video);
    }

}
