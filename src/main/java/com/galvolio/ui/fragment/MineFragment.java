/*
 * Renders the "mine" tab, showing the current account's nickname (or phone number, or a guest
 * label) with a round avatar, and sends each row tap to an account-related screen. All data comes
 * from static state in BaseContent: isTryLogin selects guest mode, and accountInfo supplies the
 * name, phone and icon. uid and categoryId feed the customer-service chat and the promotion
 * screen. initView has to have run before initData and onResume, since both write into the views
 * it looks up. In guest mode every row except error-and-collection opens a login prompt instead of
 * its screen.
 */
package com.galvolio.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.udesk.UdeskSDKManager;
import cn.udesk.config.UdeskConfig;

import com.galvolio.R;
import com.galvolio.base.BaseFragment;
import com.galvolio.base.mvp.BasePresenter;
import com.galvolio.constant.BaseContent;
import com.galvolio.ui.activity.mine.BoughtActivity;
import com.galvolio.ui.activity.mine.ExchangeCenterActivity;
import com.galvolio.ui.activity.mine.MyCouponActivity;
import com.galvolio.ui.activity.mine.MyPersonalInformationActivity;
import com.galvolio.ui.activity.mine.PromotionCenterActivity;
import com.galvolio.ui.activity.mine.SetUpActivity;
import com.galvolio.ui.activity.mine.WrongQuestionsAndCollectionsActivity;
import com.galvolio.ui.activity.pay.MyWalletActivity;
import com.galvolio.ui.login.ChooseLoginActivity;
import com.galvolio.util.NetWorkUtils;
import com.galvolio.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.HashMap;
import java.util.Map;

