/*
 * Shows one membership product's details and lets the user buy it, start studying it, or share it
 * for commission. initData picks one of three lookups from the intent's "intoType" extra. The
 * course and module lookups return a product list; onJsonSuccess takes the last entry's id into
 * commodityId and then requests details. A direct commodity id requests details at once. Each
 * detail reply is stored in mCommodity and drawn by loadData, which also fills the commodity field
 * that the promote and start buttons read. Requests and replies are matched by the numeric ids 19,
 * 23 and 268501025 passed to the presenter.
 */
package com.galvolio.ui.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvolio.R;
import com.galvolio.base.BaseActivity;
import com.galvolio.bean.BrushTopicFragmentData;
import com.galvolio.bean.Commodity;
import com.galvolio.bean.SelectServices;
import com.galvolio.constant.BaseContent;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.ui.activity.mine.InvitationFriendActivity;
import com.galvolio.util.IsEmpty;
import com.galvolio.util.PayUtils;
import com.galvolio.util.StringUtil;
import com.galvolio.util.ToastUtils;
import com.galvolio.util.WXFunctionUtil;
import com.galvolio.view.BrushSwipeRefreshLayout;
import com.galvolio.view.CourseIntroductionFragment;

import java.util.HashMap;

public class CommodityDetailsActivity extends BaseActivity<IPresenter> implements CallBackView {

