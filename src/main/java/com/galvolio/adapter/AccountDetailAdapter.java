/*
 * Binds account-detail records (income and withdrawal entries) to list rows, showing each record's
 * title, time, a signed yuan amount and, on withdrawal entries, a status icon. Tapping the icon
 * opens WithdrawalSuccessActivity with the record's amount, time, a reason-or-money text and the
 * text between the first "(" and ")" of its title. The constructor's type picks the mode: 1 puts
 * the icon on the left and keeps sign-based amount colours. Any other value puts the icon on the
 * right, uses one amount colour, and checks the network before opening pending or rejected
 * records. setData replaces the held list and redraws, while setEndPageFlag only takes effect on
 * the next redraw because it does not notify.
 */
package com.galvolio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvolio.R;
import com.galvolio.bean.AccountDetailData;
import com.galvolio.ui.activity.mine.WithdrawalSuccessActivity;
import com.galvolio.util.NetWorkUtils;
import com.galvolio.util.ToastUtils;

import java.util.List;

/**
 * 账户明细的适配器（收入 提现）
 */
public class AccountDetailAdapter extends BaseAdapter {

    private Context context;
    private List<AccountDetailData.ListBean> data;
    private LayoutInflater inflater;
    /**
     * Only the value 1 takes the income branch in getView; every other value is handled as
     * withdrawal mode.
     */
    private int type;//1：收入 2.提现
    /**
     * When true, the row at the last index of data shows the no-more footer. It is stored without
     * notifying, so it is seen only when rows are next drawn.
     */
    private boolean endPageflag;

