/*
 * Reuses the home pager adapter unchanged, giving the circle goods header its own type with the
 * same one-view-per-page behaviour.
 */
package com.telvatia.chelaichewang.act.main.adapter;

import android.view.View;

import java.util.List;

/**
 * 圈子商品顶部图片分页, 每页一个 View.
 */
public class CircleGoodsTopViewPagerAdapter extends HomeViewPageerAdapter {

	public CircleGoodsTopViewPagerAdapter(List<View> views) {
		super(views);
	}
}
