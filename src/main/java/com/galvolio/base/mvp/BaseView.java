package com.galvolio.base.mvp;

/**
 * Description: 所有View的基础接口
 */
public interface BaseView {

    //显示加载框
    void showLoading();

    //隐藏加载框
    void hideLoading();

    //显示错误信息
    void showError(String msg);

    //显示进度
    void showProgress();

    //隐藏进度
    void hideProgress();

    //进度更新
    void onProgress(int progress);

    //请求成功，errcode验证失败
    void onErrorCode(BaseModel model);
}
