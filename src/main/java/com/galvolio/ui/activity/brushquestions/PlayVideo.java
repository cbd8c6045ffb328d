/*
 * Full-screen video player: initView binds the ExoVideoView, hides the status bar and turns off
 * its definition option, then initData reads "url", "title" and "isLocal" from the intent extras
 * and starts playback. Each onPause reports the url, the current position, App.type and
 * BaseContent.courseId through RecordLogUtil. The presenter and loading, progress and JSON
 * callbacks are present to satisfy the interfaces and do nothing.
 */
package com.galvolio.ui.activity.brushquestions;

import android.os.Bundle;
import android.view.WindowManager;

import com.galvolio.App;
import com.galvolio.R;
import com.galvolio.base.mvp.BaseModel;
import com.galvolio.constant.BaseContent;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.util.RecordLogUtil;
import com.galvolio.util.StatusBarUtil;
import com.galvolio.util.ToastUtils;

/**
 * 播放视频
 */
public class PlayVideo extends BaseVideoViewAct implements CallBackView, ExoVideoView.OnControlClickListener{


    private ExoVideoView exoVideoView;
    private String url;
    private RecordLogUtil recordLog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place while the base class's
        // creation runs.
        isCustomDensity = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    public ExoVideoView getVideoView() {
        return exoVideoView;
    }

    /**
     * Loading, error and progress callbacks are left empty, so this activity shows no UI of its
     * own for them.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void showError(String errorMsg) {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void onProgress(int max) {

    }

    @Override
    protected IPresenter createPresenter() {
        return new IPresenter(this);
    }

    @Override
    protected void initData() {
        // Relies on exoVideoView having been bound by initView.
        Bundle bundle = getIntent().getExtras();
        url = bundle.getString("url");
        recordLog = new RecordLogUtil(mContext);
        String title = bundle.getString("title");

        boolean isLocalVideo = bundle.getBoolean("isLocal", false);
        if (!"".equals(url)) {
            // Always-fullscreen playback with the intent title; the toast covers a blank url
            // extra.
            exoVideoView.setAlwaysFullscreen(true).play(url, title);
        } else {
            ToastUtils.showLong(mContext, "跳转参数错误");
        }

        // Local files are flagged and the view's network receiver is disabled.
        if (isLocalVideo) {
            exoVideoView.setIsLocalVideo(true);
            exoVideoView.disableNetworkReceiver();
        }

        exoVideoView.setIsDownload(false);
    }

    /**
     * The position reached goes to the backend (RecordLogUtil: /video/setLastPlayPosition) each
     * time the player leaves the screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        // recordLog is only created in initData, so this check covers a pause before initData ran.
        if (recordLog != null) {
            recordLog.logVideoTime(url, String.valueOf(exoVideoView.getCurrentPosition()), String.valueOf(App.type), BaseContent.courseId);
        }
    }

    @Override
    protected void initView() {
        exoVideoView = (ExoVideoView) findViewById(R.id.videoplay_ev);
        exoVideoView.setDefinition(false);
        // The status bar is coloured black and then hidden by FLAG_FULLSCREEN.
        StatusBarUtil.setStatusBarColor(this,getResources().getColor(R.color.black));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);  // 隐藏状态栏
    }

    @Override
    protected int getLayoutId() {
        return R.layout.play_video;
    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void onErrorCode(BaseModel model) {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * Responses to presenter requests are ignored.
     */
    @Override
    public void onJsonSuccess(Object bean, int requestCode) {

    }

    @Override
    public void onJsonError(Object errorList, int requestCode) {

    }

}
