/*
 * Shows one paged list of the user's coupons for a single state read from the arguments (0 unused,
 * 1 used, 2 expired), fetched from one of two endpoints chosen by MainActivity.isBKClassRoom().
 * Every request goes through the presenter with id 2306. onJsonSuccess parses the reply into one
 * of two lists, works out the page count and whether loading more is allowed, then posts a message
 * whose handler fills the adapter or shows an empty-state text. Pull-to-refresh resets pageIndex
 * to 1, load-more increments it, and a failed request takes that increment back.
 */
package com.galvolio.ui.fragment.mine;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvolio.R;
import com.galvolio.adapter.MyCouponAdapter;
import com.galvolio.base.BaseFragment;
import com.galvolio.bean.MyCoupn;
import com.galvolio.constant.BaseContent;
import com.galvolio.interfaces.CallBackView;
import com.galvolio.presenter.IPresenter;
import com.galvolio.ui.activity.MainActivity;
import com.galvolio.util.NetWorkUtils;
import com.galvolio.util.StringUtil;
import com.galvolio.util.ToastUtils;
import com.galvolio.view.xlist.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description 我的优惠券界面
 */
public class MyCouponFragment extends BaseFragment<IPresenter> implements CallBackView, XListView.IXListViewListener {
	private XListView myCouponXLv;
	private LinearLayout noContentLl;
	private TextView noContentTv;
	/**当前页码**/
	private int pageIndex = 1;
	/**每页条目数**/
	private int pageSize = 8;
	/**页总数**/
	private int pageCount;
	/**列表数据**/
	private List<MyCoupn> mMyCoupnList = new ArrayList<>();
	/**帮考网口袋校园列表数据**/
	private List<MyCoupn.BkktData> mMyCoupnBkkt = new ArrayList<>();
	/**适配器**/
	private MyCouponAdapter mMyCouponAdapter;
	private TextView coverTv;
	private RelativeLayout myCouponRl;
	/**
	 * Sent by onJsonSuccess after each successful parse, so the views are updated in handleMessage
	 * rather than inside the network callback.
	 */
	private static final int MESSAGEID_REFRASHORDERLSIT = 1;// 更新优惠券列表
	/** 代表类型 0: 代表未使用	1:已经使用过 2:已过期**/
	public int state = 0;
	public static MyCouponFragment newInstance(Bundle bundle) {
		MyCouponFragment fragment = new MyCouponFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	protected IPresenter createPresenter() {
		return new IPresenter(this);
	}
	
	@Override
	protected void initData() {
		Bundle arguments = getArguments();
		if (arguments != null) {
			// Bundle.getInt returns 0 when the key is missing, so a bundle without "state" lists
			// unused coupons.
			state = arguments.getInt("state");
		}
		// The cover view is hidden only for unused coupons; for the other states it keeps the
		// visibility set by the layout.
		if (state == 0) {
			coverTv.setVisibility(View.GONE);
		}
		if(NetWorkUtils.hasNetwork(mContext)){
			requestData();
		} else {
			ToastUtils.showLong(mContext, "网络错误，请检查网络连接~");
		}
	}
	
	@Override
	protected void initView() {
		initView(view);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.mycoupon_fragment_layout;
	}
	
	private void initView(View v) {
		myCouponXLv = v.findViewById(R.id.my_coupon_xlv);
		noContentLl = v.findViewById(R.id.no_content_ll);
		noContentTv = v.findViewById(R.id.no_content_tv);
		coverTv = v.findViewById(R.id.cover_tv);
		myCouponRl = v.findViewById(R.id.my_coupon_rl);

		mMyCouponAdapter = new MyCouponAdapter(mContext);
		myCouponXLv.setAdapter(mMyCouponAdapter);

		// 可以加载更多
		myCouponXLv.setPullLoadEnable(true);
		// 可以刷新
		myCouponXLv.setPullRefreshEnable(true);
		myCouponXLv.setXListViewListener(this);
	}

	/**
	 * Uses the adapter, so it must only be called after initView has run.
	 */
	public void refresh() {
		// Show the list already held at once, then request the list again from page 1.
		if (MainActivity.isBKClassRoom()) {
			mMyCouponAdapter.setDataList("", mMyCoupnBkkt,state);
		} else {
			mMyCouponAdapter.setDataList(mMyCoupnList, state);
		}
		if(NetWorkUtils.hasNetwork(mContext)){
			pageIndex = 1;
			requestData();
		} else {
			ToastUtils.showLong(mContext, "网络错误，请检查网络连接~");
		}
	}

	private void requestData() {
		// The two branches send the state under different keys ("isexpired" here, "state" below)
		// but share request id 2306, so onJsonSuccess handles either reply and picks the array by
		// the same check.
		if (MainActivity.isBKClassRoom()) {//口袋校园
			HashMap<String, String> params = new HashMap<>();
			params.put("sessionid", BaseContent.sessionId);
			params.put("uid", BaseContent.uid);
			params.put("pageIndex", String.valueOf(pageIndex));
			params.put("pageSize", String.valueOf(pageSize));
			params.put("isexpired", String.valueOf(state));

			// No result class is passed, and onJsonSuccess casts the reply to String and parses
			// the JSON itself.
			mPresenter.post(params, 2306, "/coupon/getBKWCouponList", "获取帮考网优惠券", null);
		} else {
			HashMap<String, String> params = new HashMap<>(8);
			params.put("sessionid", BaseContent.sessionId);
			params.put("uid", BaseContent.uid);
			params.put("pageIndex",String.valueOf(pageIndex));
			params.put("pageSize", String.valueOf(pageSize));
			params.put("state", String.valueOf(state));
	
			mPresenter.post(params, 2306, "/coupon/myCoupon", "【推荐有礼】h5我的优惠券", null);
		}
	}
	
	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
			case MESSAGEID_REFRASHORDERLSIT:
				boolean hasCoupons;
				if (MainActivity.isBKClassRoom()) {
					hasCoupons = mMyCoupnBkkt.size() >0;
				} else {
					hasCoupons = mMyCoupnList.size() > 0;
				}
				if (hasCoupons) {
					myCouponRl.setVisibility(View.VISIBLE);
					noContentLl.setVisibility(View.GONE);

					if (MainActivity.isBKClassRoom()) {
						mMyCouponAdapter.setDataList("", mMyCoupnBkkt,state);
					} else {
						mMyCouponAdapter.setDataList(mMyCoupnList,state);
					}
				} else {
					myCouponRl.setVisibility(View.GONE);
					noContentLl.setVisibility(View.VISIBLE);
					// A state other than 0, 1 or 2 leaves the empty text as it was.
					if (state == 0) {
						noContentTv.setText("暂无未使用的优惠券哦");
					} else if (state == 1) {
						noContentTv.setText("还没有使用过优惠券哦~");
					} else if (state == 2) {
						noContentTv.setText("哎呦，优惠券都没过期呦~");
					}
					
				}
				break;
					
			default:
				break;
		}
	}

	/***************** 滑动监听 begin ********************/
	/**
	 * 下拉刷新监听
	 */
	@Override
	public void onRefresh() {
		Log.d(TAG, "课程商品----下拉刷新开始！");
		this.pageIndex = 1;
		requestData();
	}
	
	/**
	 * 上拉加载更多监听
	 */
	@Override
	public void onLoadMore() {
		Log.d(TAG, "课程商品----上拉加载更多开始！");
		this.pageIndex ++;
		requestData();
	}
	
	/**
	 * 结束加载动作
	 */
	private void onLoadResponse(boolean load) {
		// Both animations are stopped whichever gesture started the request.
		myCouponXLv.stopRefresh();
		myCouponXLv.stopLoadMore();
		
		if (load) {
			// 刷新时更新刷新时间
			myCouponXLv.setRefreshTime(StringUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
		}
	}
	
	/***************** 滑动监听 end ********************/
	
	@Override
	public void onJsonSuccess(Object object, int requestId) {
		hideLoading();
		onLoadResponse(true);
		if (requestId == 2306) {
			try {
				JSONObject obj = new JSONObject((String) object);
				int errcode = obj.optInt("errcode");
				if (errcode == 0) {
					int count = 0;
					// The total is read from the field matching the current state; any other state
					// leaves count at 0.
					if (state == 0) {
						count = obj.optInt("unUseCount");
					} else if (state == 1) {
						count = obj.optInt("useCount");
					}else if (state == 2) {
						count = obj.optInt("expireCount");
						
					}
					// 如果余数为0，即能整除
					if (count > 0 && count % pageSize == 0) {
						pageCount = count / pageSize;
					} else {
						pageCount = (count / pageSize) + 1;
					}
					// Load-more stays enabled only while more pages remain, e.g. on page 2 of 3 it
					// is on, on page 3 of 3 it is off.
					if (pageIndex >= 1 && pageIndex < pageCount) {
						myCouponXLv.setPullLoadEnable(true);
					} else {
						myCouponXLv.setPullLoadEnable(false);
					}
					
					if (pageIndex == pageCount) {
						mMyCouponAdapter.setEndPageFlag(true);
					} else {
						mMyCouponAdapter.setEndPageFlag(false);
					}
					JSONArray couponArray;
					if (MainActivity.isBKClassRoom()) {
						couponArray = obj.optJSONArray("list");
					} else {
						couponArray = obj.optJSONArray("couponList");
					}
					if (couponArray != null && couponArray.length() > 0) {
						// Only a first-page reply replaces the held list; later pages are appended
						// to it.
						if (1 == pageIndex) {
							if (MainActivity.isBKClassRoom()) {
								mMyCoupnBkkt.clear();
							}else {
								mMyCoupnList.clear();
							}
						}
						for (int i = 0; i < couponArray.length(); i++) {
							if (MainActivity.isBKClassRoom()) {
								MyCoupn.BkktData couponObj = new Gson().fromJson(couponArray.optJSONObject(i).toString(), MyCoupn.BkktData.class);
								mMyCoupnBkkt.add(couponObj);
							}else {
								MyCoupn couponObj = new Gson().fromJson(couponArray.optJSONObject(i).toString(), MyCoupn.class);
								mMyCoupnList.add(couponObj);
							}

						}
					} else if (1 == pageIndex) {
						if (MainActivity.isBKClassRoom()) {
							mMyCoupnBkkt.clear();
						} else {
							mMyCoupnList.clear();
						}
					}

					handler.sendEmptyMessage(MESSAGEID_REFRASHORDERLSIT);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onJsonError(Object object, int requestId) {
		hideLoading();
		// Undoes the increment from onLoadMore so the next load-more asks for the same page again;
		// page 1 is never lowered.
		if (pageIndex > 1) {
			pageIndex --;
		}
		onLoadResponse(false);
	}

}
