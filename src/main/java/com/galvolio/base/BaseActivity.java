/*
 * Base class for MVP screens. onCreate registers the activity with App, sets the layout and status
 * bar, creates the presenter and then runs initView and initData, so both the views and mPresenter
 * are ready in those two methods. Three dialogs (progress, loading and text) are created lazily
 * and reused, and none is opened once the activity is finishing. onDestroy detaches the presenter,
 * drops pending handler work and closes every dialog. Intents and activity results are forwarded
 * to at most one listener of each kind, and the BaseView callbacks default to a toast or to doing
 * nothing.
 */
package com.galvolio.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.galvolio.App;
import com.galvolio.R;
import com.galvolio.base.mvp.BaseModel;
import com.galvolio.base.mvp.BasePresenter;
import com.galvolio.base.mvp.BaseView;
import com.galvolio.interfaces.ErrCode;
import com.galvolio.ui.login.ChooseLoginActivity;
import com.galvolio.util.NetWorkUtils;
import com.galvolio.util.StatusBarUtil;
import com.galvolio.util.ToastUtils;
import com.galvolio.view.BaseDialog;
import com.galvolio.view.BaseProgressDialog;
import com.galvolio.view.LoadingDialog;
import com.galvolio.view.TextDialog;

import cn.udesk.MyToast;

