/*
 * Polls the server on a timer to check whether the session held in BaseContent is still the only
 * one online, and logs the user out when it is not. execTask posts the check with request type
 * 30803, and onJsonSuccess routes replies by that type. Errcode 10005 stops the timer and posts a
 * logout with type 21. A reply of errcode "0" to that logout clears the stored login state and
 * opens ChooseLoginActivity. The loading, progress and error callbacks do nothing.
 */
package com.galvolio.util;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.galvolio.App;
import com.galvolio.base.BaseActivity;
import com.galvolio.base.mvp.BaseModel;
import com.galvolio.bean.AccountInfo;
import com.galvolio.bean.UserLoginBean;
import com.galvolio.constant.BaseContent;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.ui.login.ChooseLoginActivity;

import java.util.HashMap;

public class OnlineTimerNew extends BaseTimerNew implements CallBackView {

    private final IPresenter mPresenter;

    public OnlineTimerNew(BaseActivity baseActivity) {
        super(baseActivity);
        mPresenter = new IPresenter<>(this);
    }

    @Override
    protected void execTask() {
        // No request is ever sent while BaseContent.uid equals this fixed value.
        if (TextUtils.equals("462D049EB2338AFA", BaseContent.uid)) {
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("uid", BaseContent.uid);
        hashMap.put("sessionid", BaseContent.sessionId);
        hashMap.put("uuid", App.getOAId());

        // Type 30803 comes back to onJsonSuccess as its type argument, which is how the reply is
        // matched to this request.
        mPresenter.post(hashMap,
                30803,
                "/userInfo/checkUserOnline",
                "【登录_注册】检查同时在线",
                AccountInfo.class);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showError(String errorMsg) {

    }

    @Override
    public void onJsonSuccess(Object data, int type) {
        switch (type) {
            case 30803: {
                AccountInfo accountInfo = (AccountInfo) data;
                // errcode is parsed as an integer, so a non-numeric value throws
                // NumberFormatException here.
                if (Integer.parseInt(accountInfo.getErrcode()) == 10005) {
                    // Cancelled first so no further checks are posted while the logout request is
                    // pending.
                    cancelTask();
                    logOut();
                }
                break;
            }
            case 21: {
                AccountInfo accountInfo = (AccountInfo) data;
                // Compared as a string here; any errcode other than "0" leaves the user logged in,
                // with the timer already cancelled.
                if (accountInfo.getErrcode().equals("0")) {
                    //保存登已退出的登陆状态
                    SharePreferencesUtil.putBoolean(mBaseAct, "login_state", false);
                    SharePreferencesUtil.putBoolean(mBaseAct, "weixinlogin", false);
                    BaseContent.isTryLogin = false;
                    PreferenceManager.getDefaultSharedPreferences(mBaseAct).edit().putBoolean("isOpenApp", true).apply();
                    SharePreferencesUtil.putBoolean(mBaseAct, "isTryLogin", BaseContent.isTryLogin);
                    // Cleared only after the logout reply, because logOut reads uid and sessionId
                    // to build its request.
                    BaseContent.uid = "";
                    BaseContent.sessionId = "";
                    //清除本地储存个人账户信息
                    BaseContent.accountInfo = new UserLoginBean();
                    SharePreferencesUtil.remove(mBaseAct, "account_info");
                    //退出所有登陆前的页面
                    App.closeAllActivity();

                    mBaseAct.startActivity(new Intent(mBaseAct, ChooseLoginActivity.class)
                            .putExtra("isOnline", true)
                            .putExtra("isOnlineTime", true));
                }
                break;
            }
        }
    }

    @Override
    public void onJsonError(Object data, int type) {

    }

    @Override
    public void onErrorCode(BaseModel model) {

    }

    /**
     * Posts the logout with type 21; its reply is handled in onJsonSuccess, which does the local
     * cleanup.
     */
    public void logOut(){
        HashMap<String, String> map;
        map = new HashMap<>();
        map.put("uid", BaseContent.uid);
        map.put("sessionid", BaseContent.sessionId);
        map.put("uuid", App.getOAId());

        mPresenter.post(
                map,
                21,
                "/setting/logout",
                "【设置】退出登录",
                AccountInfo.class);
    }
}
