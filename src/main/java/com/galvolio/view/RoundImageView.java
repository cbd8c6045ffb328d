/*
 * Rounds an image view's corners by clipping it to a rounded-rectangle outline whose radius is
 * stored in pixels.
 */
package com.galvolio.view;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/**
 * 圆角图片
 */
public class RoundImageView extends ImageView {

    /**
     * 圆角半径（px）
     */
    private int borderRadius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Reads borderRadius on each call, so the outline matches the current size and
                // radius; 0 gives square corners.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), borderRadius);
            }
        });
        setClipToOutline(true);
    }

    /**
     * 设置圆角半径
     *
     * @param borderRadius 半径（dp）
     */
    public void setBorderRadius(int borderRadius) {
        // Converts dp to whole pixels, e.g. 8dp at density 3 is 24px; an unchanged result skips
        // invalidateOutline.
        int px = (int) (borderRadius * getResources().getDisplayMetrics().density + 0.5f);
        if (this.borderRadius != px) {
            this.borderRadius = px;
            invalidateOutline();
        }
    }
}
