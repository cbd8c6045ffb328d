/*
 * Keeps the Context it was constructed with; nothing in the class reads it back.
 */
package com.galvolio.constant;

import android.content.Context;

/**
 * <P>类描述: 应用级通用对象，App.onCreate 创建并持有</P>
 */
public class ApplicationGeneric {

    private Context mContext;

    public ApplicationGeneric(Context context) {
        this.mContext = context;
    }
}