    public AccountDetailAdapter(Context context, List<AccountDetailData.ListBean> data, int type) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
        this.type = type;
    }

    /**
     * Stores the given reference itself rather than a copy, so later changes to that list show on
     * the next redraw. A null list gives zero rows through getCount.
     */
    public void setData(List<AccountDetailData.ListBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setEndPageFlag(boolean flag){
        this.endPageflag = flag;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view never calls getView or getItem on it.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A new row inflates the layout and caches its six views in a ViewHolder kept as the
        // view's tag. Recycled rows reuse that holder, so visibilities, images and listeners below
        // are set again on each bind to replace the previous row's state.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.account_detail_adapter, null);
            holder.title = (TextView) convertView.findViewById(R.id.id_title);
            holder.time = (TextView) convertView.findViewById(R.id.id_time);
            holder.money = (TextView) convertView.findViewById(R.id.id_money);
            holder.stateLeft = (ImageView) convertView.findViewById(R.id.id_tv_state_left);
            holder.stateRight = (ImageView) convertView.findViewById(R.id.id_tv_state_right);
            holder.noMoreRl = (RelativeLayout) convertView.findViewById(R.id.no_more_rl);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The footer shows on the final row only while endPageflag is set. For example, with 10
        // records it shows at position 9 and is hidden on every other row.
        if((position+1) == data.size() && endPageflag == true){
            holder.noMoreRl.setVisibility(View.VISIBLE);
        }
        else {
            holder.noMoreRl.setVisibility(View.GONE);
        }


        holder.title.setText(data.get(position).getTitle());
        holder.time.setText(data.get(position).getAddTime());
        String mo = data.get(position).getMoney();
        String m;
        // An amount containing a minus sign is shown as "-￥" plus the text with every "-" removed,
        // so "-12.50" becomes "-￥12.50" in the darker colour. Any other amount gets a "￥" prefix,
        // so "8" becomes "￥8" in the other colour.
        if (String.valueOf(data.get(position).getMoney()).contains("-")) {
            m= "-￥" + mo.replace("-", "");
            holder.money.setTextColor(context.getResources().getColor(R.color.g222222));
        } else {
            m= "￥" + mo;
            holder.money.setTextColor(context.getResources().getColor(R.color.gff4C7AF3));
        }
        holder.money.setText(m);

        // In income mode the right icon is always hidden. The left icon is shown only for
        // withdrawal entries (row type "2") whose status is 20, 10 or 30.
        if (type == 1) {//收入进来的
            holder.stateRight.setVisibility(View.GONE);
            String type = data.get(position).getType();//类型：1.收入 2.提现
            if (type.equals("1")) {
                holder.stateLeft.setVisibility(View.GONE);
            } else if (type.equals("2")) {
                //状态：10已申请 20已完成 30已拒绝
                if (data.get(position).getStatus().equals("20")) {

                    holder.stateLeft.setVisibility(View.VISIBLE);
                    holder.stateLeft.setImageDrawable(context.getResources().getDrawable(R.mipmap.with_success));
                    // The listener reads data.get(position) when tapped, so it uses whatever list
                    // the adapter holds at that moment. wxTitle is the text strictly between the
                    // first "(" and the first ")" of the title, so "Withdraw(abc)" gives "abc". It
                    // stays empty when either bracket is missing.
                    holder.stateLeft.setOnClickListener(v -> {
                        //已完成
                        String text = data.get(position).getTitle();
                        String wxTitle = "";
                        if (text.contains("(") && text.contains(")")) {
                            int indexTitle1 = text.indexOf("(");
                            int indexTitle2 = text.indexOf(")");

                            wxTitle = text.substring(indexTitle1 + 1, indexTitle2);
                        }
                        // Completed records send state "1" and the application amount as money.
                        // Unlike the pending and rejected branches, which send getReason, the why
                        // slot here is filled from getMoney.
                        context.startActivity(new Intent(context, WithdrawalSuccessActivity.class)
                                .putExtra("state", "1")
                                .putExtra("money", String.valueOf(data.get(position).getApplicationAmount()))
                                .putExtra("time", data.get(position).getAddTime())
                                .putExtra("why", String.valueOf(data.get(position).getMoney()))//这里取的money
                                .putExtra("wxTitle", wxTitle)
                        );
                    });


                } else if (data.get(position).getStatus().equals("10")) {
                    holder.stateLeft.setVisibility(View.VISIBLE);
                    holder.stateLeft.setImageDrawable(context.getResources().getDrawable(R.mipmap.with_write));
                    holder.stateLeft.setOnClickListener(v -> {
                        //已申请
                        String text = data.get(position).getTitle();
                        String wxTitle = "";
                        if (text.contains("(") && text.contains(")")) {
                            int indexTitle1 = text.indexOf("(");
                            int indexTitle2 = text.indexOf(")");

                            wxTitle = text.substring(indexTitle1 + 1, indexTitle2);
                        }

                        // Pending records send state "0" with the record's reason as why, without
                        // any network check in this mode.
                        context.startActivity(new Intent(context, WithdrawalSuccessActivity.class)
                                .putExtra("state", "0")
                                .putExtra("money", String.valueOf(data.get(position).getApplicationAmount()))
                                .putExtra("time", data.get(position).getAddTime())
                                .putExtra("why", data.get(position).getReason())
                                .putExtra("wxTitle", wxTitle)
                        );
                    });

                } else if (data.get(position).getStatus().equals("30")) {
                    holder.stateLeft.setVisibility(View.VISIBLE);
                    holder.stateLeft.setImageDrawable(context.getResources().getDrawable(R.mipmap.with_fail));
                    holder.stateLeft.setOnClickListener(v -> {
                        //已拒绝
                        String text = data.get(position).getTitle();
                        String wxTitle = "";
                        if (text.contains("(") && text.contains(")")) {
                            int indexTitle1 = text.indexOf("(");
                            int indexTitle2 = text.indexOf(")");

                            wxTitle = text.substring(indexTitle1 + 1, indexTitle2);
                        }
                        // Rejected records send state "3" with the record's reason as why.
                        context.startActivity(new Intent(context, WithdrawalSuccessActivity.class)
                                .putExtra("state", "3")
                                .putExtra("money", String.valueOf(data.get(position).getApplicationAmount()))
                                .putExtra("time", data.get(position).getAddTime())
                                .putExtra("why", data.get(position).getReason())
                                .putExtra("wxTitle", wxTitle)
                        );
                    });

                } else {//其它状态，隐藏
                    holder.stateLeft.setVisibility(View.GONE);
                }
            }
        } else {//提现的
            // In withdrawal mode the left icon is hidden, and every amount is recoloured to one
            // shade, overriding the sign-based colour set above; the "-￥" or "￥" text itself is
            // kept.
            holder.stateLeft.setVisibility(View.GONE);
            holder.money.setTextColor(context.getResources().getColor(R.color.g333333));
            String type = data.get(position).getType();//类型：1.收入 2.提现
            if (type.equals("2")) {//提现
                holder.stateRight.setVisibility(View.VISIBLE);//状态：10已申请 20已完成 30已拒绝
                if (data.get(position).getStatus().equals("20")) {

                    holder.stateRight.setVisibility(View.VISIBLE);
                    holder.stateRight.setImageDrawable(context.getResources().getDrawable(R.mipmap.with_success));
                    holder.stateRight.setOnClickListener(v -> {
                        //已完成
                        String text = data.get(position).getTitle();
                        String wxTitle = "";
                        if (text.contains("(") && text.contains(")")) {
                            int indexTitle1 = text.indexOf("(");
                            int indexTitle2 = text.indexOf(")");

                            wxTitle = text.substring(indexTitle1 + 1, indexTitle2);
                        }
                        context.startActivity(new Intent(context, WithdrawalSuccessActivity.class)
                                .putExtra("state", "1")
                                .putExtra("money", String.valueOf(data.get(position).getApplicationAmount()))
                                .putExtra("time", data.get(position).getAddTime())
                                .putExtra("why", String.valueOf(data.get(position).getMoney()))//这里取的money
                                .putExtra("wxTitle", wxTitle)
                        );
                    });


                } else if (data.get(position).getStatus().equals("10")) {
                    holder.stateRight.setVisibility(View.VISIBLE);
                    holder.stateRight.setImageDrawable(context.getResources().getDrawable(R.mipmap.with_write));
                    holder.stateRight.setOnClickListener(v -> {
                        //已申请

                        String text = data.get(position).getTitle();
                        String wxTitle = "";
                        if (text.contains("(") && text.contains(")")) {
                            int indexTitle1 = text.indexOf("(");
                            int indexTitle2 = text.indexOf(")");

                            wxTitle = text.substring(indexTitle1 + 1, indexTitle2);
                        }

                        // Only in withdrawal mode are pending and rejected taps gated on a network
                        // check. With no connection a long toast reports a network error and
                        // nothing opens; completed taps open regardless.
                        if(NetWorkUtils.hasNetwork(context)){
                            context.startActivity(new Intent(context, WithdrawalSuccessActivity.class)
                                    .putExtra("state", "0")
                                    .putExtra("money", String.valueOf(data.get(position).getApplicationAmount()))
                                    .putExtra("time", data.get(position).getAddTime())
                                    .putExtra("why", data.get(position).getReason())
                                    .putExtra("wxTitle", wxTitle)
                            );
                        }
                        else {
                            ToastUtils.showLong(context,"网络错误，请检查网络连接~");
                        }
                    });

                } else if (data.get(position).getStatus().equals("30")) {
                    holder.stateRight.setVisibility(View.VISIBLE);
                    holder.stateRight.setImageDrawable(context.getResources().getDrawable(R.mipmap.with_fail));
                    holder.stateRight.setOnClickListener(v -> {
                        //已拒绝
                        String text = data.get(position).getTitle();
                        String wxTitle = "";
                        if (text.contains("(") && text.contains(")")) {
                            int indexTitle1 = text.indexOf("(");
                            int indexTitle2 = text.indexOf(")");

                            wxTitle = text.substring(indexTitle1 + 1, indexTitle2);
                        }
                        if(NetWorkUtils.hasNetwork(context)){
                            context.startActivity(new Intent(context, WithdrawalSuccessActivity.class)
                                    .putExtra("state", "3")
                                    .putExtra("money", String.valueOf(data.get(position).getApplicationAmount()))
                                    .putExtra("time", data.get(position).getAddTime())
                                    .putExtra("why", data.get(position).getReason())
                                    .putExtra("wxTitle", wxTitle)
                            );
                        }
                        else {
                            ToastUtils.showLong(context,"网络错误，请检查网络连接~");
                        }
                    });

                } else {//其它状态，隐藏
                    holder.stateRight.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    /**
     * Caches a row's views so findViewById runs only when that row is first inflated.
     */
    class ViewHolder {
        private TextView title;
        private TextView time;
        private TextView money;
        private ImageView stateLeft;//左边的状态图
        private ImageView stateRight;//右边的状态图
        RelativeLayout noMoreRl;
    }
}
