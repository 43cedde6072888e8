package com.renmeren.comeonhealth.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.renmeren.comeonhealth.activity.ActivityPayResult;
import com.renmeren.comeonhealth.activity.ActivityPayVisit;
import com.renmeren.comeonhealth.app.App;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付结果
 * WeChat opens this screen with the pay reply. It has no layout: it hands the reply's error code
 * to ActivityPayResult, which reads the order from Constant.CURRENT_ORDER_*, and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.iwxapi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		App.iwxapi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Log.e("zlc", "WXPayEntryActivity->onReq->" + req.toString());
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.e("zlc", "WXPayEntryActivity->onResp: " + resp.errStr);
		Log.e("zlc", "WXPayEntryActivity->onResp: 错误码" + resp.errCode);
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// The pay screens (and the order screens that led to them) wait for these to close; the
			// course pay screen is closed by the result screen.
			sendBroadcast(new Intent(ActivityPayVisit.CLOSE_PAY_VISIT_INFO_ACTIVITY));
			sendBroadcast(new Intent("closepayinfoactivity"));
			// 0 success, -1 error, -2 cancelled by the user.
			Intent intent = new Intent(this, ActivityPayResult.class);
			intent.putExtra("code", resp.errCode);
			startActivity(intent);
		}
		finish();
	}
}
