/*
 * Lets the user edit their nickname and submit it to the server. initData pre-fills the field from
 * the "nickName" extra, cut to 12 characters. The text watcher shows the clear icon and enables
 * the red confirm button only when the trimmed text is non-empty and differs from nickName.
 * Confirm posts the update. On success onJsonSuccess returns the new name with RESULT_OK and
 * finishes; on failure it shows errmsg. The input filter accepts only Han characters, Latin
 * letters and digits, up to 12 characters.
 */
package com.galvolio.ui.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.udesk.MyToast;

import com.galvolio.R;
import com.galvolio.base.BaseActivity;
import com.galvolio.constant.BaseContent;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.util.IsEmpty;
import com.galvolio.util.LogUtil;
import com.galvolio.util.OnMultiClickListener;
import com.galvolio.util.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyNicknameActivity extends BaseActivity<IPresenter> implements CallBackView {

    private TextView ConfirmTv;
    private EditText NickNameEt;
    private ImageView ClearIv;
    /**
     * Holds the extra at first, then the submitted text. It serves both as the comparison base in
     * the watcher and as the returned result.
     */
    private String nickName;

    @Override
    protected IPresenter createPresenter() {
        return new IPresenter(this);
    }

    @Override
    protected void initView() {

        ImageView toback = findViewById(R.id.toback);
        toback.setOnClickListener(clickListener);
        ConfirmTv = findViewById(R.id.confirm_tv);
        NickNameEt = findViewById(R.id.nickname_et);
        NickNameEt.addTextChangedListener(mTextWatcherNickName);
        NickNameEt.setFilters(getNickNameEditTextFilter(this));
        ClearIv = findViewById(R.id.clear_iv);
        ClearIv.setOnClickListener(clickListener);
    }

    @Override
    protected void initData() {

        nickName = getIntent().getStringExtra("nickName");
        if (!IsEmpty.isEmpty(nickName)) {
            // Filters are removed so setText isn't rejected by the character filter. A name of 15
            // characters keeps its first 12. The filters are then put back and the cursor moves to
            // the end.
            NickNameEt.setFilters(new InputFilter[0]);
            NickNameEt.setText(nickName.substring(0, Math.min(nickName.length(), 12)));
            NickNameEt.setFilters(getNickNameEditTextFilter(this));
            NickNameEt.setSelection(NickNameEt.getText().length());
        }
    }

    private OnMultiClickListener clickListener = new OnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            switch (v.getId()) {
                case R.id.toback:
                    // -1 equals RESULT_OK. It is set with no data, and only when nickName is
                    // exactly "", not when the extra is null.
                    if ("".equals(nickName)) {
                        setResult(-1);
                    }
                    finish();
                    break;
                case R.id.confirm_tv:
                    // Reachable only while the watcher has attached clickListener to the confirm
                    // button.
                    modifyNickName(NickNameEt.getText().toString());
                    break;
                case R.id.clear_iv:
                    // setText("") also runs the watcher, which hides the icon and disables confirm
                    // as well.
                    NickNameEt.setText("");
                    ClearIv.setVisibility(View.GONE);
                    break;
            }
        }
    };

    private void modifyNickName(String text) {

        if (TextUtils.isEmpty(text)) {
            LogUtil.e(TAG, "数据错误：text为空---------");
            showToast("昵称为空，该怎么称呼您呢？");
            return;
        }
        // nickName changes before the request is sent. If the request fails, later watcher
        // comparisons use the new text.
        nickName = text;
        modifyNickName();
    }

    TextWatcher mTextWatcherNickName = new TextWatcher() {

        // Set in onTextChanged, which TextWatcher calls before afterTextChanged reads it.
        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (temp.length() > 0) {
                ClearIv.setVisibility(View.VISIBLE);
            } else {
                ClearIv.setVisibility(View.GONE);
            }
            // With the original "Tom", typing "Tom1" turns confirm red and enables it. Deleting
            // back to "Tom" greys it out and removes the listener.
            if (!"".equals(NickNameEt.getText().toString().trim())
                    && !NickNameEt.getText().toString().trim().equals(nickName)) {
                ConfirmTv.setTextColor(ContextCompat.getColor(ModifyNicknameActivity.this, R.color.red));
                ConfirmTv.setOnClickListener(clickListener);
            } else {
                ConfirmTv.setOnClickListener(null);
                ConfirmTv.setTextColor(ContextCompat.getColor(ModifyNicknameActivity.this, R.color.gbab9b9));
            }
        }
    };

    /**
     * 修改用户昵称接口
     */
    public void modifyNickName() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", BaseContent.uid);
        map.put("sessionid", BaseContent.sessionId);
        map.put("nickName", nickName);
        mPresenter.post(map, 536870935, "/userInfo/updateNickName",
                "【个人资料】修改昵称", null);
    }

    @Override
    public void onJsonSuccess(Object result, int requestCode) {
        try {
            JSONObject jsonObject = new JSONObject(result.toString());
            int errcode = jsonObject.optInt("errcode");
            String errmsg = jsonObject.optString("errmsg");
            if (errcode == 0) {
                Intent intent = new Intent();
                intent.putExtra("nickName", nickName);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                // When errcode is not 0, the server's errmsg is shown and the screen stays open.
                MyToast.makeText(this, errmsg, 1).show();
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onJsonError(Object result, int requestCode) {

    }

    /**
     * 获取昵称EditText的输入过滤器：只允许汉字、英文、数字，最长12位
     */
    public static InputFilter[] getNickNameEditTextFilter(final Context context) {
        InputFilter[] inputFilter = new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (end > start) {
                    if (source.toString().length() > 0) {
                        // 判断符合昵称，不包含特殊符号
                        String regex = "^[\\u4E00-\\u9FA5A-Za-z0-9]+$";
                        if (!source.toString().matches(regex)) {
                            ToastUtils.showShort(context, "只支持汉字、英文、数字哦~");
                            return "";
                        }
                    }
                }
                return null;
            }
        }, new InputFilter.LengthFilter(12)};
        return inputFilter;
    }

    @Override
    protected int getLayoutId() {

        return R.layout.activity_modify_nick_name;
    }
}
