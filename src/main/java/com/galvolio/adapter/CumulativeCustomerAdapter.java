/*
 * Fills a ListView with customer rows showing a round avatar, nickname, deal price and validity in
 * days. setCumulativeCustomer sets the list and refreshes the view. Rows reuse a ViewHolder kept
 * in the view tag, so child views are looked up once per inflation.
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
import com.galvolio.bean.CumulativeCustomer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class CumulativeCustomerAdapter extends BaseAdapter {
    private Context mContext;
    private List<CumulativeCustomer> cumulativeCustomers;

    public void setCumulativeCustomer(List<CumulativeCustomer> cumulativeCustomers) {
        this.cumulativeCustomers = cumulativeCustomers;
        this.notifyDataSetChanged();
    }

    public CumulativeCustomerAdapter(Context context){
        this.mContext =context;
    }

    @Override
    public int getCount() {
        // Reports 0 rows while no list has been set, so the list appears empty before the first
        // setCumulativeCustomer call.
        return cumulativeCustomers!=null ? cumulativeCustomers.size():0;
    }

    @Override
    public Object getItem(int position) {
        return cumulativeCustomers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //2，初始化
        ViewHolder viewHolder ;
        // A null convertView means a new row: it is inflated against the parent without being
        // attached, its four views are found and kept in the tag. Recycled rows read them back
        // from the tag.
        if (convertView == null){
            viewHolder = new ViewHolder();
            //1，创建视图
            convertView  = LayoutInflater.from(mContext).inflate(R.layout.cumulative_customer_adapter,parent,false);
            //3，从父控件找到资源id
            viewHolder.inonIv =convertView.findViewById(R.id.icon_cni);
            viewHolder.nicknameTv = convertView.findViewById(R.id.nickname_tv);
            viewHolder.dealPriceTv = convertView.findViewById(R.id.dealPrice_tv);
            viewHolder.dayTv = convertView.findViewById(R.id.day_tv);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //4，填充数据
        CumulativeCustomer cumulativeCustomer=cumulativeCustomers.get(position);
        // CircleCrop crops the avatar into a circle before it is shown.
        Glide.with(mContext).load(cumulativeCustomer.getIcon()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(viewHolder.inonIv);
        viewHolder.nicknameTv.setText(cumulativeCustomer.getNickname());
        viewHolder.dealPriceTv.setText("成交金额："+"\uffe5"+cumulativeCustomer.getDealPrice());
        viewHolder.dayTv.setText("有效期："+cumulativeCustomer.getDay()+"天");
        return convertView;
    }

     class ViewHolder {
        private ImageView inonIv;
        private TextView nicknameTv;
        private TextView dealPriceTv;
        private TextView dayTv;
    }
}
