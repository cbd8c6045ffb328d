/*
 * Base presenter that holds a view and a shared ApiServer. A static Retrofit service is built
 * lazily and rebuilt when BaseContent.baseUrl no longer matches the URL it was built with. Every
 * rebuild reuses one OkHttp client with a custom DNS and 30-second timeouts. Each presenter
 * collects its request subscriptions in a CompositeDisposable, and detachView drops the view and
 * disposes them all.
 */
package com.galvolio.base.mvp;

import com.galvolio.api.ApiDns;
import com.galvolio.api.ApiServer;
import com.galvolio.constant.BaseContent;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Description: Presenter基类，持有View和ApiServer，并管理请求的订阅
 */
public class BasePresenter<V extends BaseView> {

    /**
     * Shared by all presenters and created once; later rebuilds of the service keep the same
     * client.
     */
    private static OkHttpClient okHttpClient;
    private static ApiServer sApiServer;
    //sApiServer 对应的 baseUrl，BaseContent.baseUrl 改变后重新创建
    private static String sBaseUrl;

    /**
     * Created on the first addDisposable call, so a presenter that never makes a request has none.
     */
    private CompositeDisposable compositeDisposable;
    /**
     * Becomes null after detachView; subclass code that runs late must check it.
     */
    protected V baseView;
    /**
     * Captured at construction, so a presenter created before a baseUrl change keeps using the old
     * service.
     */
    protected ApiServer apiServer;

    public BasePresenter(V baseView) {
        this.baseView = baseView;
        this.apiServer = getApiServer();
    }

    /**
     * Built with Retrofit against BaseContent.baseUrl; the OkHttp client is shared.
     */
    private static synchronized ApiServer getApiServer() {
        // Synchronized so that concurrent construction builds at most one service; equals is
        // called on BaseContent.baseUrl, which must therefore be non-null.
        if (sApiServer == null || !BaseContent.baseUrl.equals(sBaseUrl)) {
            if (okHttpClient == null) {
                okHttpClient = new OkHttpClient.Builder()
                        .dns(new ApiDns())
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .writeTimeout(30, TimeUnit.SECONDS)
                        .build();
            }
            // Recorded so the next call can tell whether baseUrl has changed since this build.
            sBaseUrl = BaseContent.baseUrl;
            sApiServer = new Retrofit.Builder()
                    .baseUrl(sBaseUrl)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiServer.class);
        }
        return sApiServer;
    }

    /**
     * 解除绑定
     */
    public void detachView() {
        baseView = null;
        // Disposing stops pending requests so they cannot call into the detached view.
        removeDisposable();
    }

    /**
     * 请求在io线程执行，结果回到主线程
     */
    public <T> void addDisposable(Observable<T> observable, BaseObserver<T> observer) {
        if (compositeDisposable == null) {
            // Lazily created here, which is why removeDisposable checks for null.
            compositeDisposable = new CompositeDisposable();
        }
        // subscribeWith returns the observer itself, a DisposableObserver, which is what gets
        // added to the composite.
        compositeDisposable.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer));
    }

    public void removeDisposable() {
        if (compositeDisposable != null) {
            // A disposed CompositeDisposable also disposes anything added later right away, so
            // requests started after detachView are cancelled at once.
            compositeDisposable.dispose();
        }
    }
}
