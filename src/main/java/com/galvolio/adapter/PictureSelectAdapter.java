/*
 * Shows picked image URLs with a remove button on each, where the entry "paizhao" marks an
 * add-picture slot that has no remove button and shows the add icon. The adapter works on the
 * caller's own list, trims it in place to maxPicNum images plus one trailing entry, and edits that
 * same list when a remove button is tapped.
 */
package com.galvolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galvolio.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.util.ArrayList;

public class PictureSelectAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> listUrls;
    private int maxPicNum;

    public PictureSelectAdapter(Context context, ArrayList<String> listUrls, int maxPicNum) {
        this.context = context;
        this.listUrls = listUrls;
        this.maxPicNum = maxPicNum;
        checkPicNum();
    }

    // 超出上限时删除多余图片，保留最后一项
    private void checkPicNum() {
        // Trimming runs only when there are more than maxPicNum + 1 entries. With maxPicNum 3 and
        // 6 entries, i runs from 4 down to 3 and removes indices 4 and 3, leaving the first three
        // and the last. Removing from the highest index down keeps the lower indices from
        // shifting.
        if (listUrls != null && listUrls.size() > maxPicNum + 1) {
            for (int i = listUrls.size() - 2; i > maxPicNum - 1; i--) {
                listUrls.remove(i);
            }
        }
    }

    /**
     * The new list is trimmed in place before the redraw, so the caller's list changes too.
     */
    public void setListUrls(ArrayList<String> listUrls) {
        this.listUrls = listUrls;
        checkPicNum();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listUrls == null ? 0 : listUrls.size();
    }

    @Override
    public String getItem(int i) {
        return listUrls.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_submit_question, null);
            viewHolder.image = view.findViewById(R.id.pic_iv);
            viewHolder.removeBtn = view.findViewById(R.id.remove);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        String obj = getItem(position);
        // The marker entry gets no remove button. Recycled rows have their visibility reset in
        // both branches.
        if ("paizhao".equals(obj)) {
            viewHolder.removeBtn.setVisibility(View.GONE);
        } else {
            viewHolder.removeBtn.setVisibility(View.VISIBLE);
            // The listener captures the position from this bind and removes from the shared list;
            // no trim is needed, because removing only shrinks the list.
            viewHolder.removeBtn.setOnClickListener(v -> {
                listUrls.remove(position);
                notifyDataSetChanged();
            });
        }
        // For the marker entry, both placeholder and error images are the add icon, so that slot
        // shows the icon whatever the load does; other entries fall back to default_error.
        Glide.with(context)
                .load(obj)
                .placeholder("paizhao".equals(obj) ? R.mipmap.find_add_img : R.mipmap.default_error)
                .error("paizhao".equals(obj) ? R.mipmap.find_add_img : R.mipmap.default_error)
                .transform(new CenterCrop())
                .into(viewHolder.image);
        return view;
    }

    class ViewHolder {
        private ImageView image;
        private ImageView removeBtn;
    }
}
