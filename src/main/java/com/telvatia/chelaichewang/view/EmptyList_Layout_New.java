package com.telvatia.chelaichewang.view;
// SKELETON: made real by a later issue

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.telvatia.chelaichewang.bean.YgGoodsBean;

import java.util.List;

/**
 * 列表为空时的占位页: 图片, 提示文字与按钮 ("立即夺宝" 等), 下方推荐商品.
 */
public class EmptyList_Layout_New extends LinearLayout {

	public EmptyList_Layout_New(Context context) {
		this(context, null);
	}

	public EmptyList_Layout_New(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param imageRes 图片
	 * @param texts 提示文字, 第二项为按钮文字
	 * @param likeGoods 推荐商品, 可为 null
	 * @param buttonListener 按钮点击, 可为 null
	 * @param listener 占位页点击, 可为 null
	 */
	public void setData(int imageRes, String[] texts, List<YgGoodsBean> likeGoods, OnClickListener buttonListener,
			OnClickListener listener) {
	}
}
