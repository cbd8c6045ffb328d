/*
 * Shows the user's withdrawable balance, real-name fields and WeChat binding, and runs both
 * withdrawal and WeChat binding from one screen. initData posts an account request, and its reply
 * (request code 2057) in onJsonSuccess sets moneyValue, isBind, idCardNo and wxMessage, and locks
 * the name and ID fields when an ID is already on record. Binding starts in toWxLogin, which sends
 * a WeChat auth request and then polls App.WX_CODE on the handler. Two background HTTPS calls then
 * fetch the token and the profile, and BindWx posts them (code 536870919). Withdrawal needs the
 * check box, a name of at least 2 characters, an 18-character ID, a bound WeChat and a balance of
 * at least 2, and then withdrawals posts code 2064.
 */
package com.galvolio.ui.activity.mine;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvolio.App;
import com.galvolio.R;
import com.galvolio.base.BaseActivity;
import com.galvolio.bean.AccountUserMessage;
import com.galvolio.bean.OkandNo;
import com.galvolio.constant.BaseContent;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.util.HttpUtil;
import com.galvolio.util.NetWorkUtils;
import com.galvolio.util.ShareUtil;
import com.galvolio.util.ToastUtils;
import com.galvolio.view.CircleNetworkImage;
import com.galvolio.view.MyDialog;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener and as the CallBackView that IPresenter reports results to;
 * onJsonSuccess tells the results apart by request code.
 */
public class MyAccountActivity extends BaseActivity<IPresenter> implements CallBackView, View.OnClickListener {

    private TextView tv_title;
    private ImageView iv_back;

    /**
     * Name and ID fields; both feed isCanCommit through textWatcher and become read-only once the
     * server returns a stored ID.
     */
    private EditText etName, etCard;
    // 提现金额
    private TextView withdrawalMoney, binding;
    /**
     * lookAccount opens the account detail screen, and tapping the llFour row toggles checkBox.
     */
    private LinearLayout lookAccount, llFour;
    // 申请提现按钮
    private ImageView commit;
    // 微信登陆返回值
    private SharedPreferences preferences;
    // 显示所绑定的微信号
    private TextView tvLeft;
    // 体现金额
    private Double moneyValue = 0.00;
    // 微信信息
    private String[] wxMessage = null;
    // 是否已绑定
    private boolean isBind = false;
    // 是否已经实名认证
    private boolean idCardNo = false;
    // 用户信息
    private AccountUserMessage userMessage;
    // 判断是不是注册登录过来的
    public static String source;
    // 不可提现弹框
    private MyDialog canNotDialog;
    /**
     * Rebuilt on every showCanDialog call, while canNotDialog is created once and reused.
     */
    private AlertDialog canDialog;


