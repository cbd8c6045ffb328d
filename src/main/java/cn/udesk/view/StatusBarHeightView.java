/*
 * Fills the space under the status bar with a LinearLayout sized from the platform's
 * status_bar_height dimension. Each constructor runs init, which reads that height once and reads
 * the use_type attribute; onMeasure then uses both fields. With type 0 the view's own height
 * becomes the status bar height; with type 1 the height comes from the normal layout pass and the
 * status bar height becomes top padding.
 */
package cn.udesk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import cn.udesk.R;

public class StatusBarHeightView extends LinearLayout {
    private int statusBarHeight;
    /**
     * 0是设置View的高来占位，  1是设置paddingTop来占位
     */
    private int type;

    public StatusBarHeightView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public StatusBarHeightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public StatusBarHeightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(@Nullable AttributeSet attrs) {
        //获取status_bar_height资源的ID
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");  //获取文件中的状态栏高度
        // Before API 19, or when the system dimension is not found (id 0), the height stays 0, so
        // the view takes no space.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4以上
            //根据资源ID获取响应的尺寸值
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
        } else {
            statusBarHeight = 0;
        }

        //获取在attr.xml文件中定义的我们要的type
        if (attrs != null){
            TypedArray t = getContext().obtainStyledAttributes(attrs, R.styleable.StatusBarHeightView);
            // Without attrs, or without the attribute, type stays 0, the fixed-height mode.
            type = t.getInt(R.styleable.StatusBarHeightView_use_type, 0);
            //注意资源回收
            t.recycle();
        }

        //1是设置paddingTop来占位
        if (type == 1) {
            setPadding(0, statusBarHeight, 0, 0);
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Type 0 ignores heightMeasureSpec: with a 1080 px match_parent width and a 72 px status
        // bar, the view measures 1080 x 72 whatever layout_height says.
        if (type == 0){
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), statusBarHeight);
        }else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

}
