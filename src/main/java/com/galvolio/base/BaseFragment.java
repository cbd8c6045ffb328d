/*
 * Base class for MVP fragments, following the same pattern as BaseActivity. onAttach keeps the
 * context, and onCreateView inflates the layout into view, creates the presenter and runs initView
 * and initData before returning the root. Because onCreateView runs each time the view is rebuilt,
 * those three steps run again then. Dialogs are created lazily on mContext and skipped while no
 * context is attached. onDestroy detaches the presenter, clears the handler and closes all
 * dialogs.
 */
package com.galvolio.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galvolio.base.mvp.BaseModel;
import com.galvolio.base.mvp.BasePresenter;
import com.galvolio.base.mvp.BaseView;
import com.galvolio.util.ToastUtils;
import com.galvolio.view.BaseDialog;
import com.galvolio.view.BaseProgressDialog;
import com.galvolio.view.LoadingDialog;
import com.galvolio.view.TextDialog;

/**
 * Description: Fragment基类
 * onCreateView 加载 getLayoutId() 到 view，再依次调用 createPresenter()、initView()、initData()
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements BaseView {

    /**
     * Built from the runtime class, so each subclass logs under its own name.
     */
    protected String TAG = getClass().getSimpleName();

    /**
     * Null before the first onAttach; the dialog and error methods return early in that case.
     */
    protected Context mContext;

    //根布局
    protected View view;

    /**
     * Whatever createPresenter returns, possibly null, which is why onDestroy checks it.
     */
    protected P mPresenter;

    //加载框（showLoading/hideLoading）
    private BaseProgressDialog mProgressDialog;
    //加载框（showLoadingDialog/dissMissDialog）
    private LoadingDialog mLoadingDialog;
    //提示框（showAlertDialog）
    private TextDialog mTextDialog;

    /**
     * Messages sent to this handler arrive in handleMessage on the main thread.
     */
    @SuppressLint("HandlerLeak")
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Forwards to the overridable handleMessage on the main thread.
            BaseFragment.this.handleMessage(msg);
        }
    };

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept so dialogs and toasts can be built without calling requireContext.
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; passing container still applies its layout params.
        view = inflater.inflate(getLayoutId(), container, false);
        // The presenter is created before initView and initData so both can start requests, and
        // view is already set for lookups in initView.
        mPresenter = createPresenter();
        initView();
        initData();
        return view;
    }

    protected abstract int getLayoutId();

    protected abstract P createPresenter();

    protected abstract void initView();

    protected abstract void initData();

    protected void handleMessage(Message msg) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            // Drops the view reference and disposes pending requests, so their results no longer
            // reach this fragment.
            mPresenter.detachView();
        }
        // A null token removes every pending callback and message.
        handler.removeCallbacksAndMessages(null);
        // Each close method does nothing if its dialog was never created.
        hideLoading();
        dissMissDialog();
        dismissDialog();
    }

    /*************************** 加载框 ***************************/

    @Override
    public void showLoading() {
        // Nothing is shown before the fragment has been attached.
        if (mContext == null) {
            return;
        }
        // Created once per fragment and reused by later calls.
        if (mProgressDialog == null) {
            mProgressDialog = BaseProgressDialog.show(mContext);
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
        if (mContext == null) {
            return;
        }
        if (mLoadingDialog == null) {
            // Created on first use and reused afterwards.
            mLoadingDialog = new LoadingDialog(mContext);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void dissMissDialog() {
        // Does nothing when the loading dialog is absent or already hidden.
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
        // Shows the toast directly and does nothing before the fragment has a context.
        if (mContext != null) {
            ToastUtils.showShort(mContext, msg);
        }
    }

    @Override
    public void onErrorCode(BaseModel model) {
    }

    /*************************** 提示框 ***************************/

    public void showAlertDialog(String title, String message, String positiveText,
                                BaseDialog.ButtonClickListener positiveListener) {
        // No negative button; unlike the activity version there is no cancelable option.
        showAlertDialog(title, message, positiveText, positiveListener, null, null);
    }

    /**
     * The second button appears only when negativeText is given.
     */
    public void showAlertDialog(String title, String message, String positiveText,
                                BaseDialog.ButtonClickListener positiveListener,
                                String negativeText, BaseDialog.ButtonClickListener negativeListener) {
        if (mContext == null) {
            return;
        }
        // Closes the current text dialog before the reference is replaced.
        dismissDialog();
        mTextDialog = TextDialog.createDialog(mContext)
                .setMessage(title, message, Gravity.CENTER)
                .setPositiveButton(positiveText, positiveListener);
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
        // The field keeps the closed dialog, so later calls reach it again.
        if (mTextDialog != null) {
            mTextDialog.setDialogDismiss();
        }
    }
}
