/*
 * Shows commodity entries as list rows, each with a title, a tag text, a shown price, a cover
 * image and an earned amount. setCommodityList copies the given items into the adapter's own list
 * and asks the list view to redraw. getView then reads the entry at the row's position and fills a
 * reused view holder. Whether an entry is an activity item decides which price field feeds both
 * the shown price and the earned amount.
 */
package com.galvolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvolio.R;
import com.galvolio.bean.PromotionCenterData;
import com.galvolio.view.RoundTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class CumulativeListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Created once and never reassigned; setCommodityList replaces its contents, not the
     * reference, so getCommodityList returns the same live list the rows are drawn from.
     */
    private List<PromotionCenterData.CommodityListBean> commodityList = new ArrayList<>();

    public CumulativeListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return commodityList != null ? commodityList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself as a boxed Integer, not the list entry.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Assigned in both branches of the activity check and formatted into the earned-amount
        // text at the end of the method.
        Double price;
        ViewHodler hodler;
        if (view == null) {
            hodler = new ViewHodler();
            // Inflated with a null parent, so no parent supplies layout params for the row's root.
            view = LayoutInflater.from(context).inflate(R.layout.cumulative_commdiy_item, null);
            hodler.commdityImgNiv = view.findViewById(R.id.commdity_img_niv);
            hodler.commdityTitleTv = view.findViewById(R.id.commdity_title_tv);
            hodler.commdityPriceTv = view.findViewById(R.id.commdity_price_tv);
            hodler.cumulativePriceTv = view.findViewById(R.id.cumulative_price_tv);
            hodler.cumulativebtnTv = view.findViewById(R.id.cumulativebtn_tv);
            hodler.preferentialTv = view.findViewById(R.id.preferential_tv);
            // The holder rides on the view's tag, so a recycled row skips all six findViewById
            // lookups.
            view.setTag(hodler);
        } else {
            hodler = (ViewHodler) view.getTag();
        }
        hodler.commdityTitleTv.setText(commodityList.get(i).getLongTitle());
        //  设置描述
        hodler.preferentialTv.setText(commodityList.get(i).getActivityTag());
        //是否为活动商品
        if (commodityList.get(i).getIsActivity() == 1) {
            //价格×分佣比例
            price = Double.valueOf(commodityList.get(i).getPrice()) * Float.valueOf(commodityList.get(i).getCommissionProportion());
            // The earned amount just computed is the activity price times the commission
            // proportion; for example, a price of "99" and a proportion of "0.1" give about 9.9,
            // later shown as "￥9.90", while the shown price becomes "￥99.00". A null or
            // non-numeric string in either field throws when parsed.
            hodler.commdityPriceTv.setText("￥" + String.format("%.2f", Float.valueOf(commodityList.get(i).getPrice())));
            hodler.preferentialTv.setVisibility(View.VISIBLE);
        } else {
            // Non-activity entries use goodsPrice for both the shown price and the earned amount,
            // and hide the tag text that was set above.
            price = Double.valueOf(commodityList.get(i).getGoodsPrice()) * Float.valueOf(commodityList.get(i).getCommissionProportion());
            hodler.commdityPriceTv.setText("￥" + String.format("%.2f", Float.valueOf(commodityList.get(i).getGoodsPrice())));
            //隐藏   优惠  文字
            hodler.preferentialTv.setVisibility(View.GONE);
        }
        // A null, empty or whitespace-only cover URL falls through to the placeholder branch.
        if (commodityList.get(i).getCoverUrl() != null && commodityList.get(i).getCoverUrl().trim().length() > 0) {
            RequestOptions requestOptions = new RequestOptions()
                    .centerCrop()
                    .transform(new RoundTransform(context, 5));
            // Glide centre-crops the image and then applies RoundTransform with the value 5.
            // Because the load is bound to the row's ImageView, a recycled row's earlier request
            // is replaced.
            Glide.with(context).load(commodityList.get(i).getCoverUrl()).apply(requestOptions).into(hodler.commdityImgNiv);
        } else {
            // The placeholder is set at once and then loaded again through Glide, so it gets the
            // same crop and rounding as a real cover.
            hodler.commdityImgNiv.setImageResource(R.mipmap.high_banner);
            RequestOptions requestOptions = new RequestOptions()
                    .centerCrop()
                    .transform(new RoundTransform(context, 5));
            Glide.with(context).load(R.mipmap.high_banner).apply(requestOptions).into(hodler.commdityImgNiv);
        }
        //累计赚取
        hodler.cumulativePriceTv.setText("￥" + String.format("%.2f", price));
        return view;
    }

    public List<PromotionCenterData.CommodityListBean> getCommodityList() {
        return commodityList;
    }

    /**
     * Clears and refills the owned list, so later changes to the caller's list are not seen.
     * Passing null makes addAll throw a NullPointerException after the list has already been
     * cleared.
     */
    public void setCommodityList(List<PromotionCenterData.CommodityListBean> commodityList) {
        this.commodityList.clear();
        this.commodityList.addAll(commodityList);
        notifyDataSetChanged();
    }

    class ViewHodler {
        private ImageView commdityImgNiv;
        private TextView commdityTitleTv;
        private TextView commdityPriceTv;
        private TextView cumulativePriceTv;
        private TextView cumulativebtnTv;
        private TextView preferentialTv;
    }
}