    // 过滤器
    private InputFilter[] inputFilters = {new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Only characters in this class are accepted; the * lets an empty source, as sent for
            // a deletion, pass too.
            String regex = "^[\u4E00-\u9FA5\u36c3\u4dae]*$";

            // Returning an empty string drops the whole inserted chunk, so a paste with even one
            // other character is rejected; null keeps the input as typed.
            if (!Pattern.matches(regex, source.toString())) {
                return "";
            }
            return null;
        }
    }};


    /**
     * checkBox is assigned here although it is declared further down; it must be set before any
     * text change triggers isCanCommit.
     */
    @Override
    protected void initView() {

        tv_title = findViewById(R.id.tv_title);
        iv_back = findViewById(R.id.iv_back);

        etName = findViewById(R.id.id_et_name);
        etName.setHighlightColor(getResources().getColor(R.color.app_yellow));
        etCard = findViewById(R.id.id_et_card);
        etCard.setHighlightColor(getResources().getColor(R.color.app_yellow));

        withdrawalMoney = findViewById(R.id.id_withdrawal_money);
        lookAccount = findViewById(R.id.id_tv_look_account_content);
        binding = findViewById(R.id.id_binding);
        tvLeft = findViewById(R.id.id_tv_left);
        llFour = findViewById(R.id.id_ll_four);
        checkBox = findViewById(R.id.id_check);

        llFour.setOnClickListener(this);
        binding.setOnClickListener(this);
        lookAccount.setOnClickListener(this);

        commit = findViewById(R.id.id_image_commit);

        commit.setOnClickListener(this);

        // Both fields share one watcher, so any edit re-evaluates the commit button.
        etCard.addTextChangedListener(textWatcher);
        etName.addTextChangedListener(textWatcher);

        // Only the name is filtered; the ID field accepts any characters and is checked only by
        // length.
        etName.setFilters(inputFilters);

    }

    private CheckBox checkBox;

    /**
     * Runs after initView; without a network the account request is skipped and the screen keeps
     * its defaults: balance 0.0, unbound, wxMessage null.
     */
    @Override
    protected void initData() {
        tv_title.setText("我的账户");
        //返回关闭当前页面
        iv_back.setOnClickListener(this);
        if (NetWorkUtils.hasNetwork(mContext)) {
            //获取账户信息
            datAccount();
        } else {
            ToastUtils.showLong(mContext, "网络错误，请检查网络连接~");
        }
    }

    /**
     * Validates the form and repaints the commit button in the same call. It returns true only
     * when the box is checked, the name has more than 1 character and the ID has exactly 18. For
     * example, a 17-character ID gives false and the greyed image.
     */
    public boolean isCanCommit() {
        if (checkBox.isChecked()) {
            if (etName.getText().toString().length() > 1) {
                if (etCard.getText().toString().length() == 18) {
                    commit.setImageDrawable(getResources().getDrawable(R.mipmap.image_account_commit));
                    return true;
                } else {
                    commit.setImageDrawable(getResources().getDrawable(R.mipmap.image_account_commit_false));
                    return false;
                }
            } else {
                commit.setImageDrawable(getResources().getDrawable(R.mipmap.image_account_commit_false));
                return false;
            }
        }
        commit.setImageDrawable(getResources().getDrawable(R.mipmap.image_account_commit_false));
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_account_activity;
    }

    /**
     * 根据账户信息显示所绑定的微信
     */
    private void getWxMessage() {
        // Called only from the 2057 reply on the UI thread; does nothing until userMessage is
        // loaded.
        if (userMessage != null) {
            if (userMessage.getIsBind().equals("1")) {
                // Slot 0 stays null here; slots 1 and 2 hold the nickname and head image URL that
                // showCanDialog and the success screen read.
                wxMessage = new String[3];
                wxMessage[1] = userMessage.getNickName();
                wxMessage[2] = userMessage.getHeadImg();
                StringBuilder builder = new StringBuilder();
                builder.append("到账微信号").append("（").append(wxMessage[1]).append("）");
                tvLeft.setText(builder.toString());
                // Hides the bind button so a bound account can't start another WeChat auth.
                binding.setVisibility(View.INVISIBLE);
                // Stores the profile with an empty first value, so a later ShareUtil.getWxMessage
                // can return an empty openid, which withdrawals then leaves out.
                ShareUtil.getInstance().saveWxLogin(this, "", userMessage.getNickName(), userMessage.getHeadImg());
            } else {
                tvLeft.setText("到账微信号");
                binding.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A field initializer, so the watcher exists before initView attaches it.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            isCanCommit();
        }
    };

    /**
     * 去微信登录
     */
    private void toWxLogin() {
        // Kept in a shared static so BindWx can later read the supported WeChat API level.
        BaseContent.wxApi = WXAPIFactory.createWXAPI(this, BaseContent.WX_APP_ID1, true);
        BaseContent.wxApi.registerApp(BaseContent.WX_APP_ID1);
        if (BaseContent.wxApi.isWXAppInstalled()) {
            // Sent as the "source" value by BindWx.
            source = "1";
            App.isWeChatAuth = true;
            // Clearing the code first makes wxAuthRunnable wait for a fresh one instead of reusing
            // a code from an earlier login.
            App.WX_CODE = "";
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo";
            BaseContent.wxApi.sendReq(req);
            // Removing before posting keeps a single polling loop alive if bind is tapped twice.
            handler.removeCallbacks(wxAuthRunnable);
            handler.post(wxAuthRunnable);
        } else {
            ToastUtils.showLong(mContext, "您的设备未安装微信，\n建议安装微信后再操作");
        }
    }

    /**
     * 提现
     */
    private void toWithdrawal() {

        // Reached only after isCanCommit passed. It then requires a WeChat binding and a balance
        // of at least 2; for example, 1.5 shows the cannot-withdraw dialog.
        if (!checkBox.isChecked()) {
            ToastUtils.showLong(mContext, "请输入正确的身份信息");
            return;
        }

        // wxMessage is set only by getWxMessage for a bound account, or by withdrawals, so null
        // means no binding was loaded.
        if (wxMessage == null) {
            ToastUtils.showLong(mContext, "绑定微信号才可提现");
            return;
        }
        if (moneyValue >= 2) {
            showCanDialog();
        } else {
            showCanNotDialog("暂不可提现，可提现金额小于最低\n提现金额2元");
        }
    }


    /**
     * 不可提现弹框
     */
    private void showCanNotDialog(String mes) {
        // The view is inflated on every call but used only when the dialog is first created; later
        // calls keep the first view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_my_account, null);
        if (canNotDialog == null) {
            canNotDialog = new MyDialog(mContext, 0, 0, view, R.style.MyDialogStyle);
        }
        // The lookup goes through the dialog, so the message text and the close listener are
        // refreshed on every show.
        TextView tvMess = canNotDialog.findViewById(R.id.id_message);
        tvMess.setText(mes);
        View close = canNotDialog.findViewById(R.id.id_dialog_close);
        close.setOnClickListener(v -> canNotDialog.dismiss());
        canNotDialog.show();
    }


    private void showCanDialog() {
        // Builds a confirm dialog showing the WeChat nickname, avatar and displayed amount.
        // Confirming posts the withdrawal if online, and the dialog is dismissed either way.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        @SuppressLint("InflateParams")
        View view = View.inflate(mContext, R.layout.dialog_my_account_to_money, null);
        canDialog = builder.create();
        TextView tvName = view.findViewById(R.id.id_name);
        tvName.setText(wxMessage[1]);

        TextView tvMoney = view.findViewById(R.id.id_money);
        StringBuilder moneyText = new StringBuilder();
        moneyText.append("（￥").append(withdrawalMoney.getText().toString()).append("）");
        tvMoney.setText(moneyText.toString());

        view.findViewById(R.id.id_cancel).setOnClickListener(v -> canDialog.dismiss());
        CircleNetworkImage civHeadImage = view.findViewById(R.id.head_portrait_cnwi);
        // The avatar loads only for a URL longer than 2 characters, so an empty value leaves the
        // default image.
        if (wxMessage[2].length() > 2) {
            civHeadImage.setImageUrl(wxMessage[2], App.mImageLoader);
        }
        TextView tvCommit = view.findViewById(R.id.id_commit);
        tvCommit.setOnClickListener(v -> {
            //申请提现
            if (NetWorkUtils.hasNetwork(this.mContext)) {
                withdrawals();
            } else {
                ToastUtils.showLong(this.mContext, "网络错误，请检查网络连接~");
            }
            canDialog.dismiss();
        });
        canDialog.setView(view);
        canDialog.setCanceledOnTouchOutside(true);
        // The window's gravity, background and size are all set after show.
        canDialog.show();

        Window window;
        window = canDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);

        if (window != null) {
            // Waits for measurement so the real content height is known before sizing.
            view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
              @Override
              public boolean onPreDraw() {
                // Sizes the window once: setLayout schedules another layout pass.
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                int measuredHeight = view.getMeasuredHeight();
                WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

                DisplayMetrics dm = new DisplayMetrics();
                m.getDefaultDisplay().getMetrics(dm);
                // Caps the height at 45% of the screen: a 2000 px screen gives 900, and shorter
                // content keeps its measured height.
                int maxHeight = Double.valueOf(dm.heightPixels * 0.45).intValue();

                if (measuredHeight < maxHeight) {
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, measuredHeight);

                } else {
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, maxHeight);
                }

                return true;
              }
            });
        }


        canDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));

        // Runs before the pre-draw callback, so this wrap-content size applies first and the
        // callback then replaces it.
        canDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


    }


    /**
     * 获取账户信息
     */
    private void datAccount() {
        // Request code 2057 routes the reply to the branch that parses balance and certification
        // data; that branch casts the result to String.
        HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("sessionid", BaseContent.sessionId);
        stringHashMap.put("uid", BaseContent.uid);
        mPresenter.post(stringHashMap, 2057, "/fanli/getCertificationInfo", "【推荐有礼】获取可提现金额和实名认证信息", null);
    }


    /**
     * 提现
     */
    private void withdrawals() {
        // Sends the openid only if the account was unbound at load time and a non-empty one is
        // stored. Name and ID go only when none was on record. The amount is the displayed text,
        // not moneyValue.
        HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("sessionid", BaseContent.sessionId);
        stringHashMap.put("uid", BaseContent.uid);
        if (!isBind) {
            // Replaces wxMessage with the stored profile, which the 2064 reply later reads for the
            // nickname.
            wxMessage = ShareUtil.getInstance().getWxMessage(this);
            if (!wxMessage[0].isEmpty()) {
                stringHashMap.put("wx_openid", wxMessage[0]);
            }
        }
        if (!idCardNo) {
            stringHashMap.put("trueName", etName.getText().toString());
            stringHashMap.put("idCardNo", etCard.getText().toString());
        }
        stringHashMap.put("market", BaseContent.Market);
        stringHashMap.put("amount", withdrawalMoney.getText().toString());
        mPresenter.post(stringHashMap, 2064, "/fanli/withdrawals", "【推荐有礼】申请提现", null);
    }

    @Override
    protected IPresenter createPresenter() {
        return new IPresenter(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_binding:
                if (NetWorkUtils.hasNetwork(this.mContext)) {
                    toWxLogin();
                } else {
                    ToastUtils.showLong(this.mContext, "网络错误，请检查网络连接~");
                }
                break;

            case R.id.iv_back:
                finish();
                break;

            case R.id.id_tv_look_account_content:
                //账户明细跳转
                if (NetWorkUtils.hasNetwork(this.mContext)) {
                    startActivity(new Intent(this, AccountDetailActivity.class));
                } else {
                    ToastUtils.showLong(this.mContext, "网络错误，请检查网络连接~");
                }

                break;


            // The whole row toggles the box and then recomputes the button image.
            case R.id.id_ll_four:
                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                } else {
                    checkBox.setChecked(true);
                }
                isCanCommit();
                break;


            case R.id.id_image_commit:
                // Validates first, so tapping an incomplete form only repaints the button.
                if (isCanCommit())
                    toWithdrawal();
                break;


        }
    }

    @Override
    public void onJsonError(Object error, int requestCode) {
        hideLoading();
    }

    @Override
    public void onJsonSuccess(Object result, int requestCode) {
        hideLoading();
        JSONObject response = null;
        switch (requestCode) {
            case 2057:
                try {
                    // The reply is parsed twice: by org.json for the raw amount string, and by
                    // Gson into AccountUserMessage.
                    response = new JSONObject((String) result);
                    userMessage = new Gson().fromJson(response.toString(), AccountUserMessage.class);
                    if (!userMessage.getWithdrawalsamount().isEmpty()) {
                        // An empty amount keeps the previous moneyValue (0.0 at first); otherwise
                        // "12.5" becomes 12.5.
                        moneyValue = Double.valueOf(response.optString("withdrawalsamount"));
                    }


                    if (userMessage.getIsBind().equals("0"))
                        isBind = false;
                    else {
                        isBind = true;
                    }
                    // View updates and getWxMessage run on the UI thread.
                    this.runOnUiThread(() -> {
                                if (!userMessage.getIdCardNo().isEmpty()) {
                                    idCardNo = true;
                                    etName.setText(userMessage.getUserName());
                                    etCard.setText(userMessage.getIdCardNo());
                                    // Removing focus and key listeners makes a stored identity
                                    // read-only; idCardNo=true also keeps withdrawals from
                                    // resending it.
                                    etName.setFocusableInTouchMode(false);
                                    etName.setKeyListener(null);
                                    etName.setClickable(false);
                                    etName.setFocusable(false);
                                    etCard.setFocusableInTouchMode(false);
                                    etCard.setKeyListener(null);
                                    etCard.setClickable(false);
                                    etCard.setFocusable(false);
                                } else {
                                    idCardNo = false;
                                }
                                StringBuilder builder = new StringBuilder();
                                // Appends the Double as is, so 12.5 shows "12.5" and 2 shows
                                // "2.0"; that text is what withdrawals sends as the amount.
                                builder.append(moneyValue);
                                withdrawalMoney.setText(builder.toString());
                                getWxMessage();
                            }
                    );
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;


            case 536870919:
                // This request passed OkandNo.class, so the result arrives as that object rather
                // than a string.
                OkandNo okandNo = (OkandNo) result;
                if (okandNo.getErrcode() == 0) {
                    if (NetWorkUtils.hasNetwork(this.mContext)) {
                        ToastUtils.showLong(this.mContext, "绑定微信成功");
                        // Reloads the account so isBind and wxMessage reflect the new binding.
                        datAccount();
                    } else {
                        ToastUtils.showLong(this.mContext, "网络错误，请检查网络连接~");
                    }
                    // Saves the openid, the Base64 nickname set in BindWx and the head image URL,
                    // even when the reload was skipped.
                    ShareUtil.getInstance().saveWxLogin(this, openid, nick, headimgurl);
                } else if (okandNo.getErrmsg().equals(40003)) {
                    ToastUtils.showLong(this.mContext, okandNo.getErrmsg());
                } else {
                    ToastUtils.showLong(this.mContext, okandNo.getErrmsg());
                }
                break;

            case 2064:
                try {
                    response = new JSONObject((String) result);
                    // Only errcode "0" opens the success screen; any other code shows nothing.
                    if (response.optString("errcode").equals("0")) {
                        Intent intent = new Intent(this, WithdrawalSuccessActivity.class);
                        // Passes the nickname, state "0", the server's addTime and the displayed
                        // amount.
                        intent.putExtra("wxTitle", wxMessage[1]);
                        intent.putExtra("state", "0");
                        intent.putExtra("time", response.optString("addTime"));
                        intent.putExtra("money", withdrawalMoney.getText().toString());
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;


        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared after finishing, so one setting closes this screen only once.
        if (App.isFinish) {
            this.finish();
            App.isFinish = false;
        }
    }

    //微信申请->开始
    private String nick, nickname, unionid, openid, headimgurl;

    //凭借获取到的code获取微信用户openId等详细信息
    private Runnable wxAuthRunnable = new Runnable() {
        @Override
        public void run() {
            // Re-posts itself every 500 ms until App.WX_CODE is filled, then starts the token
            // exchange.
            if (TextUtils.isEmpty(App.WX_CODE)) {
                handler.postDelayed(this, 500);
            } else {
                loadWXUserInfo();
            }
        }
    };

    private void loadWXUserInfo() {
        // The HTTPS call blocks, so it runs on a new thread, and later UI steps go back through
        // the handler. It exchanges the code for a token, openid and unionid, stores the unionid
        // in default preferences and in ShareUtil, then chains to getWXUserInfo.
        new Thread(() -> {
            String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + BaseContent.WX_APP_ID1
                    + "&secret=" + BaseContent.WX_SECRET1 + "&code=" + App.WX_CODE + "&grant_type=authorization_code";
            String response = HttpUtil.httpsGet(url);
            if (response != null) {
                try {
                    JSONObject json = new JSONObject(response);
                    // getString throws when a key is missing, as in an error reply without
                    // access_token; that lands in the catch and shows the retry toast.
                    String access_token = json.getString("access_token");
                    openid = json.getString("openid");
                    unionid = json.getString("unionid");
                    preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
                    preferences.edit().putString("WX_unionid", unionid).apply();
                    ShareUtil.getInstance().saveUnionId(MyAccountActivity.this, unionid);
                    handler.post(() -> getWXUserInfo(access_token, openid));
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.post(() -> ToastUtils.showLong(mContext, "微信授权失败，请重试"));
                }
            } else {
                // 只记录接口地址，不记录密钥和授权码
                Log.i("返回字符串为空", "https://api.weixin.qq.com/sns/oauth2/access_token");
            }
        }).start();
    }

    private void getWXUserInfo(String access_token, String openId) {
        // A second blocking call on its own thread; it reads the avatar and nickname, then posts
        // BindWx with the source set in toWxLogin.
        new Thread(() -> {
            String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid=" + openId;
            String response = HttpUtil.httpsGet(url);
            if (response != null) {
                try {
                    JSONObject json = new JSONObject(response);
                    headimgurl = json.getString("headimgurl");
                    nickname = json.getString("nickname");
                    //发送请求
                    if (NetWorkUtils.hasNetwork(this.mContext)) {
                        handler.post(() -> BindWx(source, openId, unionid, headimgurl, nickname));
                    } else {
                        ToastUtils.showLong(this.mContext, "网络错误，请检查网络连接~");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.post(() -> ToastUtils.showLong(mContext, "微信授权失败，请重试"));
                }
            } else {
                // 只记录接口地址，不记录access_token
                Log.i("返回字符串为空", "https://api.weixin.qq.com/sns/userinfo");
            }
        }).start();
    }

    private void BindWx(String source, String openid, String unionid, String headimage, String wx_nickname) {
        // Runs on the handler, since it is posted from getWXUserInfo; the reply comes back as
        // OkandNo under code 536870919.
        showLoading();
        HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("uid", BaseContent.uid);
        stringHashMap.put("sessionid", BaseContent.sessionId);
        stringHashMap.put("source", source);
        stringHashMap.put("openid", openid);
        stringHashMap.put("unionid", unionid);
        stringHashMap.put("headimage", headimage);
        stringHashMap.put("appid", BaseContent.WX_APP_ID1);
        // NO_WRAP keeps line breaks out of the form value; the encoded nickname is kept in nick
        // for the save in the 536870919 branch.
        this.nick = Base64.encodeToString(wx_nickname.getBytes(), Base64.NO_WRAP);
        stringHashMap.put("wx_nickname", nick);
        stringHashMap.put("from", "androidapp");
        stringHashMap.put("ip", BaseContent.ip);
        // Reads the wxApi created in toWxLogin, so binding must start there.
        stringHashMap.put("weixin_version", String.valueOf(BaseContent.wxApi.getWXAppSupportAPI()));
        mPresenter.post(stringHashMap, 536870919, "/bindThird/bindingWXnuser", "【登录_注册】绑定帮考账号_无短信验证", OkandNo.class);
    }

}
