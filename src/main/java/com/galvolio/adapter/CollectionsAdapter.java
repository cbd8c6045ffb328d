/*
 * Shows one row per course from the favourites list of a WrongQuestions object, with the course
 * title, a count of saved questions and a practice button. When the network is connected, tapping
 * the button opens WrongOrCollectUnitListActivity for that course with state "2" and the title
 * "收藏练习". Otherwise it shows a network error toast.
 */
package com.galvolio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.galvolio.R;
import com.galvolio.bean.WrongQuestions;
import com.galvolio.ui.activity.mine.WrongOrCollectUnitListActivity;
import com.galvolio.util.NetWorkUtils;

import java.util.List;

public class CollectionsAdapter extends BaseAdapter {
    private List<WrongQuestions.WrongListBean> collectionsList;
    private Context context;
    public CollectionsAdapter(Context context, WrongQuestions collection){
        this.context=context;
        // Only the favourites list is kept; the rest of the WrongQuestions object is not stored.
        collectionsList=collection.getCollectList();

    }
    @Override
    public int getCount() {
        return collectionsList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //2，初始化
        ViewHodler viewHodler ;
        if (convertView == null){
            viewHodler = new ViewHodler();
            //1，创建视图
            convertView  = LayoutInflater.from(context).inflate(R.layout.collections_adapter_item,parent,false);
            //3，从父控件找到资源id
            viewHodler.collectionsTitleTv = convertView.findViewById(R.id.course_title_tv);
            viewHodler.collectionsNumTv = convertView.findViewById(R.id.question_num_tv);
            viewHodler.practiceTv = convertView.findViewById(R.id.practice_tv);
            convertView.setTag(viewHodler);
        }else {
            viewHodler = (ViewHodler) convertView.getTag();
        }
        //4，填充数据
        viewHodler.collectionsTitleTv.setText(collectionsList.get(position).getTitle());
        // A positive count shows, for example, "共5道" for 5 questions and reveals the practice
        // button. Zero or less shows "暂无收藏" and hides the button, so an empty course offers
        // nothing to tap.
        if(collectionsList.get(position).getNum()>0){
            viewHodler.collectionsNumTv.setText("共"+collectionsList.get(position).getNum()+"道");
            viewHodler.practiceTv.setVisibility(View.VISIBLE);
        }
        else{
            viewHodler.practiceTv.setVisibility(View.GONE);
            viewHodler.collectionsNumTv.setText("暂无收藏");
        }
        // The listener is replaced on each bind and captures this call's position, so a recycled
        // row opens the course it currently shows.
        viewHodler.practiceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(NetWorkUtils.isConnected()){
                    Intent intent = new Intent(context, WrongOrCollectUnitListActivity.class);
                    intent.putExtra("acTitle","收藏练习");
                    // The course id comes from the row's own item, so each row opens its own
                    // course.
                    intent.putExtra("courseId",collectionsList.get(position).getCourseId());
                    intent.putExtra("state", "2");
                    context.startActivity(intent);
                }else {
                    Toast.makeText(context,R.string.network_error,Toast.LENGTH_SHORT).show();
                }

            }
        });

        return convertView;
    }

    class ViewHodler{
        private TextView collectionsTitleTv;
        private TextView collectionsNumTv;
        private TextView practiceTv;
    }
}
