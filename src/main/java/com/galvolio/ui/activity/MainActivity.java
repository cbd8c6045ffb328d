/*
 * Hosts the three bottom tabs (home, paper, mine) through NavigationBar, starts the app-wide
 * session and online timers and Baidu statistics, and polls until an update decision is available.
 * initView posts UPDATE_CHECK to mHandler, which re-posts itself every 500 ms until the static
 * updateFlag becomes true; if updateOkFlag is also true, it then shows UpdateAppView. The public
 * static fields fragmentId and Multiple keep the selected tab index and the screen density where
 * other classes can read them. onDestroy cancels the session and online timers and any pending
 * update check. The back key needs two presses within two seconds to close all activities.
 */
package com.galvolio.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.galvolio.App;
import com.galvolio.R;
import com.galvolio.base.BaseActivity;
import com.galvolio.base.mvp.BasePresenter;
import com.galvolio.bean.BannerListBean;
import com.galvolio.constant.BaseContent;
import com.galvolio.ui.fragment.HomeFragment;
import com.galvolio.ui.fragment.MineFragment;
import com.galvolio.ui.fragment.PaperFragment;
import com.galvolio.util.JumpUtil;
import com.galvolio.util.ToastUtils;
import com.galvolio.view.NavigationBar;
import com.galvolio.view.UpdateAppView;
import com.tencent.bugly.beta.Beta;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {
    /**
     * Both flags are written only outside this class: updateFlag ends the polling in mHandler, and
     * updateOkFlag decides whether the update view appears.
     */
    public static boolean updateFlag = false;
    public static boolean updateOkFlag = false;
    private NavigationBar navigationBar;
    //设置文字
    private String[] tabText = {"首页", "试卷", "我的"};
    //没有选中的
    private int[] normalIcon = {R.mipmap.home, R.mipmap.paper, R.mipmap.mine};
    //选中后
    private int[] selectIcon = {R.mipmap.home_press, R.mipmap.paper_press, R.mipmap.mine_press};
    //fragment集合
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Index of the last selected tab; onResume reselects it, and a double-back exit resets it to
     * 0.
     */
    public static int fragmentId;
    //升级
    private UpdateAppView mUpdateAppView;
    //bar的缩放比例
    public static float Multiple;


    @Override
    public void initView() {
        mUpdateAppView = (UpdateAppView) findViewById(R.id.update_view);
        // Starts the update-polling loop in mHandler.
        mHandler.sendEmptyMessage(UPDATE_CHECK);
        App.getInstance().startSessionTimer();
        App.getInstance().startOnLineTimer(MainActivity.this);
        System.out.println(BaseContent.isRequestALi + "isRequestALi");
        // The ALi log timer starts only when BaseContent.isRequestALi is true.
        if (BaseContent.isRequestALi) {
            App.getInstance().startAliLogTimer();
        }

        StatService.setSendLogStrategy(this, SendStrategyEnum.APP_START, 1, false);
        StatService.start(this);
        //初始化navigationBar
        navigationBar = findViewById(R.id.bar);

        // This order must match tabText, both icon arrays and the switch in onTabSelectEvent,
        // which casts index 0 to HomeFragment and index 1 to PaperFragment.
        fragments.add(new HomeFragment());
        fragments.add(new PaperFragment());
        fragments.add(new MineFragment());

        initNavigation();

        // A BannerList passed under "push" is forwarded to JumpUtil, so its target opens right
        // after the tabs are built.
        BannerListBean.BannerList serializableExtra = (BannerListBean.BannerList) getIntent().getSerializableExtra("push");
        if (serializableExtra != null) {
            JumpUtil.getInstance().startActivity(mContext, serializableExtra.getPush());
        }
    }

    @Override
    public void initData() {
        //首次获取屏幕属性
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The density is the pixels-per-dp factor; for example, a density of 2.0 gives Multiple
        // 2.0, so 10 dp equals 20 px.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // 获取屏幕密度
        Multiple = displayMetrics.density;
    }

    @Override
    protected BasePresenter createPresenter() {
        // This activity has no presenter, so nothing here may use mPresenter.
        return null;
    }

    @Override
    public void showProgress() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.getInstance().cancelSessionTimer();
        App.getInstance().cancelOnLineTimer();
        Beta.unregisterDownloadListener();
        // Removing the pending UPDATE_CHECK stops the 500 ms loop from touching mUpdateAppView
        // after the activity is gone.
        mHandler.removeMessages(UPDATE_CHECK);
    }


    public final int UPDATE_CHECK = 1;

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == UPDATE_CHECK) {
                if (updateFlag) {
                    // The loop ends here, whatever updateOkFlag says, because no new message is
                    // posted on this branch.
                    mHandler.removeMessages(UPDATE_CHECK);
                    if (updateOkFlag) {
                        System.out.println("更新");

                        mUpdateAppView.setVisibility(View.VISIBLE);
                        mUpdateAppView.initData();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        }
                    }
                } else {
                    // 每隔500毫秒,发送一次信息,用于检测初始化任务是否完成,更新
                    mHandler.sendEmptyMessageDelayed(UPDATE_CHECK, 500);
                }
            }

        }
    };


    private void initNavigation() {
        navigationBar.titleItems(tabText)
                .normalIconItems(normalIcon)
                .selectIconItems(selectIcon)
                .normalTextColor(Color.parseColor("#CCCCCC")) //tab默认状态字体颜色
                .selectTextColor(Color.parseColor("#FFCE1B")) //tab选中状态字体颜色
                .setOnTabClickListener(new NavigationBar.OnTabClickListener() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    public boolean onTabSelectEvent(View tabView, int position) {
                        // Recorded so onResume can restore this tab when the activity comes back
                        // to the front.
                        fragmentId = position;
                        switch (position) {
                            case 0:
                                ((HomeFragment) fragments.get(0)).onfresh();
                                break;
                            case 1:
                                ((PaperFragment) fragments.get(1)).onfresh();
                                break;
                            case 2:
                                break;
                        }
                        return false;
                    }

                    @Override
                    public boolean onTabReSelectEvent(View tabView, int position) {
                        return false;
                    }

                })
                .fragmentList(fragments)
                .fragmentManager(getSupportFragmentManager())
                .build();

    }

    //再按一次退出程序
    private long mBackPressed;
    private static final int TIME_EXIT = 2000;

    @Override
    public void onBackPressed() {
        // Worked example: a press at t=10000 only stores mBackPressed; a second press at t=11500
        // passes because 10000+2000 > 11500 and exits, while a press at 12500 would just show the
        // toast again.
        if (mBackPressed + TIME_EXIT > System.currentTimeMillis()) {
            super.onBackPressed();
            fragmentId = 0;
            // fragmentId is reset first, so a later launch starts on the home tab.
            App.closeAllActivity();
        } else {
            ToastUtils.showShort(this, "再点击一次返回退出程序");
            mBackPressed = System.currentTimeMillis();
        }

    }

    /***
     * 判断是否是 com.bkclassroom 应用
     *
     * @return true:是,false:不是
     */
    public static boolean isBKClassRoom() {

        return "com.bkclassroom".equals("com.yuntk_erji_fire");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (navigationBar != null) {
            // Restores the tab recorded in fragmentId, or tab 0 after a double-back exit reset it.
            navigationBar.selectTab(fragmentId, false);
        }
    }

}
