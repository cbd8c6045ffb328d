/*
 * A Glide bitmap transformation that centre-crops to the target size and then rounds the corners
 * with a pixel radius fixed at construction.
 */
package com.galvolio.view;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide 圆角图片：transform() replaces an earlier centerCrop() in RequestOptions, so the crop is
 * done here before the corners are rounded.
 */
public class RoundTransform extends BitmapTransformation {

    private static final String ID = "com.galvolio.view.RoundTransform";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    private final int radius;

    /**
     * @param dp 圆角半径（dp）
     */
    public RoundTransform(Context context, int dp) {
        // dp to pixels, rounded: 6dp at density 2 gives 12.
        this.radius = (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, cropped, radius);
    }

    @Override
    public boolean equals(Object o) {
        // equals, hashCode and the disk cache key all depend only on radius, so requests with the
        // same radius share cached results and requests with different radii do not.
        return o instanceof RoundTransform && ((RoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // e.g. radius 12 adds 12 to 31 times the ID's hash.
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The radius is appended as four big-endian bytes after the ID bytes, e.g. 12 becomes 00
        // 00 00 0C.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
