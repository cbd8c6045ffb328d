/*
 * Drives the login entry screen: it gets the user's consent, asks for permissions, then either
 * runs a one-tap login or falls back to SMS login. initView reads a stored first-open flag, the
 * intent's isOnline and isFromLogout extras, and a stored isTryLogin flag. On first open it shows
 * an agreement dialog. Accepting that dialog saves the flag and opens a bottom sheet whose Next
 * button requests permissions. Otherwise consent is assumed, and the one-tap flow starts at once
 * unless the user came from logout or a trial login. The login button, the dialog callbacks and
 * initView share mAgreed, which decides whether a tap logs in or shows the agreement again.
 */
package com.galvolio.ui.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galvolio.App;
import com.galvolio.R;
import com.galvolio.base.BaseActivity;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.ui.activity.RegistrationAgreementActivity;
import com.galvolio.util.OnMultiClickListener;
import com.galvolio.util.SharePreferencesUtil;
import com.galvolio.view.TextDialog;

public class ChooseLoginActivity extends BaseActivity<IPresenter> implements CallBackView {
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult does not inspect it
     * and only forwards to super.
     */
    private static final int PERMISSION_CODE = 1;
    /**
     * Recreated on every aKeyLoginAuth call rather than reused.
     */
    private AKeyLoginAuthUtil aKeyLoginAuthUtil;

    private Button loginBtn;
    private boolean isFirstOpen = true;
    private Dialog mDialog;
    /**
     * Gate for the login button: when true a tap starts aKeyLoginAuth, when false it re-shows the
     * agreement dialog.
     */
    private boolean mAgreed;
    private boolean isOnline;
    private boolean isFromLogout;
    private boolean isTryLogin;

    @Override
    protected IPresenter createPresenter() {
        return new IPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_login;
    }

    @Override
    protected void initView() {
        loginBtn = findViewById(R.id.login_btn);
        // A missing key reads as true, so a fresh install shows the agreement until the user taps
        // the accept button.
        isFirstOpen = SharePreferencesUtil.getBoolean(this, "isFirstOpen", true);
        isOnline = getIntent().getBooleanExtra("isOnline", false);
        isFromLogout = getIntent().getBooleanExtra("isFromLogout", false);
        isTryLogin = SharePreferencesUtil.getBoolean(this, "isTryLogin", false);

        System.out.println("isFromLogout=" + isFromLogout);
        System.out.println("isTryLogin=" + isTryLogin);
        if (isFirstOpen) {
            showAgreementDialog();
        } else {
            // Consent counts as given here too, but the login is not started automatically; the
            // user has to press the login button.
            if (isFromLogout || isTryLogin) {
                mAgreed = true;
            } else {
                mAgreed = true;
                aKeyLoginAuth();
            }
        }
    }

