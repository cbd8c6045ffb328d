/*
 * Adapts a list of knowledge-point entries from a ReportDetailBean, one row per entry. The list
 * and the isEnd flag are fixed at construction. getView recycles rows through a ChildHolder kept
 * in the view tag and passes each entry, together with isEnd, to ChildHolder.update.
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
import com.galvolio.bean.ReportDetailBean;

import java.util.List;

/**
 * 错题报告--子类--适配器
 */
public class ReportChildAdapter extends BaseAdapter {

    private boolean isEnd;
    private Context mContext;
    private List<ReportDetailBean.UnMasterListBean.KnowPointListBean> mChilds;
    public ReportChildAdapter(Context mContext, List<ReportDetailBean.UnMasterListBean.KnowPointListBean> mChilds,boolean isEnd){
        this.mContext = mContext;
        this.mChilds = mChilds;
        this.isEnd = isEnd;
    }
    @Override
    public int getCount() {
        // The child list must be non-null, since its size is returned directly.
        return mChilds.size();
    }

    @Override
    public Object getItem(int position) {
        return mChilds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.report_child_item,null);
            childHolder = new ChildHolder(convertView);
            convertView.setTag(childHolder);
        }else{
            childHolder = (ChildHolder) convertView.getTag();
        }
        childHolder.update(mChilds.get(position),isEnd);
        return convertView;
    }

    /**
     * Ids are positions, which change when the list changes, so they are reported as unstable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    class ChildHolder{

        private ImageView parentIconIv;
        private TextView childChildTV,allTv, finshTv;

        public ChildHolder(View view){
            childChildTV = (TextView)view.findViewById(R.id.childChildTV);
            parentIconIv = (ImageView)view.findViewById(R.id.parent_icon_iv);
            finshTv = view.findViewById(R.id.finsh_tv);
            allTv = view.findViewById(R.id.all_tv);
        }

        /**
         * Writes only the entry's title into childChildTV; the icon and the two count texts keep
         * their layout state.
         */
        public void update(ReportDetailBean.UnMasterListBean.KnowPointListBean mRoomItem, boolean isEnd){


            childChildTV.setText(mRoomItem.getTitle());

        }
    }


}
