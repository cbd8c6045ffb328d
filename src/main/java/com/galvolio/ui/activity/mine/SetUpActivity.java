/*
 * Runs a settings screen that loads the user's profile from the server, shows a masked phone
 * number, the WeChat binding state, the cache size and the app version, and routes taps to other
 * screens or dialogs. Every server call goes through mPresenter.post with a numeric request id,
 * and onJsonSuccess switches on that id to update the views and the isBind flag. Binding WeChat is
 * a chain: WXBind sends an SDK authorization request and polls App.WX_CODE on the handler every
 * 500 ms. Once a code arrives, two background threads exchange it for an access token and then
 * fetch the avatar and nickname, and the main thread posts them to the bind endpoint. After a bind
 * attempt, a successful unbind, or a RESULT_OK from a child screen, the settings are fetched again
 * so the shown state follows the server.
 */
package com.galvolio.ui.activity.mine;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.udesk.MyToast;

import com.galvolio.App;
import com.galvolio.R;
import com.galvolio.base.BaseActivity;
import com.galvolio.bean.OkandNo;
import com.galvolio.bean.SettingInfoBean;
import com.galvolio.constant.BaseContent;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.ui.activity.RegistrationAgreementActivity;
import com.galvolio.ui.login.ChooseLoginActivity;
import com.galvolio.util.CleanDataUtils;
import com.galvolio.util.HttpUtil;
import com.galvolio.util.LogUtil;
import com.galvolio.util.NetWorkUtils;
import com.galvolio.util.OnMultiClickListener;
import com.galvolio.util.SharePreferencesUtil;
import com.galvolio.util.StringUtil;
import com.galvolio.view.BaseDialog;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description:设置界面
 */
public class SetUpActivity extends BaseActivity<IPresenter> implements CallBackView {

  private TextView myPhoneNumber;//手机号
  private SettingInfoBean.PersonalBean myPersonalBean;//个人信息Bean
  private TextView myCacheSize;//缓存大小
  private TextView myVesionTv;//版本号

  /**
   * Holds the server's bind flag from the last settings response, and is also set directly after a
   * successful bind or unbind; WXBind reads it to choose between starting authorization and
   * offering to unbind.
   */
  private Boolean isBind = false;
  private ImageView myWxBind;
  private TextView myWxBindName;
  private Intent intent;
  /**
   * Static, so all instances share it; WXBind sets it to "1" and getWXUserInfo passes it to BindWx
   * as the bind type.
   */
  public static String source; //判断登录方式

  /**
   * Reset in WXBind before each authorization request and set true by wxAuthRunnable once a code
   * has arrived.
   */
  public boolean AUTH_OK = false;//微信授权
  /**
   * These four are written from the background threads in loadWxUserInfo and getWXUserInfo and
   * read again on the main thread when BindWx is posted.
   */
  private String openid;//微信的信息
  private String unionid;
  private String headimgurl;
  private String nickname;

  @Override
  protected IPresenter createPresenter() {
    return new IPresenter(this);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_set_up;
  }

