/*
 * Placeholder view inflated from common_emptylist. setData shows an image and a message, and shows
 * a button only when both a label and a click handler are supplied. The likeGoods argument is
 * accepted but not displayed.
 */
package com.telvatia.chelaichewang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.bean.YgGoodsBean;

import java.util.List;

/**
 * 列表为空或无网络时的占位页: 图片, 提示文字, 点击重新加载.
 */
public class EmptyList_Layout extends LinearLayout {
	private ImageView no_data_img;
	private TextView no_data_text;
	private Button no_data_but;

	public EmptyList_Layout(Context context) {
		this(context, null);
	}

	public EmptyList_Layout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.common_emptylist, this);
		no_data_img = (ImageView) findViewById(R.id.no_data_img);
		no_data_text = (TextView) findViewById(R.id.no_data_text);
		no_data_but = (Button) findViewById(R.id.no_data_but);
	}

	/**
	 * @param imageRes 图片
	 * @param texts 提示文字, 有第二项且有按钮点击时为按钮文字
	 * @param likeGoods 推荐商品, 此页不显示
	 * @param buttonListener 按钮点击, 可为 null
	 * @param listener 占位页点击, 可为 null
	 */
	public void setData(int imageRes, String[] texts, List<YgGoodsBean> likeGoods, OnClickListener buttonListener,
			OnClickListener listener) {
		no_data_img.setImageResource(imageRes);
		// texts needs at least one element; an empty array throws ArrayIndexOutOfBoundsException.
		no_data_text.setText(texts[0]);
		// Example: a single text or a null buttonListener hides the button.
		if (texts.length > 1 && buttonListener != null) {
			no_data_but.setText(texts[1]);
			no_data_but.setOnClickListener(buttonListener);
			no_data_but.setVisibility(VISIBLE);
		} else {
			no_data_but.setVisibility(GONE);
		}
		// A null listener leaves any earlier click listener on this view in place.
		if (listener != null) {
			setOnClickListener(listener);
		}
	}
}
