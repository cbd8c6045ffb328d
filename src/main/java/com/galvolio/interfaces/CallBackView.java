/*
 * Callbacks through which a view receives each request's success or error result together with the
 * request's tag.
 */
package com.galvolio.interfaces;

import com.galvolio.base.mvp.BaseView;

/**
 * Description: View层的实现接口
 */
public interface CallBackView<T> extends BaseView {
    //返回请求成功的数据
    void onJsonSuccess(T t, int tag);

    void onJsonError(T t, int tag);
}
