/*
 * Adds a tap-to-clear icon to an EditText and passes text changes on to an optional listener. The
 * icon shows only while the field has focus and holds text. The focus callback and the text
 * watcher both work this out again through setClearIconVisible, which swaps the right compound
 * drawable in or out and keeps the other three. A tap released over the right drawable area clears
 * the text, which fires the watcher, hides the icon and reaches the listener.
 */
package com.galvolio.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有焦点且有内容时右侧显示清除图标，点击清空；文字变化转给 OnTextChangedListener
 */
@SuppressLint("AppCompatCustomView")
public class ClearTextEditText extends EditText implements View.OnFocusChangeListener {

    private Drawable clearDrawable;
    private OnTextChangedListener onTextChangedListener;

    public ClearTextEditText(Context context) {
        this(context, null);
    }

    public ClearTextEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearTextEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A right drawable from the layout is used as the clear icon; otherwise a drawn one.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            // 18dp rounded to the nearest pixel, e.g. 18 * 3 + 0.5 = 54.5, truncated to 54.
            clearDrawable = new ClearDrawable((int) (18 * getResources().getDisplayMetrics().density + 0.5f));
        }
        // setCompoundDrawables draws a drawable at its own bounds, so they are set here once, for
        // both the layout icon and the drawn one.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        // Starts hidden whatever the layout put on the right; the icon appears only after focus
        // and text.
        setClearIconVisible(false);
        // The view is its own focus listener, so a listener set from outside replaces this one and
        // the icon no longer follows focus.
        setOnFocusChangeListener(this);
        // textWatcher is a field initializer, which runs after super(...) returns, so it is
        // already set here; text applied by the layout during super is not reported.
        addTextChangedListener(textWatcher);
    }

    public void setOnTextChangedListener(OnTextChangedListener onTextChangedListener) {
        this.onTextChangedListener = onTextChangedListener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getCompoundDrawables()[2] is null while the icon is hidden, so taps there do nothing
        // then.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The hit area is the strip between the text's right edge and the right padding, where
            // the compound drawable and its padding sit.
            boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                    && event.getX() < (getWidth() - getPaddingRight());
            if (touchable) {
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        setClearIconVisible(hasFocus && getText().length() > 0);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (onTextChangedListener != null) {
                onTextChangedListener.beforeTextChanged(s, start, count, after);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Uses the live text length, so clearing the field hides the icon at once.
            setClearIconVisible(hasFocus() && s.length() > 0);
            if (onTextChangedListener != null) {
                onTextChangedListener.onTextChanged(s, start, before, count);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (onTextChangedListener != null) {
                onTextChangedListener.afterTextChanged(s);
            }
        }
    };

    /**
     * 文字变化监听
     */
    public interface OnTextChangedListener {
        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable s);
    }

    /**
     * Grey circle with a white cross.
     */
    private static class ClearDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int size;

        ClearDrawable(int size) {
            this.size = size;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float cx = b.exactCenterX();
            float cy = b.exactCenterY();
            float r = Math.min(b.width(), b.height()) / 2f;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#CCCCCC"));
            canvas.drawCircle(cx, cy, r, paint);
            paint.setColor(Color.WHITE);
            // Stroke width and arm length scale with the radius: at size 54, r is 27, the stroke
            // 5.4 and each arm reaches 10.8 from the centre.
            paint.setStrokeWidth(r / 5);
            float d = r * 0.4f;
            canvas.drawLine(cx - d, cy - d, cx + d, cy + d, paint);
            canvas.drawLine(cx - d, cy + d, cx + d, cy - d, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