    /**
     * Starts the one-tap login, falling back to SMS login when AKeyLoginAuthUtil reports the phone
     * environment unusable.
     */
    private void aKeyLoginAuth() {

        // The "logged in elsewhere" notice does not block: the login attempt below runs at the
        // same time as the dialog is showing.
        if (isOnline) {
            TextDialog.createDialog(this)
                    .setMessage("你的账号在别处登录了，要" + "\n" + "重新登录么？", "如非本人操作，请及时更改密码", Gravity.CENTER)
                    .setPositiveButton("我知道了", (dialog1, v1) -> {
                        dismissDialog();

                    }).show();
        }
        aKeyLoginAuthUtil = new AKeyLoginAuthUtil(this);

        if (aKeyLoginAuthUtil.checkPhoneEnvAvailable()) {
            // The phone icon is decoded from resources and wrapped in an ImageSpan so
            // AKeyLoginAuthUtil can place it in its text.
            Bitmap loginPhoneIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.phone);
            ImageSpan phoneImageSpan = new ImageSpan(this, loginPhoneIcon);

            aKeyLoginAuthUtil.login(phoneImageSpan);
        } else {
            // Fallback path: after a 500 ms delay it opens ShortMessageLoginActivity and forwards
            // isOnline so that screen can react to the forced logout too.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(ChooseLoginActivity.this, ShortMessageLoginActivity.class)
                            .putExtra("isOnline", isOnline));
                }
            }, 500);
        }


    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initData() {
        loginBtn.setOnClickListener(clickListener);

    }

    /**
     * 弹出协议框
     */
    private void showAgreementDialog() {
        // The flag is re-read because this is also reached from the login button; if consent was
        // saved earlier it only sets mAgreed and shows nothing.
        isFirstOpen = SharePreferencesUtil.getBoolean(this, "isFirstOpen", true);
        if (!isFirstOpen) {
            mAgreed = true;
            return;
        }
        Dialog agreementDialog = new Dialog(this);
        // Not cancelable, so back or an outside tap cannot close it; the user must choose one of
        // the two buttons.
        agreementDialog.setCancelable(false);
        View contentView = LayoutInflater.from(this).inflate(R.layout.choose_agreement_dialog, null);
        Window window;
        // requestWindowFeature has to run before setContentView further down, or the window
        // throws.
        agreementDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window = agreementDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        TextView textView = contentView.findViewById(R.id.content_tv);
        // Declining leaves the stored flag untouched, so the dialog returns on the next launch and
        // on the next login-button tap.
        contentView.findViewById(R.id.notuse_tv).setOnClickListener(v -> {
            mAgreed = false;
            agreementDialog.dismiss();
        });
        // Accepting saves consent first, then builds the permission sheet once (mDialog is created
        // lazily and kept) and shows it.
        contentView.findViewById(R.id.okuse_tv).setOnClickListener(v -> {
            SharePreferencesUtil.putBoolean(ChooseLoginActivity.this, "isFirstOpen", false);
            mAgreed = true;
            agreementDialog.dismiss();
            if (mDialog == null) {
                initShowPermissionDialog();
            }
            mDialog.show();
        });
        /**
         * 设置内容
         */
        try {
            String appName = mContext.getResources().getString(R.string.app_name);
            String str = "感谢您使用" + appName + "APP!\n我们非常重视您的个人信息和隐私保护，为了更好地保障您的个人权益，在您使用我们的产品前，请务必认真阅读《用户协议》与《隐私政策》内的所有条款。您点击“同意并使用”的行为即表示您已阅读完毕并同意以上协议的全部内容。如您对以上协议的任何疑问、意见或建议，可以拨打4000000000电话与我们联系。";
            //开始位置
            int userIndex = str.indexOf("《用户协议》");
            int priIndex = str.indexOf("《隐私政策》");
            String title1 = "《用户协议》";
            String title2 = "《隐私政策》";
            SpannableString spannableString = new SpannableString(str);
            //可以点击的文字
            ClickableSpan clickableSpan1 = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // isUserRpt "0" is sent for the 《用户协议》 link and "1" for the 《隐私政策》 link, both
                    // to the same activity.
                    startActivity(new Intent(ChooseLoginActivity.this, RegistrationAgreementActivity.class).putExtra("isUserRpt", "0"));
                }

            };
            spannableString.setSpan(clickableSpan1, userIndex, userIndex + title1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //可以点击的文字
            ClickableSpan clickableSpan2 = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    startActivity(new Intent(ChooseLoginActivity.this, RegistrationAgreementActivity.class).putExtra("isUserRpt", "1"));
                }

            };
            spannableString.setSpan(clickableSpan2, priIndex, priIndex + title2.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Covers the same range as the clickable span and recolors it with app_yellow with no
            // underline, so the links show as yellow text.
            UnderlineSpan underlineSpan1 = new UnderlineSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(ContextCompat.getColor(ChooseLoginActivity.this, R.color.app_yellow));
                    ds.setUnderlineText(false);
                }

            };
            spannableString.setSpan(underlineSpan1, userIndex, userIndex + title1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            UnderlineSpan underlineSpan2 = new UnderlineSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(ContextCompat.getColor(ChooseLoginActivity.this, R.color.app_yellow));
                    ds.setUnderlineText(false);
                }

            };
            spannableString.setSpan(underlineSpan2, priIndex, priIndex + title2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            //设置内容并添加点击事件
            textView.setText(spannableString);
            // Without LinkMovementMethod the TextView does not route taps to the ClickableSpans.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }


        agreementDialog.setContentView(contentView);
        agreementDialog.show();
    }

    /**
     * Builds the bottom permission sheet from the dialog_agree layout, turning the 《隐私政策》 part of
     * its existing text into a yellow link.
     */
    private void initShowPermissionDialog() {
        mDialog = new Dialog(this, R.style.dialog_bottom_full);
        mDialog.setCanceledOnTouchOutside(false);
        // Back closes the sheet, but a tap outside it does not.
        mDialog.setCancelable(true);
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        View view = View.inflate(this, R.layout.dialog_agree, null);
        TextView textView = view.findViewById(R.id.id_tv_agree);
        String str = textView.getText().toString();
        //开始位置

        int priIndex = str.indexOf("《隐私政策》");
        String title2 = "《隐私政策》";
        SpannableString spannableString = new SpannableString(str);
        //可以点击的文字
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startActivity(new Intent(ChooseLoginActivity.this, RegistrationAgreementActivity.class).putExtra("isUserRpt", "1"));
            }

        };
        spannableString.setSpan(clickableSpan2, priIndex, priIndex + title2.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        UnderlineSpan underlineSpan2 = new UnderlineSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ContextCompat.getColor(ChooseLoginActivity.this, R.color.app_yellow));
                ds.setUnderlineText(false);
            }

        };
        spannableString.setSpan(underlineSpan2, priIndex, priIndex + title2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置内容并添加点击事件
        textView.setText(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        ImageView imageView = view.findViewById(R.id.iv_close);
        // Closing with the X skips the permission request entirely.
        imageView.setOnClickListener(v -> mDialog.dismiss());
        TextView tvNext = view.findViewById(R.id.tv_next);
        // Next requests permissions first; the system permission prompt appears over this activity
        // after the sheet is dismissed.
        tvNext.setOnClickListener(v -> {
            checkPermission();
            mDialog.dismiss();
        });
        window.setContentView(view);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * If any of the three permissions is missing, all three are requested together in one prompt;
     * if all are granted, nothing happens.
     */
    public void checkPermission() {
        boolean isPermission = true;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            isPermission = false;
        }
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            isPermission = false;
        }
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            isPermission = false;
        }
        if (!isPermission) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE
            }, PERMISSION_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    public void onJsonSuccess(Object o, int actionId) {

    }

    @Override
    public void onJsonError(Object error, int actionId) {

    }

    /**
     * Only login_btn is wired to this listener, in initData, which relies on initView having
     * already found the button.
     */
    private OnMultiClickListener clickListener = new OnMultiClickListener() {

        @Override
        public void onMultiClick(View v) {
            switch (v.getId()) {
                case R.id.login_btn://一键登录
                    if (mAgreed) {
                        aKeyLoginAuth();
                    } else {
                        showAgreementDialog();
                    }
                    break;
            }
        }
    };

    /**
     * super.onBackPressed finishes this screen first; then every activity is closed unless a trial
     * login was recorded in preferences.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!SharePreferencesUtil.getBoolean(this, "isTryLogin", false)) {
            App.closeAllActivity();
        }
    }
}
