/*
 * Shows the ads whose position is "modalBanner" as swipeable pages in a centered, non-cancelable
 * dialog, with one indicator dot per ad when there are two or more. The pager works with large
 * virtual page numbers, and each handler maps one to an ad with position % ads.size(). ads, the
 * indicator dots and closePagePosition must stay in step, so every removal drops the ad and its
 * dot, refreshes the adapter and recomputes the selected index. Clicks and closes are reported to
 * the server through the presenter, and the dialog dismisses itself once no ads are left.
 */
package com.galvolio.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.galvolio.R;
import com.galvolio.adapter.RootAdsViewPagerAdapter;
import com.galvolio.base.mvp.BaseModel;
import com.galvolio.bean.ADMData;
import com.galvolio.constant.BaseContent;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.view.PopUpsViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainDialog extends Dialog implements CallBackView {
    private Context context;
    private LinearLayout mPagerIndicator;
    private List<ADMData.ListBean> ads = new ArrayList<>();
    /**
     * Index into ads of the page now shown; it is kept current by onPageSelected and by each
     * removal, and the close button removes the ad at this index.
     */
    private int closePagePosition = 0;
    private IPresenter iPresenter;

    public MainDialog(@NonNull Context context, List<ADMData.ListBean> ads) {
        super(context);
        this.context = context;
        // The dialog is its own CallBackView, but the callbacks at the end of the class are empty,
        // so the results of the record posts are not acted on here.
        iPresenter=new IPresenter<>(this);
        // Only ads whose position equals "modalBanner" are kept; a null or empty list leaves ads
        // empty, and onCreate then dismisses the dialog.
        if (ads!=null&&ads.size()>0){
            for (int i = 0; i <ads.size() ; i++) {
                if ("modalBanner".equals(ads.get(i).getPosition())){
                    this.ads.add(ads.get(i));
                }
            }
        }
    }

    /**
     * 添加广告记录
     *
     * @param AdId  广告id
     * @param state 广告状态 2点击 3关闭
     * @param push 页面类型
     */
    public void  addAdsRecord(String AdId,String state,String push){
        // The request carries the market and uid from BaseContent and the ad id, the event code
        // ("2" for click, "3" for close) and the page type; every call in this class passes "1" as
        // the page type.
        HashMap<String,String> params = new HashMap<>(16);
        params.put("market",BaseContent.Market);
        params.put("uid",BaseContent.uid);
        params.put("id",AdId);
        params.put("event",state);
        params.put("pageType",push);
        // 623872 is the request code passed back in the presenter's callbacks as "what".
        iPresenter.post(params, 623872,"/userInfo/addAdRecord","添加广告记录",null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_main_advertisement);
        if (ads==null||ads.isEmpty()){
            // dismiss() does nothing before show() has finished, so it is posted.
            getWindow().getDecorView().post(this::dismiss);
            return;
        }else {
            Window window = getWindow();
            if (window!=null){
                window.setGravity(Gravity.CENTER);
                window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
                window.getDecorView().setPadding(0,0,0,0);
                // Full width, height wrapping the content, centered, with the decor's padding
                // removed and its background transparent, so the dialog window adds no frame
                // around the layout.
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.width= ViewGroup.LayoutParams.MATCH_PARENT;
                attributes.height= ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setAttributes(attributes);
            }
        }
        // Back and outside taps cannot close the dialog; the close button and item taps call
        // dismiss() once they have removed the last ad.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        final RootAdsViewPagerAdapter popUpsViewPager = new RootAdsViewPagerAdapter();
        mPagerIndicator = (LinearLayout) findViewById(R.id.pop_up_pager_indicator);
        ImageView imageView = (ImageView) findViewById(R.id.id_dialog_cancel);
        final PopUpsViewPager mViewPager = (PopUpsViewPager) findViewById(R.id.pop_up_pager);
        mViewPager.setAdapter(popUpsViewPager);
        // The adapter gets the same list object, so later ads.remove calls change its data and
        // only notifyDataSetChanged is needed to refresh it.
        popUpsViewPager.setData(ads);
        insertIndicator();

        if(ads!=null && ads.size()>0) {
            // Counts down from 1073741823 (Integer.MAX_VALUE / 2) to the largest multiple of
            // ads.size(), so the first page shown maps to ads[0] while its index stays far from
            // zero. Example: with 3 ads, 1073741823 % 3 == 0 and is chosen at once; with 2 ads,
            // 1073741822 is chosen. With one ad the first value is taken, since anything % 1 is 0.
            for (int i = 1073741823; i > ads.size(); i--) {
                if (i % ads.size() == 0) {
                    mViewPager.setCurrentItem(i);
                    break;
                }
            }
        }


        // The close button discards only the ad now shown, so the others stay on screen, and it
        // records a close event ("3") for that ad before removing it.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAdsRecord(ads.get(closePagePosition).getId(),"3","1");
                ads.remove(closePagePosition);
                if (mPagerIndicator!=null&&mPagerIndicator.getChildCount()>0)
                    mPagerIndicator.removeViewAt(closePagePosition);
                // The adapter must refresh before getCurrentItem is read on the next line, so the
                // remaining pages are laid out again first.
                popUpsViewPager.notifyDataSetChanged();
                // After a removal the selection follows the page now shown.
                closePagePosition=ads.size()!=0?mViewPager.getCurrentItem()%ads.size():0;
                if (ads.size()!=0&&mPagerIndicator!=null&&mPagerIndicator.getChildCount()>0)
                    mPagerIndicator.getChildAt(closePagePosition).setBackground(getContext().getResources().getDrawable(R.drawable.shape_rootads_point_selected));
                // When the last ad has been removed, the dialog closes itself.
                if (ads.size()==0){
                    dismiss();
                }

            }
        });

        mViewPager.setOnPopUpsPagerItemClickListener(new PopUpsViewPager.OnPopUpsPagerItemClickListener() {
            @Override
            public void PagerItemClick(int window) {
                if (ads!=null&&ads.size()>0){
                    // The listener passes the raw virtual page number, and the modulo turns it
                    // into an ad index. Example: page 1073741823 with 3 ads gives 0.
                    int position=  window%ads.size();
                    ADMData.ListBean listBean = ads.get(position);
                    if (listBean!=null) {
                        addAdsRecord(listBean.getId(), "2","1");
                        // The click is recorded ("2") and the ad's push value is opened through
                        // JumpUtil before the ad is removed below, so a tapped ad is shown only
                        // once.
                        JumpUtil.getInstance().startActivity(context,(listBean.getPush()));
                    }

                    // The tapped ad leaves the list whether or not its entry was null; the steps
                    // after this match the close button.
                    ads.remove(position);
                    if (mPagerIndicator!=null&&mPagerIndicator.getChildCount()>0)
                        mPagerIndicator.removeViewAt(position);
                    popUpsViewPager.notifyDataSetChanged();
                    closePagePosition=ads.size()!=0?mViewPager.getCurrentItem()%ads.size():0;
                    if (ads.size()!=0&&mPagerIndicator!=null&&mPagerIndicator.getChildCount()>0)
                        mPagerIndicator.getChildAt(closePagePosition).setBackground(getContext().getResources().getDrawable(R.drawable.shape_rootads_point_selected));
                    if (ads.size()==0){
                        dismiss();
                    }
                }

            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }
            @Override
            public void onPageSelected(int i) {
                // p stays 0 while the list is empty, which avoids a division by zero in the
                // modulo.
                int p=0;
                if(ads.size()!=0)
                   p=i%ads.size();
                closePagePosition = p;
                selectPoint(p);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Marks the dot at selectPosition as selected and every other dot as normal; an index past the
     * last dot leaves every dot normal.
     */
    private void selectPoint(int selectPosition) {
        for (int i = 0;i<mPagerIndicator.getChildCount();i++){
            View view = mPagerIndicator.getChildAt(i);
             if (i==selectPosition){
                 view.setBackground(getContext().getResources().getDrawable(R.drawable.shape_rootads_point_selected));
             }else {
                 view.setBackground(getContext().getResources().getDrawable(R.drawable.shape_rootads_point_normal));
             }
        }
    }
    private void insertIndicator() {
        // Dots are added only when there are at least two ads, so a single ad shows no indicator.
        if (ads!=null&&ads.size()>1)
         {
            for (int i = 0;i<ads.size();i++){
                View view = new View(getContext());
                view.setBackground(getContext().getResources().getDrawable(R.drawable.shape_rootads_point_normal));
                // Each dot is 20 by 20 pixels with 10 pixels of space on each side. These are raw
                // pixel values, not dp.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20,20);
                params.setMargins(10,0,10,0);
                view.setLayoutParams(params);
                mPagerIndicator.addView(view);
                // Runs on each pass, so the first dot ends up selected, which matches the starting
                // page set in onCreate.
                mPagerIndicator.getChildAt(0).setBackground(getContext().getResources().getDrawable(R.drawable.shape_rootads_point_selected));
            }

        }
    }

    /**
     * The CallBackView methods below are empty, so loading states, progress, errors and server
     * results from addAdsRecord are ignored.
     */
    @Override
    public void hideLoading() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void onErrorCode(BaseModel model) {

    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onJsonError(Object error, int what) {

    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void onJsonSuccess(Object result, int what) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showProgress() {

    }
}
