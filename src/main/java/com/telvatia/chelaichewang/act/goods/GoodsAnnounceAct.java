/*
 * Hosts a single MainGoodsAnnounceFragment2 in fragment_container. Because the fragment is not
 * inside a ViewPager, this activity marks it visible itself on every onResume.
 */
package com.telvatia.chelaichewang.act.goods;

import android.os.Bundle;

import com.telvatia.chelaichewang.MyActivity;
import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.act.main.MainGoodsAnnounceFragment2;

/**
 * 最新揭晓 (intent.show.announce): 一页只显示 MainGoodsAnnounceFragment2.
 */
public class GoodsAnnounceAct extends MyActivity {
	private MainGoodsAnnounceFragment2 fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_goods_announce);
		// Kept in a field so onResume can reach the same instance that was committed here.
		fragment = new MainGoodsAnnounceFragment2();
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 不在 ViewPager 中: 在此告知可见, 首次可见时加载
		fragment.setUserVisibleHint(true);
	}
}
