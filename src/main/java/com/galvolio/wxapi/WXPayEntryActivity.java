/*
 * Turns a WeChat Pay result into an explicit intent for the activity class held in
 * App.getInstance().myAppPayContext. onCreate builds its own IWXAPI for BaseContent.WX_APP_ID1 and
 * hands it the launching intent. The SDK then calls onReq or onResp, and each of them closes this
 * activity.
 */
package com.galvolio.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvolio.App;
import com.galvolio.constant.BaseContent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

	private IWXAPI api;
	protected Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, BaseContent.WX_APP_ID1);
		context=this;
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
		
	}

	// Returns the payment result code to the activity that started the payment
	@Override
	public void onResp(BaseResp resp) {
		// SDK codes 0, -1 and -2 (ERR_OK, ERR_COMM, ERR_USER_CANCEL) become "payresp" extras
		// 40055, 40056 and 40057. For example, errCode -2 starts the target activity with payresp
		// 40057.
		switch (resp.errCode) {
			case 0:
				Intent intent=new Intent();
				// Only the class of myAppPayContext is used, and a new instance of it is started,
				// so myAppPayContext must be set before payment begins.
				intent.setClass(WXPayEntryActivity.this, App.getInstance().myAppPayContext.getClass());
				intent.putExtra("payresp", 40055);
				startActivity(intent);
				finish();
				break;
			case -1:
				Intent intent1=new Intent();
				intent1.setClass(WXPayEntryActivity.this, App.getInstance().myAppPayContext.getClass());
				intent1.putExtra("payresp", 40056);
				startActivity(intent1);
				finish();
				break;
			case -2:
				Intent intent2=new Intent();
				intent2.setClass(WXPayEntryActivity.this, App.getInstance().myAppPayContext.getClass());
				intent2.putExtra("payresp", 40057);
				startActivity(intent2);
				finish();
				break;
			// Any other code closes this activity without notifying the target activity.
			default:
				finish();
				break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
}
