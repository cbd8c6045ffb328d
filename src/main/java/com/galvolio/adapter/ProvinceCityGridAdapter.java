/*
 * Feeds a grid of ProvinceCityData entries, each drawn as one text cell whose background and text
 * colours show whether the entry is chosen. Data arrives through setData, which replaces the list
 * and redraws the grid. Before that the grid is empty, because getCount treats a null list as 0.
 */
package com.galvolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvolio.R;
import com.galvolio.bean.ProvinceCityData;

import java.util.List;

public class ProvinceCityGridAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;//布局装载器对象
    private List<ProvinceCityData> list;

    public ProvinceCityGridAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the caller's list itself, not a copy, and asks the grid to rebind.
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
            convertView = inflater.inflate(R.layout.adapter_province_city_grid, null);
            holder.checkBox=convertView.findViewById(R.id.id_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.checkBox.setText(list.get(position).getCityName());
        // A chosen entry gets the highlight background and text colour, and any other entry gets
        // the neutral pair. Setting both values in each branch keeps recycled cells from showing a
        // stale selection.
        if(list.get(position).isChoose()){
            holder.checkBox.setBackgroundColor(context.getResources().getColor(R.color.gfff5db));
            holder.checkBox.setTextColor(context.getResources().getColor(R.color.gf7aa42));
        }else {
            holder.checkBox.setBackgroundColor(context.getResources().getColor(R.color.gf8f8f8));
            holder.checkBox.setTextColor(context.getResources().getColor(R.color.g333333));
        }
        return convertView;
    }

    class ViewHolder {
        TextView checkBox;
    }
}
