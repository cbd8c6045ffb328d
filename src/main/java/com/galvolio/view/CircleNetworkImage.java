/*
 * Volley NetworkImageView that shows its image center-cropped inside a circle by clipping to an
 * oval outline. The one- and two-argument constructors chain to the three-argument one, which
 * installs the outline provider.
 */
package com.galvolio.view;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.android.volley.toolbox.NetworkImageView;

/**
 * 圆形网络图片（Volley 加载，按圆形轮廓裁剪）
 */
public class CircleNetworkImage extends NetworkImageView {

    public CircleNetworkImage(Context context) {
        this(context, null);
    }

    public CircleNetworkImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleNetworkImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.CENTER_CROP);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The circle uses the shorter side and is centred, e.g. a 200x120 view gets a
                // 120px circle from x 40 to 160.
                int size = Math.min(view.getWidth(), view.getHeight());
                int left = (view.getWidth() - size) / 2;
                int top = (view.getHeight() - size) / 2;
                outline.setOval(left, top, left + size, top + size);
            }
        });
        // Without this the outline would only shape shadows; clipping to it is what crops the
        // drawn image.
        setClipToOutline(true);
    }
}
