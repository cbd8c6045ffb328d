/*
 * Lists commission orders in a ListView, showing each order's buyer nickname, real price and fanli
 * amount. The sign of the fanli amount picks its text colour, a leading plus and the title label.
 * Data arrives only through setJsonArray, which also redraws the list; until then the count is
 * zero.
 */
package com.galvolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvolio.R;
import com.galvolio.bean.FanliOrder;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {
    private Context context;
    private List<FanliOrder.JsonArrayBean> jsonArray;

    public OrderListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return jsonArray != null ? jsonArray.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return jsonArray.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHold viewHold;
        // Each call inflates a new row and builds a new holder, ignoring the recycled view, so no
        // value from an earlier order is carried into this row.
        view = LayoutInflater.from(context).inflate(R.layout.order_list_item, null);
        viewHold = new ViewHold(view);
        viewHold.purchaserTv.setText(jsonArray.get(i).getNickname());
        viewHold.turnoverAmountTv.setText(jsonArray.get(i).getRealPrice());
        // The fanli string is parsed as a float to pick one of three cases; "-3.5" shows red
        // "-3.5" with a refund title, and "2" shows black "+2" with a commission title. Text that
        // is not a number makes Float.valueOf throw NumberFormatException.
        if (Float.valueOf(jsonArray.get(i).getFanli()) < 0) {
            viewHold.commissionTv.setTextColor(context.getResources().getColor(R.color.gff0000));
            viewHold.commissionTv.setText(jsonArray.get(i).getFanli());
            viewHold.orderTitleTv.setText("退款金额(" + jsonArray.get(i).getTitle() + ")");
        } else if (Float.valueOf(jsonArray.get(i).getFanli()) > 0) {
            viewHold.commissionTv.setTextColor(context.getResources().getColor(R.color.black));
            viewHold.commissionTv.setText("+" + jsonArray.get(i).getFanli());
            viewHold.orderTitleTv.setText("推广佣金(" + jsonArray.get(i).getTitle() + ")");
        } else {
            // A zero amount sets no title, and because the row was freshly inflated, the title
            // keeps the layout's own text.
            viewHold.commissionTv.setTextColor(context.getResources().getColor(R.color.black));
            viewHold.commissionTv.setText(jsonArray.get(i).getFanli());
        }
        return view;
    }

    public List<FanliOrder.JsonArrayBean> getJsonArray() {
        return jsonArray;
    }

    /**
     * Replacing the list triggers notifyDataSetChanged, so the view redraws with the new count.
     */
    public void setJsonArray(List<FanliOrder.JsonArrayBean> jsonArray) {
        this.jsonArray = jsonArray;
        notifyDataSetChanged();
    }

    class ViewHold {
        private TextView turnoverAmountTv, purchaserTv, commissionTv, orderTitleTv;

        public ViewHold(View view) {
            turnoverAmountTv = view.findViewById(R.id.turnover_amount_tv);
            purchaserTv = view.findViewById(R.id.purchaser_tv);
            commissionTv = view.findViewById(R.id.commission_tv);
            orderTitleTv = view.findViewById(R.id.order_title_tv);
        }
    }
}
