/*
 * Supplies an ExpandableListView with report sections as groups and their knowledge points as
 * children. Each group row is recycled through a GroupHolder that holds its views. Each child row
 * is built as a fresh ListView holding a one-item ReportChildAdapter. Taps go to one optional
 * OnChildTreeViewClickListener: child taps report both positions, and a tap on a group with no
 * children reports only the group position. Groups that do have children leave their taps to the
 * ExpandableListView, which expands or collapses them.
 */
package com.galvolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvolio.R;
import com.galvolio.bean.ReportDetailBean;

import java.util.ArrayList;
import java.util.List;

public class ReportParentAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<ReportDetailBean.UnMasterListBean> mParents;
    /**
     * Optional, and set later through setOnChildTreeViewClickListener; every call site checks it
     * for null, so with no listener the taps are ignored.
     */
    private OnChildTreeViewClickListener mTreeViewClickListener;

    public ReportParentAdapter(Context context, List<ReportDetailBean.UnMasterListBean> parents) {
        this.mContext = context;
        this.mParents = parents;
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups, so the list shows nothing instead of failing.
        return (mParents != null) ? mParents.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Assumes groupPosition is below getGroupCount. A null knowledge-point list counts as zero
        // children, and GroupHolder.update then treats the group as one the user taps directly
        // instead of expanding.
        return (mParents.get(groupPosition).getKnowPointList() != null) ? mParents.get(groupPosition).getKnowPointList().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mParents.get(groupPosition);
    }

    @Override
    public ReportDetailBean.UnMasterListBean.KnowPointListBean getChild(int groupPosition, int childPosition) {
        return mParents.get(groupPosition).getKnowPointList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, which is why hasStableIds returns false: the list must not match
        // rows by id after the data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder = null;
        if (convertView == null) {
            // Inflated with a null parent, so the root layout params in the XML are not applied to
            // the row.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.report_parent_item, null);
            groupHolder = new GroupHolder(convertView);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        // Runs for new and recycled rows alike, so update must reset every view state that another
        // group could have left behind.
        groupHolder.update(mParents.get(groupPosition), isExpanded, groupPosition);
        return convertView;
    }

    class GroupHolder {
        private TextView parentGroupTV;
        private ImageView parentIconIv;
        private View lineV;
        private TextView allTv;
        private TextView finshTv;
        private TextView correctnessRateTv;
        private View item;


        public GroupHolder(View convertView) {
            parentGroupTV = (TextView) convertView.findViewById(R.id.parentGroupTV);
            parentIconIv = convertView.findViewById(R.id.parent_icon_iv);
            lineV = convertView.findViewById(R.id.line_v);
            item = convertView.findViewById(R.id.layout);
        }

        public void update(ReportDetailBean.UnMasterListBean groupBean, boolean isExpanded, int groupPosition) {
            parentGroupTV.setText(groupBean.getTitle());

            // Groups with children drop the row's click listener and clickability. A recycled row
            // may still carry the listener set below for a childless group, and clearing it lets
            // the tap reach the ExpandableListView so it can toggle the group.
            if (groupBean.getKnowPointList() != null && groupBean.getKnowPointList().size() > 0) {
                parentIconIv.setVisibility(View.VISIBLE);
                item.setOnClickListener(null);
                item.setClickable(false);
                // The icon follows the expanded state: close_one while open, open_one while
                // closed.
                if (isExpanded) {
                    parentIconIv.setImageResource(R.mipmap.close_one);
                    lineV.setVisibility(View.GONE);
                } else {
                    parentIconIv.setImageResource(R.mipmap.open_one);
                    lineV.setVisibility(View.GONE);
                }
            } else {
                parentIconIv.setVisibility(View.GONE);
                lineV.setVisibility(View.GONE);
                // A childless group cannot expand, so its row reports the tap itself. The lambda
                // keeps the groupPosition from this bind, and each later bind replaces it.
                item.setOnClickListener(view -> {
                    if (mTreeViewClickListener != null) {
                        mTreeViewClickListener.onParentClick(groupPosition);
                    }
                });
            }

        }
    }

    public ListView geListView() {
        ListView listView = new ListView(mContext);
        // The height is fixed from dimen_48_dip because this ListView sits inside a child row and
        // only ever shows one item.
        listView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) mContext.getResources().getDimension(R.dimen.dimen_48_dip)));
        listView.setDividerHeight(0);
        return listView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // convertView is ignored, so every child row gets a new ListView and a new adapter.
        ListView listView = geListView();

        List<ReportDetailBean.UnMasterListBean.KnowPointListBean> knowPointListBeanList = new ArrayList<>();
        knowPointListBeanList.add(getChild(groupPosition, childPosition));
        // Marks the final child of the group, e.g. with 3 knowledge points, childPosition 2 gives
        // 2 + 1 == 3, so true. The flag is passed on to ReportChildAdapter.
        boolean isLast = (childPosition + 1) == mParents.get(groupPosition).getKnowPointList().size();
        final ReportChildAdapter adapter = new ReportChildAdapter(mContext, knowPointListBeanList, isLast);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mTreeViewClickListener != null) {
                    mTreeViewClickListener.onClickPosition(groupPosition, childPosition);
                }
            }
        });
        return listView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children can't be selected through the ExpandableListView; child taps arrive only
        // through the inner ListView's item listener.
        return false;
    }

    public void setOnChildTreeViewClickListener(OnChildTreeViewClickListener treeViewClickListener) {
        this.mTreeViewClickListener = treeViewClickListener;
    }

    public interface OnChildTreeViewClickListener {

        void onClickPosition(int parentPosition, int childPosition);

        /**
         * Default no-op, so a listener that only cares about child taps needs to implement just
         * onClickPosition.
         */
        default void onParentClick(int position) {

        }
    }
}
