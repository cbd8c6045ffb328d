/*
 * Lists account transactions in a RecyclerView, each row showing an icon, title, optional order
 * number, time and signed amount. setConsumptionDetails swaps in a new list and refreshes; the
 * count is 0 until then. The sign of the amount decides both the icon and whether a plus sign is
 * added.
 */
package com.galvolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvolio.R;
import com.galvolio.bean.ConsumptionDetail;
import com.galvolio.util.StringUtil;

import java.util.List;

public class ConsumptionDeailsAdapter extends RecyclerView.Adapter<ConsumptionDeailsAdapter.ViewHolder> {


    private Context mContext;
    private List<ConsumptionDetail> consumptionDetails;

    public ConsumptionDeailsAdapter(Context context){
        this.mContext=context;
    }

    public void setConsumptionDetails(List<ConsumptionDetail> consumptionDetails) {
        this.consumptionDetails = consumptionDetails;
        this.notifyDataSetChanged();
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //1，创建视图
        mContext= parent.getContext();
        // mContext is replaced by the parent's context just above, so the order-number string
        // lookup during binding uses the RecyclerView's context rather than the constructor's.
        View view  = LayoutInflater.from(mContext).inflate(R.layout.consumption_details_adapter_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        //4，填充数据
        ConsumptionDetail consumptionDetail=consumptionDetails.get(i);
        // Negative amounts get the purchase icon; zero and positive amounts get the recharge icon.
        if(consumptionDetail.getAmount()<0.000){
            viewHolder.buyTypeIv.setImageResource(R.mipmap.buy_commodity);

        }
        else{
            viewHolder.buyTypeIv.setImageResource(R.mipmap.recharge_icon);
        }

        viewHolder.buyTypeTv.setText(consumptionDetail.getTitle());
        String orderId = consumptionDetail.getOrderid();
        // A blank or whitespace-only order id hides the line, and its text is cleared so a
        // recycled holder does not show another row's id. Non-blank ids are inserted into the
        // set_order_id format string.
        if(orderId.trim().length()>0){
            viewHolder.orderNumberTv.setVisibility(View.VISIBLE);
            viewHolder.orderNumberTv.setText(String.format(mContext.getString(R.string.set_order_id),orderId));
        }
        else {
            viewHolder.orderNumberTv.setVisibility(View.GONE);
            viewHolder.orderNumberTv.setText("");
        }

        viewHolder.consumptionTimeTv.setText(consumptionDetail.getAddtime());
        // Negative amounts are shown as the formatter returns them; others get a leading "+". For
        // example, 20 shows as "+" followed by StringUtil.formatAmount(20), and zero also gets the
        // "+".
        if(consumptionDetail.getAmount()<0.000){
            viewHolder.consumptionTv.setText(StringUtil.formatAmount(consumptionDetail.getAmount()));
        }
        else {
            viewHolder.consumptionTv.setText("+" + StringUtil.formatAmount(consumptionDetail.getAmount()));
        }

    }

    @Override
    public int getItemCount() {
        if(consumptionDetails!=null) {
            return consumptionDetails.size();
        }
        else {
            return 0;
        }
    }
    class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView buyTypeIv;
        private TextView buyTypeTv;
        private TextView orderNumberTv;
        private TextView consumptionTimeTv;
        private TextView consumptionTv;

        public ViewHolder(@NonNull View itemView){
            super(itemView);
            buyTypeIv=itemView.findViewById(R.id.buy_type_iv);
            buyTypeTv=itemView.findViewById(R.id.buy_type_tv);
            orderNumberTv=itemView.findViewById(R.id.order_number_tv);
            consumptionTimeTv=itemView.findViewById(R.id.consumption_time_tv);
            consumptionTv=itemView.findViewById(R.id.consumption_tv);
        }
    }
}
