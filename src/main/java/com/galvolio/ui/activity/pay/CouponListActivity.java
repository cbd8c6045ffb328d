/*
 * Lists the coupons passed in by the caller, lets the user pick or unpick one, and returns the
 * choice when the screen is left. The "isVipClass" extra chooses between two data shapes: member
 * BkktData items and ordinary UseableCoupon items. Every step branches on that flag: reading the
 * extras, pre-marking the current coupon, building the adapter, handling clicks and building the
 * result. No network request is made, and both presenter callbacks are empty.
 */
package com.galvolio.ui.activity.pay;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvolio.R;
import com.galvolio.adapter.UseableCouponAdapter;
import com.galvolio.base.BaseActivity;
import com.galvolio.bean.UseableCoupon;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.util.ToastUtils;
import com.galvolio.view.MyListView;

import java.io.Serializable;
import java.util.List;

/**
 * description: (用于查看或者选择优惠卷都通用)
 * */
public class CouponListActivity extends BaseActivity<IPresenter> implements CallBackView {

    private ImageView goBack;
    private TextView title;
    private MyListView myListView;
    private RelativeLayout noData;
    private UseableCouponAdapter couponAdapter;
    /**
     * Ordinary coupon list, filled only when isVipClass is false.
     */
    private List<UseableCoupon> useableCoupons;
    /**
     * Member coupon list, filled only when isVipClass is true.
     */
    private List<UseableCoupon.BkktData> useableCouponsBkkt;
    /**
     * Currently chosen ordinary coupon, or null; onBackPressed returns it.
     */
    private UseableCoupon coupon;
    /**
     * Currently chosen member coupon, or null; onBackPressed returns it.
     */
    private UseableCoupon.BkktData couponBKW;
    /**
     * Order price that each coupon's threshold and discount are checked against; it defaults to
     * 0.0 when the caller omits it.
     */
    private Double nowPrice;

    /**
     * isVipClass 是否是会员商品
     * */
    private boolean isVipClass;//是否是会员商品
    /**
     * description: (初始化布局)
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_couponlist;
    }

    @Override
    protected IPresenter createPresenter() {
        return new IPresenter(this);
    }

    /**
     * description: (初始化数据)
     */
    @Override
    protected void initData() {

    }

