/*
 * Final step of self-service password recovery: the user types a new password, which is posted
 * together with an infoid carried in the launching intent. A single text watcher keeps the clear
 * icon and the finish button in step with the field. One click listener handles back, clear, the
 * show/hide toggle and submit. On errcode 0 a toast confirms the change and PassWordLoginActivity
 * is opened; otherwise the server's message is shown.
 */
package com.galvolio.ui.login;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.udesk.MyToast;

import com.galvolio.R;
import com.galvolio.base.BaseActivity;
import com.galvolio.bean.UserLoginBean;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.util.OnMultiClickListener;
import com.galvolio.util.ToastUtils;

import java.util.HashMap;

/**
 * 功    能：绑定新密码码界面
 */
public class SetNewPasswordActivity extends BaseActivity<IPresenter> implements CallBackView {
    private ImageView goBack;
    private EditText newPassword;
    private ImageView clearPassword;
    private ImageView showPassword, hiddenPassword;
    private TextView loginContent, loginNoContent;
    /**
     * Read from the infoid intent extra and sent unchanged with the new password; null if the
     * launching intent did not carry it.
     */
    private String infoid;
    private static final int OK = 0;

    @Override
    protected IPresenter createPresenter() {
        return new IPresenter(this);
    }

    @Override
    protected void initView() {
        View layoutTitle = findViewById(R.id.layout_title);
        goBack = layoutTitle.findViewById(R.id.iv_back);
        newPassword = findViewById(R.id.password_edit);
        clearPassword = findViewById(R.id.clear_password);
        // Starts hidden because the field starts empty; the watcher shows it once text is typed.
        clearPassword.setVisibility(View.GONE);
        showPassword = findViewById(R.id.show_password);
        hiddenPassword = findViewById(R.id.hidden_password);
        loginContent = findViewById(R.id.content_login_btn);
        loginNoContent = findViewById(R.id.no_content_login_btn);
    }

    @Override
    protected void initData() {
        infoid = getIntent().getStringExtra("infoid");
        // Back is routed through clickListener rather than finishing directly, so it opens the
        // password login page.
        goBack.setOnClickListener(clickListener);
        clearPassword.setOnClickListener(clickListener);
        showPassword.setOnClickListener(clickListener);
        hiddenPassword.setOnClickListener(clickListener);
        loginContent.setOnClickListener(clickListener);
        newPassword.addTextChangedListener(mTextWatcher);

    }

    TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // An emptied field resets the icons: clear and show are hidden and the hidden-password
            // icon is shown. A non-empty field leaves the toggle icons as they are.
            this.temp = s;
            if (s != null && s.length() != 0) {

            } else {
                clearPassword.setVisibility(View.GONE);
                hiddenPassword.setVisibility(View.VISIBLE);
                showPassword.setVisibility(View.GONE);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
            // temp holds the text captured by onTextChanged just before this call.
            if (temp.length() > 0) {
                clearPassword.setVisibility(View.VISIBLE);

            } else {
                clearPassword.setVisibility(View.GONE);

            }
            setShowLoginBtn();
        }
    };

    /**
     * The finish button becomes active only at six or more characters, the same minimum as the
     * login page; for example, five characters keep loginNoContent shown.
     */
    private void setShowLoginBtn() {
        if (newPassword.getText().length() >= 6) {
            loginContent.setVisibility(View.VISIBLE);
            loginNoContent.setVisibility(View.GONE);
        } else {
            loginContent.setVisibility(View.GONE);
            loginNoContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 事项监听
     */
    private OnMultiClickListener clickListener = new OnMultiClickListener() {

        @Override
        public void onMultiClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    //返回
                    startActivity(new Intent(SetNewPasswordActivity.this, PassWordLoginActivity.class));
                    break;
                case R.id.clear_password:
                    newPassword.setText("");
                    clearPassword.setVisibility(View.GONE);
                    hiddenPassword.setVisibility(View.VISIBLE);
                    break;
                case R.id.show_password:
                    //隐藏密码
                    clearPassword.setVisibility(View.VISIBLE);
                    showPassword.setVisibility(View.GONE);
                    hiddenPassword.setVisibility(View.VISIBLE);
                    // After the transformation is switched, setSelection puts the cursor back at
                    // the end of the text.
                    newPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    newPassword.setSelection(newPassword.length());
                    break;
                case R.id.hidden_password:
                    //显示密码
                    showPassword.setVisibility(View.VISIBLE);
                    hiddenPassword.setVisibility(View.GONE);
                    showPassword.setVisibility(View.VISIBLE);
                    newPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    newPassword.setSelection(newPassword.length());
                    break;
                case R.id.content_login_btn:
                    //完成
                    resetPassword();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Posts the new password exactly as typed, together with infoid. The reply is parsed into
     * UserLoginBean, the class onJsonSuccess casts the entity to.
     */
    private void resetPassword() {
        HashMap<String, String> params = new HashMap<>();
        params.put("newpwd", newPassword.getText().toString());
        params.put("infoid", infoid);
        mPresenter.post(params, 30823, "/findPwd/resetpwd", "【登录_注册】自助找回密码步骤4重置密码", UserLoginBean.class);
    }

    @Override
    public void onJsonSuccess(Object entity, int action) {
        UserLoginBean userLoginBean = (UserLoginBean) entity;
        String errcode = userLoginBean.getErrcode();
        String errmsg = userLoginBean.getErrmsg();
        // Only an errcode of 0 counts as success; both paths dismiss the dialog before showing
        // their message.
        if (Integer.parseInt(errcode) == OK) {
            disMissDialog();
            MyToast.makeText(SetNewPasswordActivity.this, "密码修改成功，请重新登录~", 0).show();
            startActivity(new Intent(SetNewPasswordActivity.this, PassWordLoginActivity.class));
        } else {
            disMissDialog();
            ToastUtils.showShort(SetNewPasswordActivity.this, errmsg);
        }

    }

    @Override
    public void onJsonError(Object obj, int action) {
        // Any failed request is handed to the base class's hasNetwork. The finish button keeps
        // whatever state the watcher last set.
        hasNetwork();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_new_password;
    }
}
