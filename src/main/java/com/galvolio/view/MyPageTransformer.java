/*
 * Scales ViewPager pages vertically by their offset from center: the centered page keeps full
 * height, and pages shrink linearly to 80% as they move one page away.
 */
package com.galvolio.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class MyPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE_Y = 0.8f;

    @Override
    public void transformPage(@NonNull View page, float position) {
        if (position >= 1.0f || position <= -1.0f) {
            // 完全不可见的页面使用最小缩放
            page.setScaleY(MIN_SCALE_Y);
        } else if (position < 0){//左侧页面
            // Position -0.5 gives 0.5 * 0.2 + 0.8 = 0.9; position 0 gives 1.0.
            float scaleY = (1 + position) * (1 - MIN_SCALE_Y) + MIN_SCALE_Y;
            page.setScaleY(scaleY);
        }else {
            float scaleY = (1 - position) * (1 - MIN_SCALE_Y) + MIN_SCALE_Y;
            page.setScaleY(scaleY);
        }
    }
}
