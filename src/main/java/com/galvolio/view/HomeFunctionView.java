/*
 * A horizontally scrolling strip that shows up to four product cards built from CommodityList
 * items. The constructor inflates the container and calls initItem with no data, which only clears
 * it. setData stores the list and rebuilds every card. Each card gets a rounded cover image loaded
 * by Glide, a title, a sales count and a price, and carries its item as its view tag. The item
 * listener runs as each card is built, so it must be set before setData for the cards to receive
 * it.
 */
package com.galvolio.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvolio.R;
import com.galvolio.bean.CommodityList;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * 首页商品条目
 **/
public class HomeFunctionView extends HorizontalScrollView {

    private LayoutInflater mInfater;
    private LinearLayout mentionPlanLayout;
    private Context mContext;
    private View view;
    /**
     * Held by reference; changes to the list show only after setData or initItem runs again.
     */
    private List<CommodityList> mList;

    /**
     * Affects only cards built after this call; existing cards are not revisited.
     */
    public void setOnItemListener(OnItemListener mOnItemListener) {
        this.mOnItemListener = mOnItemListener;
    }

    private OnItemListener mOnItemListener;

    // 数据赋值
    public void setData(List<CommodityList> list){
        mList = list;
        initItem();
    }

    public HomeFunctionView(Context context){
        this(context,null);
    }


    public HomeFunctionView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public HomeFunctionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context,attrs);
    }


    public void initView(Context context,AttributeSet attrs){
        mContext = context;
        mInfater = LayoutInflater.from(context);
        // Inflated with this view as root, so the returned view is this scroll view itself.
        view = mInfater.inflate(R.layout.mention_plan_layout,this);
        mentionPlanLayout = (LinearLayout) view.findViewById(R.id.mention_plan_item_layout);
        // mList is still null here, so this call only clears the container.
        initItem();
    }

    @SuppressLint("SetTextI18n")
    public void initItem(){

        // Clearing first makes repeated calls replace the cards instead of appending more.
        mentionPlanLayout.removeAllViews();

        // Built once per rebuild and shared by every card's image request.
        RequestOptions mOptions = new RequestOptions().transform(new RoundTransform(mContext, 5));

        if (mList != null){
            // 最多展示4个商品
            int count = Math.min(4, mList.size());
            // Six items give four cards, two items give two, and an empty list gives none.
            for (int i = 0; i < count; i++){
                View view = LayoutInflater.from(mContext).inflate(R.layout.mention_plan_item,null);
                ImageView mentionImage = view.findViewById(R.id.mention_image);
                TextView subjectName = view.findViewById(R.id.subject_title);
                TextView peopleBuy = view.findViewById(R.id.people_buy);
                TextView price = view.findViewById(R.id.price);
                Glide.with(mContext).load(mList.get(i).getCoverUrl()).apply(mOptions).into(mentionImage);
                subjectName.setText(mList.get(i).getLongTitle());
                // The sales figure is wrapped in a font tag, so Html.fromHtml colors only that
                // number.
                peopleBuy.setText(Html.fromHtml("<font color='#F95211'>"+mList.get(i).getSalesVolume()+"</font>人购买"));
                price.setText("￥" + mList.get(i).getPrice());

                // The tag lets a listener recover the item from the card view it handles.
                view.setTag(mList.get(i));
                mentionPlanLayout.addView(view);

                if(mOnItemListener != null){
                    // Receives the card and its index in mList.
                    mOnItemListener.setItemListener(view,i);
                }
            }
        }

    }

    public interface OnItemListener{
        void setItemListener(View view,int pos);
    }
}
