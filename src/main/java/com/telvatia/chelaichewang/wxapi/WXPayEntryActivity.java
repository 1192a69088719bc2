/*
 * Receives WeChat's payment callback. onCreate builds an IWXAPI and hands it the launching intent,
 * and onNewIntent hands it any later intent. The SDK then calls onResp, which broadcasts the
 * result to OnRechargeReceiver with the static rechargeFrom, clears isSeed and closes.
 */
package com.telvatia.chelaichewang.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.OnRechargeReceiver;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付回调: 结果交给 OnRechargeReceiver (ZWX_WX, errCode), 随即关闭.
 */
public class WXPayEntryActivity extends MyActivity implements IWXAPIEventHandler {
	/** 购物车发起的微信支付已送出 */
	public static boolean isSeed;
	/**
	 * Static, so onResp reads whatever value is held when the result arrives and sends it on
	 * unchanged as the rechargeFrom extra.
	 */
	public static String rechargeFrom;
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, null);
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the intent handled next.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Intent intent = new Intent(this, OnRechargeReceiver.class);
		intent.putExtra("rechargeType", "ZWX_WX");
		intent.putExtra("rechargeCode", resp.errCode);
		intent.putExtra("rechargeFrom", rechargeFrom);
		sendBroadcast(intent);
		// Cleared after the broadcast whatever errCode says, so both success and failure end the
		// pending state.
		isSeed = false;
		finish();
	}
}
