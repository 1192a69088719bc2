package com.telvatia.chelaichewang.view;
// SKELETON: made real by a later issue

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.telvatia.chelaichewang.bean.YgGoodsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页上下滚动的揭晓/商品播报, 点击条目回调 OnAdapterClickListener.
 */
public class ScrollTopView extends LinearLayout {
	private List<YgGoodsBean> data = new ArrayList<YgGoodsBean>();
	private OnAdapterClickListener<YgGoodsBean> clickListener;

	public ScrollTopView(Context context) {
		this(context, null);
	}

	public ScrollTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(List<YgGoodsBean> data) {
		this.data = data;
	}

	public void setClickListener(OnAdapterClickListener<YgGoodsBean> clickListener) {
		this.clickListener = clickListener;
	}
}
