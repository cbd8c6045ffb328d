/*
 * Shows the result of a withdrawal to WeChat, built entirely from extras on the launching intent.
 * initView reads "wxTitle", "money", "state", "time" and "why", then relabels and restyles the
 * shared rows according to the state value: "1" is success, "0" is pending review and "3" is
 * refused. initData wires the two buttons, which either open the promotion center or close the
 * screen. The JSON callbacks only hide the loading view on error.
 */
package com.galvolio.ui.activity.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvolio.R;
import com.galvolio.base.BaseActivity;
import com.galvolio.constant.BaseContent;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.util.ShareUtil;

/**
 * 提现结果
 */

public class WithdrawalSuccessActivity extends BaseActivity<IPresenter> implements CallBackView, View.OnClickListener {

    private LinearLayout llOne;
    private TextView name;
    private TextView money;
    private TextView time;
    private ImageView image;
    private TextView endTip;
    private TextView tvTip;
    private ImageView imageTip;
    private TextView tipThree;
    private TextView tvTipWhy;
    private TextView tvWhtContent;
    private TextView id_commit;
    private ImageView iv_back;
    /**
     * Withdrawal status taken from the "state" extra. Only "1", "0" and "3" change the layout; any
     * other value leaves every view as inflated.
     */
    private String state;
    private TextView tv_title;


    @Override
    protected int getLayoutId() {
        return R.layout.withdrawal_success_activity;
    }

    @Override
    protected IPresenter createPresenter() {
        return new IPresenter(this);
    }

    @Override
    protected void initView() {
        tvTipWhy = findViewById(R.id.id_tv_tip_four);
        tvWhtContent = findViewById(R.id.id_why);
        llOne = findViewById(R.id.id_ll_one);
        name = findViewById(R.id.id_name);
        money = findViewById(R.id.id_money);
        time = findViewById(R.id.id_time);
        image = findViewById(R.id.id_image);
        endTip = findViewById(R.id.id_tv_end_tip);
        tvTip = findViewById(R.id.id_tv_tip);
        imageTip = findViewById(R.id.id_image_tip);
        tipThree = findViewById(R.id.id_tv_tip_three);
        id_commit = findViewById(R.id.id_commit);
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        Intent intent = getIntent();
        TextView viewById = findViewById(R.id.id_tv_success);
        View viewOne = findViewById(R.id.id_view_one);
        if (intent != null) {

            // An empty "wxTitle" falls back to the WeChat nickname held by ShareUtil. Either way
            // the name is shown wrapped as 微信（…）.
            if (TextUtils.equals(intent.getStringExtra("wxTitle"), "")) {
                name.setText("微信（" + ShareUtil.getInstance().getWxNikeName(this) + "）");
            } else {
                name.setText("微信（" + intent.getStringExtra("wxTitle") + "）");
            }
            // A missing extra becomes an empty string, so the TextView never shows the text
            // "null". The same pattern is used below for "time" and "why".
            money.setText(getIntent().getStringExtra("money") == null ? "" : getIntent().getStringExtra("money"));
            state = intent.getStringExtra("state");
            // Success: tvTipWhy labels tvWhtContent as the amount actually received, filled from
            // "why". tipThree labels time as the arrival time. llOne is made visible only here and
            // in the refused branch.
            if (state.equals("1")) {
                viewOne.setBackgroundColor(getResources().getColor(R.color.g33d333));
                image.setImageDrawable(getResources().getDrawable(R.mipmap.weixin_yes_two));
                viewById.setTextColor(getResources().getColor(R.color.g333333));
                tv_title.setText("提现成功");
                endTip.setText("备注：每月超800元代扣个人所得税");
                tvTipWhy.setText("实际到账");
                tvWhtContent.setTextColor(getResources().getColor(R.color.g222222));
                tvWhtContent.setText(getIntent().getStringExtra("why") == null ? "" : getIntent().getStringExtra("why"));
                tipThree.setText("到账时间");
                time.setText(getIntent().getStringExtra("time") == null ? "" : getIntent().getStringExtra("time"));
                llOne.setVisibility(View.VISIBLE);
            } else if (state.equals("0")) {
                time.setText(getIntent().getStringExtra("time") == null ? "" : getIntent().getStringExtra("time"));
                tv_title.setText("待审核");
                endTip.setText("提现金额预计7个工作日完成审核，请注意查收！");
                tvTip.setText("待审核");
                tipThree.setText("提交时间");
            } else if (state.equals("3")) {
                tv_title.setText("拒绝提现");
                endTip.setVisibility(View.GONE);
                imageTip.setImageDrawable(getResources().getDrawable(R.mipmap.weixin_no));
                tvTip.setText("拒绝提现");
                viewById.setText("拒绝提现");
                tvTipWhy.setText("拒绝时间");
                tvWhtContent.setTextColor(getResources().getColor(R.color.g222222));
                tvWhtContent.setText(getIntent().getStringExtra("time") == null ? "" : getIntent().getStringExtra("time"));
                tipThree.setText("拒绝原因");
                time.setText(getIntent().getStringExtra("why") == null ? "" : getIntent().getStringExtra("why"));
                viewOne.setBackgroundColor(getResources().getColor(R.color.g33d333));
                image.setImageDrawable(getResources().getDrawable(R.mipmap.weixin_yes_two));
                viewById.setTextColor(getResources().getColor(R.color.g333333));
                llOne.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    protected void initData() {
        // Both buttons share this activity as listener, and onClick dispatches on the view id.
        id_commit.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_commit:
                // Opens PromotionCenterActivity with the shared BaseContent.categoryId. This
                // screen is not finished, so Back returns to it.
                startActivity(new Intent(mContext, PromotionCenterActivity.class).putExtra("categoryId", BaseContent.categoryId));
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onJsonSuccess(Object jsonObj, int requestCode) {

    }

    /**
     * Nothing in this class posts a request, so the error callback only clears any loading
     * indicator.
     */
    @Override
    public void onJsonError(Object jsonObj, int requestCode) {
        hideLoading();
    }
}
