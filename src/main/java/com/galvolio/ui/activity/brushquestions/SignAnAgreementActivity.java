/*
 * Lets the user fill in and submit the personal details needed to sign a course agreement, then
 * hands them to the agreement details screen. initData asks the server for the user's saved
 * profile and the list of exam sessions. The answer arrives in onJsonSuccess, which fills the
 * fields through the MESSAGEID_KAOQI handler message. Submitting runs local checks, then a server
 * check that the email is verified, which may detour through SetEmailActivity. Only after that
 * does readAgreement pass every field on and close this screen.
 */
package com.galvolio.ui.activity.brushquestions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.udesk.MyToast;

import com.galvolio.App;
import com.galvolio.R;
import com.galvolio.base.BaseActivity;
import com.galvolio.bean.MyAgreement;
import com.galvolio.bean.UserInfonew;
import com.galvolio.constant.BaseContent;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.util.DensityUtil;
import com.galvolio.view.SinglePicker;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签订协议
 */
public class SignAnAgreementActivity extends BaseActivity<IPresenter> implements CallBackView, View.OnClickListener {

    /**
     * Display labels for the exam sessions, built at the same indices as kaoqilist, so a picker
     * index selects matching entries in both lists.
     */
    private ArrayList<String> timelist;
    private ArrayList<String> kaoqilist;
    /**
     * Id of the chosen exam session; "0" means none has been picked, and checkEditText blocks
     * submission until the picker replaces it.
     */
    private String kaoQiId = "0";
    private EditText nameEt, idNumberEt, mobileEt, emailEt,addressEt,addrCodingEt;
    private ImageView arrowsIv;
    private TextView  submitTv,timeTv,text_usercity;
    private View rl_time;
    private UserInfonew userInfo;
    private MyAgreement mMyAgreement;
    private static final int MESSAGEID_QDSUCCESS = 1;
    private static final int MESSAGEID_KAOQI = 3;
    /**
     * Set just before re-checking an email returned from SetEmailActivity, so a second failure
     * only shows a toast instead of reopening that screen.
     */
    private boolean isStart = false;
    /**
     * content holds the mobile text as last seen by the watcher, including its spaces;
     * readAgreement sends it as "mobile".
     */
    private String content,courseId;
    /**
     * Read from the intent with a default of true and forwarded to the details screen as "list" or
     * an empty string.
     */
    private boolean from;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_an_agreement;
    }

    @Override
    protected IPresenter createPresenter() {
        return new IPresenter(this);
    }

    @Override
    protected void initView() {

        findViewById(R.id.gobcak_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        nameEt = findViewById(R.id.et_name);
        // Name and address fields get input filters from DensityUtil; the other fields accept any
        // text.
        nameEt.setFilters(DensityUtil.getNotSpecialCharactersFilter(mContext));
        idNumberEt = findViewById(R.id.et_identifier_number);
        mobileEt = findViewById(R.id.et_mobile_number);
        emailEt = findViewById(R.id.et_email);
        text_usercity=findViewById(R.id.text_usercity);
        addressEt = findViewById(R.id.et_address);
        addressEt.setFilters(DensityUtil.getEditTextFilter(mContext));
        addrCodingEt = findViewById(R.id.et_address_coding);
        rl_time = findViewById(R.id.rl_time);
        submitTv = findViewById(R.id.tv_submit);
        timeTv = findViewById(R.id.tv_time);
        arrowsIv = findViewById(R.id.iv_arrows);

        rl_time.setOnClickListener(this);
        submitTv.setOnClickListener(this);
        // The watcher regroups the mobile number as 3-4-4 digits while the user types.
        mobileEt.addTextChangedListener(mTextWatcher);
        findViewById(R.id.layout_choose_city).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        //获取签订协议列表点击传过来的数据模型
        mMyAgreement = (MyAgreement) getIntent().getSerializableExtra("myAgreement");
        // A passed MyAgreement takes priority over this plain course id in both the exam-day
        // request and the details intent.
        courseId = getIntent().getStringExtra("courseid");
        from = getIntent().getBooleanExtra("from",true);
        requestKaoqiID();
    }

    //获取用户信息--请求考期时间列表
    private void requestKaoqiID() {
        HashMap<String, String> mHashMap1 = new HashMap<>();
        mHashMap1.put("sessionid", BaseContent.sessionId);
        mHashMap1.put("uid", BaseContent.uid);
        mHashMap1.put("courseId",mMyAgreement!=null ? mMyAgreement.getCourseid() : courseId);
        // The tag given to post is the whereFrom value onJsonSuccess switches on to route the
        // reply.
        mPresenter.post(mHashMap1, 268435480, "/setting/getExamDay", "【我的协议】获取签协议个人信息", null);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_time:
                onExamTimePicker();
                break;
            case R.id.tv_submit:
                // checkemail is only the first step: readAgreement runs from the server reply, not
                // from here.
                if (checkEditText()){

                    checkemail();
                }
                break;
            case R.id.layout_choose_city:
                Intent mIntent = new Intent(this, ProvinceCityActivity.class);
                // Current region is passed to the city picker only when all three levels are
                // known, so a partial location is never sent.
                if (userInfo != null && userInfo.getProvince() != null &&
                        userInfo.getCity() != null && userInfo.getCounty() != null) {
                    mIntent.putExtra("cityOne", userInfo.getProvince());
                    mIntent.putExtra("cityTwo", userInfo.getCity());
                    mIntent.putExtra("cityThree", userInfo.getCounty());
                }
                // Request code 2 is handled in onActivityResult, where the picked region is stored
                // in userInfo.
                startActivityForResult(mIntent, 2);
                break;
        }
    }
    //已读协议
    private void readAgreement() {

        // These two checks are not done by checkEditText, so they run only after the email has
        // been verified.
        if(addressEt.getText().toString().equals("")){
            showToast("请输入正确的详细地址");
           return;
        }

        // The postcode must be exactly 6 characters; "10001" fails here even though checkEditText
        // only tested that it was non-empty.
        if(addrCodingEt.getText().toString().length()!=6){
            showToast("请输入正确的邮政编码");
           return;
        }
        Intent in = new Intent(mContext, AgreementDetailsActivity.class);

        // With a MyAgreement this sends getSuplementid, not the getCourseid used for the exam-day
        // request.
        in.putExtra("courseid", mMyAgreement!=null ? mMyAgreement.getSuplementid() : courseId);
        in.putExtra("linkman",nameEt.getText().toString());
        in.putExtra("address",addressEt.getText().toString());
        in.putExtra("idcard",idNumberEt.getText().toString());
        in.putExtra("zip",addrCodingEt.getText().toString());
        in.putExtra("email",emailEt.getText().toString());
        in.putExtra("kaoqi",kaoQiId);
        in.putExtra("mobile",content);
        in.putExtra("from",from? "list":"");
        startActivity(in);
        // This screen closes right after launching the details screen, so back navigation skips
        // it.
        App.closeActivity(getClass());

    }
    // 验证是否认证的邮箱
    private void checkemail() {
        HashMap<String, String> mPropertiesMap = new HashMap<>();
        mPropertiesMap.put("sessionid", BaseContent.sessionId);
        mPropertiesMap.put("uid", BaseContent.uid);
        mPropertiesMap.put("email", emailEt.getText().toString().trim());
        // Reply arrives in onJsonSuccess under this tag and decides between readAgreement and the
        // email setup screen.
        mPresenter.post(mPropertiesMap, 268435492, "/setting/checkemail",

                "【设置】是否验证邮箱", null);
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            //提交
            case MESSAGEID_QDSUCCESS:
                MyToast.makeText(mContext, "签署成功", 0).show();
                App.closeActivity(getClass());
                break;
            case MESSAGEID_KAOQI:
                // userInfo was filled from the server reply just before this message was sent.
                nameEt.setText(userInfo.getLinkman());
                idNumberEt.setText(userInfo.getIdcard());
                mobileEt.setText(userInfo.getMobile());
                emailEt.setText(userInfo.getEmail());
                // Region text is shown only when all three levels are present; otherwise it stays
                // empty and checkEditText later rejects the form.
                if (userInfo.getProvince() != null && userInfo.getCity() != null && userInfo.getCounty() != null) {
                    text_usercity.setText(userInfo.getProvince()+" "
                            +userInfo.getCity()+" "+userInfo.getCounty());
                }
                addressEt.setText(userInfo.getDetailAddress());
                addrCodingEt.setText(userInfo.getZip());
                // Prefilled non-empty name, ID and mobile become non-focusable, so only empty ones
                // can be typed in; email and address stay editable.
                if (!TextUtils.equals(nameEt.getText().toString().trim(),"")){
                    nameEt.setFocusable(false);
                }
                if (!TextUtils.equals(idNumberEt.getText().toString().trim(),"")){
                    idNumberEt.setFocusable(false);
                }
                if (!TextUtils.equals(mobileEt.getText().toString().trim(),"")){
                    mobileEt.setFocusable(false);
                }
                break;
        }
    }

    @Override
    public void onJsonSuccess(Object result, int whereFrom) {
        switch (whereFrom) {
            // Reply to requestKaoqiID: parses the profile and the exam list, then updates the
            // views through the handler.
            case 268435480:
                try {
                    JSONObject object = new JSONObject(result.toString());
                    if (object.optInt("errcode") == 0) {
                        Gson gson = new Gson();
                        // Gson maps the nested "userInfo" object onto UserInfonew; a missing key
                        // makes getJSONObject throw, which skips the rest of this case.
                        userInfo = gson.fromJson(object.getJSONObject("userInfo").toString(), UserInfonew.class);
                        JSONArray array = object.getJSONArray("list");
                        timelist = new ArrayList<>();
                        kaoqilist = new ArrayList<>();
                        // Each entry supplies an "id" for kaoqilist and a "startTime" label for
                        // timelist, so both lists stay the same length.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject objtime = array.optJSONObject(i);
                            String id = objtime.optString("id");
                            kaoqilist.add(id);
                            String time = objtime.optString("startTime");
                            timelist.add(time);
                        }
                        handler.sendEmptyMessage(MESSAGEID_KAOQI);
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
                break;
            case 268435492:
                try {
                    JSONObject object = new JSONObject(result.toString());
                    int errcode = object.optInt("errcode");
                    if (errcode == 0) {
                        // A reply with errcode 0 but no "isvalid" key does nothing, leaving the
                        // user on this screen.
                        if (object.has("isvalid")) {
                            String isvalid = object.optString("isvalid");
                            if (!isvalid.isEmpty() && isvalid.equals("1")) {
                                readAgreement();
                            } else {
                                // isStart is true only when this check follows a return from
                                // SetEmailActivity, which stops the two screens from bouncing back
                                // and forth.
                                if (isStart) {
                                    isStart = false;
                                    showToast("邮箱未认证，请重新认证邮箱");
                                } else {
                                    MyToast.makeText(mContext, "邮箱未认证，请重新认证邮箱",1).show();
                                    Intent ca = new Intent(this,SetEmailActivity.class);
                                    ca.putExtra("email",emailEt.getText().toString().trim());
                                    startActivityForResult(ca,1);
                                }
                            }
                        }
                    } else {
                        // Server errors show the server's own "errmsg" text.
                        showToast(object.optString("errmsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onJsonError(Object error, int whereFrom) {

    }
    /**
     * Checks run in order and stop at the first failure, showing one toast: empty fields first,
     * then ID and email format, mobile length (at least 11 characters once spaces are removed), a
     * picked exam session, and a non-empty region.
     */
    private boolean checkEditText() {
        if (TextUtils.isEmpty(nameEt.getText().toString())) {
            MyToast.makeText(mContext,"请输入姓名",Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(idNumberEt.getText().toString())) {
            MyToast.makeText(mContext,"请输入身份证号",Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(mobileEt.getText().toString())) {
            MyToast.makeText(mContext,"请输入手机号",Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(emailEt.getText().toString())) {
            MyToast.makeText(mContext,"请输入邮箱",Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(addrCodingEt.getText().toString())) {
            MyToast.makeText(mContext,"请输入邮政编码",Toast.LENGTH_SHORT).show();
            return false;
        } else if (!isCheckIdNumber(idNumberEt.getText().toString())) {
            MyToast.makeText(mContext,"请输入正确的身份证号",Toast.LENGTH_SHORT).show();
            return false;

        } else if (mobileEt.getText().toString().replace(" ", "").length() < 11) {
            MyToast.makeText(mContext,"请输入正确的手机号",Toast.LENGTH_SHORT).show();
            return false;

        } else if (!isCheckEmail(emailEt.getText().toString())) {
            MyToast.makeText(mContext,"请输入正确的Email地址",Toast.LENGTH_SHORT).show();
            return false;
        } else if (Integer.parseInt(kaoQiId) == 0) {
            // kaoQiId is still "0" when no session has been picked from onExamTimePicker.
            MyToast.makeText(mContext,"请选择参考时间",Toast.LENGTH_SHORT).show();
            return false;
        }else if(TextUtils.isEmpty(text_usercity.getText().toString().trim())){
            MyToast.makeText(mContext,"请输入正确的地区",Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 判断身份证格式
     */
    public boolean isCheckIdNumber(String IdNumber) {

        //15位或18位身份证号码的正则表达式
        String idNum_regex = "^(^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}$)|(^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])((\\d{4})|\\d{3}[Xx])$)$";

        // Accepts a 15-character form, or an 18-character form whose last character may be a
        // digit, X or x; both must start with a non-zero digit and carry month and day digits in
        // the middle.
        return Pattern.compile(idNum_regex).matcher(IdNumber).matches();
    }

    /**
     * 判断邮箱格式
     */
    public boolean isCheckEmail(String CheckEmail) {

        String check_regex = "^[\\w.+-]+@[a-zA-Z0-9-]+(?:\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]{2,}$";

        return Pattern.compile(check_regex).matcher(CheckEmail).matches();
    }

    /**
     * Does nothing until the exam list has arrived, so tapping before the reply opens no picker.
     */
    public void onExamTimePicker() {
        if (timelist == null || timelist.size() < 1) {
            return;
        }
        SinglePicker<String> picker = new SinglePicker<>(this, timelist);
        picker.setCanceledOnTouchOutside(false);
        int index = 0;
        // With no choice yet, the start index is the last entry that sorts after the first one:
        // for ["B","D","C"], i=1 gives 1 and i=2 gives 2, so "C" is preselected, not the largest
        // "D".
        if (TextUtils.isEmpty(timeTv.getText())) {
            for (int i = 0; i < timelist.size(); i++) {
                if (timelist.get(0).compareTo(timelist.get(i)) < 0) {
                    index = i;
                }
            }
        } else {
            for (int i = 0; i < timelist.size(); i++) {
                if (timeTv.getText().equals(timelist.get(i))) {
                    index = i;
                    break;
                }
            }
        }
        picker.setSelectedIndex(index);
        picker.setCycleDisable(false);
        // Picking updates both the shown label and kaoQiId from the same index, then hides the
        // arrow icon.
        picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index) {
                timeTv.setText(timelist.get(index));
                timeTv.setVisibility(View.VISIBLE);
                kaoQiId = kaoqilist.get(index);
                arrowsIv.setVisibility(View.GONE);
            }
        });

        // Makes the picker dialog as wide as the display, read from the window manager's default
        // display.
        Point size = new Point();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Window window = picker.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        wm.getDefaultDisplay().getSize(size);
        lp.width = size.x;
        picker.setWidth(lp.width);
        window.setAttributes(lp);
        picker.show();

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, leaving the fields unchanged.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                //邮箱重新确定
                case 1:
                    // Request 1 returns from SetEmailActivity: the new email goes into the field
                    // and is checked again with isStart set.
                    if (data != null) {
                        String email = data.getStringExtra("email");
                        emailEt.setText(email);
                        isStart = true;
                        checkemail();
                    }
                    break;
                case 2:
                    if (data != null) {
                        // userInfo can still be null if the profile request failed, so a blank one
                        // is created to hold the region.
                        if (userInfo == null) {
                            userInfo = new UserInfonew();
                        }
                        userInfo.setProvince(data.getStringExtra("cityOne"));
                        userInfo.setCity(data.getStringExtra("cityTwo"));
                        userInfo.setCounty(data.getStringExtra("cityThree"));
                        text_usercity.setText(userInfo.getProvince()+" "
                                +userInfo.getCity()+" "+userInfo.getCounty());

                    }
                    break;
            }
        }
    }
    // 正常显示格式
    TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;

        // Rebuilds the text with spaces only at positions 3 and 8. Typing "13812345678" gives "138
        // 1234 5678", and a stray space elsewhere is dropped.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
            if (s == null || s.length() == 0)
                return;
            // Spaces are skipped unless they sit at index 3 or 8 of the old text; reaching length
            // 4 or 9 inserts a space before the last character if it is not already one.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < s.length(); i++) {
                if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                    continue;
                } else {
                    sb.append(s.charAt(i));
                    if (sb.length() == 4 || sb.length() == 9) {
                        char c = sb.charAt(sb.length() - 1);
                        if(c !=' '){
                            sb.insert(sb.length() - 1, ' ');
                        }
                    }
                }
            }
            // Text is replaced only when it changed, so the second callback caused by setText sees
            // equal strings and stops instead of looping.
            if (!sb.toString().equals(s.toString())) {
                // Cursor goes one past the edit. If a space now sits at the edit point, typing
                // (before == 0) jumps past it and deleting steps back over it; a plain
                // one-character delete moves back one.
                int index = start + 1;
                if (start < sb.length() && sb.charAt(start) == ' ') {
                    if (before == 0) {
                        index++;
                    } else {
                        index--;
                    }
                } else {
                    if (before == 1) {
                        index--;
                    }
                }
                mobileEt.setText(sb.toString());
                // Clamped to the new length, because the rebuilt text can be shorter than the old
                // cursor position.
                mobileEt.setSelection(Math.min(index, sb.length()));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after any setText in onTextChanged, so content always holds the formatted text
            // that is currently shown.
            content = mobileEt.getText().toString();
        }
    };
}
