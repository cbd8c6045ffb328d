/*
 * Final screen after account cancellation. When the screen loads it removes the stored account
 * info, uid and session id from shared preferences. It then offers two ways back to
 * ChooseLoginActivity and a bottom dialog for dialing the number shown on screen. It creates no
 * presenter and sends no requests.
 */
package com.galvolio.ui.activity.mine;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvolio.R;
import com.galvolio.base.BaseActivity;
import com.galvolio.base.mvp.BasePresenter;
import com.galvolio.ui.login.ChooseLoginActivity;
import com.galvolio.util.SharePreferencesUtil;

public class DestroyAccountSuccessActivity extends BaseActivity implements View.OnClickListener {
    private TextView myTelTv;

    @Override
    protected void initView() {
        ImageView backIv = findViewById(R.id.gobcak_iv);
        myTelTv = findViewById(R.id.tv_tel);
        TextView knowTv = findViewById(R.id.know);
        backIv.setOnClickListener(this);
        myTelTv.setOnClickListener(this);
        knowTv.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_destroy_account_success;
    }

    @Override
    protected void initData() {
        // These removals run as soon as the screen loads, before the user taps anything.
        SharePreferencesUtil.remove(this,"account_info");
        SharePreferencesUtil.remove(this,"uid");
        SharePreferencesUtil.remove(this,"sessionid");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.gobcak_iv:
                // Both back and "know" open the login chooser and then call onBackPressed to leave
                // this screen.
                Intent intent = new Intent(this, ChooseLoginActivity.class);
                startActivity(intent);
                onBackPressed();
                break;
            case R.id.know:
                Intent intents = new Intent(this, ChooseLoginActivity.class);
                startActivity(intents);
                onBackPressed();
                break;
            case R.id.tv_tel:
                showPhoneNumberDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        // No requests are made here, so no presenter is created, and mPresenter must not be used
        // in this class.
        return null;
    }

    /**
     * 电话号码弹框
     */
    private void showPhoneNumberDialog() {
        // A bottom dialog that cannot be cancelled by touching outside or by going back; only its
        // two buttons close it.
        final Dialog dialog = new Dialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        View view = LayoutInflater.from(this).inflate(R.layout.phone_popup, null);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.getAttributes();
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Width and height are taken from the default display so the popup window covers the
        // screen.
        layoutParams.height = defaultDisplay.getHeight();
        layoutParams.width = defaultDisplay.getWidth();
        window.setAttributes(layoutParams);
        view.findViewById(R.id.dial_phone_tv).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_DIAL);
                        // ACTION_DIAL opens the dialer with the trimmed text of the tel view
                        // filled in; it does not place the call.
                        intent.setData(Uri.parse("tel:" + myTelTv.getText().toString().trim()));
                        startActivity(intent);
                        onBackPressed();
                        dialog.dismiss();
                    }
                });
        view.findViewById(R.id.cancel_tv).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel only closes the dialog and leaves this screen open.
                        dialog.dismiss();

                    }
                });
        dialog.setContentView(view);
        dialog.show();
    }
}
