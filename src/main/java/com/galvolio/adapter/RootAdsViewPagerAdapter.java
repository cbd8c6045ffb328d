/*
 * Feeds a ViewPager an endless ad banner. It reports Integer.MAX_VALUE pages and maps each page
 * onto the ad list by remainder, which repeats the ads. setData has to be called before the pager
 * asks for pages. POSITION_NONE makes the pager rebuild every page whenever the data changes.
 */
package com.galvolio.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.galvolio.App;
import com.galvolio.bean.ADMData;
import com.galvolio.view.HomePageViewImageView;

import java.util.List;

public class RootAdsViewPagerAdapter extends PagerAdapter {

    private List<ADMData.ListBean> mAdData;
    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        HomePageViewImageView imageView = new HomePageViewImageView(container.getContext());
        if(mAdData.size()>0) {
            // Wraps the page index onto the ads, e.g. 3 ads and position 7 give 7 % 3 = 1, the
            // second ad. With an empty list the image view is returned without being added.
            position = position % mAdData.size();
            imageView.setImageUrl(mAdData.get(position).getImgUrl(), App.mImageLoader);
            if(imageView.getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) imageView.getParent();
                parent.removeView(imageView);
            }
            container.addView(imageView);
        }
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    public void setData(List<ADMData.ListBean> banner){
        mAdData = banner;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
