/*
 * Base activity for screens with a video player: each lifecycle callback forwards to the
 * subclass's ExoVideoView after the superclass call and skips it when getVideoView returns null.
 * full switches the window into and out of full-screen mode.
 */
package com.galvolio.ui.activity.brushquestions;

import android.view.WindowManager;

import com.galvolio.base.BaseActivity;
import com.galvolio.presenter.IPresenter;

/*
* @描述       公共父类- 含有视频播放功能
*/
public abstract class BaseVideoViewAct  extends BaseActivity<IPresenter> {

    //视频播放器控件
    public abstract ExoVideoView getVideoView();

    @Override
    protected void onStop() {
        super.onStop();
        // getVideoView is called again at each check, so a subclass may return null before its
        // view exists.
        if (null != getVideoView()) {
            getVideoView().stop();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        if (null != getVideoView()) {
            getVideoView().onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != getVideoView()) {
            getVideoView().release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != getVideoView()) {
            getVideoView().onPause();
        }
    }
/*
     * @描述  设置窗口全屏
     */
    public void full(boolean enable) {
        // Enabling sets FLAG_FULLSCREEN to hide the status bar and FLAG_LAYOUT_NO_LIMITS so the
        // window may extend past the screen; disabling clears both flags.
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }
}
