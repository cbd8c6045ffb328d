/*
 * Shows ProvinceCityData entries as rows with a city name and a check image, and marks the entries
 * whose choose flag is set. The owner builds the adapter with a context and then hands it data
 * through setData, which redraws the list. Until then the list is null and getCount reports 0
 * rows.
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
import com.galvolio.bean.ProvinceCityData;

import java.util.List;

public class ProvinceCityAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;//布局装载器对象
    private List<ProvinceCityData> list;

    public ProvinceCityAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the given list by reference rather than copying it, then calls notifyDataSetChanged so
     * the list redraws.
     */
    public void setData(List<ProvinceCityData> data) {
        this.list = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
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
            convertView = inflater.inflate(R.layout.adapter_province_city, null);
            holder.cityName = (TextView) convertView.findViewById(R.id.id_tv_city_name);
            holder.choose = convertView.findViewById(R.id.id_image_choose_true);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.cityName.setText(list.get(position).getCityName());

        // Both branches set the text colour and the image visibility, so a recycled row never
        // keeps the chosen look from an earlier item.
        if(list.get(position).isChoose()){
            holder.cityName.setTextColor(context.getResources().getColor(R.color.gf7aa42));
            holder.choose.setVisibility(View.VISIBLE);
        }else {
            holder.cityName.setTextColor(context.getResources().getColor(R.color.g333333));
            holder.choose.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        TextView cityName;
        ImageView choose;
    }
}