    /**
     * description: (初始化view)
     */
    @Override
    protected void initView() {
        goBack = (ImageView) findViewById(R.id.iv_back);
        title = (TextView) findViewById(R.id.tv_title);
        title.setText("优惠券");

        // The back icon goes through onBackPressed, so the selection is returned just as it is
        // with the system back key.
        goBack.setOnClickListener(view -> {onBackPressed();});

        myListView = (MyListView) findViewById(R.id.coupon_list_view);
        noData = (RelativeLayout) findViewById(R.id.id_no_tokuten);

        isVipClass = getIntent().getBooleanExtra("isVipClass", false);
        nowPrice = getIntent().getDoubleExtra("nowPrice", 0.0);
        /**
         * 如果是会员的数据处理
         * */
        if (isVipClass) {
            useableCouponsBkkt = (List<UseableCoupon.BkktData>) getIntent().getSerializableExtra("couponList");
            couponBKW = (UseableCoupon.BkktData) getIntent().getSerializableExtra("coupon");
        } else {
            useableCoupons = (List<UseableCoupon>) getIntent().getSerializableExtra("couponList");
            coupon = (UseableCoupon) getIntent().getSerializableExtra("coupon");
        }
        if (isVipClass) {
            /**
             * 如果是会员的优惠券显示
             * */
            if (couponBKW != null) {
                // Marks every entry whose coupon id equals the passed-in coupon's id as selected,
                // so the previous choice shows as checked.
                for (int i = 0; i < useableCouponsBkkt.size(); i++) {
                    if (useableCouponsBkkt.get(i).getCouponid().equals(couponBKW.getCouponid())) {
                        useableCouponsBkkt.get(i).setSelect(true);
                        Log.i("qhf", "" + useableCouponsBkkt.get(i).isSelect());
                    }
                }
            }
            // The empty first argument selects the adapter constructor that takes member BkktData
            // items.
            couponAdapter = new UseableCouponAdapter("", useableCouponsBkkt , mContext);
        } else {
            /**
             * 如果不是会员的优惠券显示
             * */
            if (coupon != null) {
                for (int i = 0; i < useableCoupons.size(); i++) {
                    if (useableCoupons.get(i).getCouponId().equals(coupon.getCouponId())) {
                        useableCoupons.get(i).setSelect(true);
                    }
                }
            }
            couponAdapter = new UseableCouponAdapter(useableCoupons, mContext);
        }

        myListView.setAdapter(couponAdapter);
        // The empty view is shown whenever the adapter reports no items.
        myListView.setEmptyView(noData);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isVipClass) {
                    /**
                     * 如果是会员的优惠券
                     * */
                    UseableCoupon.BkktData useableCoupon = (UseableCoupon.BkktData) couponAdapter.getItem(position);
                    double needMoney = 0.00;
                    // An empty threshold counts as 0, so the coupon applies at any price.
                    if (!useableCoupon.getNeedamount().isEmpty()) {
                        needMoney =Double.parseDouble(useableCoupon.getNeedamount());
                    }
                    // The price must parse as a number, because Double.parseDouble throws
                    // NumberFormatException otherwise.
                    double discountMoney = Double.parseDouble(useableCoupon.getPrice());
                    // Only coupons of type "allcategoryrebate" react to clicks; clicks on other
                    // member coupons are ignored.
                    if (useableCoupon.getCoupontype().equals("allcategoryrebate")) {
                        // Rejects a coupon whose threshold or discount exceeds the order price.
                        // With nowPrice 50, a coupon needing 100 or discounting 60 is refused,
                        // while one needing 30 and discounting 10 passes.
                        if (needMoney > nowPrice ||  discountMoney > nowPrice) {
                            ToastUtils.showShort(mContext, "不能使用这个优惠卷");
                            return;
                        }
                        // Clicking the selected coupon unselects it; otherwise the adapter selects
                        // this position.
                        if (useableCoupon.isSelect()) {
                            couponAdapter.cancleSelect(position);
                        } else {
                            couponAdapter.setSelect( position);
                        }
                        // The item's flag is read after the adapter call, so the outcome of the
                        // toggle decides whether this item becomes the chosen coupon or the choice
                        // is cleared.
                        if (useableCoupon.isSelect()) {
                            couponBKW = useableCoupon;
                        } else {
                            couponBKW = null;
                        }
                    }
                } else {
                    /**
                     * 如果不是会员的优惠券
                     * */
                    UseableCoupon useableCoupon = (UseableCoupon) couponAdapter.getItem(position);
                    // As in the member branch, an empty NeedMoney means no spending threshold, so
                    // it counts as 0.
                    double needMoney = 0.00;
                    if (!useableCoupon.getNeedMoney().isEmpty()) {
                        needMoney = Double.parseDouble(useableCoupon.getNeedMoney());
                    }
                    double discountMoney = Double.parseDouble(useableCoupon.getDiscountMoney());
                    // Only coupon type "2" reacts to clicks, and it gets the same threshold and
                    // discount check as the member branch.
                    if (useableCoupon.getCouponType().equals("2")) {
                        if (needMoney > nowPrice ||  discountMoney > nowPrice) {
                            ToastUtils.showShort(mContext, "不能使用这个优惠卷");
                            return;
                        }
                        if (useableCoupon.isSelect()) {
                            couponAdapter.cancleSelect(position);
                        } else {
                            couponAdapter.setSelect( position);
                        }
                        if (useableCoupon.isSelect()) {
                            coupon = useableCoupon;
                        } else {
                            coupon = null;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The flag goes back with the result so the caller knows which coupon type the "coupon"
        // extra holds; a null extra means nothing was chosen.
        intent.putExtra("isVipClass", isVipClass);
        if (isVipClass) {
            intent.putExtra("coupon", (Serializable) couponBKW);
        } else {
            intent.putExtra("coupon", coupon);
        }
        // Result code 0 is set whether or not the selection changed.
        setResult(0, intent);
        finish();
    }


    @Override
    public void onJsonSuccess(Object o, int i) {

    }

    @Override
    public void onJsonError(Object o, int i) {

    }
}
