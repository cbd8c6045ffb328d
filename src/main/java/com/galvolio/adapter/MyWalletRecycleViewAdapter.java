/*
 * Shows recharge options in a RecyclerView, each row with a formatted price and a title, and
 * passes the tapped option to an optional OnItemListener. The adapter reads the list given at
 * construction directly, and a listener set at any time before a tap receives it.
 */
package com.galvolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvolio.R;
import com.galvolio.bean.RechargeCoin;
import com.galvolio.util.StringUtil;

import java.util.List;

/**
 * 我的钱包适配器
 */
public class MyWalletRecycleViewAdapter extends RecyclerView.Adapter<MyWalletRecycleViewAdapter.ViewHolder> {
    private Context mContext;
    private List<RechargeCoin> moneys;
    private OnItemListener onItemListener;

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView priceTv, schoolCurrencyTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            priceTv = itemView.findViewById(R.id.price_tv);
            schoolCurrencyTv = itemView.findViewById(R.id.school_currency_tv);
        }
    }

    /**
     * The stored context is only a starting value, because onCreateViewHolder replaces it with the
     * parent's context before any row is bound.
     */
    public MyWalletRecycleViewAdapter(Context mContext, List<RechargeCoin> moneys) {
        this.mContext = mContext;
        this.moneys = moneys;
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Binding reads mContext for the price string, so every bind uses the context of the view
        // that inflated the rows.
        mContext = parent.getContext();
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.my_wallet_adapter_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The set_money resource is used as a format pattern and receives the price after
        // StringUtil.formatAmount.
        holder.priceTv.setText(String.format(mContext.getString(R.string.set_money), StringUtil.formatAmount(moneys.get(position).getPrice())));
        holder.schoolCurrencyTv.setText(moneys.get(position).getTitle());
        // The listener is checked when the tap happens, so one set after binding still gets the
        // click; the item is read from the list at tap time using the position captured when the
        // row was bound.
        holder.itemView.setOnClickListener(view -> {
            if (onItemListener != null) {
                onItemListener.setOnClickListener(view, moneys.get(position));
            }
        });

    }

    public interface OnItemListener {
        public void setOnClickListener(View view, RechargeCoin rightStatus);//接口回调
    }


    @Override
    public int getItemCount() {
        // A null list gives an empty adapter instead of failing.
        if (moneys != null) return moneys.size();
        else return 0;
    }
}
