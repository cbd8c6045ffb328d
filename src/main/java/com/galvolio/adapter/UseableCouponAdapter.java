/*
 * Displays a list of selectable coupons in one of two data shapes, chosen once by which
 * constructor is used. The list-of-UseableCoupon constructor sets isBkkt false and the other sets
 * it true, and every method then branches on that flag to read only one of the two lists. getView
 * recycles rows through a ViewHodler stored as the view tag and fills it with updata or updatas.
 * setSelect, cancleSelect and clear change the backing list in place and then call
 * notifyDataSetChanged, so visible rows are rebound with the new checkbox state.
 */
package com.galvolio.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvolio.R;
import com.galvolio.bean.UseableCoupon;

import java.util.List;

public class UseableCouponAdapter extends BaseAdapter {
    private List<UseableCoupon> useableCoupons;
    /**
     * Fixed by the constructor; the list for the other mode stays null and is never read.
     */
    private boolean isBkkt = false;
    private List<UseableCoupon.BkktData> useableCouponsBkkt;
    private Context context;

    /**
     * Enters Bkkt mode. The list is kept by reference, so selection flags set here and clear() act
     * on the caller's own list.
     */
    public UseableCouponAdapter(String str, List<UseableCoupon.BkktData> useableCouponsBkkt, Context context) {
        isBkkt = true;
        this.useableCouponsBkkt = useableCouponsBkkt;
        this.context = context;
    }


    public UseableCouponAdapter(List<UseableCoupon> useableCoupons, Context context) {
        isBkkt = false;
        this.useableCoupons = useableCoupons;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list for the current mode counts as zero rows instead of throwing.
        return isBkkt ? useableCouponsBkkt != null ? useableCouponsBkkt.size() : 0 : useableCoupons != null ? useableCoupons.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return isBkkt ? useableCouponsBkkt.get(position) : useableCoupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler hodler;
        if (convertView == null) {
            // Inflated only when no recycled row is offered; attachToRoot is false because the
            // ListView attaches the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_useable_coupon, parent, false);
            hodler = new ViewHodler(convertView);
            // The holder rides on the row as its tag, so a recycled row reuses its looked-up views
            // without new findViewById calls.
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }
        // Both binders set every field, including the checkbox image, so nothing from the row's
        // previous item stays visible.
        if (isBkkt) {
            hodler.updatas(useableCouponsBkkt.get(position));
        } else {
            hodler.updata(useableCoupons.get(position));
        }
        return convertView;
    }