/*我的*/
public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Avatar view, filled by Glide with a circle crop in both initData and onResume.
     */
    private ImageView mHead;

    /**
     * Shows "游客" in guest mode, otherwise the nickname or, when that is empty, the phone number.
     */
    private TextView mNickname;

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is created; the fragment reads everything straight from BaseContent.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView() {
        //设置
        view.findViewById(R.id.my_fragment_setting_iv).setOnClickListener(this);
        //个人信息
        view.findViewById(R.id.my_fragment_personal_rl).setOnClickListener(this);
        // Both view fields are assigned only here, and initData and onResume dereference them
        // without checks.
        mNickname = view.findViewById(R.id.my_fragment_nickname_tv);
        mHead = view.findViewById(R.id.my_fragment_head_iv);
        //购买记录
        view.findViewById(R.id.my_buy_rl).setOnClickListener(this);
        //错题与收藏
        view.findViewById(R.id.error_and_collection_rl).setOnClickListener(this);
//        兑换中心
        view.findViewById(R.id.my_fragment_money_changer_rl).setOnClickListener(this);
//        我的优惠券
        view.findViewById(R.id.my_fragment_coupon_rl).setOnClickListener(this);
//        我的钱包
        view.findViewById(R.id.my_wallet_rl).setOnClickListener(this);
//        联系客服
        view.findViewById(R.id.my_custom_services_rl).setOnClickListener(this);
//        促销中心
        view.findViewById(R.id.my_fragment_center_promotion_rl).setOnClickListener(this);
    }


    @Override
    protected void initData() {
        // Name selection: guest mode wins; otherwise a non-empty nickname is shown, and an empty
        // nickname falls back to getTel(), so nickname "" with a phone number set displays that
        // number.
        if (BaseContent.isTryLogin){
            mNickname.setText("游客");

        }else {
            // accountInfo and its nickname must be non-null here, because isEmpty() is called
            // directly on the result.
            if (!BaseContent.accountInfo.getNickname().isEmpty()){
                mNickname.setText(BaseContent.accountInfo.getNickname());
            }else {
                mNickname.setText(BaseContent.accountInfo.getTel());
            }
        }
        // Runs in guest mode too, so accountInfo must exist even then; the default head image
        // shows until the icon loads, or in its place.
        Glide.with(mContext)
                    .load(BaseContent.accountInfo.getIcon())
                    .placeholder(R.mipmap.default_head_image)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(mHead);
    }

    /**
     * Repeats the initData display logic so changes to the account made while another activity was
     * in front appear when this fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (BaseContent.isTryLogin){
            mNickname.setText("游客");

        }else {
            if (!BaseContent.accountInfo.getNickname().isEmpty()){
                mNickname.setText(BaseContent.accountInfo.getNickname());
            }else {
                mNickname.setText(BaseContent.accountInfo.getTel());
            }
        }

        Glide.with(mContext)
                .load(BaseContent.accountInfo.getIcon())
                .placeholder(R.mipmap.default_head_image)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(mHead);
    }

    @Override
    public void onClick(View view) {
        // Dispatch by view ID; each case except error_and_collection_rl checks guest mode first
        // and shows the login prompt instead of navigating.
        switch (view.getId()) {
            case R.id.my_fragment_setting_iv://设置
                if (BaseContent.isTryLogin){
                    isTryLogin();
                }else {
                    startActivity(new Intent(getActivity(), SetUpActivity.class));
                }
                break;
            case R.id.my_fragment_personal_rl://个人信息
                if (BaseContent.isTryLogin){
                    isTryLogin();
                }else {
                    startActivity(new Intent(getActivity(), MyPersonalInformationActivity.class));
                }
                break;
            case R.id.my_buy_rl://购买记录
                if (BaseContent.isTryLogin){
                    isTryLogin();
                }else {
                    startActivity(new Intent(mContext, BoughtActivity.class));
                }
                break;
            // The only row reachable without login, since no isTryLogin check guards it.
            case R.id.error_and_collection_rl://错题与收藏
                startActivity(new Intent(mContext, WrongQuestionsAndCollectionsActivity.class));
                break;
            case R.id.my_fragment_money_changer_rl://兑换中心
                if (BaseContent.isTryLogin){
                    isTryLogin();
                }else {
                    startActivity(new Intent(mContext, ExchangeCenterActivity.class));
                }
                break;
            case R.id.my_fragment_coupon_rl://我的优惠券
                if (BaseContent.isTryLogin){
                    isTryLogin();
                }else {
                    startActivity(new Intent(mContext, MyCouponActivity.class));
                }
                break;
            case R.id.my_wallet_rl://我的钱包
                if (BaseContent.isTryLogin){
                    isTryLogin();
                }else {
                    startActivity(new Intent(mContext, MyWalletActivity.class));
                }
                break;
            case R.id.my_custom_services_rl://联系客服
                if (BaseContent.isTryLogin){
                    isTryLogin();
                }else {
                    toCustomerView();
                }
                break;
            case R.id.my_fragment_center_promotion_rl://促销中心--》跳转到所有促销页面
                if (BaseContent.isTryLogin){
                    isTryLogin();
                }else {
                    // Passes the current BaseContent.categoryId under the extra key "categoryId"
                    // to the promotion screen.
                    startActivity(new Intent(getContext(), PromotionCenterActivity.class)
                            .putExtra("categoryId",BaseContent.categoryId));
                }
                break;
        }
    }


    private void toCustomerView() {

        // The chat is opened only when connected; otherwise the user gets a network-error toast.
        if (NetWorkUtils.isConnected()) {
            // The same uid value is both the sdk_token entry in the user info and the identifier
            // passed to entryChat, so both name one identity.
            String sdk_token = BaseContent.uid;
            Map<String, String> info = new HashMap<>();
            // 设置 sdk_token，用户的唯一身份标识
            info.put("sdk_token", sdk_token);
            // 设置用户昵称
            info.put("nick_name", BaseContent.accountInfo.getNickname());
            // 设置用户手机号码
            info.put("cellphone", BaseContent.accountInfo.getTel());
            // 设置用户描述
            info.put("description", "用户");
            // The info map becomes the default user info for the Udesk chat session.
            UdeskConfig.Builder builder = new UdeskConfig.Builder();

            builder.setdefaultUserInfo(info);
            UdeskSDKManager.getInstance().entryChat(getContext(), builder.build(), sdk_token);
        } else {

            // The offline path closes any open dialog before showing the network-error toast.
            dismissDialog();
            ToastUtils.showShort(getContext(),R.string.network_error);
        }
    }


//    游客模式下提示先登录
    private void isTryLogin(){
        // Confirm opens ChooseLoginActivity and cancel closes the dialog through dismissDialog;
        // neither button changes the guest flag here.
        showAlertDialog("温馨提示", "请先登录后再尝试！", "去登录", (dialog, which) -> {
            startActivity(new Intent(getContext(), ChooseLoginActivity.class));
        }, "取 消", (dialog, which) -> {
            dismissDialog();
        });
    }
}