    private BrushSwipeRefreshLayout mRefresh;
    private ImageView mShare_icon;
    private TextView mStartNow;
    private View mPromotion;
    private TextView mPromotion_price;
    private TextView mTitle_str;
    private TextView mCommodity_detail;
    private TextView mExpirationMonth;
    private TextView mLinePrice;
    private TextView mBuy_num;
    private TextView mPrice;
    private TextView mBuy;
    private String commodityId;     //系统内部会员制商品id
    private String intoType;        //进入此界面的类型：courseId、moduleId 或 commodityId
    private String courseId;        //课程id
    private String moduleId;        //模块id
    /**
     * Detail part of the last successful reply, set only in loadData; until then promote returns
     * without doing anything.
     */
    private Commodity.CommodityDetail commodity;
    /**
     * Created in initData, so each re-run of initData after a payment replaces it.
     */
    private PayUtils mPayUtils;
    private String type;
    @Override
    protected IPresenter createPresenter() {
        return new IPresenter(this);
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_back).setOnClickListener(view -> finish());
        mShare_icon = findViewById(R.id.share_icon);
        mShare_icon.setVisibility(View.GONE);
        mShare_icon.setOnClickListener(view -> {

        });
        mStartNow = findViewById(R.id.startNow);
        mPromotion = findViewById(R.id.promotion);
        // Users flagged by BaseContent.isTryLogin are sent to log in instead of to the invitation
        // page.
        mPromotion.setOnClickListener(view -> {
            if (!BaseContent.isTryLogin) {
                promote();
            } else {
                toLogin();
            }
        });
        mPromotion_price = findViewById(R.id.promotion_price);
        mTitle_str = findViewById(R.id.title_str);
        mCommodity_detail = findViewById(R.id.commodity_detail);
        mExpirationMonth = findViewById(R.id.expirationMonth);
        mLinePrice = findViewById(R.id.linePrice);
        mPrice = findViewById(R.id.price);
        mBuy_num = findViewById(R.id.buy_num);
        mBuy = findViewById(R.id.buy);
        mRefresh = findViewById(R.id.refresh);
        // Pull-to-refresh reloads details with whatever commodityId is current, including one
        // learned from a course or module list reply.
        mRefresh.setOnRefreshListener(this::getDetailsData);
    }

    @Override
    protected void initData() {
        mPayUtils = new PayUtils(mContext);
        Intent intent = getIntent();
        if (intent != null) {
            intoType = intent.getStringExtra("intoType");
            // An unknown or missing intoType starts no request, and a "commodityId" entry without
            // the id extra does the same, leaving the page unfilled.
            if ("courseId".equals(intoType)) {              //根据课程id获取升级会员制商品
                courseId = intent.getStringExtra("courseId");
                showLoading();
                getUpgradeMembersByCourse();
            } else if ("moduleId".equals(intoType)) {       //根据模块id获取升级会员制商品
                // The module lookup also sends courseId, so this entry path needs both extras.
                courseId = intent.getStringExtra("courseId");
                moduleId = intent.getStringExtra("moduleId");
                showLoading();
                getMembersByModule();
            } else if ("commodityId".equals(intoType)) {    //根据销售商品id获取会员制详情列表
                commodityId = intent.getStringExtra("commodityId");
                if (commodityId != null) {
                    showLoading();
                    getDetailsData();
                }
            }
        }
    }

    /**
     * 【推荐有礼】获取会员制商品详情
     */
    private void getDetailsData() {
        // commodityId must be set before this call; the reply comes back to onJsonSuccess under id
        // 268501025.
        HashMap<String, String> params = new HashMap<>();
        params.put("id", commodityId);
        params.put("uid", BaseContent.uid);
        params.put("sessionid", BaseContent.sessionId);
        params.put("market", BaseContent.Market);
        mPresenter.post(params, 268501025, "/fanli/getCommodityDetail", "【推荐有礼】获取会员制商品详情", Commodity.class);

    }

    /**
     * 【选课】根据课程id获取升级题库会员制商品列表
     */
    public void getUpgradeMembersByCourse() {      //升级题库会员制
        showLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", BaseContent.uid);  //uid
        params.put("market", BaseContent.Market);
        params.put("courseid", courseId);
        mPresenter.post(params, 23, "/commodity/getUpgradeMembersByCourse", "【选课】根据课程id获取升级题库会员制商品列表", SelectServices.class);
    }

    /**
     * 【选课】根据模块id获取会员制商品列表
     */
    public void getMembersByModule() {        //升级模块会员制
        showLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", BaseContent.uid);  //uid
        params.put("market", BaseContent.Market);
        params.put("courseid", courseId);
        params.put("module", moduleId);
        mPresenter.post(params, 19, "/commodity/getMembersByModule", "【选课】根据模块id获取会员制商品列表", SelectServices.class);
    }

    /**
     * Fills the views from mCommodity, then branches on isBuy: 1 swaps the price and buy area for
     * the start button, and any other value shows the buy button and sets the promotion banner's
     * visibility.
     */
    private void loadData() {
        if (mCommodity != null) {
            commodity = mCommodity.getCommodityDetail();
            mTitle_str.setText(commodity.getLongTitle());
            mCommodity_detail.setText(commodity.getDescription());
            mExpirationMonth.setText("课程有效期：" + commodity.getExpirationMonth() + "月");
            mPrice.setText("￥" + commodity.getPrice());
            // The banner shows a tenth of the price, e.g. a price of 199 gives 19.9 before
            // StringUtil.formatAmount formats it.
            mPromotion_price.setText("最高赚" + StringUtil.formatAmount(commodity.getPrice() * 0.1) + "¥");
            mLinePrice.setText("￥" + commodity.getCostPrice());
            // Setting the flags replaces the paint's existing ones with strike-through plus
            // anti-aliasing, so the cost price is drawn crossed out.
            mLinePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            mBuy_num.setText(commodity.getSalesVolume() + "人已购买");
            if (commodity.getIsBuy() == 1) {
                mBuy.setText("去学习");
                mPrice.setVisibility(View.GONE);
                mPromotion.setVisibility(View.GONE);
                mLinePrice.setVisibility(View.GONE);
                mBuy_num.setVisibility(View.GONE);
                mBuy.setVisibility(View.GONE);
                mStartNow.setVisibility(View.VISIBLE);
                mStartNow.setOnClickListener(view -> {
                    // A null or empty module id leads to the main screen, the same as an id that
                    // matches no case.
                    if (commodity.getModuleId() != null && !commodity.getModuleId().isEmpty()) {
                        // Ids "6" and "293" open the pre-exam questions with module 293 and the
                        // global course id; "20", "21" and either comma pair open the
                        // high-frequency bank as module 20; other values open MainActivity with
                        // fragmentId 1.
                        switch (commodity.getModuleId()) {
                            case "6":
                            case "293":
                                mContext.startActivity(new Intent(mContext, PreexamQuestionsActivity.class).putExtra("courseId", BaseContent.courseId).putExtra("module", 293));
                                break;
                            case "20":
                            case "21":
                            case "20,21":
                            case "21,20":
                                BrushTopicFragmentData.Module module = new BrushTopicFragmentData.Module();
                                module.setModule(20);
                                module.setTitle("高频题库");
                                mContext.startActivity(new Intent(mContext, HighFrequencyQuestionBankActivity.class).putExtra("module", module));
                                break;
                            default:
                                mContext.startActivity(new Intent(mContext, MainActivity.class));
                                MainActivity.fragmentId = 1;
                                break;
                        }
                    } else {
                        mContext.startActivity(new Intent(mContext, MainActivity.class));
                        MainActivity.fragmentId = 1;
                    }
                });
            } else {
                // Products in the extension scheme show the banner; otherwise the WeChat check
                // decides between INVISIBLE, which keeps the banner's space in the layout, and
                // GONE, which removes it.
                if (commodity.getIsJoinExtension().equals("1")) {
                    mPromotion.setVisibility(View.VISIBLE);
                } else {
                    if (WXFunctionUtil.NoWxLoginAndShare(0)) {
                        mPromotion.setVisibility(View.INVISIBLE);
                    } else {
                        mPromotion.setVisibility(View.GONE);
                    }
                }
                mStartNow.setVisibility(View.GONE);
                mBuy.setVisibility(View.VISIBLE);
                mBuy.setOnClickListener(view -> {
                    if (BaseContent.isTryLogin) {
                        toLogin();
                    } else {
                        toBuy();
                    }
                });
            }

            // commitAllowingStateLoss lets the replacement go through even if the reply arrives
            // after the activity's state was saved, where commit would throw.
            CourseIntroductionFragment courseIntroductionFragment = new CourseIntroductionFragment(commodity.getCourseDetail());
            getSupportFragmentManager().beginTransaction().replace(R.id.commodity_details_frame, courseIntroductionFragment).commitAllowingStateLoss();
        }
    }

    /**
     * 购买
     */
    private void toBuy() {
        // commodityId here is the one used for the last detail request.
        mPayUtils.buyCommodity(commodityId);
        // After a completed payment, initData repeats the intent-driven lookup, so the page is
        // redrawn from a fresh detail reply.
        mPayUtils.setBuyListDialogOnDismissListener(ispay -> {
            if (ispay) {
                initData();
            }
        });
    }



    public void promote() {
        if (IsEmpty.isEmpty(commodity)) {
            return;
        }
        // The commission share comes as text and must parse as a double; e.g. "0.2" on a price of
        // 100 gives a cumulativePrice of 20.0 for the invitation page.
        double ratio = Double.parseDouble(commodity.getCommissionProportion());
        Double cumulativePrice = ratio * commodity.getPrice();
        startActivity(new Intent(mContext, InvitationFriendActivity.class)
                .putExtra("commdityid", commodity.getId())
                .putExtra("categoryId", BaseContent.categoryId)
                .putExtra("cumulativePrice", cumulativePrice)
                .putExtra("zekou", commodity.getCommissionProportion())
        );
    }

    /**
     * Last detail reply, kept even when its errcode is non-zero, in which case loadData is not
     * called.
     */
    private Commodity mCommodity;

    @Override
    public void onJsonSuccess(Object data, int id) {
        switch (id) {
            case 19:
            case 23:
                // Both list lookups reply with the same SelectServices shape, so they share this
                // branch.
                SelectServices selectServices = (SelectServices) data;
                // The error code arrives as text and is parsed to an int before the check.
                int error = Integer.valueOf(selectServices.getErrcode());
                if (error == 0) {
                    if (selectServices.getList() != null && selectServices.getList().size() > 0) {
                        // The last list entry is used, e.g. index 2 of a three-item list. Its
                        // member system id becomes commodityId for the detail request, and the
                        // loading indicator stays up until that reply.
                        int i = selectServices.getList().size() - 1;
                        SelectServices.ListBean list = selectServices.getList().get(i);
                        commodityId = list.getMemberSystemid();
                        getDetailsData();
                    } else {
                        // An empty or missing list ends the flow with no message and nothing
                        // drawn.
                        hideLoading();
                    }
                } else {
                    hideLoading();
                    ToastUtils.showShort(mContext, selectServices.getErrmsg());
                }
                break;
            case 268501025:
                // Both the loading dialog and the refresh spinner are cleared, since this reply
                // can follow either the first load or a pull-to-refresh.
                hideLoading();
                mRefresh.setRefreshing(false);
                mCommodity = (Commodity) data;
                String errMsg = mCommodity.getErrmsg();
                int errcode = mCommodity.getErrcode();
                if (errcode == 0) {
                    loadData();
                } else {
                    ToastUtils.showShort(mContext, errMsg);
                }
                break;
        }
    }

    @Override
    public void onJsonError(Object data, int id) {
        // Any failed request, whatever its id, clears both indicators without a message.
        hideLoading();
        mRefresh.setRefreshing(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_commodity_details;
    }
}
