/*
 * Shows a user's coupons from one of two data shapes, a MyCoupn list or a BkktData list, picked by
 * the setDataList overload called last. isBkkt records that choice, and getCount and getView read
 * the matching list. One state value applies to every row, 0 usable, 1 used and 2 expired, and
 * decides the colours, background and stamp. On first inflate, each row saves its original colours
 * and background in its holder, so showUsable can restore a recycled row that was greyed.
 */
package com.galvolio.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.udesk.MyToast;

import com.galvolio.R;
import com.galvolio.bean.MyCoupn;
import com.galvolio.ui.activity.mine.CommondityChooseActivity;
import com.galvolio.util.NetWorkUtils;
import com.galvolio.util.ToastUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MyCouponAdapter extends BaseAdapter {
    private Context context;
    /**
     * Both lists are owned by the adapter; the overloads replace their contents, never the
     * references.
     */
    private List<MyCoupn> myCoupnList = new ArrayList<>();
    private List<MyCoupn.BkktData> mMyCoupnBkkt = new ArrayList<>();
    /**
     * Shared by all rows. A value other than 0, 1 or 2 changes neither colours nor visibility, so
     * a recycled row keeps whatever look it had before.
     */
    private int state;
    /**
     * When true, the last row shows the "no more" footer.
     */
    private boolean endPageflag;
    /**
     * Chooses which list getCount and getView read; only the setDataList overloads change it.
     */
    private boolean isBkkt = false;

    public MyCouponAdapter(Context context) {
        this.context = context;
    }

    /**
     * Switches to MyCoupn mode. The BkktData list keeps its old contents but is not read while
     * isBkkt is false.
     */
    public void setDataList(List<MyCoupn> data, int state) {
        isBkkt = false;
        this.state = state;
        myCoupnList.clear();
        myCoupnList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Switches to BkktData mode. The first argument is not read, and the MyCoupn list keeps its
     * contents.
     */
    public void setDataList(String type, List<MyCoupn.BkktData> data, int state) {
        isBkkt = true;
        mMyCoupnBkkt.clear();
        this.state = state;
        mMyCoupnBkkt.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A raw List lets one expression pick between the two element types, since only the size
        // is needed.
        List list = isBkkt ? mMyCoupnBkkt : myCoupnList;
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // The MyCoupn branch of getView casts this result back to MyCoupn.
        return myCoupnList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated against the parent with attachToRoot false, so the root's layout params are
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.my_coupon_item, parent, false);
            holder.coupon_bg = convertView.findViewById(R.id.coupon_bg);
            holder.discountMoneyTv = convertView.findViewById(R.id.discount_money_tv);
            holder.needMoneyTv = convertView.findViewById(R.id.need_money_tv);
            holder.titleTv = convertView.findViewById(R.id.title_tv);
            holder.commodityScopeTv = convertView.findViewById(R.id.commodity_scope_tv);
            holder.starTimeTv = convertView.findViewById(R.id.star_time_tv);
            holder.endTimeTv = convertView.findViewById(R.id.end_time_tv);
            holder.usedLl = convertView.findViewById(R.id.used_ll);
            holder.unexpiredLl = convertView.findViewById(R.id.un_expired_ll);
            holder.unUsedLl = convertView.findViewById(R.id.un_used_ll);
            holder.expiredcouponIv = convertView.findViewById(R.id.expired_coupon_iv);
            holder.usedcouponIv = convertView.findViewById(R.id.used_coupon_iv);
            holder.noMoreLl = convertView.findViewById(R.id.no_more_ll);
            holder.usedTv = convertView.findViewById(R.id.used_tv);
            holder.moneyTv = convertView.findViewById(R.id.money_tv);
            holder.foldTv = convertView.findViewById(R.id.fold_tv);
            // Taken once, right after inflation and before any greying, so these are always the
            // layout's own colours and background. showUsable puts them back when a grey row is
            // reused for a usable coupon.
            holder.discountColor = holder.discountMoneyTv.getTextColors();
            holder.titleColor = holder.titleTv.getTextColors();
            holder.needColor = holder.needMoneyTv.getTextColors();
            holder.moneyColor = holder.moneyTv.getTextColors();
            holder.bg = holder.coupon_bg.getBackground();

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (isBkkt) {
            final MyCoupn.BkktData data = mMyCoupnBkkt.get(position);
            if (!"allcategorydiscount".equals(data.getCoupontype())) {
                holder.moneyTv.setVisibility(View.VISIBLE);
                holder.foldTv.setVisibility(View.GONE);
                // Any type except "allcategorydiscount" shows an amount with the ¥ mark;
                // stripTrailingZeros then toPlainString turns "10.00" into "10" and keeps "100" as
                // "100" rather than "1E+2".
                holder.discountMoneyTv.setText(new BigDecimal(data.getPrice()).stripTrailingZeros().toPlainString());
            } else {
                holder.foldTv.setVisibility(View.VISIBLE);
                holder.moneyTv.setVisibility(View.GONE);
                // A discount coupon shows its price times ten with the fold mark; String.valueOf
                // always prints a decimal part, so "0.8" becomes "8.0".
                holder.discountMoneyTv.setText(String.valueOf(Double.parseDouble(data.getPrice()) * 10));
            }

            // An empty threshold, or one that is zero or below, shows the no-threshold text; a
            // non-numeric, non-empty value throws NumberFormatException.
            if (data.getNeedamount().isEmpty() || Double.valueOf(data.getNeedamount()) <= 0) {
                holder.needMoneyTv.setText("无门槛使用");
            } else {
                holder.needMoneyTv.setText("满" + data.getNeedamount() + "元可用");
            }

            // Only the two "allcategory" types count as valid for all goods; every other type,
            // including null, is shown as partial.
            if ("allcategorydiscount".equals(data.getCoupontype()) || "allcategoryrebate".equals(data.getCoupontype())) {
                holder.commodityScopeTv.setText("(全部商品可用)");
            } else {
                holder.commodityScopeTv.setText("(部分商品可用)");
            }

            // States 1 and 2 grey the text and background and show the matching stamp. State 0
            // restores the normal look and shows the use button.
            if (state == 0) {
                showUsable(holder);
            } else if (state == 1) {
                holder.usedLl.setVisibility(View.GONE);
                holder.unUsedLl.setVisibility(View.VISIBLE);
                holder.unexpiredLl.setVisibility(View.GONE);
                // The grey colours are set directly on the views; only showUsable puts the saved
                // originals back.
                holder.discountMoneyTv.setTextColor(Color.parseColor("#ACA6A6"));
                holder.titleTv.setTextColor(Color.parseColor("#666666"));
                holder.needMoneyTv.setTextColor(Color.parseColor("#AFADAD"));
                holder.moneyTv.setTextColor(Color.parseColor("#ACA6A6"));
                holder.coupon_bg.setBackground(context.getResources().getDrawable(R.mipmap.coupon_grey_bg));
                holder.usedcouponIv.setImageResource(R.mipmap.used_coupon);
            } else if (state == 2) {
                holder.usedLl.setVisibility(View.GONE);
                holder.unUsedLl.setVisibility(View.GONE);
                holder.unexpiredLl.setVisibility(View.VISIBLE);
                holder.discountMoneyTv.setTextColor(Color.parseColor("#ACA6A6"));
                holder.titleTv.setTextColor(Color.parseColor("#666666"));
                holder.needMoneyTv.setTextColor(Color.parseColor("#AFADAD"));
                holder.moneyTv.setTextColor(Color.parseColor("#ACA6A6"));
                holder.coupon_bg.setBackground(context.getResources().getDrawable(R.mipmap.coupon_grey_bg));
                holder.expiredcouponIv.setImageResource(R.mipmap.expired_coupon);
            }
            // The footer appears on the last row only, and only after setEndPageFlag(true); with
            // 10 coupons, that is position 9.
            if ((position + 1) == mMyCoupnBkkt.size() && endPageflag) {
                holder.noMoreLl.setVisibility(View.VISIBLE);
            } else {
                holder.noMoreLl.setVisibility(View.GONE);
            }
            holder.titleTv.setText(data.getTitle());
            // A missing start or valid time is replaced by a fixed default that is written back
            // into the bean, so the list keeps the default after this bind.
            if (TextUtils.isEmpty(data.getStarttime())) {
                data.setStarttime("2019-01-01 16:11:02");
            }
            if (TextUtils.isEmpty(data.getValidtime())) {
                data.setValidtime("2019-12-30 16:11:02");
            }
            holder.starTimeTv.setText(data.getStarttime() + "至");
            holder.endTimeTv.setText(data.getValidtime());
            // Set again on every bind and captures this row's bean. A per-coupon state of "2" only
            // shows a toast. Otherwise, with a network, the chooser opens with the coupon id and
            // the isBkkt flag; with no network, an error toast is shown.
            holder.usedTv.setOnClickListener(v -> {
                if ("2".equals(data.getState())) {
                    ToastUtils.showLong(context, "已有订单使用了此优惠券哦~");
                } else if (NetWorkUtils.hasNetwork(context)) {
                    context.startActivity(new Intent(context, CommondityChooseActivity.class).putExtra("couponId", data.getCouponid()).putExtra("isBkkt", true));
                } else {
                    ToastUtils.showLong(context, "网络错误，请检查网络连接~");
                }
            });


        } else {
            final MyCoupn myCoupn = (MyCoupn) getItem(position);
            // Both branches below overwrite this text. A couponType of "2" shows a ¥ amount with
            // trailing zeros stripped, and any other type shows the value times ten with the fold
            // mark.
            holder.discountMoneyTv.setText(myCoupn.getDiscountMoney());

            if ("2".equals(myCoupn.getCouponType())){
                holder.moneyTv.setVisibility(View.VISIBLE);
                holder.foldTv.setVisibility(View.GONE);
                holder.discountMoneyTv.setText(new BigDecimal(myCoupn.getDiscountMoney()).stripTrailingZeros().toPlainString());
            }else {
                holder.foldTv.setVisibility(View.VISIBLE);
                holder.moneyTv.setVisibility(View.GONE);
                holder.discountMoneyTv.setText(String.valueOf(Double.parseDouble(myCoupn.getDiscountMoney()) * 10));
            }

            // The threshold is parsed with no empty check, so an empty or non-numeric string
            // throws NumberFormatException, and null throws as well.
            if (Double.valueOf(myCoupn.getNeedMoney()) > 0) {
                holder.needMoneyTv.setText("满" + myCoupn.getNeedMoney() + "元可用");
            } else {
                //未满价可用
                holder.needMoneyTv.setText("无门槛使用");
            }
            // Only "notAll" marks a coupon as partial; any other value, null included, shows the
            // all-goods text.
            if ("notAll".equals(myCoupn.getCommodityScope())) {
                //部分商品可用
                holder.commodityScopeTv.setText("(部分商品可用)");
            } else {
                holder.commodityScopeTv.setText("(全部商品可用)");
            }
            //0可用  1已使用   2已过期
            if (state == 0) {
                showUsable(holder);
            } else if (state == 1) {
                holder.usedLl.setVisibility(View.GONE);
                holder.unUsedLl.setVisibility(View.VISIBLE);
                holder.unexpiredLl.setVisibility(View.GONE);
                holder.discountMoneyTv.setTextColor(Color.parseColor("#ACA6A6"));
                holder.titleTv.setTextColor(Color.parseColor("#666666"));
                holder.needMoneyTv.setTextColor(Color.parseColor("#AFADAD"));
                holder.moneyTv.setTextColor(Color.parseColor("#ACA6A6"));
                holder.coupon_bg.setBackground(context.getResources().getDrawable(R.mipmap.coupon_grey_bg));
                holder.usedcouponIv.setImageResource(R.mipmap.used_coupon);
            } else if (state == 2) {
                holder.usedLl.setVisibility(View.GONE);
                holder.unUsedLl.setVisibility(View.GONE);
                holder.unexpiredLl.setVisibility(View.VISIBLE);
                holder.discountMoneyTv.setTextColor(Color.parseColor("#ACA6A6"));
                holder.titleTv.setTextColor(Color.parseColor("#666666"));
                holder.needMoneyTv.setTextColor(Color.parseColor("#AFADAD"));
                holder.moneyTv.setTextColor(Color.parseColor("#ACA6A6"));
                holder.coupon_bg.setBackground(context.getResources().getDrawable(R.mipmap.coupon_grey_bg));
                holder.expiredcouponIv.setImageResource(R.mipmap.expired_coupon);

            }
            // Same footer rule as the Bkkt branch, measured against the MyCoupn list's size.
            if ((position + 1) == myCoupnList.size() && endPageflag) {
                holder.noMoreLl.setVisibility(View.VISIBLE);
            } else {
                holder.noMoreLl.setVisibility(View.GONE);
            }
            holder.titleTv.setText(myCoupn.getTitle());
            // As in the Bkkt branch, the defaults are written back into the bean itself.
            if (TextUtils.isEmpty(myCoupn.getStarttime())) {
                myCoupn.setStarttime("2019-01-01 16:11:02");
            }
            if (TextUtils.isEmpty(myCoupn.getEndtime())) {
                myCoupn.setEndtime("2019-12-30 16:11:02");
            }
            holder.starTimeTv.setText(myCoupn.getStarttime() + "至");
            holder.endTimeTv.setText(myCoupn.getEndtime());
            // A status of "2" shows a MyToast rather than ToastUtils. The chooser intent here
            // carries only the coupon id and no isBkkt extra.
            holder.usedTv.setOnClickListener(v -> {
                if ("2".equals(myCoupn.getStatus())) {
                    MyToast.makeText(context, "已有订单使用了此优惠券哦~", Toast.LENGTH_SHORT).show();
                } else if (NetWorkUtils.hasNetwork(context)) {
                    context.startActivity(new Intent(context, CommondityChooseActivity.class).putExtra("couponId", myCoupn.getCouponId()));
                } else {
                    ToastUtils.showLong(context, "网络错误，请检查网络连接~");
                }
            });

        }
        return convertView;
    }

    class ViewHolder {
        private LinearLayout coupon_bg;//优惠券bg
        private TextView discountMoneyTv;//优惠券价格
        private TextView needMoneyTv;//需满多少元
        private TextView commodityScopeTv;//优惠券作用范围
        private TextView titleTv;//优惠券标题
        private TextView starTimeTv;//开始时间
        private TextView endTimeTv;//结束时间
        private LinearLayout usedLl;//去使用按钮
        private LinearLayout unexpiredLl;//过期
        private LinearLayout unUsedLl;//已使用
        private ImageView expiredcouponIv;//过期图标
        private ImageView usedcouponIv;//使用过
        private LinearLayout noMoreLl;//暂无更多
        private TextView usedTv;//去使用
        private TextView moneyTv;//¥
        private TextView foldTv;//折
        /**
         * Saved at inflate time and read only by showUsable.
         */
        private ColorStateList discountColor;
        private ColorStateList titleColor;
        private ColorStateList needColor;
        private ColorStateList moneyColor;
        private Drawable bg;
    }

    /**
     * Resets a row to its usable look: the use button shown, both stamp containers hidden, and the
     * saved colours and background put back.
     */
    private void showUsable(ViewHolder holder) {
        holder.usedLl.setVisibility(View.VISIBLE);
        holder.unUsedLl.setVisibility(View.GONE);
        holder.unexpiredLl.setVisibility(View.GONE);
        holder.discountMoneyTv.setTextColor(holder.discountColor);
        holder.titleTv.setTextColor(holder.titleColor);
        holder.needMoneyTv.setTextColor(holder.needColor);
        holder.moneyTv.setTextColor(holder.moneyColor);
        holder.coupon_bg.setBackground(holder.bg);
    }

    /**
     * Does not call notifyDataSetChanged, so it takes effect on the next bind; set it before
     * setDataList to have the footer drawn in the same pass.
     */
    public void setEndPageFlag(boolean endPageflag) {
        this.endPageflag = endPageflag;
    }
}
