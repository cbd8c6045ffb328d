/*
 * Builds a two-level expandable list of chapters (ChapterUnti groups) and their knowledge points
 * (KnowPoint children), overlaying practice progress and accuracy from two ShuatiAnalysisData
 * objects. Group rows show the title, progress and accuracy. Their left and right buttons call
 * ExaminationPointExercisesActivity on the context to start, expand or collapse, so clicks need
 * that activity as the context. Each child is rendered as its own one-item ListView backed by a
 * new ChildAdapter, and child clicks go to OnChildTreeViewClickListener. The setters for data and
 * analysis redraw the list, and type 31 switches group rows to a dot-and-line style.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvolio.R;
import com.galvolio.bean.ChapterUnti;
import com.galvolio.bean.KnowPoint;
import com.galvolio.bean.ShuatiAnalysisData;
import com.galvolio.ui.activity.ExaminationPointExercisesActivity;
import com.galvolio.util.NoRepeatOnClick;

import java.util.ArrayList;

public class ParentAdapter extends BaseExpandableListAdapter {
    private ArrayList<ChapterUnti> mParents;
    private Context mContext;
    /**
     * Holds only the most recently built child adapter, because getChildView overwrites it for
     * every child it renders.
     */
    private ChildAdapter childAdapter;
    private ShuatiAnalysisData shuatiAnalysisData = null;// 整体的章节做题情况
    /**
     * Matched to children by child position, not by group.
     */
    private ShuatiAnalysisData childShuatiAnalysisData = null;// 对应节点的做题情况
    private int isHome = 0; // 0代表不是首页，1代表是首页

    /**
     * getGroupView sets isFirst and isEnd for the first and last group, and GroupHolder.update
     * reads them; they are cleared only in the type 31 branch.
     */
    private boolean isFirst = false;
    private boolean isEnd = false;

    private OnChildTreeViewClickListener mTreeViewClickListener;
    private int type;//如果等于31 表示是全部知识点 这里做标记对全部知识点小红点变色

    /**
     * Construction does not notify; the list is drawn when the ExpandableListView first asks for
     * counts.
     */
    public ParentAdapter(Context context, ArrayList<ChapterUnti> parents, int type) {
        this.mContext = context;
        this.mParents = parents;
        this.type = type;

    }

    /**
     * Replacing the groups and notifying makes the view ask for counts and rows again.
     */
    public void setData(ArrayList<ChapterUnti> parents) {
        this.mParents = parents;
        notifyDataSetChanged();
    }

    public void setChildShuatiAnalysisData(ShuatiAnalysisData childShuatiAnalysisData) {
        this.childShuatiAnalysisData = childShuatiAnalysisData;
        notifyDataSetChanged();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose knowledge-point list is null counts as having no children.
        return mParents.get(groupPosition).getKnowPoints() != null ? mParents.get(groupPosition).getKnowPoints().size() : 0;
    }

    @Override
    public KnowPoint getChild(int groupPosition, int childPosition) {
        return mParents.get(groupPosition).getKnowPoints().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return childPosition;
    }


    @Override
    public int getGroupCount() {
        return mParents != null ? mParents.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mParents.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }


    @Override
    public View getGroupView(int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.com_parent_group_item, null);
            holder = new GroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        // These flags are set before update runs for the same row; with 5 groups, position 0 sets
        // isFirst and position 4 sets isEnd.
        if (groupPosition == 0) {
            isFirst = true;
        }
        if (groupPosition == mParents.size() - 1) {
            isEnd = true;
        }
        // The group's title, progress and click handlers are all rebound here on every call,
        // including for recycled rows.
        holder.update(mParents.get(groupPosition), isExpanded, groupPosition);

        return convertView;
    }

    class GroupHolder {
        private View leftBtn;
        private View rightBtn;
        //textview 中的文本
        private TextView parentGroupTV;
        private ImageView parentIconIv;
        private ImageView imageGo;
        private TextView correctnessRateTv;//正确率
        private TextView finshTv;//已经完成
        private TextView allTv;//一共完成
        private View lineV;
        private View lineV2;
        private LinearLayout llOne;
        private LinearLayout llTwo;
        private View yelloDot;


        public GroupHolder(View view) {
            leftBtn = view.findViewById(R.id.id_view_left);
            rightBtn = view.findViewById(R.id.id_view_right);
            parentGroupTV = (TextView) view.findViewById(R.id.parentGroupTV);
            parentIconIv = (ImageView) view.findViewById(R.id.parenticon_iv);
            imageGo = (ImageView) view.findViewById(R.id.id_image);
            correctnessRateTv = (TextView) view.findViewById(R.id.correctness_rate_tv);
            finshTv = (TextView) view.findViewById(R.id.finsh_tv);
            allTv = (TextView) view.findViewById(R.id.all_tv);
            lineV = view.findViewById(R.id.line_v);
            lineV2 = view.findViewById(R.id.line2_v);
            llOne = view.findViewById(R.id.id_ll_one);
            llTwo = view.findViewById(R.id.title_name_ll);
            yelloDot = view.findViewById(R.id.parenticon2_iv);

        }

        /**
         * Refills every field and handler of a recycled group row from the chapter, the analysis
         * data, type and the expand state.
         */
        public void update(ChapterUnti parent, final boolean isExpanded, final int groupPosition) {

            parentGroupTV.setText(parent.getTitle());

            // Progress and accuracy appear only when overall analysis data is set and the chapter
            // has questions. The icon and title top margins then move up from 68 and 74 pixels to
            // 36 and 42 to make room.
            if (shuatiAnalysisData != null && parent.getUnitQuestionNum() != 0) {
                llOne.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) parentIconIv.getLayoutParams();
                layoutParams.topMargin = 36;
                parentIconIv.setLayoutParams(layoutParams);

                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) llTwo.getLayoutParams();
                layoutParams2.topMargin = 42;
                llTwo.setLayoutParams(layoutParams2);
                // The analysis list is indexed by group position, so its entries must follow the
                // chapter order. The answered count is capped at the question count: 12 answered
                // of 10 shows "进度 10" over 10, while 7 shows "进度 7".
                if (shuatiAnalysisData.getList().get(groupPosition).getAnswerNum() > parent.getUnitQuestionNum()) {
                    finshTv.setText("进度 " + String.valueOf(parent.getUnitQuestionNum()));
                    allTv.setText(String.valueOf(parent.getUnitQuestionNum()));
                } else {
                    finshTv.setText("进度 " + String.valueOf(shuatiAnalysisData.getList().get(groupPosition).getAnswerNum()));
                    allTv.setText(String.valueOf(parent.getUnitQuestionNum()));
                }

                // Accuracy is shown as its value with "%" appended.
                String correctStr = shuatiAnalysisData.getList().get(groupPosition).getAccuracy() + "%";
                correctnessRateTv.setText(correctStr);
            } else {
                llOne.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) parentIconIv.getLayoutParams();
                layoutParams.topMargin = 68;
                parentIconIv.setLayoutParams(layoutParams);

                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) llTwo.getLayoutParams();
                layoutParams2.topMargin = 74;
                llTwo.setLayoutParams(layoutParams2);
            }


            // Type 31 always shows the dot. lineV2 is hidden for the first group and lineV for the
            // last, and each flag is cleared once used so later rows show both lines.
            if (type == 31) {
                parentIconIv.setVisibility(View.GONE);
                yelloDot.setVisibility(View.VISIBLE);
                if (!isFirst) {
                    lineV2.setVisibility(View.VISIBLE);
                } else {
                    isFirst = false;
                    lineV2.setVisibility(View.GONE);
                }
                if (!isEnd) {
                    lineV.setVisibility(View.VISIBLE);
                } else {
                    isEnd = false;
                    lineV.setVisibility(View.GONE);
                }
            } else {
                // isHas is one-shot: the dot shows for this bind and the flag is cleared on the
                // chapter itself, so the next bind falls to the other branches.
                if (parent.isHas()) {
                    parentIconIv.setVisibility(View.GONE);
                    yelloDot.setVisibility(View.VISIBLE);
                    lineV.setVisibility(View.GONE);
                    lineV2.setVisibility(View.GONE);
                    parent.setHas(false);
                } else if (isHome == 1) {
                    parentIconIv.setVisibility(View.GONE);
                    yelloDot.setVisibility(View.GONE);
                    // When collapsed, both lines are hidden.
                    if (isExpanded) {
                        lineV.setVisibility(View.VISIBLE);
                    } else {
                        lineV.setVisibility(View.GONE);
                        lineV2.setVisibility(View.GONE);
                    }
                } else {
                    // The default style shows the arrow icon, close_one when expanded and open_one
                    // when collapsed, and shows lineV only while expanded.
                    parentIconIv.setVisibility(View.VISIBLE);
                    yelloDot.setVisibility(View.GONE);
                    if (isExpanded) {
                        parentIconIv.setImageResource(R.mipmap.close_one);
                        lineV.setVisibility(View.VISIBLE);
                    } else {
                        parentIconIv.setImageResource(R.mipmap.open_one);
                        lineV.setVisibility(View.GONE);
                        lineV2.setVisibility(View.GONE);
                    }
                }
            }
            // The click proceeds only when NoRepeatOnClick.isFastClick returns true. Type 31
            // always calls setStart, whatever the expand state.
            leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NoRepeatOnClick.isFastClick()) {
                        if (type == 31) {
                            ((ExaminationPointExercisesActivity) mContext).setStart(groupPosition);
                        } else {
                            // isExpanded is the state captured at bind time: collapsed calls
                            // setAddList, expanded calls collapseGroup.
                            if (!isExpanded) {
                                ((ExaminationPointExercisesActivity) mContext).setAddList(groupPosition);
                            } else {
                                ((ExaminationPointExercisesActivity) mContext).collapseGroup(groupPosition);
                            }

                        }
                    }
                }
            });
            // rightBtn repeats leftBtn's handling, so either side of the row triggers the same
            // action.
            rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NoRepeatOnClick.isFastClick()) {
                        if (type == 31) {
                            ((ExaminationPointExercisesActivity) mContext).setStart(groupPosition);
                        } else {
                            if (!isExpanded) {
                                ((ExaminationPointExercisesActivity) mContext).setAddList(groupPosition);
                            } else {
                                ((ExaminationPointExercisesActivity) mContext).collapseGroup(groupPosition);
                            }
                        }
                    }
                }
            });
        }
    }


    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // convertView is ignored; each child gets a fresh ListView and its own adapter holding
        // only this knowledge point.
        ListView listView = geListView();
        ArrayList<KnowPoint> list = new ArrayList<>();
        KnowPoint childListChapterUntiMode = getChild(groupPosition, childPosition);
        // Analysis values are written onto the KnowPoint model itself, and only when the child
        // analysis list has an entry at this child position.
        if (childShuatiAnalysisData != null && childShuatiAnalysisData.getList().size() > childPosition) {
            childListChapterUntiMode.setAccuracy(childShuatiAnalysisData.getList().get(childPosition).getAccuracy());
            childListChapterUntiMode.setAnswerNum(childShuatiAnalysisData.getList().get(childPosition).getAnswerNum());
        }
        list.add(childListChapterUntiMode);
        // The passed-in flag is replaced by a count check; with 3 knowledge points, child 2 is
        // last.
        isLastChild = (childPosition + 1 == mParents.get(groupPosition).getKnowPoints().size());
        // Each child row gets a new ChildAdapter that receives the child analysis data and isHome
        // along with its single item.
        childAdapter = new ChildAdapter(mContext, list, isLastChild, childShuatiAnalysisData, isHome);


        listView.setAdapter(childAdapter);

        childAdapter.notifyDataSetChanged();
        // The click reports the outer group and child positions, not the inner list's position,
        // which is always 0.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (NoRepeatOnClick.isFastClick()) {
                    if (mTreeViewClickListener != null) {
                        mTreeViewClickListener.onClickPosition(groupPosition, childPosition);
                    }
                }
            }
        });
        return listView;
    }

    /**
     * Sets the row height from the child_expandable_list_child_padding_left dimension, converted
     * to pixels and truncated to int, and removes dividers.
     */
    public ListView geListView() {
        ListView listView = new ListView(mContext);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                (int) mContext.getResources().getDimension(R.dimen.child_expandable_list_child_padding_left));
        listView.setLayoutParams(layoutParams);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        return listView;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable in the outer list, so clicks reach callers only through the
        // inner ListView's item listener.
        return false;
    }

    /**
     * Setting the overall analysis redraws groups, so progress and accuracy appear for chapters
     * that have questions.
     */
    public void setShuatiAnalysis(ShuatiAnalysisData shuatiAnalysisInfo) {
        this.shuatiAnalysisData = shuatiAnalysisInfo;
        notifyDataSetChanged();
    }


    public void setOnChildTreeViewClickListener(OnChildTreeViewClickListener listener) {
        this.mTreeViewClickListener = listener;
    }

    public interface OnChildTreeViewClickListener {

        public void onClickPosition(int groupPosition, int childPosition);
    }

    public ArrayList<ChapterUnti> getmParents() {
        return mParents;
    }

    /**
     * Unlike setData, this replaces the groups without notifying, so the view changes only on its
     * next redraw.
     */
    public void setmParents(ArrayList<ChapterUnti> mParents) {
        this.mParents = mParents;
    }
}
