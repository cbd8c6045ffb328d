/*
 * Feeds a list or grid with entries that each show an icon above a short label, built in code
 * rather than from XML. Each entry's data comes from a map in the supplied list. getView builds
 * the views only when it has no view to recycle, keeps them in a ViewHolder stored as the view's
 * tag, and on every call refills them from the map at that position. dp turns density-independent
 * sizes into pixels for the padding, the 40 dp icon and the label margin.
 */
package com.galvolio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * 首页中部功能入口（图标 + 文字）。每项是一个 Map："image" 为图标资源 id，"title" 为文字。
 */
public class HomeMiddleFunctionAdapter extends BaseAdapter {
    /**
     * Used both to create the views and to read display density in dp.
     */
    private Context mContext;
    /**
     * Held by reference, so later changes to this list show only after the owner calls
     * notifyDataSetChanged.
     */
    private List<Map<String, Object>> mList;

    public HomeMiddleFunctionAdapter(Context context, List<Map<String, Object>> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so nothing is drawn; getItem and getView index the list
        // directly and assume it is non-null once the count is above zero.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are built only when there is nothing to recycle; the holder tag lets the else
        // branch reuse them without searching the view tree.
        if (convertView == null) {
            holder = new ViewHolder();
            LinearLayout item = new LinearLayout(mContext);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            item.setPadding(0, dp(8), 0, dp(8));
            // The root uses AbsListView.LayoutParams, the params type that list and grid parents
            // expect for their children.
            item.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            holder.image = new ImageView(mContext);
            holder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            item.addView(holder.image, new LinearLayout.LayoutParams(dp(40), dp(40)));

            holder.title = new TextView(mContext);
            holder.title.setTextColor(Color.parseColor("#333333"));
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            holder.title.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleParams.topMargin = dp(6);
            item.addView(holder.title, titleParams);

            convertView = item;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> map = mList.get(position);
        Object image = map.get("image");
        // Only an Integer is taken as a drawable resource id; for any other value the icon is left
        // untouched, so a recycled view keeps the icon of the entry it showed before.
        if (image instanceof Integer) {
            holder.image.setImageResource((Integer) image);
        }
        Object title = map.get("title");
        // A missing title is shown as empty text, so a recycled view does not keep the previous
        // entry's label.
        holder.title.setText(title == null ? "" : title.toString());
        return convertView;
    }

    private int dp(float value) {
        // Adding 0.5 before the cast rounds to the nearest pixel, e.g. 6 dp at density 2.75 is
        // 16.5, plus 0.5 gives 17 px.
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Holds the two child views of one entry so a recycled view can be refilled directly.
     */
    class ViewHolder {
        ImageView image;
        TextView title;
    }
}
