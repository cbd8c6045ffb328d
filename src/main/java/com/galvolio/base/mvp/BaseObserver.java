/*
 * Observer for network requests. It turns an RxJava stream into two callbacks, a success callback
 * and an error callback that takes a short message. onNext hands every value to the session check
 * first and passes it on only if the check returns false. onError maps the failure type to a
 * message, and BasePresenter.addDisposable subscribes these observers so detachView can cancel
 * them.
 */
package com.galvolio.base.mvp;

import com.galvolio.presenter.IPresenter;
import com.google.gson.JsonParseException;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

import io.reactivex.observers.DisposableObserver;
import retrofit2.HttpException;

/**
 * Description: 网络请求的观察者，把结果分成 onSuccess / onError(String) 两个回调
 */
public abstract class BaseObserver<T> extends DisposableObserver<T> {

    //请求成功，data为服务端返回的数据
    public abstract void onSuccess(T data);

    //请求失败，errorMsg为失败原因
    public abstract void onError(String errorMsg);

    @Override
    public void onNext(T data) {
        // 登录过期的回复把用户送回登录页，不再交给页面
        if (IPresenter.checkSession(String.valueOf(data))) {
            return;
        }
        onSuccess(data);
    }

    @Override
    public void onError(Throwable e) {
        String errorMsg;
        // HttpException keeps the status code, e.g. a 404 reply becomes "网络错误(404)".
        if (e instanceof HttpException) {
            errorMsg = "网络错误(" + ((HttpException) e).code() + ")";
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            errorMsg = "连接错误";
        } else if (e instanceof InterruptedIOException) {
            errorMsg = "连接超时";
        } else if (e instanceof JsonParseException) {
            errorMsg = "数据解析错误";
        } else {
            // String.valueOf turns a missing message into the text "null" instead of passing null
            // on.
            errorMsg = String.valueOf(e.getMessage());
        }
        onError(errorMsg);
    }

    @Override
    public void onComplete() {
    }
}
