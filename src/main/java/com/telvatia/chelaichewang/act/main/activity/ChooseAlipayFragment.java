/*
 * ChooseGoodsFragment with agreeRecharge set to "1" in both constructors, so an instance
 * re-created through the no-argument form keeps it too.
 */
package com.telvatia.chelaichewang.act.main.activity;

import android.content.Context;

/**
 * 领奖方式 "支付宝": 奖品折现充值到所选地址的支付宝账号.
 */
public class ChooseAlipayFragment extends ChooseGoodsFragment {
	public ChooseAlipayFragment() {
		agreeRecharge = "1";
	}

	public ChooseAlipayFragment(Context context, String goodsId, String goodsStage, String goodsType) {
		super(context, goodsId, goodsStage, goodsType);
		agreeRecharge = "1";
	}
}
