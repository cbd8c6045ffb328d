/*
 * Lists the service plans a user can choose in a RecyclerView. Each row shows the plan length in
 * months, a discount label and a sale badge. The first row shows its discount only below 10, while
 * every other row always shows it. A tap on a row is passed to the registered OnItemClickListener
 * with the row's position.
 */
package com.galvolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvolio.R;
import com.galvolio.bean.SelectServices;
import com.galvolio.util.StringUtil;

import java.util.List;

public class SelectServicesAdapter extends RecyclerView.Adapter<SelectServicesAdapter.ViewHolder> {

    private List<SelectServices.ListBean> list;
    private OnItemClickListener mItemClickListener;
    private Context mContext;

    public SelectServicesAdapter(List<SelectServices.ListBean> list) {
        this.list = list;
    }


    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @NonNull
    @Override
    public SelectServicesAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        return new SelectServicesAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.select_services_one_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SelectServicesAdapter.ViewHolder holder, int position) {
        SelectServices.ListBean listBean = list.get(position);
        if(listBean!=null){
            // "1" and "2" both show the badge with its fixed text; "0" and any other value hide
            // it. Both branches set visibility because holders are recycled.
            switch (listBean.getIsActivity()){
                case "1":
                case "2":
                    holder.IsActivityTv.setVisibility(View.VISIBLE);
                    holder.IsActivityTv.setText("秒杀");
                    break;
                case "0":
                default:
                    holder.IsActivityTv.setVisibility(View.GONE);
                    break;
            }
        }
        // The first row's discount is parsed as a number, e.g. "8.5" gives 8.5 < 10, so the label
        // is shown, formatted by StringUtil.formatDiscount with the suffix added. A value of 10 or
        // more hides the label. The months text is set either way.
        if (position == 0) {
            if (Double.parseDouble(list.get(0).getDiscount()) < 10) {
                holder.selectParent.setVisibility(View.VISIBLE);
                holder.selectRebate.setVisibility(View.VISIBLE);
                holder.selectRebate.setText(StringUtil.formatDiscount(Double.parseDouble(list.get(0).getDiscount())) + "折");
                holder.selectTime.setText(list.get(0).getExpirationDate() + "个月");
            } else {
                holder.selectRebate.setVisibility(View.GONE);
                holder.selectTime.setText(list.get(0).getExpirationDate() + "个月");
            }
        } else {
            // Rows after the first always show the label, whatever the discount value.
            holder.selectRebate.setVisibility(View.VISIBLE);
            holder.selectRebate.setText(StringUtil.formatDiscount(Double.parseDouble(list.get(position).getDiscount())) + "折");
            holder.selectTime.setText(list.get(position).getExpirationDate() + "个月");
        }
        holder.selectParent.setOnClickListener((view) -> {
            // Keeps the position from bind time. mItemClickListener is called without a null
            // check, so it must be set before any row can be tapped.
            mItemClickListener.onItemClick(view, position);
        });
    }

    @Override
    public int getItemCount() {
        // The list given to the constructor must not be null.
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout selectParent;
        private TextView selectTime;
        private TextView selectRebate;
        private TextView IsActivityTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            selectParent = itemView.findViewById(R.id.select_services_l);
            selectTime = itemView.findViewById(R.id.select_services_time);
            selectRebate = itemView.findViewById(R.id.select_services_rebate);
            IsActivityTv = itemView.findViewById(R.id.isactivity_tv);
        }
    }
}
