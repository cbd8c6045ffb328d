/*
 * Lists purchased orders, showing the course and commodity title, the validity text and a cover
 * image with rounded corners. Each row's practice button opens a screen chosen by the order's
 * module code. setDataList copies the given items into the adapter's own list and redraws.
 */
package com.galvolio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvolio.R;
import com.galvolio.bean.MyOrderBean;
import com.galvolio.ui.activity.HighFrequencyQuestionBankActivity;
import com.galvolio.ui.activity.MainActivity;
import com.galvolio.ui.activity.PreexamQuestionsActivity;
import com.galvolio.util.GlideRoundTransform;
import com.galvolio.util.ScreenUtil;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 已购列表的adapter
 */
public class BoughtAdapter extends BaseAdapter {
    /**
     * Owned by the adapter and starts empty, so getCount is 0 until setDataList is called.
     */
    private List<MyOrderBean.Data> mlist = new ArrayList<>();
    private Context context;
    public BoughtAdapter(Context context){
        this.context = context;
    }

    /**
     * Clears and then adds, so the caller's list is copied and later changes to it are not seen
     * here. Passing null makes addAll throw a NullPointerException.
     */
    public void setDataList(List<MyOrderBean.Data> list){
        mlist.clear();
        mlist.addAll(list);
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    class ViewHodler{
        private TextView orderCourseTitle;//课程名称
        private TextView validpPeriodTv;//有效期
        private ImageView courseImg;//课程封面
        private TextView go_lianxi;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler hodler;
        if (convertView == null) {
            hodler = new ViewHodler();
            // Passing parent with false applies the parent's layout params without attaching the
            // row, which the list view does itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.paid_order_adapter_item, parent,false);
            hodler.go_lianxi = convertView.findViewById(R.id.go_lianxi);
            hodler.orderCourseTitle = convertView.findViewById(R.id.order_course_title);
            hodler.courseImg = convertView.findViewById(R.id.order_image_iv);
            hodler.validpPeriodTv = convertView.findViewById(R.id.valid_period_tv);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }
        // 绑定数据
        MyOrderBean.Data order = (MyOrderBean.Data) getItem(position);
        // Joins course name and commodity title with a hyphen, for example "Math" and "Pack A"
        // give "Math-Pack A".
        hodler.orderCourseTitle.setText(order.getCoursename()+"-"+order.getCommodityTitle());
        hodler.validpPeriodTv.setText(order.getValidTime());
        //加载商品图片
        Glide.with(context).load(order.getCover()).into(hodler.courseImg);
        // Corners are clipped on the view itself, with 10dp turned into pixels for the screen
        // density.
        GlideRoundTransform.clipViewCornerByDp(hodler.courseImg, ScreenUtil.dp2px(context, 10.0f));
        // A new listener is set on every bind, replacing the recycled row's listener, and it
        // captures this row's order.
        hodler.go_lianxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转练习
                Intent intent;
                // Modules "20" and "21" open the high-frequency bank, while "293" and "6" open
                // pre-exam questions. Any other code sets the static MainActivity.fragmentId to 1
                // before starting MainActivity.
                switch (order.getModule()) {
                    case "21":
                    case "20":
                        intent = new Intent(context, HighFrequencyQuestionBankActivity.class);
                        break;
                    case "293":
                        intent = new Intent(context, PreexamQuestionsActivity.class);
                        break;
                    case "6":
                        intent = new Intent(context, PreexamQuestionsActivity.class);
                        break;
                    default:
                        //其它跳转主页面
                        intent = new Intent(context, MainActivity.class);
                        MainActivity.fragmentId = 1;
                        break;
                }
                context.startActivity(intent);
            }
        });
        return convertView;
    }

}
