/*
 * Backs a product-choice list from one of two sources. Each setDate overload stores its list, sets
 * isBkkt and refreshes. getCount and getView then read whichever list that flag selects. Every row
 * shows a cover image, a title and a price with a currency sign. A tap on a plain Shopping row
 * opens CommodityDetailsActivity for that product, while ShopBkkt rows get a click listener whose
 * body does nothing.
 */
package com.galvolio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvolio.App;
import com.galvolio.R;
import com.galvolio.bean.Shopping;
import com.galvolio.ui.activity.CommodityDetailsActivity;
import com.galvolio.util.OnMultiClickListener;
import com.galvolio.util.StringUtil;
import com.galvolio.view.CircleNetworkImage;

import java.util.List;

/**
 *
 * <p>商品选择</p>
 */
public class ShoppingChooseAdapter extends BaseAdapter {

    private Context context;
    private List<Shopping> shopping;
    private String couponId;
    private List<Shopping.ShopBkkt> shopBkkt;
    /**
     * Set only by the setDate overloads. The last one called decides which list the adapter shows;
     * the other list stays stored but is not read.
     */
    private boolean isBkkt = false;

    public ShoppingChooseAdapter(Context context) {
        this.context = context;
    }

    public ShoppingChooseAdapter(Context context, String couponId) {
        this.context = context;
        this.couponId = couponId;
    }

    @Override
    public int getCount() {
        if (isBkkt) {
            return shopBkkt != null ? shopBkkt.size() : 0;
        } else {
            return shopping != null ? shopping.size() : 0;
        }
    }

    @Override
    public Shopping getItem(int i) {
        // Reads only the Shopping list, so the ShopBkkt branch of getView indexes shopBkkt
        // directly.
        return shopping.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the XML root's layout params are ignored.
            convertView = LayoutInflater.from(context).inflate(R.layout.commonditychoose_item, null);
            holder.shopping = (RelativeLayout) convertView
                    .findViewById(R.id.shopping);
            holder.shopping_img = (CircleNetworkImage) convertView
                    .findViewById(R.id.shopping_img);
            holder.shopping_head = (TextView) convertView
                    .findViewById(R.id.shopping_title);
            holder.shopping_price = (TextView) convertView
                    .findViewById(R.id.shopping_price);
            holder.shopping_ts = (TextView) convertView
                    .findViewById(R.id.text_ts);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (isBkkt){
            Shopping.ShopBkkt shopBean = shopBkkt.get(position);
            // A null or whitespace-only cover falls back to the high_banner placeholder. The
            // Shopping branch below uses the same rule.
            if (shopBean.getCover() != null && shopBean.getCover().trim().length() > 0) {
                holder.shopping_img.setImageUrl(shopBean.getCover(), App.mImageLoader);
            } else {
                holder.shopping_img.setImageUrl("error", App.mImageLoader);
                holder.shopping_img.setImageResource(R.mipmap.high_banner);
            }
            holder.shopping_head.setText(shopBean.getTitle());
            // 格式化金额
            String amount = StringUtil.formatAmount(Double.valueOf(shopBean.getPrice()));
            holder.shopping_price.setText("￥" + amount);
            holder.shopping.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View view) {

                }
            });
        }else {
            // final, so the click listener below can refer to it.
            final Shopping item = getItem(position);
            if (item.getCoverUrl() != null && item.getCoverUrl().trim().length() > 0) {
                holder.shopping_img.setImageUrl(item.getCoverUrl(), App.mImageLoader);
            } else {
                holder.shopping_img.setImageUrl("error", App.mImageLoader);
                holder.shopping_img.setImageResource(R.mipmap.high_banner);
            }
            holder.shopping_head.setText(item.getLongTitle());
            // 格式化金额
            String amount = StringUtil.formatAmount(Double.valueOf(item.getGoodsPrice()));
            holder.shopping_price.setText("￥" + amount);
            holder.shopping.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View view) {
                    Intent intent = new Intent(context, CommodityDetailsActivity.class);
                    // Calls getItem again when the tap happens, so the id comes from the list
                    // current at tap time, under the position captured at bind.
                    intent.putExtra("commodityId", getItem(position).getId());
                    intent.putExtra("intoType", "commodityId");
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    public void setDate(List<Shopping> shopping) {
        // Switches the adapter back to the Shopping list before refreshing.
        isBkkt = false;
        this.shopping = shopping;
        notifyDataSetChanged();
    }

    public void setDate(String activityId,List<Shopping.ShopBkkt> shopBkkt) {
        // Switches the adapter to the ShopBkkt list; activityId is not stored.
        isBkkt = true;
        this.shopBkkt = shopBkkt;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        private RelativeLayout shopping;
        private CircleNetworkImage shopping_img;
        private TextView shopping_head;
        private TextView shopping_price;
        private TextView shopping_ts;
    }
}
