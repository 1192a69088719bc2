/*
 * Recharge web page that, when closed after being opened from the cart with a trade number
 * pending, tells the cart's handler to check the recharge.
 */
package com.telvatia.chelaichewang.act.main;

import com.telvatia.chelaichewang.bean.Code;

/**
 * 招行一网通网页支付: 离开时若由购物车发起, 通知购物车查询充值是否到账.
 */
public class WebViewCMBAct extends WebView_RechargeAct {

	@Override
	public void finish() {
		super.finish();
		if ("cart".equals(getIntent().getStringExtra("from")) && Code.tradeNumber != null && MainCartFragment4.recharge_handler != null) {
			MainCartFragment4.recharge_handler.sendEmptyMessage(Code.RECHARGESUCCESS);
		}
	}
}