  @Override
  protected void initView() {
    ImageView toback = (ImageView) findViewById(R.id.toback);
    toback.setOnClickListener(clickListener);
    RelativeLayout relativeLayout1 = (RelativeLayout) findViewById(R.id.personal_information);
    relativeLayout1.setOnClickListener(clickListener);
    RelativeLayout modify_phone_rl = (RelativeLayout) findViewById(R.id.modify_phone_rl);//修改手机号
    modify_phone_rl.setOnClickListener(clickListener);
    myPhoneNumber = (TextView) findViewById(R.id.telphone_num_tv);

    myWxBindName = (TextView) findViewById(R.id.wx_bind_name_tv);
    myWxBind = (ImageView) findViewById(R.id.wx_bind_iv);
    myWxBind.setOnClickListener(clickListener);
    RelativeLayout cleacache_rlview = (RelativeLayout) findViewById(R.id.rl_clearcache);//清除缓存
    cleacache_rlview.setOnClickListener(clickListener);
    myCacheSize = (TextView) findViewById(R.id.text_cache_size);
    RelativeLayout feedback_rl = (RelativeLayout) findViewById(R.id.feedback_rl);//意见反馈
    feedback_rl.setOnClickListener(clickListener);
    RelativeLayout version_rl = (RelativeLayout) findViewById(R.id.version_rl);
    version_rl.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // key cycles 0, 1, 2, 3: the first three taps only increment it, and the fourth tap shows
        // the BaseContent.Market text and resets it to 0, so the text appears on every fourth tap.
        if(key < 3){
          key ++;
        }else{
          MyToast.makeText(SetUpActivity.this, BaseContent.Market, Toast.LENGTH_SHORT).show();
          key = 0;
        }
      }
    });
    myVesionTv = (TextView) findViewById(R.id.version_tv);
    RelativeLayout destroyAccount_rl = findViewById(R.id.destroyAccount_rl);//注销账号
    destroyAccount_rl.setOnClickListener(clickListener);
    TextView logout_rl = (TextView) findViewById(R.id.logout_rl);//退出登录

    logout_rl.setOnClickListener(clickListener);
    TextView yonghuxieyi=findViewById(R.id.yonghuxieyi);
    TextView yinsizhengce=findViewById(R.id.yinsizhengce);
    yonghuxieyi.setOnClickListener(clickListener);
    yinsizhengce.setOnClickListener(clickListener);
  }

  @Override
  protected void initData() {
    // The settings request is asynchronous, so the cache size and version fill in at once while
    // its response is still pending.
    getSettingInfo(); //调用接口获取信息
    getCacheSize();//获取缓存大小
    String versionName = getVersionName();
    myVesionTv.setText(versionName);
  }

  private void getCacheSize() {
    String totalCacheSize;
    try {
      // If computing the size throws, the exception is only printed and the label keeps its text
      // from the layout.
      totalCacheSize = CleanDataUtils.getTotalCacheSize(SetUpActivity.this);//获取缓存大小
      myCacheSize.setText(totalCacheSize);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private int key = 0;
  /**
   * Shared by every clickable row registered in initView except the version row, and dispatches on
   * the clicked view's id.
   */
  private OnMultiClickListener clickListener = new OnMultiClickListener() {

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onMultiClick(View v) {
      switch (v.getId()) {
        case R.id.toback:
          finish();
          break;
        case R.id.personal_information:
          intent = new Intent(mContext, MyPersonalInformationActivity.class);
          startActivity(intent);
          break;
        case R.id.modify_phone_rl://点击修改手机号
          // The full phone number is passed only once a settings response has arrived and carries
          // one; onActivityResult reloads settings on RESULT_OK whatever the request code.
          intent = new Intent(SetUpActivity.this, ModifyPhoneNumberActivity.class);
          if (myPersonalBean != null) {
            if (myPersonalBean.getTelNum() != null) {
              intent.putExtra("phoneNumber", myPersonalBean.getTelNum());
            }
          }
          startActivityForResult(intent, 1);
          break;
        case R.id.wx_bind_iv:
          WXBind();
          break;
        case R.id.rl_clearcache://清除缓存
          showCleanDialog();
          break;
        case R.id.feedback_rl:
          intent = new Intent(SetUpActivity.this, FeedbackActivity.class);
          startActivityForResult(intent, 1);
          break;
        case R.id.destroyAccount_rl://注销账号
          // 判断手机是否联网
          if (NetWorkUtils.isConnected()) {
            intent  = new Intent(SetUpActivity.this, DestroyAccountActivity.class);
            startActivity(intent);

          } else {
            showMyToast(R.string.network_error);
          }
          break;
        case R.id.logout_rl:
          showLogoutDialog();
          break;
        case R.id.yonghuxieyi:
          // The two agreement rows open the same screen and differ only in the isUserRpt extra,
          // "0" here and "1" below.
          startActivity(new Intent(mContext, RegistrationAgreementActivity.class).putExtra("isUserRpt","0"));
          break;
        case R.id.yinsizhengce:
          startActivity(new Intent(mContext, RegistrationAgreementActivity.class).putExtra("isUserRpt","1"));
          break;
          default:break;
      }
    }
  };

  /**
   * The API instance is kept in BaseContent.wxApi because BindWx later reads the supported API
   * level from it.
   */
  private void WXBind() {
    if (!isBind) {
      BaseContent.wxApi = WXAPIFactory.createWXAPI(this, BaseContent.WX_APP_ID1, true);
      // 将应用的appId注册到微信
      BaseContent.wxApi.registerApp(BaseContent.WX_APP_ID1);
      if (BaseContent.wxApi.isWXAppInstalled()) {
        source= "1";
        App.isWeChatAuth = true;
        // WX_CODE is cleared before the request so the poller only reacts to a code produced by
        // this authorization; a leftover code would make it bind at once.
        AUTH_OK = false;//重置微信授权flag和授权码WX_CODE
        App.WX_CODE = "";
        //发送授权
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo";
        BaseContent.wxApi.sendReq(req);
        // Removing pending callbacks first keeps at most one poll loop running when the icon is
        // tapped repeatedly.
        handler.removeCallbacks(wxAuthRunnable);
        handler.post(wxAuthRunnable);//轮询判断授权是否成功
      } else {
        MyToast.makeText(SetUpActivity.this, "您的设备未安装微信，\n建议安装微信后再操作", Toast.LENGTH_SHORT).show();
      }
    } else {
      showUnBindWxToast();
    }
  }

  private void showUnBindWxToast(){
    // Only the confirm button calls unBind; both buttons dismiss the dialog.
    showAlertDialog(null, "确认要解除绑定？", "确认", new BaseDialog.ButtonClickListener() {
      @Override
      public void onButtonClick(int buttonIndex, View clickedView) {
        unBind();
        dismissDialog();
      }
    }, "取消", new BaseDialog.ButtonClickListener() {
      @Override
      public void onButtonClick(int buttonIndex, View clickedView) {
        dismissDialog();
      }
    }, true);
  }

  //检查微信是否授权的runnable，每500毫秒检查一次是否已拿到授权码WX_CODE
  private Runnable wxAuthRunnable = new Runnable() {
    @Override
    public void run() {
      // No retry limit applies: the runnable re-posts itself until App.WX_CODE is non-empty, then
      // stops and starts the token exchange.
      if (TextUtils.isEmpty(App.WX_CODE)) {
        handler.postDelayed(this, 500);
      } else {
        AUTH_OK = true;
        LogUtil.i("AUTH_OK", "成功");
        loadWxUserInfo();
      }
    }
  };

  /**
   * 获取设置信息的接口
   */
  public void getSettingInfo() {
    // The loading indicator shown here is hidden by either onJsonSuccess or onJsonError. The uid
    // and session check below only logs, and the request is sent either way; id 536870914 routes
    // the reply to the settings case.
    showLoading();
    HashMap<String, String> map = new HashMap<>();
    map.put("uid", BaseContent.uid);
    map.put("sessionid", BaseContent.sessionId);
    if (BaseContent.uid != null & BaseContent.sessionId != null) {
      LogUtil.i("uid", BaseContent.uid);
    } else {
      LogUtil.i("ERROR", "获取登录信息失败，请尝试重新登录");
    }
    mPresenter.post(map, 536870914, "/setting/getSettingInfo", "【设置】获取设置界面手机号", SettingInfoBean.class);

  }

  /**
   * 退出登录
   */
  public void logOut() {
    // Sends uid, session and the value of App.getOAId() as uuid; id 21 routes the reply to the
    // case that clears the stored login.
    showLoading();
    HashMap<String, String> map = new HashMap<>();
    map.put("uid", BaseContent.uid);
    map.put("sessionid", BaseContent.sessionId);
    map.put("uuid", App.getOAId());
    mPresenter.post(map, 21, "/setting/logout", "【设置】退出登录", OkandNo.class);
  }

  /**
   * 解绑
   */
  public void unBind() {
    // source is fixed to "1", the same value WXBind sets, and id 536870918 routes the reply to the
    // unbind case.
    showLoading();
    HashMap<String, String> map = new HashMap<>();
    map.put("uid", BaseContent.uid);
    map.put("sessionid", BaseContent.sessionId);
    map.put("source", "1");
    mPresenter.post(map, 536870918, "/setting/unBinding", "【设置】设置界面解绑第三方", OkandNo.class);
  }

  /**
   * 绑定微信
   *
   * @param type     类型
   * @param openid   微信openid
   * @param unionid  微信unionid
   * @param imageurl 用户头像地址
   * @param nickname 微信昵称
   */
  private void BindWx(String type, String openid, String unionid, String imageurl, String nickname) {
    showLoading();
    HashMap<String, String> map = new HashMap<>();
    map.put("uid", BaseContent.uid);
    map.put("sessionid", BaseContent.sessionId);
    map.put("source", type);
    map.put("openid", openid);
    map.put("unionid", unionid);
    map.put("headimage", imageurl);
    map.put("appid", BaseContent.WX_APP_ID1);
    // The nickname is Base64-encoded with no line breaks, using the platform default charset of
    // getBytes; for example "Tom" becomes "VG9t".
    String wxName = Base64.encodeToString(nickname.getBytes(), Base64.NO_WRAP);

    map.put("wx_nickname", wxName);
    map.put("from", "androidapp");
    map.put("ip",BaseContent.ip);
    // Reads from the wxApi instance created in WXBind, so this method relies on WXBind having run
    // first.
    map.put("weixin_version", String.valueOf(BaseContent.wxApi.getWXAppSupportAPI()));
    mPresenter.post(map, 536870919, "/bindThird/bindingWXnuser", "【登录_注册】绑定帮考账号_无短信验证", OkandNo.class);
  }

  @SuppressLint("SetTextI18n")
  @Override
  public void onJsonSuccess(Object o, int id) {
    // The id is the one given to mPresenter.post, and it selects how o is cast and used.
    hideLoading();
    switch (id) {
      case 536870914://获取设置信息
        myPersonalBean = ((SettingInfoBean) o).getInfo();
        // The number is shown masked through StringUtil.hidePhoneNumber with argument 4, while
        // myPersonalBean keeps the full number for the modify-phone screen.
        myPhoneNumber.setText(StringUtil.hidePhoneNumber(myPersonalBean.getTelNum(), 4));
        //保存个人信息
        Gson mgson = new Gson();
        String info = mgson.toJson(myPersonalBean, SettingInfoBean.PersonalBean.class);
        SharePreferencesUtil.putString(SetUpActivity.this, "personal_info", info);
        //判断是否绑定
        isBind = myPersonalBean.getBind();
        // The label shows the WeChat nickname in brackets only when bound, and the switch icon
        // follows the same flag.
        if (isBind) {
          myWxBindName.setText("微信号" + "(" + myPersonalBean.getNickName() + ")");
          myWxBind.setImageDrawable(ContextCompat.getDrawable(SetUpActivity.this, R.mipmap.wx_open));
        } else {
          myWxBindName.setText("微信号");
          myWxBind.setImageDrawable(ContextCompat.getDrawable(SetUpActivity.this, R.mipmap.wx_close));
        }
        break;
      case 536870919://绑定微信
        OkandNo LoginBean = (OkandNo) o;
        int errcode = LoginBean.getErrcode();
        String errmsg = LoginBean.getErrmsg();
        // Any non-zero errcode shows the server's errmsg. Settings are reloaded in every case, so
        // the label and isBind end up matching the server.
        if (errcode == 0) {
          myWxBind.setImageDrawable(getResources().getDrawable(R.mipmap.wx_open));
          MyToast.makeText(SetUpActivity.this, "绑定微信成功", Toast.LENGTH_SHORT).show();
          isBind = true;
        } else if (SIGNATURE_VERIFICATION_FAILED == errcode) {
          MyToast.makeText(SetUpActivity.this, errmsg, Toast.LENGTH_SHORT).show();
        } else {
          MyToast.makeText(SetUpActivity.this, errmsg, Toast.LENGTH_SHORT).show();
        }
        getSettingInfo();
        break;
      case 536870918://解绑第三方
        OkandNo unBindBean = (OkandNo) o;
        // isBind and the icon change only on errcode 0, and only then are settings reloaded.
        if (unBindBean.getErrcode() == 0) {
          MyToast.makeText(SetUpActivity.this, "微信绑定解除成功", Toast.LENGTH_SHORT).show();
          myWxBind.setImageDrawable(getResources().getDrawable(R.mipmap.wx_close));
          isBind = false;
          getSettingInfo();
        } else {
          MyToast.makeText(SetUpActivity.this, "微信绑定解除失败", Toast.LENGTH_SHORT).show();
        }
        break;
      case 21://退出登录
        // On errcode 0 the stored login flags and credentials are cleared, every open activity is
        // closed, and the login chooser opens with isFromLogout; any other code leaves everything
        // as it was.
        if (((OkandNo) o).getErrcode() == 0) {
          SharePreferencesUtil.putBoolean(SetUpActivity.this, "login_state", false);
          SharePreferencesUtil.putBoolean(SetUpActivity.this, "weixinlogin", false);
          BaseContent.isTryLogin = false;
          PreferenceManager.getDefaultSharedPreferences(SetUpActivity.this).edit().putBoolean("isOpenApp", true).apply();
          SharePreferencesUtil.putBoolean(SetUpActivity.this, "isTryLogin", false);
          MyToast.makeText(SetUpActivity.this, "退出成功", Toast.LENGTH_LONG).show();
          SharePreferencesUtil.remove(SetUpActivity.this, "uid");
          SharePreferencesUtil.remove(SetUpActivity.this, "sessionid");
          SharePreferencesUtil.remove(SetUpActivity.this, "account_pwd");
          App.closeAllActivity();
          intent  =  new Intent(SetUpActivity.this, ChooseLoginActivity.class);
          intent.putExtra("isFromLogout", true);
          startActivity(intent);

        }
        break;
        default:break;
    }
  }

  @Override
  public void onJsonError(Object o, int id) {
    hideLoading();
  }

  private void loadWxUserInfo() {
    // Exchanges App.WX_CODE for an access token on a new thread, then hands the token and openid
    // back to the main thread through handler to start the user-info request.
    Thread loadAuth = new Thread(() -> {
      String getAuthURL = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + BaseContent.WX_APP_ID1 + "&secret=" + BaseContent.WX_SECRET1 + "&code=" + App.WX_CODE + "&grant_type=authorization_code";
      String result = HttpUtil.httpsGet(getAuthURL);
      // Logs only whether a body arrived, never its content.
      LogUtil.i("result", result != null ? "received" : null);
      // A null result ends the chain with just a log entry. A JSON error, such as a missing
      // unionid key making getString throw, shows a failure toast on the main thread.
      if (result != null) {
        try {
          JSONObject json = new JSONObject(result);
          String accessToken = json.getString("access_token");
          openid = json.getString("openid");
          unionid = json.getString("unionid");
          SharePreferencesUtil.putString(SetUpActivity.this, "unionid", unionid);
          handler.post(() -> getWXUserInfo(accessToken, openid));
        } catch (JSONException e) {
          e.printStackTrace();
          handler.post(() -> MyToast.makeText(SetUpActivity.this, "绑定微信失败", Toast.LENGTH_SHORT).show());
        }
      } else {
        LogUtil.i("返回字符串为空", "https://api.weixin.qq.com/sns/oauth2/access_token");
      }
    });
    loadAuth.start();
  }

  /**
   * 获取微信用户的个人信息
   *
   * @param accessToken 微信授权返回的access_token
   * @param openid      微信openid
   */
  private void getWXUserInfo(String accessToken, String openid) {
    // The second request also runs on its own thread. The avatar URL and nickname go into fields,
    // and BindWx is posted to the main thread because it shows the loading view and calls the
    // presenter.
    Thread loadusername = new Thread(() -> {
      String getUsernameURL = "https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken + "&openid=" + openid;
      String result = HttpUtil.httpsGet(getUsernameURL);
      if (result != null) {
        try {
          JSONObject json = new JSONObject(result);
          headimgurl = json.getString("headimgurl");
          nickname = json.getString("nickname");
          handler.post(() -> {
            BindWx(source, openid, unionid, headimgurl, nickname);//调用绑定微信接口
          });
        } catch (JSONException e) {
          e.printStackTrace();
          handler.post(() -> MyToast.makeText(SetUpActivity.this, "绑定微信失败", Toast.LENGTH_SHORT).show());
        }
      } else {
        LogUtil.i("返回字符串为空", "https://api.weixin.qq.com/sns/userinfo");
      }
    });
    loadusername.start();
    // App.isWeChatAuth, set true in WXBind, is cleared here as soon as the thread starts, before
    // its request completes.
    App.isWeChatAuth = false;
  }

  /**
   * Returns "V " followed by the installed package's versionName.
   */
  public String getVersionName() {
    // 获取packagemanager的实例
    PackageManager packageManager = this.getPackageManager();
    // getPackageName()是当前应用的包名
    PackageInfo packInfo = null;
    try {
      packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
    } catch (Exception e) {
      e.printStackTrace();
    }
    String version = "V " + packInfo.versionName;
    return version;
  }

  /**
   * 清除缓存
   */
  private void showCleanDialog() {
    // Builds a centered, full-width dialog whose window has a transparent background and no
    // padding, so only the inflated layout's own background shows.
    final Dialog dialog = new Dialog(this);
    View view = LayoutInflater.from(this).inflate(R.layout.dialog_clean_app, null);
    Window window = dialog.getWindow();
    window.setGravity(Gravity.CENTER);
    // requestWindowFeature must run before setContentView, which is why the content view is set
    // only at the end.
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
    window.getDecorView().setPadding(0, 0, 0, 0);
    WindowManager.LayoutParams layoutParams = window.getAttributes();
    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    window.setAttributes(layoutParams);

    view.findViewById(R.id.clean_app_cancle).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    view.findViewById(R.id.clean_app_sure).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String totalCacheSize;
        try {
          // After clearing, the size is recomputed rather than set to zero, so the label shows
          // whatever CleanDataUtils still counts. On an exception no toast appears, but the dialog
          // still closes.
          CleanDataUtils.clearAllCache(SetUpActivity.this);
          totalCacheSize = CleanDataUtils.getTotalCacheSize(SetUpActivity.this);
          myCacheSize.setText(totalCacheSize);
          MyToast.makeText(SetUpActivity.this, "清除成功", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
          e.printStackTrace();
        }
        dialog.dismiss();
      }
    });
    dialog.setContentView(view);
    dialog.show();
  }


  /**
   * 退出登录
   */
  private void showLogoutDialog() {
    // The confirm button sends the logout request and closes the dialog; cancel only closes it.
    showAlertDialog(null, "确认要退出登录吗？", "确认", new BaseDialog.ButtonClickListener() {
      @Override
      public void onButtonClick(int buttonIndex, View clickedView) {
        logOut();
        dismissDialog();
      }
    }, "取消", new BaseDialog.ButtonClickListener() {
      @Override
      public void onButtonClick(int buttonIndex, View clickedView) {
        dismissDialog();
      }
    }, true);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Any child screen returning RESULT_OK (-1) triggers a reload, and neither the request code
    // nor the returned data is inspected.
    if (-1 == resultCode) {
      getSettingInfo();
    }
  }
}
