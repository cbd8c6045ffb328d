/*
 * A loading dialog with a transparent, undimmed window and one text line that setMessage fills.
 * All setup runs in the constructor, so the text view exists as soon as the object does.
 */
package com.galvolio.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.galvolio.R;

public class LoadingDialog extends Dialog {

    private TextView mTvText;

    public LoadingDialog(Context context) {
        super(context );
        /**
         * 去掉dialog中title的横线
         * */
        try{
            View titleDivider = findViewById(getContext().getResources().getIdentifier("android:id/titleDivider", null, null));
            if (titleDivider != null)
            {
                //去掉横线(也可以用来改变横线的颜色)
                titleDivider.setBackgroundColor(Color.TRANSPARENT);
            }
        }catch (Exception e){
            // Any failure while looking up the divider is only logged, and construction continues.
            e.printStackTrace();
        }
        //设置背景透明
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.dialog_loading);
        mTvText = (TextView) findViewById(R.id.tv_text);
        // Outside touches are ignored, but the back key can still cancel because setCancelable is
        // left at its default.
        setCanceledOnTouchOutside(false);
        getWindow().setDimAmount(0);
    }

    /**
     * Returns this so the call can be chained.
     */
    public LoadingDialog setMessage(String str) {

        mTvText.setText(str);
        return this;
    }
}
