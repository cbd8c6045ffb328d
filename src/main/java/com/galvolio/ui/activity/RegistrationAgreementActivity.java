/*
 * Shows either the registration agreement or the privacy policy in a WebView, chosen by the
 * isUserRpt extra. initView reads the extra, initData posts the matching request and sets the
 * title, and onJsonSuccess loads the returned HTML into the WebView after swapping a fixed brand
 * name for the app's own name.
 */
package com.galvolio.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvolio.R;
import com.galvolio.base.BaseActivity;
import com.galvolio.bean.AccountInfo;
import com.galvolio.constant.BaseContent;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;

import java.util.HashMap;

public class RegistrationAgreementActivity extends BaseActivity<IPresenter> implements CallBackView {
    private TextView tvTitle;
    private ImageView goBack;
    private WebView registerAgreementWv;
    /**
     * isUserRpt is "0" for the registration agreement and "1" for the privacy policy. title is
     * filled by whichever fetch method runs.
     */
    private String isUserRpt,title ;
    private String registerAgree,privacyAgree;
    private String type ;

    @Override
    protected IPresenter createPresenter() {
        return new IPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_agreement;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    protected void initView() {

        View view = findViewById(R.id.layout_title);
        goBack = (ImageView) view.findViewById(R.id.iv_back);
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        registerAgreementWv = (WebView) findViewById(R.id.register_agreement_wv);
        // Sets UTF-8 as the WebView's default text encoding.
        registerAgreementWv.getSettings().setDefaultTextEncodingName("UTF-8");

        isUserRpt = getIntent().getStringExtra("isUserRpt");
    }

    @Override
    protected void initData() {

        // A switch on a String throws NullPointerException when the extra is missing. Any value
        // other than "0" or "1" posts nothing and leaves title null.
        switch (isUserRpt){
            case "0":
                getRegisterationAgreement();
                break;
            case  "1":
                getPrivacyAgreement();
                break;
        }

        // Must follow the switch, because the fetch methods are what set title.
        tvTitle.setText(title);
    }

    /**
     * 获取隐私协议
     */
    private void getPrivacyAgreement() {
        title = "隐私政策";
        HashMap<String,String> map = new HashMap<>() ;
        // Both requests send the same agreementType; only the path and the request code differ.
        map.put("type", BaseContent.agreementType);
        mPresenter.post(map, 30824,"/userInfo/getYTKPrivacyAgreement", "【登录_注册】",AccountInfo.class);
    }

    /**
     * 获取注册协议
     */
    private void getRegisterationAgreement() {
        title = "用户注册协议";
        HashMap<String,String> map = new HashMap<>() ;
        map.put("type", BaseContent.agreementType);
        mPresenter.post(map, 30825,"/userInfo/getYTKRegistrationAgreement", "【登录_注册】获取新隐私协议_亿题库",AccountInfo.class);
    }

    @Override
    public void onJsonSuccess(Object object, int requestCode) {

        // Both request codes return an AccountInfo whose content is the HTML to show.
        AccountInfo accountInfo = (AccountInfo) object;
        switch (requestCode){
            case 30824:
                privacyAgree = accountInfo.getContent();
                if (!TextUtils.isEmpty(privacyAgree)){
                    // Replaces each occurrence of the fixed brand string with the app_name
                    // resource. Empty or null content is passed to the WebView unchanged.
                    privacyAgree = privacyAgree.replace("亿题库", getString(R.string.app_name));
                }
                // With a null base URL, the page is loaded against about:blank.
                registerAgreementWv.loadDataWithBaseURL(null, privacyAgree, "text/html", "UTF-8", null);
                break;
            case 30825:
                registerAgree = accountInfo.getContent();
                if (!TextUtils.isEmpty(registerAgree)){
                    registerAgree = registerAgree.replace("亿题库", getString(R.string.app_name));
                }
                registerAgreementWv.loadDataWithBaseURL(null, registerAgree, "text/html", "UTF-8", null);
                break;

        }


    }

    /**
     * Errors are ignored, so the WebView stays blank while the title stays set.
     */
    @Override
    public void onJsonError(Object object, int requestCode) {

    }
}
