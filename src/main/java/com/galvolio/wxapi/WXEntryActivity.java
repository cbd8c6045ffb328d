/*
 * Receives WeChat SDK callbacks: onCreate hands the launching intent to the shared
 * BaseContent.wxApi, which calls back onReq or onResp. Only while App.isWeChatAuth is set does
 * onWxAuth run. It clears that flag, shows a toast for the outcome and, on success, stores the
 * login code in App.WX_CODE for other code to read.
 */
package com.galvolio.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.galvolio.App;
import com.galvolio.constant.BaseContent;
import com.galvolio.util.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final String TAG="WXEntryActivity";

	// 区别微信登录还是分享  1是登录；2 是分享
	private static final int RETURN_MSG_TYPE_LOGIN = 1; // 登录
	private static final int RETURN_MSG_TYPE_SHARE = 2; // 分享

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseContent.wxApi.handleIntent(getIntent(),this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Responses that arrive while the flag is false are ignored, and the activity just closes.
		if(App.isWeChatAuth){
			onWxAuth(resp);
		}
		finish();
	}

	public void onWxAuth(BaseResp resp){
		// The flag is cleared first, so a later response is handled as a login only if the flag is
		// set again.
		App.isWeChatAuth=false;

		if(resp != null){
			switch (resp.errCode){
				case BaseResp.ErrCode.ERR_AUTH_DENIED:
					ToastUtils.showShort(this, "用户授权被拒，错误信息：" + resp.errStr);
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					ToastUtils.showShort(this, "用户取消授权");
					break;
				case BaseResp.ErrCode.ERR_OK:
					ToastUtils.showShort(this, "页面刷新中，请稍候..");
					App.WX_CODE = ((SendAuth.Resp) resp).code;
					break;
					default:
						ToastUtils.showShort(this, "用户授权失败，错误码：" + resp.errCode);
						break;
			}
		}else {
			ToastUtils.showShort(this, "用户授权失败，错误信息：微信响应失败");
		}
		finish();
	}
}
