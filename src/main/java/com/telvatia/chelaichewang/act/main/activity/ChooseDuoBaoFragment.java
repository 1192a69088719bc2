package com.telvatia.chelaichewang.act.main.activity;
// SKELETON: made real by a later issue

import android.content.Context;

import com.telvatia.chelaichewang.MyFragment;

public class ChooseDuoBaoFragment extends MyFragment {
	public ChooseDuoBaoFragment(Context context, String goodsId, String goodsStage, String goodsValue) {
	}
}
