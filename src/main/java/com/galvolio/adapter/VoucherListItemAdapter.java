/*
 * Binds a mixed list of Voucher items to a RecyclerView in two layouts. getItemViewType maps item
 * types 1 and 3 to the course layout and type 2 to the coupon layout, onCreateViewHolder inflates
 * the matching holder, and onBindViewHolder dispatches on the holder's class to the course or
 * coupon binder. mContext is taken from the parent each time a holder is created and is then read
 * by both binders and their click listeners. This relies on RecyclerView creating a holder before
 * any bind. Coupon rows are styled as active or expired by comparing the current time with the
 * coupon's add and end times.
 */
package com.galvolio.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvolio.R;
import com.galvolio.bean.Voucher;
import com.galvolio.ui.activity.CommodityDetailsActivity;
import com.galvolio.ui.activity.mine.MyCouponActivity;
import com.galvolio.util.NetWorkUtils;
import com.galvolio.util.ToastUtils;
import com.galvolio.view.RoundImageView;
import com.bumptech.glide.Glide;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class VoucherListItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ITEM_TYPE_COURSE = 1;//课程
    private static final int ITEM_TYPE_COUPON = 2;//优惠券
    /**
     * Handled like ITEM_TYPE_COURSE; getItemViewType folds it into that value.
     */
    private static final int ITEM_TYPE_COURSE3 = 3;

    /**
     * Held by reference, so the adapter sees whatever the list's owner changes, once a notify call
     * triggers a rebind.
     */
    private List<Voucher> voucherDatalist;
    Context mContext;

    public VoucherListItemAdapter(List<Voucher> voucherDatalist) {
        this.voucherDatalist = voucherDatalist;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.e("viewType", viewType + "");
        // Kept in a field because the binders and their lambdas need a Context and
        // onBindViewHolder is not given one.
        mContext = parent.getContext();
        switch (viewType) {
            case ITEM_TYPE_COURSE:
            case ITEM_TYPE_COURSE3: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.voucher_course_list, parent, false);
                return new InnerCourseHolder(view);
            }
            case ITEM_TYPE_COUPON: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.voucher_coupon_list, parent, false);
                return new InnerCouponHolder(view);
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatch is on the holder's class, not the item's type, so it follows whatever
        // onCreateViewHolder built for this view type.
        Voucher voucherData = voucherDatalist.get(position);
        if (holder instanceof InnerCourseHolder) {
            bindViewHolderCourse((InnerCourseHolder) holder, voucherData);
        } else if (holder instanceof InnerCouponHolder) {
            bindViewHolderCoupon((InnerCouponHolder) holder, voucherData);
        }
    }

    private void bindViewHolderCoupon(InnerCouponHolder holder, Voucher voucherData) {

        // The "￥" sign takes index 0, so the spans cover indexes 1 to 1 + length, which is only
        // the amount. For example, "20" gives "￥20" with spans over 1..3, enlarged 1.3 times and
        // bold. getDiscountMoney must not be null, since its length is read.
        SpannableString spannableString = new SpannableString("￥" + voucherData.getDiscountMoney());
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.3f);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        spannableString.setSpan(sizeSpan, 1, 1 + voucherData.getDiscountMoney().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(styleSpan, 1, 1 + voucherData.getDiscountMoney().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        holder.voucher_coupon_priceTv.setText(spannableString);
        // getNeedMoney must be numeric. A positive value gives the spend-threshold text; zero or
        // less gives the no-threshold text.
        if (Double.valueOf(voucherData.getNeedMoney()) > 0) {
            holder.voucher_coupon_promotionMethod.setText("满" + voucherData.getNeedMoney() + "使用");
        } else {
            holder.voucher_coupon_promotionMethod.setText("无门槛使用");
        }
        holder.voucher_coupon_nameTv.setText(voucherData.getTitle());
        holder.voucher_coupon_startTime.setText(voucherData.getStartTime() + "至");
        holder.voucher_coupon_endTime.setText(voucherData.getEndTime());
        // A new listener is set on every bind, so a recycled row opens the coupon it shows now;
        // voucherData is captured per bind.
        holder.go_coupon.setOnClickListener(v -> {
            if (NetWorkUtils.hasNetwork(mContext)) {
                Intent intent = new Intent(mContext, MyCouponActivity.class);
                intent.putExtra("id", voucherData.getId());
                mContext.startActivity(intent);
            } else {
                ToastUtils.showLong(mContext, "网络错误，请检查网络连接~");
            }
        });

        Date currentDate = new Date();
        Date cDate = null;
        Date eDate = null;
        // Both the add time and the end time must use this exact pattern; the end time shown above
        // is the same raw string.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // A parse failure is only printed and leaves that date null, which sends the row to the
        // expired branch below.
        try {
            cDate = df.parse(voucherData.getAddTime());
            eDate = df.parse(voucherData.getEndTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Active only when now is strictly after the add time and strictly before the end time;
        // equal instants count as expired.
        if (cDate != null && eDate != null && (currentDate.getTime() - cDate.getTime()) > 0 && (eDate.getTime() - currentDate.getTime()) > 0) { //有效期内优惠券
            // The colors captured when the holder was created restore the layout defaults. This
            // matters because a recycled holder may still carry the grey expired colors.
            holder.voucher_coupon_priceTv.setTextColor(holder.priceColors);
            holder.voucher_coupon_nameTv.setTextColor(holder.nameColors);
            holder.voucher_coupon_promotionMethod.setTextColor(holder.methodColors);
            holder.coupon_bg.setBackground(mContext.getResources().getDrawable(R.mipmap.coupon_red_bg));
            holder.voucher_coupon_useBtn.setVisibility(View.VISIBLE);
            holder.expired_coupon.setVisibility(View.GONE);
        } else { //已过期优惠券
            // Every view that the active branch changes is also reset here, so recycling between
            // active and expired rows leaves no mixed styling.
            holder.voucher_coupon_useBtn.setVisibility(View.GONE);
            holder.voucher_coupon_priceTv.setTextColor(Color.parseColor("#ACA6A6"));
            holder.voucher_coupon_nameTv.setTextColor(Color.parseColor("#666666"));
            holder.voucher_coupon_promotionMethod.setTextColor(Color.parseColor("#AFADAD"));
            holder.coupon_bg.setBackground(mContext.getResources().getDrawable(R.mipmap.coupon_grey_bg));
            holder.expired_coupon.setVisibility(View.VISIBLE);
        }
    }

    private void bindViewHolderCourse(InnerCourseHolder holder, Voucher voucherData) {
        holder.voucher_course_item_time.setText(voucherData.getAddTime());
        holder.voucher_course_tile.setText(voucherData.getTitle());
        holder.voucher_course_time.setText("时间:" + voucherData.getUseTime());
        holder.voucher_course_originalPrice.setText("￥" + voucherData.getCostPrice());
        holder.voucher_course_actualPrice.setText("￥" + voucherData.getPrice());
        holder.voucher_course_cover.setBorderRadius(15);
        // Glide loads the cover asynchronously; a new load into the same recycled view replaces
        // any earlier pending request for it.
        Glide.with(mContext).load(voucherData.getCover()).fitCenter().into(holder.voucher_course_cover);
        // Opens the details screen with the item's mid under "commodityId" and the matching
        // intoType; without a network only a toast is shown.
        holder.voucher_course_main_info.setOnClickListener(v -> {
            if (NetWorkUtils.hasNetwork(mContext)) {
                Intent intent = new Intent(mContext, CommodityDetailsActivity.class);
                intent.putExtra("commodityId", voucherData.getMid());
                intent.putExtra("intoType", "commodityId");
                mContext.startActivity(intent);
                Log.e("优惠券信息", voucherData.toString());
            } else {
                ToastUtils.showLong(mContext, "网络错误，请检查网络连接~");
            }
        });
    }

    @Override
    public int getItemCount() {
        return voucherDatalist.size();
    }

    @Override
    public int getItemViewType(int position) {
        int  itemType = 0;
        // Types 1 and 3 share one view type, so their holders are pooled together; any type other
        // than 1, 2 or 3 yields 0.
        if (voucherDatalist.get(position).getType() == ITEM_TYPE_COURSE || voucherDatalist.get(position).getType() == ITEM_TYPE_COURSE3) {
            itemType = ITEM_TYPE_COURSE;
        }else if(voucherDatalist.get(position).getType() == ITEM_TYPE_COUPON){
            itemType = ITEM_TYPE_COUPON;
        }
        return itemType;
    }

    /**
     * Holder for course rows. It looks up its views once, so binding only sets text, the image and
     * a click listener.
     */
    class InnerCourseHolder extends RecyclerView.ViewHolder {

        TextView voucher_course_item_time; //获取时间
        TextView voucher_course_tile;     //课程标题
        TextView voucher_course_time;      //课程时间
        TextView voucher_course_originalPrice; //课程原价
        TextView voucher_course_actualPrice;   //课程实际价格
        RoundImageView voucher_course_cover;  //课程封面
        LinearLayout voucher_course_main_info;

        public InnerCourseHolder(View itemView) {
            super(itemView);
            voucher_course_main_info = itemView.findViewById(R.id.voucher_course_main_info);
            voucher_course_item_time = itemView.findViewById(R.id.voucher_course_item_time);
            voucher_course_tile = itemView.findViewById(R.id.voucher_course_title_tv);
            voucher_course_time = itemView.findViewById(R.id.voucher_course_time);
            voucher_course_originalPrice = itemView.findViewById(R.id.voucher_course_originalprice);
            voucher_course_actualPrice = itemView.findViewById(R.id.voucher_course_actualprice);
            voucher_course_cover = itemView.findViewById(R.id.voucher_course_img_iv);
            // The strike-through flag is OR-ed into the existing paint flags once, at creation; no
            // bind clears it, so it lasts for the holder's whole life.
            voucher_course_originalPrice.getPaint().setFlags(voucher_course_originalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//原价删除线
        }
    }

    class InnerCouponHolder extends RecyclerView.ViewHolder {

        TextView voucher_coupon_priceTv;         //优惠金额
        TextView voucher_coupon_promotionMethod; //优惠方式
        TextView voucher_coupon_nameTv;          //优惠券类型名称
        TextView voucher_coupon_startTime;       //起始时间
        TextView voucher_coupon_endTime;         //有效期
        TextView voucher_coupon_useBtn;          //我要使用按钮
        LinearLayout coupon_bg;
        ImageView user_coupon;
        ImageView expired_coupon;
        LinearLayout go_coupon;
        /**
         * Snapshots of the layout's own text colors, taken before any bind alters them so the
         * active style can be restored on recycled holders.
         */
        ColorStateList priceColors;
        ColorStateList nameColors;
        ColorStateList methodColors;

        public InnerCouponHolder(View itemView) {
            super(itemView);
            coupon_bg = itemView.findViewById(R.id.coupon_bg);
            go_coupon = itemView.findViewById(R.id.go_coupon);
            voucher_coupon_priceTv = itemView.findViewById(R.id.voucher_price_tv);
            voucher_coupon_promotionMethod = itemView.findViewById(R.id.promotion_method_tv);
            voucher_coupon_nameTv = itemView.findViewById(R.id.voucher_name_tv);
            voucher_coupon_startTime = itemView.findViewById(R.id.start_time_tv);
            voucher_coupon_endTime = itemView.findViewById(R.id.end_time_tv);
            voucher_coupon_useBtn = itemView.findViewById(R.id.voucher_item_use_immediately);
            user_coupon = itemView.findViewById(R.id.used_coupon);
            expired_coupon = itemView.findViewById(R.id.expired_coupon);
            priceColors = voucher_coupon_priceTv.getTextColors();
            nameColors = voucher_coupon_nameTv.getTextColors();
            methodColors = voucher_coupon_promotionMethod.getTextColors();
        }
    }

}
