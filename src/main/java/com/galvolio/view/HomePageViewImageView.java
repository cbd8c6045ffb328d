/*
 * An image view loaded through Volley that scales its picture to fit inside its bounds, centred,
 * keeping the aspect ratio.
 */
package com.galvolio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.android.volley.toolbox.NetworkImageView;

/**
 * 首页弹窗广告图片：Volley 加载，铺满一页并保持比例居中
 */
public class HomePageViewImageView extends NetworkImageView {

    public HomePageViewImageView(Context context) {
        this(context, null);
    }

    public HomePageViewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        // Views inflated from XML keep their XML size; only views created in code get full-size
        // params.
        if (attrs == null) {
            // Created in code as a pager page.
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
