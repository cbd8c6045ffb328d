/*
 * Draws a pie of filled wedges, each sized by its value's share of the total, inside the largest
 * centred square that fits within the padding. setData stores a copy and redraws. onDraw sums the
 * positive values, then either draws one disc in the empty colour or walks the values clockwise
 * from the top.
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
 * 饼图：按 setData 的数值比例绘制扇形，从 12 点方向顺时针。
 * 颜色依次为未掌握、薄弱、已掌握；数据全为 0 时画灰色整圆。
 */
public class PieChart extends View {

    private static final int[] COLORS = {
            Color.parseColor("#FF6B6B"),
            Color.parseColor("#FFCE1B"),
            Color.parseColor("#4CD08D")};
    private static final int EMPTY_COLOR = Color.parseColor("#EEEEEE");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int[] data = new int[0];

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * 设置各扇形的数值，负数按 0 计
     */
    public void setData(int[] data) {
        // Cloned, so later changes to the caller's array do not alter the chart until setData is
        // called again.
        this.data = data == null ? new int[0] : data.clone();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height);
        float left = getPaddingLeft() + (width - size) / 2;
        float top = getPaddingTop() + (height - size) / 2;
        rect.set(left, top, left + size, top + size);

        // A long sum cannot overflow even for many large ints.
        long total = 0;
        for (int value : data) {
            total += Math.max(0, value);
        }
        if (total == 0) {
            paint.setColor(EMPTY_COLOR);
            canvas.drawOval(rect, paint);
            return;
        }
        float start = -90;
        for (int i = 0; i < data.length; i++) {
            if (data[i] <= 0) {
                continue;
            }
            // e.g. {1, 1, 2} totals 4 and gives sweeps of 90, 90 and 180, starting at -90.
            float sweep = 360f * data[i] / total;
            // The colour follows the array index, not the count of drawn slices, so a skipped zero
            // keeps later colours in place; a fourth value reuses the first colour.
            paint.setColor(COLORS[i % COLORS.length]);
            canvas.drawArc(rect, start, sweep, true, paint);
            start += sweep;
        }
    }
}
