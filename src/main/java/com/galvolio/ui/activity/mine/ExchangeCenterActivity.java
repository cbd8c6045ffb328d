/*
 * Lets the user enter a redemption code, sends it to /fanli/useInvitationCode through the
 * presenter, and shows the outcome in a dialog. initView enables the exchange button only while
 * the input holds at least 8 characters. On click it checks the network and the length again
 * before UseInvitationCode posts the request tagged 1114260. The presenter replies through
 * CallBackView: onJsonSuccess parses the body, maps the server errcode and opens
 * showExchangeResultDialog. That dialog's buttons lead to the record screen, back to MainActivity,
 * or to the phone dialer.
 */
package com.galvolio.ui.activity.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvolio.R;
import com.galvolio.base.BaseActivity;
import com.galvolio.constant.BaseContent;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.ui.activity.MainActivity;
import com.galvolio.util.NetWorkUtils;
import com.galvolio.util.OnMultiClickListener;
import com.galvolio.view.ClearTextEditText;
import com.galvolio.view.MyDialog;
import com.bumptech.glide.Glide;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeCenterActivity extends BaseActivity<IPresenter> implements CallBackView {

    private TextView tv;
    private ClearTextEditText et;
    private Button bt;

    @Override
    protected IPresenter createPresenter() {
        return new IPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exchange_center;
    }

    @Override
    protected void initData() {

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("兑换中心");
        findViewById(R.id.iv_back).setOnClickListener((v) -> finish());
        bt = findViewById(R.id.button_exchange);
        tv = findViewById(R.id.records_exchange);
        et = findViewById(R.id.exchange_code_input);
        et.setOnTextChangedListener(new ClearTextEditText.OnTextChangedListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Eight characters is the minimum. With 7 typed the button stays disabled, and
                // deleting back below 8 disables it again.
                if (s.length() >= 8) {
                    bt.setEnabled(true);
                } else {
                    bt.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        bt.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (NetWorkUtils.hasNetwork(mContext)) {
                    // The length is checked again here on the untrimmed text, so leading or
                    // trailing spaces count toward the 8; trim() is applied only to the value that
                    // is sent.
                    if (et.getText().length() >= 8)
                        UseInvitationCode(et.getText().toString().trim());
                } else {
                    showToast("网络错误，请检查网络连接~");
                }
            }
        });

        tv.setOnClickListener((v) -> startActivity(ExchangeRecordActivity.class));
    }

    //兑换邀请码
    private void UseInvitationCode(String code) {
        // The body pairs the session globals from BaseContent with the code. The tag 1114260 is
        // what onJsonSuccess matches to route the reply.
        HashMap<String, String> m = new HashMap<String, String>();
        m.put("uid", BaseContent.uid);
        m.put("sessionid", BaseContent.sessionId);
        m.put("market", BaseContent.Market);
        m.put("invitationCode", code);
        mPresenter.post(m, 1114260, "/fanli/useInvitationCode", "【h5扫码后】使用邀请码", null);
    }

    /**
     * errcode is the dialog's own code, not the server's: -1 selects the invalid-code text and any
     * other value selects the expired-activity text. It is ignored when isSuccess is true.
     */
    private void showExchangeResultDialog(boolean isSuccess, int errcode) {
        MyDialog dialog = new MyDialog(mContext, 0, 0,
                View.inflate(mContext, R.layout.dialog_exchange_result, null),
                R.style.MyDialogStyle);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(R.style.share_popupwindow_anim);
        }
        dialog.show();
        ImageView img = dialog.findViewById(R.id.dialog_ec_result);
        TextView resultText = dialog.findViewById(R.id.dialog_ec_result_text);
        TextView viewNow = dialog.findViewById(R.id.view_now);
        TextView anotherExchange = dialog.findViewById(R.id.go_shopping_again);
        LinearLayout onSuccessLayout = dialog.findViewById(R.id.onsuccess_layout);
        LinearLayout onfailLayout = dialog.findViewById(R.id.onfail_layout);
        TextView failTips = dialog.findViewById(R.id.fail_tips);
        TextView okBtn = dialog.findViewById(R.id.ok_btn);
        TextView contactUsBtn = dialog.findViewById(R.id.contact_us);
        dialog.setCanceledOnTouchOutside(true);
        // Success and failure share one inflated layout; only the visibility of the two sections,
        // the title text and the image differ.
        if (isSuccess) {
            onfailLayout.setVisibility(View.GONE);
            onSuccessLayout.setVisibility(View.VISIBLE);
            resultText.setText("兑换成功");
            Glide.with(this).load(R.mipmap.exchange_success).into(img);
        } else {
            if (errcode == -1)
                failTips.setText("无效兑换码");
            else
                failTips.setText("兑换码活动已失效，无法兑换");
            onSuccessLayout.setVisibility(View.GONE);
            onfailLayout.setVisibility(View.VISIBLE);
            resultText.setText("兑换失败");
            Glide.with(this).load(R.mipmap.exchange_failed).into(img);
        }
        okBtn.setOnClickListener((v) -> dialog.dismiss());
        contactUsBtn.setOnClickListener((v) -> {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            // ACTION_DIAL only opens the dialer with the number prefilled and does not place the
            // call, so no call permission is involved.
            Uri data = Uri.parse("tel:" + "4000000000");
            intent.setData(data);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });
        viewNow.setOnClickListener(v -> {
            dialog.dismiss();
            startActivity(new Intent(this, ExchangeRecordActivity.class));
        });
        anotherExchange.setOnClickListener(v -> {
            dialog.dismiss();
            finish();
            mContext.startActivity(new Intent(mContext, MainActivity.class));
            MainActivity.fragmentId = 1;
        });
    }

    @Override
    public void onJsonSuccess(Object jsonString, int gson) {
        if (gson == 1114260) {//兑换邀请码
            // json stays null when the body is not valid JSON, and the method then returns without
            // showing any dialog.
            JSONObject json = null;
            try {
                json = new JSONObject((String) jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (json == null) {
                return;
            }
            // optInt yields 0 when errcode is absent, so a body without errcode is treated as
            // success.
            int errcode = json.optInt("errcode");
            if(errcode == 0){
                showExchangeResultDialog(true,0);
            }else {
                // Server errcode -1 is passed on as 40003, which the dialog shows as the
                // expired-activity text. Every other nonzero server code is passed as -1 and shows
                // the invalid-code text; for example, server 5 leads to dialog -1 and 无效兑换码.
                if(-1 == errcode){
                    showExchangeResultDialog(false,40003);
                }else {
                    showExchangeResultDialog(false,-1);
                }
            }
        }
    }

    @Override
    public void onJsonError(Object jsonString, int gson) {
        // A failed request only hides the loading indicator; no dialog or toast is shown.
        hideLoading();
    }
}
