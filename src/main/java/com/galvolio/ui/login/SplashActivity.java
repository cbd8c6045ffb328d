/*
 * Shows a splash screen with a countdown of several seconds, may show a randomly chosen ad banner,
 * and then decides where to go: MainActivity, ChooseLoginActivity, or a server check of the stored
 * session. During setup it requests client info and the banner list through the presenter, loads
 * the saved account into BaseContent, and warns when there is no network. Replies arrive in
 * onJsonSuccess, keyed by request id. The end of the countdown, a tap on the skip text or a tap on
 * the banner each stop the timer and call autoLogin. The countdown starts in onStart and is
 * cancelled in onStop, and recLen keeps its value between the two.
 */
package com.galvolio.ui.login;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.baidu.mobstat.StatService;
import com.galvolio.App;
import com.galvolio.R;
import com.galvolio.base.BaseActivity;
import com.galvolio.bean.BannerListBean;
import com.galvolio.bean.ClientInfo;
import com.galvolio.bean.HomeAllDataBean;
import com.galvolio.constant.BaseContent;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.ui.activity.MainActivity;
import com.galvolio.util.NetWorkUtils;
import com.galvolio.util.SharePreferencesUtil;
import com.galvolio.view.BaseDialog;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 闪屏页，已登录的直接跳主页
 */

public class SplashActivity extends BaseActivity<IPresenter> implements CallBackView, View.OnClickListener {
    private LinearLayout splashLayout;
    private ImageView mBanner;
    private BannerListBean bannerListBean;
    /**
     * The banner the user tapped. It is assigned only in the banner click handler and is sent to
     * MainActivity as the "push" extra, so it stays null unless the image was tapped.
     */
    private BannerListBean.BannerList bannner;
    //倒计时
    private int recLen = 5;
    private TextView tvBanner;
    /**
     * Shared by startTimeAccount and cancelTimeAccount, where null means there is no live timer. A
     * cancelled java.util.Timer cannot be scheduled again, so it is dropped and recreated rather
     * than reused.
     */
    private Timer mTimer  = null;
    private MyTimerTask mTask = null;

    /**
     * Runs on the Timer's background thread and posts each tick to the UI thread, because each
     * tick changes views. With recLen at 5 and the first tick at once, the label reads 4, 3, 2, 1,
     * 0. The sixth tick, about five seconds in, takes recLen to -1, hides the label and calls
     * autoLogin.
     */
    class MyTimerTask extends TimerTask{
        @Override
        public void run() {
            runOnUiThread(new Runnable() { // UI thread
                @Override
                public void run() {
                    recLen--;
                    tvBanner.setText(recLen+"s 跳过");
                    if(recLen < 0){
                        cancelTimeAccount();
                        tvBanner.setVisibility(View.GONE);
                        autoLogin();
                    }
                }
            });
        }
    }

    /**
     * 开始倒计时
      */
    public void startTimeAccount(){
        if (mTimer == null){
           mTimer = new Timer();
        }
        // Cancelling the earlier task keeps repeated calls from leaving two tasks that both
        // decrement recLen on the same timer.
        if (mTimer != null){
           if (mTask != null) {
               mTask.cancel();
           }
        }
        mTask = new MyTimerTask();
        // A delay of 0 makes the first tick run immediately, then one tick every 1000 ms.
        mTimer.schedule(mTask,0,1000);

    }

    /**
     * 停止倒计时
     */

