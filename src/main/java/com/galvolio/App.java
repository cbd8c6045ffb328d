/*
 * Sets up process-wide services when the app starts and holds static state shared by its screens.
 * onCreate builds two Volley request queues and an image loader backed by a 100-entry LruCache,
 * loads or creates the RSA public key, creates a presenter that reports back to this object,
 * resolves the device identifier, and registers the WeChat API and the Bugly upgrade listener.
 * Other code then drives the timer methods: a session refresh every 10,700,000 ms, an online study
 * timer and a periodic log upload. It also tracks open activities so that screens can be finished
 * by class or all at once.
 */
package com.galvolio;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.LruCache;
import android.view.WindowManager;

import androidx.multidex.MultiDexApplication;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.galvolio.base.BaseActivity;
import com.galvolio.base.mvp.BaseModel;
import com.galvolio.bean.TestPaper;
import com.galvolio.bean.UserLoginBean;
import com.galvolio.constant.ApplicationGeneric;
import com.galvolio.constant.BaseContent;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.ui.activity.MainActivity;
import com.galvolio.util.AliLogUtil;
import com.galvolio.util.AndroidKeyStoreRSAUtils;
import com.galvolio.util.LogUtil;
import com.galvolio.util.OnlineTimerNew;
import com.galvolio.util.SharePreferencesUtil;
import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.CrashModule;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.upgrade.UpgradeStateListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.xutils.x;

public class App extends MultiDexApplication implements CallBackView {

    private IPresenter mPresenter;

