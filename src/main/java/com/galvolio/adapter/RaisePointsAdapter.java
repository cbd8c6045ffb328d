/*
 * Lists commodities as rows with a cover image, a long title, the sales volume and a price, and
 * opens CommodityDetailsActivity for the tapped row. Data is handed in through setData, which
 * replaces the list and redraws; the list starts empty rather than null. Each getView fetches the
 * item first, reuses or builds the holder, then rebinds every field and the click listener.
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
import com.galvolio.bean.CommodityList;
import com.galvolio.ui.activity.CommodityDetailsActivity;
import com.galvolio.util.GlideRoundTransform;
import com.galvolio.util.ScreenUtil;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class RaisePointsAdapter extends BaseAdapter {


    /**
     * Starts as an empty list, so the adapter shows no rows before setData; getCount still treats
     * a later null as 0.
     */
    private List<CommodityList> commodityLists = new ArrayList<>();
    private Context context;

    public RaisePointsAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<CommodityList> commodityLists) {
        this.commodityLists = commodityLists;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return commodityLists != null ? commodityLists.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return commodityLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Fetched through getItem and cast back. The click lambda below captures this item, so a
        // recycled row always opens the item it now shows.
        CommodityList commodityList = (CommodityList) getItem(position);

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_raise_points, null, false);

            viewHolder.container = convertView.findViewById(R.id.container);
            viewHolder.commodityImg = convertView.findViewById(R.id.commodityImg);
            viewHolder.commodityTitle = convertView.findViewById(R.id.commodityTitle);
            viewHolder.price = convertView.findViewById(R.id.price);
            viewHolder.buyNum = convertView.findViewById(R.id.buyNum);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //图片
        Glide.with(context)
                .load(commodityList.getCoverUrl())
                .into(viewHolder.commodityImg);
        //绘制圆角
        GlideRoundTransform.clipViewCornerByDp(viewHolder.commodityImg, ScreenUtil.dp2px(context, 5));

        //标题
        viewHolder.commodityTitle.setText(commodityList.getLongTitle());

        //购买人数
        viewHolder.buyNum.setText(commodityList.getSalesVolume());

        //价格
        viewHolder.price.setText("¥" + commodityList.getPrice());

        //跳转详情页
        viewHolder.container.setOnClickListener(v -> {
            // The details screen is opened with intoType "commodityId" and the id under that same
            // key, whereas QuestionBankItemAdapter opens it with intoType "moduleId".
            Intent intent = new Intent(context, CommodityDetailsActivity.class);
            intent.putExtra("intoType", "commodityId");
            intent.putExtra("commodityId", commodityList.getId());
            context.startActivity(intent);
        });


        return convertView;
    }

    /**
     * Holds the five views that are looked up once per inflated row and stored in its tag.
     */
    class ViewHolder {
        private RelativeLayout container;//容器
        private ImageView commodityImg;//商品图片
        private TextView commodityTitle;//商品描述
        private TextView price;//商品价格
        private TextView buyNum;//已购买人数

    }
}
