/*
 * A dialog built in code that opens at the bottom of the screen: a bar with cancel and confirm
 * buttons, a divider, and a NumberPicker whose rows show each item's string form. Row values start
 * at 0, so the picker value is the item's index in the copied list. Confirm closes the dialog and
 * passes that index to the listener; cancel only closes it. The setters change the picker or the
 * window after construction.
 */
package com.galvolio.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 单项选择器：底部弹出，滚轮选一项，点“确定”回调所选下标。
 */
public class SinglePicker<T> extends Dialog {

    /**
     * Holds its own copy of the given list; a null list leaves it empty.
     */
    private final List<T> items = new ArrayList<>();
    private final NumberPicker picker;
    private OnItemPickListener<T> onItemPickListener;

    public SinglePicker(Activity activity, List<T> items) {
        super(activity);
        if (items != null) {
            this.items.addAll(items);
        }
        // Must run before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout topBar = new LinearLayout(activity);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = createButton(activity, "取消", Color.parseColor("#999999"));
        View space = new View(activity);
        TextView submit = createButton(activity, "确定", Color.parseColor("#FFAF33"));
        topBar.addView(cancel);
        topBar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        topBar.addView(submit);
        root.addView(topBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));

        View line = new View(activity);
        line.setBackgroundColor(Color.parseColor("#EEEEEE"));
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        picker = new NumberPicker(activity);
        // Keeps the picker's inner text field from taking focus, so values are chosen by
        // scrolling, not typed.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // At least one row, because setMaxValue(names.length - 1) must not be negative: an empty
        // list shows a single blank row with max value 0, while {a, b} gives rows 0 and 1.
        String[] names = new String[Math.max(1, this.items.size())];
        names[0] = "";
        for (int i = 0; i < this.items.size(); i++) {
            // String.valueOf gives each item's toString, and "null" for a null item.
            names[i] = String.valueOf(this.items.get(i));
        }
        picker.setDisplayedValues(names);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        // No wrapping by default; setCycleDisable(false) turns it on.
        picker.setWrapSelectorWheel(false);
        LinearLayout.LayoutParams pickerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pickerParams.topMargin = dp(8);
        pickerParams.bottomMargin = dp(8);
        root.addView(picker, pickerParams);

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background leaves the white root as the only visible surface;
            // the window sits at the bottom at full width.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty list the dialog still closes but no index is reported, since the
                // blank row matches no item.
                dismiss();
                if (onItemPickListener != null && !SinglePicker.this.items.isEmpty()) {
                    onItemPickListener.onItemPicked(picker.getValue());
                }
            }
        });
    }

    /**
     * 默认选中项，越界时不处理
     */
    public void setSelectedIndex(int index) {
        // Checked against the items, so with an empty list no index is accepted.
        if (index >= 0 && index < items.size()) {
            picker.setValue(index);
        }
    }

    /**
     * @param cycleDisable true 时滚轮不循环
     */
    public void setCycleDisable(boolean cycleDisable) {
        picker.setWrapSelectorWheel(!cycleDisable);
    }

    /**
     * 弹框宽度（px）
     */
    public void setWidth(int width) {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Replaces the full-width layout set in the constructor.
            lp.width = width;
            window.setAttributes(lp);
        }
    }

    public void setOnItemPickListener(OnItemPickListener<T> onItemPickListener) {
        this.onItemPickListener = onItemPickListener;
    }

    private TextView createButton(Activity activity, String text, int color) {
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(dp(16), 0, dp(16), 0);
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return tv;
    }

    private int dp(float value) {
        // Uses the dialog's context, so it works inside the constructor before any view is
        // attached.
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 选择监听
     */
    public interface OnItemPickListener<T> {
        /**
         * @param index 所选项在列表中的下标
         */
        void onItemPicked(int index);
    }
}
