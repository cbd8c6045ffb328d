/*
 * Draws a ring progress indicator: a full background circle with a round-capped arc on top whose
 * length is the stored percentage. setProgress clamps the value and invalidates. onDraw works out
 * the square ring bounds again from the current size and padding on every pass, so no layout
 * callback is needed.
 */
package com.galvolio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度（0-100），从 12 点方向顺时针绘制
 */
public class CircularProgressView extends View {

    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both paints share one stroke width, 8dp in pixels, e.g. 16px at density 2; onDraw reads
        // it back from backPaint to inset the ring.
        float stroke = 8 * getResources().getDisplayMetrics().density;
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeWidth(stroke);
        backPaint.setColor(Color.parseColor("#EEEEEE"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#FFCE1B"));
    }

    /**
     * @param progress 进度，超出 0-100 时取边界值
     */
    public void setProgress(int progress) {
        // Clamps before storing, so -5 becomes 0 and 130 becomes 100.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = backPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        // Insets by half the stroke so the stroke stays inside the square: a 200x100 view with no
        // padding gives size 100 and left 50, and with a 16px stroke the rect is (58, 8, 142, 92).
        rect.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(rect, 0, 360, false, backPaint);
        if (progress > 0) {
            // Starts at -90 degrees, the top, and sweeps clockwise; progress 25 gives 90 degrees,
            // ending at the 3 o'clock point.
            canvas.drawArc(rect, -90, 360f * progress / 100, false, progressPaint);
        }
    }
}
