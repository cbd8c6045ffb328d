/*
 * Shows a course list in a RecyclerView, where each item's isTitle flag makes it a title row or a
 * normal row. The view type chooses both the inflated layout and whether the holder looks up an
 * image view, which binding then hides. Taps on an entry's text reach a
 * SelectServicesAdapter.OnItemClickListener together with the holder's layout position. The item
 * count stays 0 until setList supplies a list.
 */
package com.galvolio.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvolio.R;
import com.galvolio.bean.FanliCategory;

import java.util.List;

public class CommodityScreenRvrRightAdapter extends RecyclerView.Adapter<CommodityScreenRvrRightAdapter.ViewHolder> {
    public static final int ITEM_VIEW_TYPE_NORMAL = 0; //普通项
    public static final int ITEM_VIEW_TYPE_TITLE = 1; //标题项
    private List<FanliCategory.ExamListBean.CourseListBean> list;
    private SelectServicesAdapter.OnItemClickListener onItemClickListener;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType 1 equals ITEM_VIEW_TYPE_TITLE, so title rows get the title layout and any other
        // type gets the normal layout.
        View view = LayoutInflater.from(parent.getContext()).inflate((viewType == 1 ?
                R.layout.item_commodity_screen_right_title : R.layout.item_commodity_screen_right_normal), parent, false);
        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        viewHolder.txtTv.setText(list.get(i).getTitle());
        // Only title holders have imageView set; normal rows skip this, and title rows always hide
        // their image.
        if (viewHolder.imageView != null) {
            viewHolder.imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside the list fall back to the normal type instead of throwing.
        if (position >= 0 && position < list.size()) {
            return list.get(position).getIsTitle() ?
                    ITEM_VIEW_TYPE_TITLE : ITEM_VIEW_TYPE_NORMAL;
        }
        return ITEM_VIEW_TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    public void setList(List<FanliCategory.ExamListBean.CourseListBean> courseListBeans) {
        this.list = courseListBeans;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtTv;
        ImageView imageView;

        public ViewHolder(@NonNull View view, int viewType) {
            super(view);

            txtTv = view.findViewById(R.id.ItemText);
            if (viewType == ITEM_VIEW_TYPE_TITLE) {
                imageView = view.findViewById(R.id.id_image);
            }

            txtTv.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (onItemClickListener != null) {
                // The text view, not the whole row, is passed as the clicked view. Taps are
                // ignored while no listener is set.
                onItemClickListener.onItemClick(txtTv, getLayoutPosition());
            }
        }
    }

    public void setOnItemClickListener(SelectServicesAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
