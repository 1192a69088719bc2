/*
 * Placeholder inflated from common_emptylist_cart_new, with an image, a message, an optional
 * button and a grid of recommended goods. setData fills these pieces; when no button handler is
 * given, the button returns to the goods page of MainAct2. The recommendation section shows only
 * when goods are supplied.
 */
package com.telvatia.chelaichewang.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.act.main.MainAct2;
import com.telvatia.chelaichewang.bean.YgGoodsBean;

import java.util.List;

/**
 * 列表为空时的占位页: 图片, 提示文字与按钮 ("立即夺宝" 等), 下方推荐商品.
 */
public class EmptyList_Layout_New extends LinearLayout {
	private ImageView no_goods_image_new;
	private TextView no_goods_value_new;
	private Button no_goods_but_new;
	private LinearLayout nodata_ll;
	private GridViewForScrollView emptylist_cart_gv;

	public EmptyList_Layout_New(Context context) {
		this(context, null);
	}

	public EmptyList_Layout_New(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.common_emptylist_cart_new, this);
		no_goods_image_new = (ImageView) findViewById(R.id.no_goods_image_new);
		no_goods_value_new = (TextView) findViewById(R.id.no_goods_value_new);
		no_goods_but_new = (Button) findViewById(R.id.no_goods_but_new);
		nodata_ll = (LinearLayout) findViewById(R.id.nodata_ll);
		emptylist_cart_gv = (GridViewForScrollView) findViewById(R.id.emptylist_cart_gv);
	}

	/**
	 * @param imageRes 图片
	 * @param texts 提示文字, 第二项为按钮文字
	 * @param likeGoods 推荐商品, 可为 null
	 * @param buttonListener 按钮点击, 为 null 时回到全部商品
	 * @param listener 占位页点击, 可为 null
	 */
	public void setData(int imageRes, String[] texts, List<YgGoodsBean> likeGoods, OnClickListener buttonListener,
			OnClickListener listener) {
		no_goods_image_new.setImageResource(imageRes);
		// texts needs at least one element; an empty array throws ArrayIndexOutOfBoundsException.
		no_goods_value_new.setText(texts[0]);
		// Unlike EmptyList_Layout, the button shows whenever a second text exists, even with a
		// null buttonListener.
		if (texts.length > 1) {
			no_goods_but_new.setText(texts[1]);
			no_goods_but_new.setVisibility(VISIBLE);
			if (buttonListener != null) {
				no_goods_but_new.setOnClickListener(buttonListener);
			} else {
				no_goods_but_new.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The default action opens MainAct2 with the extra fragment=goods.
						Intent intent = new Intent(getContext(), MainAct2.class);
						intent.putExtra("fragment", "goods");
						// CLEAR_TOP with SINGLE_TOP reuses an existing MainAct2 in the task,
						// removes activities above it and hands it the intent through onNewIntent.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						getContext().startActivity(intent);
					}
				});
			}
		} else {
			no_goods_but_new.setVisibility(GONE);
		}
		// A null or empty list hides the whole recommendation section.
		if (likeGoods != null && likeGoods.size() > 0) {
			// 购物车 (在 MainAct2 中) 里加入的商品留在购物车页
			AllGoodsAdapter adapter = new AllGoodsAdapter(getContext(), getContext() instanceof MainAct2 ? "cart" : "like");
			adapter.setGoods_list(likeGoods);
			emptylist_cart_gv.setAdapter(adapter);
			nodata_ll.setVisibility(VISIBLE);
		} else {
			nodata_ll.setVisibility(GONE);
		}
		// A null listener leaves any earlier click listener on this view in place.
		if (listener != null) {
			setOnClickListener(listener);
		}
	}
}
