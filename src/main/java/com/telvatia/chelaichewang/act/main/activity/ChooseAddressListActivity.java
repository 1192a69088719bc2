/*
 * Runs ChooseAddressActivity with its "titleBean" extra replaced by a single way, code "sw" and
 * named "实物".
 */
package com.telvatia.chelaichewang.act.main.activity;

import android.os.Bundle;

import com.telvatia.chelaichewang.bean.ChooseAddressWayBean;

import java.util.ArrayList;

/**
 * 实物奖品选择收货地址: ChooseAddressActivity 只带 "实物" 一种方式.
 */
public class ChooseAddressListActivity extends ChooseAddressActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ChooseAddressWayBean way = new ChooseAddressWayBean();
		way.setCode("sw");
		way.setName("实物");
		ArrayList<ChooseAddressWayBean> ways = new ArrayList<ChooseAddressWayBean>();
		ways.add(way);
		// Written before super.onCreate, so the extra is already on the intent while the parent's
		// onCreate runs.
		getIntent().putExtra("titleBean", ways);
		super.onCreate(savedInstanceState);
	}
}
