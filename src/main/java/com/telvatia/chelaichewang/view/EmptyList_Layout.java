package com.telvatia.chelaichewang.view;
// SKELETON: made real by a later issue

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.telvatia.chelaichewang.bean.YgGoodsBean;

import java.util.List;

/**
 * 列表为空或无网络时的占位页: 图片, 提示文字, 点击重新加载.
 */
public class EmptyList_Layout extends LinearLayout {

	public EmptyList_Layout(Context context) {
		this(context, null);
	}

	public EmptyList_Layout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param imageRes 图片
	 * @param texts 提示文字
	 * @param likeGoods 推荐商品, 可为 null
	 * @param buttonListener 按钮点击, 可为 null
	 * @param listener 占位页点击
	 */
	public void setData(int imageRes, String[] texts, List<YgGoodsBean> likeGoods, OnClickListener buttonListener,
			OnClickListener listener) {
	}
}
