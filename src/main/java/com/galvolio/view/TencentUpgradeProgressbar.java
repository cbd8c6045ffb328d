/*
 * Draws a circular progress indicator made of a filled disc, a two-colour ring split at the
 * progress angle, a small dot at the top and centred text. The constructor reads nine styled
 * attributes by index and builds the paints once. onMeasure works out square arc bounds, onDraw
 * paints the layers in order from those bounds and the current fields, and update changes the
 * progress and text and asks for a redraw. progress is an angle in degrees measured clockwise from
 * the top, not a percentage, so 360 is a full ring.
 */
package com.galvolio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.galvolio.R;

/**
 * 升级进度条
 */
public class TencentUpgradeProgressbar extends View {

    private int strokeWidth = 5;

    // 圆环的颜色
    private int mCircleColor = Color.parseColor("#ffaf33");
    //normalColor默认颜色
    private int normalColor = Color.parseColor("#dadada");
    // 圆环进度的颜色
    private int progressColor = Color.parseColor("#ffaf33");
    // 圆环里面的数字颜色
    private int textColor = normalColor;
    // 字体的大小
    private float textSize = 20;
    // 圆心的x轴坐标
    private int mXCenter;
    // 圆心的y轴坐标
    private int mYCenter;
    // 设置圆环的半径
    private float mRadius;
    //进度
    private int progress = 0;
    //中间的文字
    private String centerText = "0%";
    /**
     * Shared by both ring arcs: onDraw sets its colour before each arc, and its stroke or fill
     * style is fixed at construction.
     */
    private Paint mPaint;
    private RectF rectF;
    private Paint littlePaint;
    private Paint fontPaint = null, mCirclePaint;
    private int height;
    private int width;
    private Paint.Style progress_style = Paint.Style.STROKE;  //空心或实心

    Paint.FontMetrics fontMetrics = null;

    public TencentUpgradeProgressbar(Context context) {
        this(context, null);
    }

    public TencentUpgradeProgressbar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TencentUpgradeProgressbar(Context con, @Nullable AttributeSet attrs, int defStyle) {
        super(con, attrs, defStyle);
        // Attributes are read by position in the TencentCircleProgressBar styleable: 0 radius, 1
        // normal colour, 2 progress, 3 progress colour, 4 style, 5 stroke width, 6 text, 7 text
        // colour, 8 text size, so reordering the styleable would shift these.
        TypedArray ta = con.obtainStyledAttributes(attrs, R.styleable.TencentCircleProgressBar);
        // Radius of the background disc in pixels, 80 when not set.
        mRadius = ta.getDimension(0, 80);
        textSize = ta.getDimension(8, textSize);
        textColor = ta.getColor(7, textColor);
        centerText = ta.getString(6) == null ? centerText : ta.getString(6);
        strokeWidth = ta.getInteger(5, strokeWidth);
        normalColor = ta.getColor(1, normalColor);
        progressColor = ta.getColor(3, progressColor);
        progress = ta.getInt(2, progress);
        //默认为0，即为空心圆环
        progress_style = ta.getInt(4, 0) == 0 ? Paint.Style.STROKE : Paint.Style.FILL;
        ta.recycle();
        // Must run after the attributes are read, because the paints copy these values.
        initPaint();
    }

    private void initPaint() {

        littlePaint = new Paint();
        littlePaint.setAntiAlias(true);
        littlePaint.setColor(mCircleColor);
        littlePaint.setStyle(Paint.Style.FILL);

        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setColor(mCircleColor); // 设置圆环的颜色
        mCirclePaint.setStyle(Paint.Style.FILL);

        mPaint = new Paint();
        mPaint.setColor(normalColor);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(this.progress_style);
        mPaint.setStrokeWidth(strokeWidth);

        fontPaint = new Paint();
        fontPaint.setTextSize(textSize);
        fontPaint.setAntiAlias(true);
        fontPaint.setColor(textColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        height = MeasureSpec.getSize(heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);

        // The arc bounds are the largest square centred in the view, inset by strokeWidth on each
        // side so the stroke is not clipped. Example with strokeWidth 5, width 200 and height 300:
        // the top is 150 - 100 + 5 = 55, giving (5, 55, 195, 245).
        if (height > width) {
            rectF = new RectF(strokeWidth, (height / 2 - width / 2) + strokeWidth,
                    width - strokeWidth, (height / 2 + width / 2) - strokeWidth);
        } else if (width > height) {
            rectF = new RectF((width / 2 - height / 2) + strokeWidth, strokeWidth,
                    (width / 2 + height / 2) - strokeWidth, height - strokeWidth);
        } else {
            // A square view gets an extra 5 pixels of inset on each side, which the other two
            // cases do not.
            rectF = new RectF(strokeWidth + 5, strokeWidth + 5, width - strokeWidth - 5, height - strokeWidth - 5);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The centre comes from the laid-out size, while the arc bounds and the text position use
        // the sizes stored in onMeasure.
        mXCenter = getWidth() / 2;
        mYCenter = getHeight() / 2;

        // 画圆圈(大)  背景
        mCirclePaint.setColor(mCircleColor); // 设置圆环的颜色 ffaf33
        // The disc uses mRadius, independent of the arc bounds, so it can be larger or smaller
        // than the ring.
        canvas.drawCircle(mXCenter, mYCenter, mRadius, mCirclePaint);

        //画下圆弧
        mPaint.setColor(normalColor); // 设置圆环的颜色 dadada
        // The normal-colour arc covers the part not yet done, from the end of the progress round
        // to the top. Example: progress 90 draws it from 360 degrees with a sweep of 270; at 360
        // or more nothing remains, so it is skipped.
        if (progress < 360) {
            // useCenter is true only in FILL style, so filled mode draws pie wedges and stroke
            // mode draws ring segments.
            canvas.drawArc(rectF, progress + 270, 360 - progress, this.progress_style == Paint.Style.FILL ? true : false, mPaint); // 根据进度画圆弧
        }

        //画上圆弧
        mPaint.setColor(progressColor); // 设置圆环的颜色
        // 270 degrees is the top of the circle in Android's clockwise angles, so progress grows
        // from twelve o'clock.
        canvas.drawArc(rectF, 270.00f, progress, this.progress_style == Paint.Style.FILL ? true : false, mPaint); // 根据进度画圆弧

        // 画圆点
        littlePaint.setColor(mCircleColor);  //设置颜色
        // The dot sits at the top centre; its centre offset and its radius are both strokeWidth +
        // 5, so it touches the view's top edge.
        canvas.drawCircle(mXCenter, strokeWidth + 5, strokeWidth + 5, littlePaint);

        // 画中间的任意文字
        fontMetrics = fontPaint.getFontMetrics();
        // 计算每个坐标轴的位置，方便文字的居中
        float baseline = fontPaint.ascent() + fontPaint.descent();
        float text_width = fontPaint.measureText(centerText);
        // ascent is negative and descent positive, so subtracting half their sum moves the
        // baseline down and centres the glyphs vertically. Example: ascent -18 and descent 5 sum
        // to -13, so the baseline is height / 2 + 6.5.
        canvas.drawText(centerText, width / 2 - text_width / 2, height / 2 - baseline / 2, fontPaint);
    }

    /**
     * 1. 更改进度
     *
     * @param progress
     */
    public void update(int progress, String centerText) {
        // Angle and text are supplied separately and are not linked; postInvalidate lets this be
        // called from a background thread.
        this.progress = progress;
        this.centerText = centerText;
        postInvalidate();
    }
}