    public void cancelTimeAccount(){
        if (mTimer != null){
            mTask.cancel();
            mTimer.cancel();
            // Clearing the field makes the next startTimeAccount build a fresh Timer instead of
            // scheduling on the cancelled one.
            mTimer = null;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void initView() {
        tvBanner = findViewById(R.id.banner_timer);
        tvBanner.setOnClickListener(this);
        splashLayout = findViewById(R.id.splash_layout);
        // The banner area stays hidden until the banner reply holds at least one image.
        splashLayout.setVisibility(View.GONE);
        mBanner = findViewById(R.id.brush_topic_banner);
        tvBanner.bringToFront();
        // The reply to this request comes back later in onJsonSuccess under id 18; the banner
        // request from initData comes back under 623908.
        useUrl();
        initNetState();
        StatService.start(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start. recLen is not reset here, so coming back to this screen
        // continues from the current count, and a finished countdown is not started again.
        if (recLen >= 0) {
            startTimeAccount();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        cancelTimeAccount();
    }

    /**
     * 获取广告
     */
    private void getBanner() {
        int categoryId = 1212;
        int courseId = 1582;
        HashMap<String, String> map = new HashMap<>();
        map.put("courseid", String.valueOf(courseId));
        map.put("categoryid", String.valueOf(categoryId));
        map.put("market", BaseContent.Market);
        map.put("version", String.valueOf(1));
        map.put("type", "openBanner");

        mPresenter.post(map, 623908, "/userInfo/getAdList", "【首页】获取广告列表", BannerListBean.class);
    }


    private void useUrl() {
        HashMap<String, String> map = new HashMap<>();
        map.put("market", BaseContent.Market);
        mPresenter.post(map, 18, "/userInfo/getClientInfo", "获取请求ip信息", ClientInfo.class);

    }

    @Override
    protected IPresenter createPresenter() {
        return new IPresenter(this);
    }

    @Override
    protected void initData() {
        // Loads the saved account into BaseContent.accountInfo. uid and sessionId are copied only
        // when an account exists, and autoLogin later uses sessionId to choose between the login
        // screen and a session check.
        BaseContent.getAccountInfo(this);
        if (BaseContent.accountInfo != null) {
            BaseContent.uid = BaseContent.accountInfo.getUid();
            BaseContent.sessionId = BaseContent.accountInfo.getSessionid();
        }
        // Logs only null or "***" for the session id, never its value.
        Log.i("uid_session", BaseContent.uid + "_" + (BaseContent.sessionId == null ? null : "***"));
        //获取banner广告
        getBanner();
        BaseContent.isTryLogin = SharePreferencesUtil.getBoolean(SplashActivity.this, "isTryLogin", false);
    }


    /**
     * 网络状态初始化
     */

    private void initNetState() {

        // Both buttons close every activity. "去设置" then opens the wireless settings screen, while
        // "取 消" first dismisses the dialog.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            showAlertDialog("温馨提示", "网络连接失败\n请前往设置", "去设置", new BaseDialog.ButtonClickListener() {
                @Override
                public void onButtonClick(int button, View view) {
                    App.closeAllActivity();
                    startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                }
            }, "取 消", new BaseDialog.ButtonClickListener() {
                @Override
                public void onButtonClick(int button, View view) {
                    dismissDialog();
                    App.closeAllActivity();
                }
            });
        }

    }


    /**
     * 自动登陆，根据返回值判断是否需要跳转登录
     */
    protected void autoLogin() {
        //试听的时候自动进入页面
        if (BaseContent.isTryLogin) {
            // Trial mode skips the session check and opens MainActivity directly. The flag is
            // written back so that initData on the next launch reads it as true.
            SharePreferencesUtil.putBoolean(SplashActivity.this, "isTryLogin", true);
            startActivity(new Intent(SplashActivity.this, MainActivity.class).putExtra("push", bannner));
        } else {
            //如果Sessionid为空或者为"",跳转到登录
            if (BaseContent.sessionId == null || BaseContent.sessionId.equals("")) {
                // A missing or empty session goes straight to login without any request.
                startActivity(new Intent(SplashActivity.this, ChooseLoginActivity.class));
            } else {
                //如果有，请求首页数据校验Session
                HashMap<String, String> map = new HashMap<>();
                map.put("sessionid", BaseContent.sessionId);
                map.put("market", BaseContent.Market);
                map.put("uid", BaseContent.uid);
                map.put("courseId", BaseContent.courseId);
                map.put("categoryId", BaseContent.categoryId);
                // The result comes back under 4897. errcode 0 opens MainActivity; any other code,
                // or a request error, opens ChooseLoginActivity.
                mPresenter.post(map, 4897, "/index/getIndexData", "【首页】获取首页展示数据", HomeAllDataBean.class);
            }
        }
    }


    @Override
    public void onJsonSuccess(Object object, int requestId) {
        switch (requestId) {
            case 4897:
                String errcode = ((HomeAllDataBean) object).getErrcode();
                // errcode is a numeric string, and "0" means the stored session is still accepted.
                if (Integer.parseInt(errcode) == 0) {
                    startActivity(new Intent(SplashActivity.this, MainActivity.class).putExtra("push", bannner));
                } else {
                    Log.i("自动登录", "Session错误，跳转登录中");
                    startActivity(new Intent(SplashActivity.this, ChooseLoginActivity.class));
                }
                break;
            case 18:
                ClientInfo clientInfo = (ClientInfo) object;
                String clientip = clientInfo.getClientip();
                BaseContent.ip = clientip;
                // Copies the client-info fields into BaseContent statics for use elsewhere; this
                // activity does not read them again.
                BaseContent.uploadAliLogTime = clientInfo.getUploadlog_timespan_second();
                BaseContent.isRequestALi = clientInfo.isUseapigateway();
                BaseContent.isUpLoadLog = clientInfo.isIsuploadlog();
                BaseContent.upLoadLogUrl = clientInfo.getUploadlogurl();
                break;
            case 623908:
                bannerListBean = (BannerListBean) object;
                // A non-zero errcode leaves the screen unchanged, so the countdown still ends in
                // autoLogin.
                if (Integer.parseInt(bannerListBean.getErrcode()) == 0) {
                    BaseContent.isShowTry = bannerListBean.getIsShowTryLogin();
                    if (bannerListBean.getList().size() > 0) {
                        splashLayout.setVisibility(View.VISIBLE);
                        //设置显示图片范围
                        mBanner.setScaleType(ImageView.ScaleType.FIT_XY);
                        //随机获取banner
                        Random random = new Random();
                        // nextInt(size) gives an index from 0 to size-1; for a list of 3 images it
                        // picks 0, 1 or 2.
                        int i = random.nextInt(bannerListBean.getList().size());
                        Glide.with(this)
                                .load(bannerListBean.getList().get(i).getImgUrl())
                                .into(mBanner);
                        // Tapping the image records that same entry i and leaves at once. The
                        // countdown is stopped first so the timer does not also call autoLogin.
                        mBanner.setOnClickListener(view -> {
                            bannner = bannerListBean.getList().get(i);
                            cancelTimeAccount();
                            autoLogin();
                        });
                    }else {
                        // An empty list means there is no ad, so the splash ends immediately
                        // instead of waiting for the countdown.
                        splashLayout.setVisibility(View.GONE);
                        cancelTimeAccount();
                        autoLogin();
                    }
                }
                break;
        }
    }

    /**
     * A failed session check sends the user to log in; other request errors are ignored.
     */
    @Override
    public void onJsonError(Object message, int requestId) {
        if (requestId == 4897) {
            startActivity(new Intent(SplashActivity.this, ChooseLoginActivity.class));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The countdown label also works as a skip button.
            case R.id.banner_timer: {
                cancelTimeAccount();
                autoLogin();
                break;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }
}
