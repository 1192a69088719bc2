/*
 * Pages through a fixed list of ready-made views. A view is added to the container when its page
 * is needed and removed when the page leaves, and the view itself serves as the page key.
 */
package com.telvatia.chelaichewang.act.main.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 分页显示一组 View, 每页一个 (首页菜单等).
 */
public class HomeViewPageerAdapter extends PagerAdapter {
	private List<View> views;

	public HomeViewPageerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A view can have only one parent, so it must not still be attached elsewhere when its
		// page is instantiated.
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