/**
 * Description: Activity基类
 * onCreate 依次调用 setContentView(getLayoutId())、setStatusBar()、createPresenter()、initView()、initData()
 */
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity implements BaseView, ErrCode {

    /**
     * Built from the runtime class, so each subclass logs under its own name.
     */
    protected String TAG = getClass().getSimpleName();

    /**
     * Null until onCreate runs; after that it is this activity.
     */
    protected Activity mContext;

    /**
     * Whatever createPresenter returns, possibly null, which is why onDestroy checks it.
     */
    protected P mPresenter;

    /**
     * Video pages set this to false before super.onCreate to keep the system density. Nothing in
     * this class adapts the density, so the flag has no effect here.
     */
    protected boolean isCustomDensity = true;

    //加载框（showLoading/hideLoading）
    private BaseProgressDialog mProgressDialog;
    //加载框（showLoadingDialog/disMissDialog）
    private LoadingDialog mLoadingDialog;
    //提示框（showAlertDialog/showToast(msg, listener)/showDialog）
    private TextDialog mTextDialog;

    /**
     * Only one listener of each kind is kept; a later setter call replaces the earlier one.
     */
    private OnNewIntentListener mOnNewIntentListener;
    /**
     * Stays null until setmOnActivityResultListener is called, in which case results reach only
     * subclasses that override onActivityResult.
     */
    private OnActivityResultListener mOnActivityResultListener;

    /**
     * Messages sent to this handler arrive in handleMessage on the main thread.
     */
    @SuppressLint("HandlerLeak")
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Forwards to the overridable handleMessage, so subclasses never subclass Handler
            // themselves.
            BaseActivity.this.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned first so that anything run later in onCreate can use mContext.
        mContext = this;
        // App.closeAllActivity finishes every activity added here.
        App.addActivity(this);
        // The layout has to be set before initView, which looks up views from it.
        setContentView(getLayoutId());
        setStatusBar();
        // The presenter exists before initView and initData, so both may start requests through
        // it.
        mPresenter = createPresenter();
        initView();
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract P createPresenter();

    protected abstract void initView();

    protected abstract void initData();

    protected void handleMessage(Message msg) {
    }

    /**
     * 状态栏：深色文字，系统不支持时用半透明黑色状态栏
     */
    public void setStatusBar() {
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            // 0x55000000 is black with alpha 0x55, about one third opaque.
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            // detachView drops the view reference and disposes pending requests, so their results
            // no longer reach this destroyed activity.
            mPresenter.detachView();
        }
        // A null token removes every pending callback and message, so none runs after destruction.
        handler.removeCallbacksAndMessages(null);
        // All three dialog kinds are closed here; each close method does nothing if its dialog was
        // never created.
        hideLoading();
        disMissDialog();
        dismissDialog();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mOnNewIntentListener != null) {
            mOnNewIntentListener.onNewIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mOnActivityResultListener != null) {
            mOnActivityResultListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setOnNewIntentListener(OnNewIntentListener onNewIntentListener) {
        mOnNewIntentListener = onNewIntentListener;
    }

    public void setmOnActivityResultListener(OnActivityResultListener onActivityResultListener) {
        mOnActivityResultListener = onActivityResultListener;
    }

    public void startActivity(Class<?> cls) {
        // Starts a screen with no extras.
        startActivity(new Intent(this, cls));
    }

    /**
     * 去登录
     */
    public void toLogin() {
        // This activity is not finished, so it stays on the back stack under the login screen.
        startActivity(new Intent(this, ChooseLoginActivity.class));
    }

    /**
     * 有网络时返回true；没有网络时提示网络错误
     */
    public boolean hasNetwork() {
        // Without a network the user gets a toast and the caller gets false, so it can return
        // early.
        if (NetWorkUtils.hasNetwork(this)) {
            return true;
        }
        ToastUtils.showShort(this, R.string.network_error);
        return false;
    }

    /*************************** 加载框 ***************************/

    @Override
    public void showLoading() {
        // No dialog is opened once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        // The dialog is created once per activity and reused by later calls.
        if (mProgressDialog == null) {
            mProgressDialog = BaseProgressDialog.show(this);
        }
        // Checked for both a new and a reused dialog, so repeated calls never open it twice.
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        // Can be called any number of times, including before showLoading was ever called.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void showLoadingDialog() {
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            // Created on first use and reused for the life of the activity.
            mLoadingDialog = new LoadingDialog(this);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void disMissDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void showError(String msg) {
        // Errors from the presenter show as a short toast.
        showToast(msg);
    }

    @Override
    public void onErrorCode(BaseModel model) {
    }

    /*************************** 提示 ***************************/

    public void showToast(String msg) {
        ToastUtils.showShort(this, msg);
    }

    public void showMyToast(int resId) {
        // MyToast centres the toast on screen; resId must name a string resource.
        MyToast.makeText(this, getString(resId), Toast.LENGTH_SHORT).show();
    }

    /**
     * 只有一个确定按钮的提示框，点击后回调listener
     */
    public void showToast(String msg, BaseDialog.ButtonClickListener listener) {
        if (isFinishing()) {
            return;
        }
        // Any earlier text dialog is closed first, because only one is tracked and the field is
        // about to be replaced.
        dismissDialog();
        mTextDialog = TextDialog.createDialog(this)
                .setMessage(msg)
                .setPositiveButton(listener);
        mTextDialog.show();
    }

    public void showDialog(String msg) {
        // Passes no listener, so the button has no callback attached.
        showToast(msg, null);
    }

    public void showAlertDialog(String title, String message, String positiveText,
                                BaseDialog.ButtonClickListener positiveListener) {
        // One button and not cancelable by the back key.
        showAlertDialog(title, message, positiveText, positiveListener, null, null, false);
    }

    public void showAlertDialog(String title, String message, String positiveText,
                                BaseDialog.ButtonClickListener positiveListener,
                                String negativeText, BaseDialog.ButtonClickListener negativeListener) {
        // Two buttons, still not cancelable.
        showAlertDialog(title, message, positiveText, positiveListener, negativeText, negativeListener, false);
    }

    /**
     * The second button appears only when negativeText is given.
     *
     * @param cancelable 是否可以点击返回键关闭
     */
    public void showAlertDialog(String title, String message, String positiveText,
                                BaseDialog.ButtonClickListener positiveListener,
                                String negativeText, BaseDialog.ButtonClickListener negativeListener,
                                boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        // Closes the current text dialog before replacing the reference, so the old one is not
        // left open without a way to close it.
        dismissDialog();
        mTextDialog = TextDialog.createDialog(this)
                .setMessage(title, message, Gravity.CENTER)
                .setPositiveButton(positiveText, positiveListener)
                .setCancelable(cancelable);
        // A null negativeText gives a dialog with only the positive button.
        if (negativeText != null) {
            mTextDialog.setNegativeButton(negativeText, negativeListener);
        }
        mTextDialog.show();
    }

    /**
     * 关闭提示框
     */
    public void dismissDialog() {
        // Called even when the dialog is not showing; the field keeps the dialog object after it
        // is closed.
        if (mTextDialog != null) {
            mTextDialog.setDialogDismiss();
        }
    }

    /**
     * Set with setOnNewIntentListener; called after the superclass has handled the intent.
     */
    public interface OnNewIntentListener {
        void onNewIntent(Intent intent);
    }

    /**
     * Set with setmOnActivityResultListener; gets every result this activity receives, unfiltered.
     */
    public interface OnActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
