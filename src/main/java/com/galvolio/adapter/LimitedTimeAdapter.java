/*
 * Lists timed-sale commodities, each row with a cover image, a title, the current price and a
 * struck-through old price. Tapping a row opens the commodity detail screen. setData stores the
 * caller's list and asks for a redraw, and getView fetches the row's entry before binding it.
 */
package com.galvolio.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvolio.R;
import com.galvolio.bean.IndexDataTwo;
import com.galvolio.ui.activity.CommodityDetailsActivity;
import com.galvolio.util.GlideRoundTransform;
import com.galvolio.util.ScreenUtil;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 限时抢购adapter
 */
public class LimitedTimeAdapter extends BaseAdapter {
    private List<IndexDataTwo.commodityList> commodityLists;
    private Context context;

    public LimitedTimeAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the reference, not a copy; null is allowed and gives zero rows.
     */
    public void setData(List<IndexDataTwo.commodityList> commodityLists) {
        this.commodityLists = commodityLists;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return commodityLists != null ? commodityLists.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Relies on setData having supplied a non-null list; with no list, getCount returns 0, so
        // rows are not requested.
        return commodityLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Declared final because the click listener below captures it.
        final IndexDataTwo.commodityList commodity = (IndexDataTwo.commodityList) getItem(position);
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated using the parent's context, with a null root and attachToRoot false.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_limited_time_item, null, false);
            holder.limitedContainer = convertView.findViewById(R.id.commodity_container);
            holder.commodityImg = convertView.findViewById(R.id.commodity_img);
            holder.commodityTitle = convertView.findViewById(R.id.commodity_title);
            holder.oldPrice = convertView.findViewById(R.id.old_price);
            holder.Price = convertView.findViewById(R.id.price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Glide.with(context).load(commodity.getCoverUrl()).into(holder.commodityImg);
        // Corners are clipped on every bind, for new and recycled rows alike. Next, the title uses
        // the long title unless TextUtils.isEmpty finds it null or empty, and then the short
        // title. The old price gets a "￥" prefix, and the strike-through flag is OR-ed into its
        // paint flags, keeping any flags already set.
        GlideRoundTransform.clipViewCornerByDp(holder.commodityImg, ScreenUtil.dp2px(context, 5));
        ((ViewHolder) convertView.getTag()).commodityTitle.setText(TextUtils.isEmpty(commodity.getLongTitle()) ? commodity.getTitle() : commodity.getLongTitle());
        ((ViewHolder) convertView.getTag()).Price.setText(commodity.getPrice());
        ((ViewHolder) convertView.getTag()).oldPrice.setText("￥" + (commodity.getCostPrice()));
        ((ViewHolder) convertView.getTag()).oldPrice.getPaint().setFlags(((ViewHolder) convertView.getTag()).oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        ((ViewHolder) convertView.getTag()).limitedContainer.setOnClickListener(new View.OnClickListener() {
            // A new listener is set on every bind and replaces the one from the row's previous
            // entry, so a recycled row opens the commodity it now shows.
            @Override
            public void onClick(View v) {
                // Passes the entry's id under "commodityId" and the string "commodityId" under
                // "intoType".
                context.startActivity(new Intent(context, CommodityDetailsActivity.class).putExtra("commodityId", commodity.getId()).putExtra("intoType", "commodityId"));
            }
        });
        return convertView;
    }

    class ViewHolder {
        private LinearLayout limitedContainer;
        private ImageView commodityImg;
        private TextView commodityTitle;
        private TextView oldPrice;
        private TextView Price;
    }
}