    /**
     * Single-choice selection: every item is reset and only the one at position is set true. An
     * out-of-range position such as -1 matches no index, so all items end up unselected.
     */
    public void setSelect(int position) {
        if (isBkkt) {
            for (int i = 0; i < getCount(); i++) {
                if (position == i) {
                    useableCouponsBkkt.get(i).setSelect(true);
                } else {
                    useableCouponsBkkt.get(i).setSelect(false);
                }
            }
        } else {
            for (int i = 0; i < getCount(); i++) {
                if (position == i) {
                    useableCoupons.get(i).setSelect(true);
                } else {
                    useableCoupons.get(i).setSelect(false);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The index must be valid for the current list, since List.get throws otherwise; other items
     * keep their flags.
     */
    public void cancleSelect(int cancleSelectIndex) {
        if (isBkkt) {
            useableCouponsBkkt.get(cancleSelectIndex).setSelect(false);
        } else {
            useableCoupons.get(cancleSelectIndex).setSelect(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the list object passed to the constructor, so the caller's list is emptied too.
     */
    public void clear() {
        if (isBkkt) {
            useableCouponsBkkt.clear();
        } else {
            useableCoupons.clear();
        }
        notifyDataSetChanged();
    }

    class ViewHodler {
        RelativeLayout panle;
        ImageView checkBox;
        TextView moneyTv;
        TextView discountMoney;
        TextView foldTv;
        TextView rulesOfUse;
        TextView titleName;
        TextView startTime, endTime;
        TextView commodityScope;

        public ViewHodler(View convertView) {
            panle = (RelativeLayout) convertView.findViewById(R.id.id_tokuten_parent);
            checkBox = (ImageView) convertView.findViewById(R.id.pay_safe_cb_alipay);
            moneyTv = (TextView) convertView.findViewById(R.id.money_fl);
            discountMoney = (TextView) convertView.findViewById(R.id.discountMoney);//优惠券金额
            foldTv = (TextView) convertView.findViewById(R.id.fold_tv);
            rulesOfUse = (TextView) convertView.findViewById(R.id.rulesOfUse);//门槛
            titleName = (TextView) convertView.findViewById(R.id.title);
            startTime = (TextView) convertView.findViewById(R.id.id_start_time);
            endTime = (TextView) convertView.findViewById(R.id.id_end_time);
            commodityScope = convertView.findViewById(R.id.commodityScope);
        }

        /**
         * getDiscountMoney and getNeedMoney must parse as numbers; those parses sit outside the
         * try, so a bad value throws out of getView.
         */
        public void updata(UseableCoupon useableCoupon) {

            // Type "1" holds a fraction that is shown times ten with the fold label, e.g. "0.5"
            // becomes "5.0". Other types show the amount as is beside the money label. INVISIBLE
            // keeps the money label's space so the layout does not shift.
            if (useableCoupon.getCouponType().equals("1")) {
                discountMoney.setText(String.valueOf(Double.parseDouble(useableCoupon.getDiscountMoney()) * 10));
                moneyTv.setVisibility(View.INVISIBLE);
                foldTv.setVisibility(View.VISIBLE);
            } else {
                moneyTv.setVisibility(View.VISIBLE);
                discountMoney.setText(String.valueOf(Double.parseDouble(useableCoupon.getDiscountMoney())));
                foldTv.setVisibility(View.GONE);
            }
            // Any positive threshold shows the spend-at-least text with the raw string; zero or
            // less shows the no-threshold text.
            if (Double.valueOf(useableCoupon.getNeedMoney()) > 0) {
                rulesOfUse.setText("满" + useableCoupon.getNeedMoney() + "元可用");
            } else {
                rulesOfUse.setText("无门槛使用");
            }
            startTime.setText(useableCoupon.getStarttime() + "至");
            endTime.setText(useableCoupon.getEndtime());
            if (useableCoupon.isSelect()) {
                checkBox.setBackgroundResource(R.mipmap.pay_checkbox_bg);
            } else {
                checkBox.setBackgroundResource(R.mipmap.no_tokuten);
            }

            //设置优惠券适用科目
            try {
                String str;
                // A null scope throws here; the catch prints the trace and leaves titleName with
                // whatever text it already had.
                if (useableCoupon.getCommodityScope().equals("notAll")) {
                    str = useableCoupon.getTitle() + " (部分商品可用)";
                } else {
                    str = useableCoupon.getTitle() + " (全部课程可用)";
                }
                SpannableString sp = new SpannableString(str);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.g999999));
                // The grey span runs from the first " (" to the end, so only the scope suffix is
                // dimmed; a title of "Math" gives index 4.
                int index = str.indexOf(" (");
                sp.setSpan(foregroundColorSpan, index, str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                titleName.setText(sp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void updatas(UseableCoupon.BkktData bkktData) {

            // With the constant first, a null coupon type falls into the fixed-amount branch
            // instead of throwing. "allcategorydiscount" is the only type shown as a ten-times
            // rate.
            if ("allcategorydiscount".equals(bkktData.getCoupontype())) {
                discountMoney.setText(String.valueOf(Double.parseDouble(bkktData.getPrice()) * 10));
                moneyTv.setVisibility(View.INVISIBLE);
                foldTv.setVisibility(View.VISIBLE);
            } else {
                moneyTv.setVisibility(View.VISIBLE);
                discountMoney.setText(String.valueOf(Double.parseDouble(bkktData.getPrice())));
                foldTv.setVisibility(View.GONE);
            }
            // The isEmpty check treats an empty string as no threshold before Double.valueOf could
            // throw on it; null is not covered by this check.
            if (!bkktData.getNeedamount().isEmpty() && Double.valueOf(bkktData.getNeedamount()) > 0) {
                rulesOfUse.setText("满" + bkktData.getNeedamount() + "元可用");
            } else {
                rulesOfUse.setText("无门槛使用");
            }
            startTime.setText(bkktData.getStarttime() + "至");
            endTime.setText(bkktData.getValidtime());
            if (bkktData.isSelect()) {
                checkBox.setBackgroundResource(R.mipmap.pay_checkbox_bg);
            } else {
                checkBox.setBackgroundResource(R.mipmap.no_tokuten);
            }

            //设置优惠券适用科目
            try {
                String str;
                // Only the two "allcategory" types get the usable-on-all-courses label. Every
                // other type, including null, gets the partial label.
                if ("allcategorydiscount".equals(bkktData.getCoupontype()) || "allcategoryrebate".equals(bkktData.getCoupontype())) {
                    str = bkktData.getTitle() + " (全部课程可用)";
                } else {
                    str = bkktData.getTitle() + " (部分商品可用)";
                }
                SpannableString sp = new SpannableString(str);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.g999999));
                int index = str.indexOf(" (");
                sp.setSpan(foregroundColorSpan, index, str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                titleName.setText(sp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