    private static Context mContext;//全局Context
    private static App instance;
    public ApplicationGeneric applicationGeneric;
    public BaseActivity myAppPayContext;//发起微信支付的页面
    private static List<Activity> mActivitys = new ArrayList<Activity>();
    public static RequestQueue mQueue;
    public static ImageLoader mImageLoader;
    public static RequestQueue requestQueue;
    /**
     * Adapts the static LruCache to Volley's ImageCache, keyed by the string Volley passes in; put
     * and get go straight to mImageCache.
     */
    public ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            mImageCache.put(url, bitmap);

        }

        @Override
        public Bitmap getBitmap(String url) {
            return mImageCache.get(url);
        }
    };
    public static RSAPublicKey publicKey;
    private OnlineTimerNew onlineTimer;//在线学习计时器
    private Future future;
    private ScheduledThreadPoolExecutor sessionExecutor;

    public static String URL = null;

    public static int type = 0;

    public static String oaid = "";

    public static String WX_CODE = "";//微信登录code

    public static boolean isShowAdList = true;
    public static boolean isWeChatAuth = false;

    public static JSONArray aliloglist;
    private Future aliLogFuture;
    private ScheduledThreadPoolExecutor aliLogExecutor;

    public static TestPaper testPaperNew;
    public static String title;

    //模块名称
    public static String studyModel;

    /**
     * An LruCache without a sizeOf override counts entries, so 100 means 100 bitmaps regardless of
     * their bytes; adding the 101st evicts the least recently used one.
     */
    public static final LruCache<String, Bitmap> mImageCache  = new LruCache<String, Bitmap>(100);
    public static boolean isFinish = false;//答题完成状态
    public static HashMap<String, Boolean> userQuestionQid = new HashMap<>();//用户答题试题ID
    public static int userIsRightNum;//累计答题数

    public static String studytype;
    public static String unitid;
    public static boolean isnew = false;

    /**
     * Each call returns a new random UUID, so two calls never give the same value.
     */
    public static String getUUID(Context context) {
        String uuid = UUID.randomUUID().toString();
        return uuid;
    }

    /**
     * Reads the default display's width and height in pixels and joins them, for example
     * "1080x1920".
     */
    public static String getSizeStr(Context mContext) {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth() + "x" + wm.getDefaultDisplay().getHeight();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // mContext is set first because the Volley queues, ApplicationGeneric and the oaid
        // listener all read it.
        mContext = this;
        // Two separate queues: mQueue is exposed for other callers, while requestQueue feeds the
        // image loader below.
        mQueue = Volley.newRequestQueue(mContext);
        requestQueue = Volley.newRequestQueue(mContext);
        mImageLoader = new ImageLoader(requestQueue, imageCache);

        applicationGeneric = new ApplicationGeneric(mContext);

        // 读取公钥
        if (AndroidKeyStoreRSAUtils.isHaveKeyStore())
            publicKey = (RSAPublicKey) AndroidKeyStoreRSAUtils.getLocalPublicKey();
        else
            try {
                // No stored key yet, so a key pair is generated; if generation throws any of the
                // three caught exceptions, publicKey stays null and startup carries on.
                KeyPair keyPair = AndroidKeyStoreRSAUtils.generateRSAKeyPair(mContext);
                publicKey = (RSAPublicKey) keyPair.getPublic();
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();
            } catch (NoSuchProviderException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        // getInstance returns null until this line has run.
        instance = this;
        //初始化presenter
        mPresenter = new IPresenter<>(this);
        initOAId(mContext);
        initXUtils();
        // The WeChat API that the login screens and WXEntryActivity use.
        BaseContent.wxApi = WXAPIFactory.createWXAPI(this, BaseContent.WX_APP_ID1, true);
        BaseContent.wxApi.registerApp(BaseContent.WX_APP_ID1);
        // Bugly's upgrade check sets the flags that MainActivity polls: a new version shows its
        // update view; no new version or a failed check only ends the poll.
        Beta.upgradeStateListener = new UpgradeStateListener() {
            @Override
            public void onUpgradeSuccess(boolean isManual) {
                MainActivity.updateOkFlag = true;
                MainActivity.updateFlag = true;
            }

            @Override
            public void onUpgradeNoVersion(boolean isManual) {
                MainActivity.updateFlag = true;
            }

            @Override
            public void onUpgradeFailed(boolean isManual) {
                MainActivity.updateFlag = true;
            }

            @Override
            public void onUpgrading(boolean isManual) {
            }

            @Override
            public void onDownloadCompleted(boolean isManual) {
            }
        };
        // Bugly starts once a process. Only its upgrade module is wanted: its crash report ends
        // the process on any uncaught exception of any thread.
        if (!CrashModule.getInstance().hasInitialized()) {
            Bugly.init(this, BaseContent.BUGLY_APP_ID, false);
            CrashReport.closeCrashReport();
        }
    }

    private void initXUtils() {
        x.Ext.init(this);
        x.Ext.setDebug(false); // 是否输出debug日志
    }

    public static Context getContext() {
        return mContext;
    }

    public static App getInstance() {
        return instance;
    }

    /**
     * Returns "WIFI" for Wi-Fi, a generation label for mobile data, and an empty string when no
     * network is connected or its type is neither of these.
     */
    public static String getNetworkType(Context mContext) {
        String netType = "";
        ConnectivityManager connMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            int nType = networkInfo.getType();
            if (nType == ConnectivityManager.TYPE_WIFI) {
                netType = "WIFI";
            } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                // The subtype name stays the result when the subtype matches none of the cases
                // below, unless that name is TD-SCDMA, WCDMA or CDMA2000, which become "3G"; an
                // LTE subtype gives "4G".
                netType = networkInfo.getSubtypeName();
                LogUtil.e("getNetworkType", "Network getSubtypeName : " + netType);

                int nSubType = networkInfo.getSubtype();
                switch (nSubType) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA://电信的2G
                    case TelephonyManager.NETWORK_TYPE_EDGE://移动和联通的2G
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        netType = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSPAP://3G升级版
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSPA://联通的3G
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        netType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE://4G和电信4G
                        netType = "4G";
                        break;
                    default:
                        if (netType.equalsIgnoreCase("TD-SCDMA") || netType.equalsIgnoreCase("WCDMA")
                                || netType.equalsIgnoreCase("CDMA2000")) {
                            netType = "3G";
                        }
                        break;
                }
                LogUtil.e("getNetworkType", "Network getSubtype : " + Integer.valueOf(nSubType).toString());
            }
        }
        LogUtil.e("getNetworkType", "Network Type : " + netType);
        return netType;
    }

    /**
     * Walks backwards so that removing index i does not shift entries still to be checked; with
     * [A, B(finishing), C] it removes B and then appends the new activity.
     */
    public static void addActivity(Activity activity) {
        for (int i = mActivitys.size() - 1; i >= 0; i--) {
            Activity old = mActivitys.get(i);
            if (old == null || old.isFinishing() || old.isDestroyed()) {
                mActivitys.remove(i);
            }
        }
        mActivitys.add(activity);
    }

    /**
     * Matches by class name and finishes every tracked instance of that class; the list is not
     * changed here, and stale entries are only pruned on the next addActivity.
     */
    public static void closeActivity(Class clas) {
        for (Activity activity : mActivitys) {
            if (clas.getName().equals(activity.getClass().getName())) {
                activity.finish();
            }
        }
    }

    /**
     * Finishes every tracked activity but leaves them in the list; the next addActivity drops them
     * once they report finishing or destroyed.
     */
    public static void closeAllActivity() {
        for (Activity activity : mActivitys) {
            if (activity == null) {
                continue;
            }
            activity.finish();
        }
    }

    /**
     * 刷新会话有效期
     */
    public void refreshSessionId(String sessionId) {
        // Posts under request code 30804; because the presenter was built with this App as its
        // view, the reply arrives in onJsonSuccess.
        LogUtil.i("App", "刷新会话有效期");
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", sessionId);
        params.put("from", "androidapp");
        mPresenter.post(params, 30804, "/userInfo/refreshSession", "【登录_注册】刷新会话有效期", UserLoginBean.class);
    }

    /**
     * 刷新会话有效期定时器
     */
    public void startSessionTimer() {
        // Fires first after 10,700,000 ms (2 h 58 min 20 s) and then at that same interval, each
        // time sending the current BaseContent.sessionId. Each call replaces sessionExecutor and
        // future, so only the latest schedule can be stopped by cancelSessionTimer.
        sessionExecutor = new ScheduledThreadPoolExecutor(1);
        future = sessionExecutor.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                refreshSessionId(BaseContent.sessionId);
            }
        }, 10700000L, 10700000L, TimeUnit.MILLISECONDS);//单位：毫秒
    }

    /**
     * 取消定时器
     */
    public void cancelSessionTimer() {
        // cancel(true) interrupts a refresh that is already running; the executor is shut down
        // only when a future is present, that is, after startSessionTimer.
        if (future != null) {
            future.cancel(true);
            future = null;
            if (sessionExecutor != null) {
                sessionExecutor.shutdownNow();
                sessionExecutor = null;
            }
        }
    }

    /**
     * 开启在线学习计时器
     */
    public void startOnLineTimer(BaseActivity baseActivity) {
        // Does nothing while a timer exists, so this field holds at most one OnlineTimerNew;
        // baseActivity is used only when one is created.
        if (onlineTimer == null) {
            onlineTimer = new OnlineTimerNew(baseActivity);
            onlineTimer.startTask();
        }
    }

    /**
     * 取消在线学习计时器
     */
    public void cancelOnLineTimer() {
        // Clearing the field lets startOnLineTimer or resumeOnLineTimer create a fresh timer
        // afterwards.
        if (onlineTimer != null) {
            onlineTimer.cancelTask();
            onlineTimer = null;
        }
    }

    /**
     * 重新开始学习计时器
     */
    public void resumeOnLineTimer(BaseActivity baseActivity) {
        // Same guard as startOnLineTimer: resuming after cancelOnLineTimer builds a new timer for
        // the given activity, while resuming a running one changes nothing.
        if (onlineTimer == null) {
            onlineTimer = new OnlineTimerNew(baseActivity);
            onlineTimer.startTask();
        }
    }

    /**
     * 阿里云日志上传定时器
     */
    public void startAliLogTimer() {
        aliLogExecutor = new ScheduledThreadPoolExecutor(1);
        // The period is BaseContent.uploadAliLogTime seconds converted to milliseconds; a value of
        // 60 gives 60,000 ms for the first delay and for each interval.
        aliLogFuture = aliLogExecutor.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // A null or empty list is skipped; exceptions are caught here because an exception
                // escaping a scheduleAtFixedRate task stops all later runs.
                if (aliloglist != null && aliloglist.length() > 0) {
                    try {
                        AliLogUtil.asyncUploadAliLog(aliloglist);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, BaseContent.uploadAliLogTime.intValue() * 1000, BaseContent.uploadAliLogTime.intValue() * 1000, TimeUnit.MILLISECONDS);//单位：毫秒
    }

    /**
     * Stops the upload schedule started by startAliLogTimer; like cancelSessionTimer, it shuts the
     * executor only when a future exists.
     */
    public void cancelAliLogTimer() {
        if (aliLogFuture != null) {
            aliLogFuture.cancel(true);
            aliLogFuture = null;
            if (aliLogExecutor != null) {
                aliLogExecutor.shutdownNow();
                aliLogExecutor = null;
            }
        }
    }

    // 设置get msaid 或者 oaid的监听
    public static String initOAId(Context context) {
        // A failure of JLibrary.InitEntry is only printed, and the SDK init below still runs.
        try {
            JLibrary.InitEntry(context);

        } catch (Exception e) {
            e.printStackTrace();
        }
        MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier _supplier) {
                // A null supplier leaves oaid as it was; otherwise oaid becomes the supplier's
                // OAID, or a fresh random UUID when the device does not support it.
                if (_supplier == null) {
                    return;
                }
                if (_supplier.isSupported())
                    oaid = _supplier.getOAID();
                else
                    oaid = getUUID(mContext);
            }
        });
        // Saves and returns whatever the static oaid holds once InitSdk has returned; the listener
        // above writes to the same field.
        SharePreferencesUtil.putString(mContext, "oaid", oaid);
        return oaid;
    }

    /**
     * Reads the static value that initOAId's listener sets.
     */
    public static String getOAId() {
        return oaid;
    }

    /**
     * 刷新会话有效期成功回调
     */
    @Override
    public void onJsonSuccess(Object obj, int what) {
        // Only the session refresh posts through this presenter, so the object is cast to
        // UserLoginBean; errcode must parse as an integer, and 0 means the session was extended.
        UserLoginBean userLoginBean = (UserLoginBean) obj;
        int result = Integer.parseInt(userLoginBean.getErrcode());
        if (result == 0) {
            LogUtil.i("App", "刷新会话有效期成功");
        } else {
            LogUtil.i("App", "刷新会话有效期失败，错误信息：" + userLoginBean.getErrmsg());
        }
    }

    /**
     * 刷新会话有效期失败回调
     */
    @Override
    public void onJsonError(Object obj, int what) {

    }

    /**
     * 请求成功后，errCode验证失败回调
     *
     * @param baseModel 实体类
     */
    @Override
    public void onErrorCode(BaseModel baseModel) {

    }

    /**
     * This App has no screen, so this and the other view callbacks here, including onJsonError, do
     * nothing, and a failed refresh is not reported.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void onProgress(int num) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError(String errCode) {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void onTerminate() {
        // Only the log upload timer is stopped here; the session and study timers rely on their
        // own cancel methods.
        super.onTerminate();
        cancelAliLogTimer();
    }
}
