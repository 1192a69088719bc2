/*
 * Shows how many 夺宝币 the prize converts into. On confirm it submits the prize choice with no
 * address and agreeRecharge "2", reusing ChooseGoodsFragment's JSON builder and reply listener.
 */
package com.telvatia.chelaichewang.act.main.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvatia.chelaichewang.MyFragment;
import com.telvatia.chelaichewang.R;

/**
 * 领奖方式 "夺宝币": 奖品按价值兑换成夺宝币, 立即到账.
 */
public class ChooseDuoBaoFragment extends MyFragment {
	private Context context;
	private String goodsId, goodsStage, goodsValue;

	public ChooseDuoBaoFragment() {
	}

	/**
	 * goodsValue is only shown in the text, while goodsId and goodsStage go into the confirm
	 * request. The no-argument constructor leaves all four fields null.
	 */
	public ChooseDuoBaoFragment(Context context, String goodsId, String goodsStage, String goodsValue) {
		this.context = context;
		this.goodsId = goodsId;
		this.goodsStage = goodsStage;
		this.goodsValue = goodsValue;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Retaining the instance keeps these constructor-set fields across a configuration change,
		// since they are not stored in the fragment arguments.
		setRetainInstance(true);
		View view = inflater.inflate(R.layout.act_choose_dbb, container, false);
		((TextView) view.findViewById(R.id.choose_dbb_num)).setText("可兑换 " + goodsValue + " 夺宝币，兑换后立即到账");
		view.findViewById(R.id.choose_dbb_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// addressJson(null, "2") yields just {"agreeRecharge":"2"}. When the reply's
				// res_code is 1, the shared listener finishes the host activity with RESULT_OK.
				myApp.getProtocol().requestPrizeConfirmAddressInfo(context, true, myApp.getUseInfoVo().getUserId(), goodsId,
						ChooseGoodsFragment.addressJson(null, "2"), goodsStage, ChooseGoodsFragment.confirmListener(ChooseDuoBaoFragment.this));
			}
		});
		return view;
	}
}
