/*
 * Rounds a view's corners by installing an outline provider that recomputes a rounded rectangle
 * from the view's current size, then enabling clipping to that outline.
 */
package com.galvolio.util;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * 圆角：按轮廓把 View 裁成圆角，不改变图片本身（图片的圆角变换见 view.RoundTransform）。
 */
public class GlideRoundTransform {

    /**
     * @param radius 圆角半径（px）
     */
    public static void clipViewCornerByDp(View view, final int radius) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Read on every outline query, so the corners follow later size changes.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }
}
