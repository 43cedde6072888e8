/*
 * Handles the WeChat SDK's reply to a login authorization and decides where the user goes next.
 * onCreate shows a progress dialog that cannot be cancelled by touching outside it, then passes
 * the launching intent to App.iwxapi, which calls back onResp. When authorization succeeds, the
 * returned code is exchanged through getUnionidByCode. The user is then sent to phone binding or
 * the password screen, or logged in directly with a unionId token request. The dialog is the
 * shared state: dismissing it finishes the activity, so each network branch ends with
 * loginDialog.dismiss().
 */
package com.renmeren.comeonhealth.wxapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.renmeren.comeonhealth.R;
import com.renmeren.comeonhealth.activity.ActivityBindPhone;
import com.renmeren.comeonhealth.activity.ActivitySettingPassword;
import com.renmeren.comeonhealth.app.App;
import com.renmeren.comeonhealth.bean.JsonBean;
import com.renmeren.comeonhealth.bean.user.GetUserInfoResponse;
import com.renmeren.comeonhealth.bean.user.RequestTokenRequest;
import com.renmeren.comeonhealth.bean.user.RequestTokenResponse;
import com.renmeren.comeonhealth.net.NetworkUtilWithoutToken;
import com.renmeren.comeonhealth.utils.SharedPreferencesUtils;
import com.renmeren.comeonhealth.utils.UserUtil;
import com.renmeren.comeonhealth.utils.Utils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** 微信登录 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	/**
	 * Created and shown in onCreate; because its dismiss listener finishes the activity, dismiss()
	 * is how the asynchronous callbacks close this screen.
	 */
	private ProgressDialog loginDialog;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wx_login_wait);
		loginDialog = new ProgressDialog(this);
		loginDialog.setMessage("登录中...");
		loginDialog.setIndeterminate(true);
		loginDialog.setCanceledOnTouchOutside(false);
		// Binding finish() to dismissal lets every callback path close the screen with a single
		// dismiss call.
		loginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				WXEntryActivity.this.finish();
			}
		});
		loginDialog.show();
		// The SDK reads the result from the launching intent and delivers it to onReq or onResp on
		// this handler.
		App.iwxapi.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
		Log.e("zlc", "onReq->" + req.toString());
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.e("zlc", "onResp: " + resp.errStr);
		Log.e("zlc", "onResp: 错误码" + resp.errCode);
		// Only the denied, cancelled and OK codes are handled; any other code matches no case, so
		// the activity neither finishes nor dismisses the dialog.
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				Utils.showToast(this, "用户拒绝");
				finish();
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				Utils.showToast(this, "用户取消");
				finish();
				break;
			case BaseResp.ErrCode.ERR_OK:
				// Only a SendAuth response carries the one-time code; any other response type just
				// closes the screen.
				if (resp instanceof SendAuth.Resp) {
					final SendAuth.Resp sendResp = (SendAuth.Resp) resp;
					String code = sendResp.code;
					Log.e("zlc", "用户同意授权");
					// The server turns the code into the account's unionid, openid, nickname, sex
					// and user id, plus flags saying whether a phone is bound and a password is
					// set.
					NetworkUtilWithoutToken.getInstance().getUnionidByCode(code, new Callback<JsonBean<GetUserInfoResponse>>() {
						@Override
						public void onResponse(Call<JsonBean<GetUserInfoResponse>> call, Response<JsonBean<GetUserInfoResponse>> response) {
							Log.e("zlc", "wxLogin->response.code->" + response.code());
							final JsonBean<GetUserInfoResponse> jsonBean = response.body();
							// Success needs HTTP 200, a parsed body and a non-null result;
							// anything else shows the generic failure toast.
							if (response.code() == 200 && jsonBean != null && jsonBean.getResult() != null) {
								Log.e("zlc", "wxLogin->response.body().getResult().getUnionid()->" + jsonBean.getResult().getUnionid());
								Log.e("zlc", "wxLogin->response.body().getResult()->" + jsonBean.getResult().toString());
								// Saved before branching, so the unionid is stored whichever
								// screen follows.
								SharedPreferencesUtils.put(WXEntryActivity.this, "unionid", jsonBean.getResult().getUnionid());
								if (jsonBean.getResult().isPhoneBinded()) {
									//已经绑定手机
									if (jsonBean.getResult().isSetPassword()) {
										//已设置密码，去跳转输入密码
										Intent intent = new Intent(WXEntryActivity.this, ActivitySettingPassword.class);
										intent.putExtra("userId", jsonBean.getResult().getUserId());
										intent.putExtra("unionId", jsonBean.getResult().getUnionid());
										startActivity(intent);
										loginDialog.dismiss();
									} else {
										//未设置密码，使用unionId登录
										RequestTokenRequest requestTokenRequest = new RequestTokenRequest();
										// Requests a token by unionId with login type 2, using the
										// JPush registration ID as both the push ID and the device
										// UUID.
										requestTokenRequest.setClientId("app_customer_client");
										requestTokenRequest.setUnionId(jsonBean.getResult().getUnionid());
										String jiGuangId = JPushInterface.getRegistrationID(WXEntryActivity.this);
										Log.e("zlc", "requestToken时带的极光id为" + jiGuangId);
										requestTokenRequest.setJiguangId(jiGuangId);
										requestTokenRequest.setDeviceUUID(jiGuangId);
										requestTokenRequest.setLoginType(2);
										NetworkUtilWithoutToken.getInstance().requestToken(new Callback<JsonBean<RequestTokenResponse>>() {
											@Override
											public void onResponse(Call<JsonBean<RequestTokenResponse>> call, Response<JsonBean<RequestTokenResponse>> response) {
												Log.e("zlc", "requestToken->response.code->" + response.code());
												JsonBean<RequestTokenResponse> tokenBean = response.body();
												// Uses the same 200/body/result check as the first
												// call; if the result reports isSuccess false, the
												// server's own message is shown instead.
												if (response.code() == 200 && tokenBean != null && tokenBean.getResult() != null) {
													Log.e("zlc", "RequestTokenResponse->" + tokenBean.getResult().toString());
													if (tokenBean.getResult().isSuccess()) {
														//登录成功
														if (tokenBean.getResult().isSetPassword()){
															//已设置密码，去跳转输入密码
															Intent intent = new Intent(WXEntryActivity.this, ActivitySettingPassword.class);
															intent.putExtra("userId", tokenBean.getResult().getUserId());
															// The unionId still comes from the first response,
															// captured through the final jsonBean, because the
															// token response is not read for it.
															intent.putExtra("unionId", jsonBean.getResult().getUnionid());
															startActivity(intent);
														loginDialog.dismiss();
													}else {
														// Stores the access token, with its lifetime
														// narrowed to int, and the user id. Then two
														// broadcasts go out: "seth5token" with
														// errorFunc=reloadPage, and "close_activity_login"
														// so the login screen's receiver can close it.
														UserUtil.getInstance().login(tokenBean.getResult().getAccessToken(), tokenBean.getResult().getExpiresIn().intValue(), tokenBean.getResult().getUserId());
														Intent intent = new Intent("seth5token");
														intent.putExtra("errorFunc", "reloadPage");
														sendBroadcast(intent);
														//关闭登录界面
														Intent intent_close = new Intent("close_activity_login");
														sendBroadcast(intent_close);
														loginDialog.dismiss();
													}

													} else {
														Utils.showToast(WXEntryActivity.this, tokenBean.getResult().getMsg());
														loginDialog.dismiss();
													}
												} else {
													Utils.showToast(WXEntryActivity.this, "登录失败");
													loginDialog.dismiss();
												}
											}

											// A transport or conversion failure ends the flow the
											// same way as a rejected response.
											@Override
											public void onFailure(Call<JsonBean<RequestTokenResponse>> call, Throwable t) {
												Utils.showToast(WXEntryActivity.this, "登录失败");
												loginDialog.dismiss();
											}
										}, requestTokenRequest);
									}
								} else {
									//还未绑定手机，去跳转绑定手机
									Intent intent = new Intent(WXEntryActivity.this, ActivityBindPhone.class);
									// The bind screen gets unionid, openid, nickname and sex under
									// lowercase keys, unlike the camel-case userId/unionId extras
									// given to ActivitySettingPassword.
									intent.putExtra("unionid", jsonBean.getResult().getUnionid());
									intent.putExtra("openid", jsonBean.getResult().getOpenid());
									intent.putExtra("nickname", jsonBean.getResult().getNickname());
									Log.e("zlc", "传给ActivityBindPhone的sex->"+jsonBean.getResult().getSex());
									intent.putExtra("sex", jsonBean.getResult().getSex());
									startActivity(intent);
									loginDialog.dismiss();
								}
							} else {
								Utils.showToast(WXEntryActivity.this, "登录失败");
								loginDialog.dismiss();
							}
						}

						@Override
						public void onFailure(Call<JsonBean<GetUserInfoResponse>> call, Throwable t) {
							Log.e("zlc", "getUnionidByCode->onFailure" + t.getMessage());
							Utils.showToast(WXEntryActivity.this, "登录失败");
							loginDialog.dismiss();
						}
					});
				} else {
					finish();
				}
				break;
		}
	}

	@Override
	protected void onDestroy() {
		// A dialog still showing when the activity is destroyed would leak its window. Dismissing
		// it here also fires the listener's finish(), which has no further effect while the
		// activity is already being destroyed.
		if (loginDialog.isShowing()) {
			loginDialog.dismiss();
		}
		super.onDestroy();
	}
}
