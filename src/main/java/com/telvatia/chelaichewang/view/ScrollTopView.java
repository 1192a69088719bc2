/*
 * Vertical ticker that keeps one row visible and switches to the next every 3 seconds, wrapping at
 * the end. setData builds one row per bean: announced items show the winner, items with usable
 * times get their own RushBuyCountDownTimerView, and the rest show the calculating text. Tapping a
 * row passes its bean to the click listener.
 */
package com.telvatia.chelaichewang.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvatia.chelaichewang.R;
import com.telvatia.chelaichewang.Tools.Tools;
import com.telvatia.chelaichewang.bean.YgGoodsBean;

import java.util.List;

/**
 * 首页上下滚动的揭晓/商品播报, 每 3 秒换一条: 已揭晓的显示获得者, 待揭晓的显示倒计时.
 * 点击条目回调 OnAdapterClickListener.
 */
public class ScrollTopView extends LinearLayout {
	private OnAdapterClickListener<YgGoodsBean> clickListener;
	/**
	 * Index of the visible row.
	 */
	private int current;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			// With zero or one row nothing switches, but the runnable keeps reposting every 3
			// seconds.
			if (getChildCount() > 1) {
				getChildAt(current).setVisibility(GONE);
				// Example: with 3 rows the index runs 0, 1, 2, 0.
				current = (current + 1) % getChildCount();
				getChildAt(current).setVisibility(VISIBLE);
			}
			postDelayed(this, 3000);
		}
	};

	public ScrollTopView(Context context) {
		this(context, null);
	}

	public ScrollTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_VERTICAL);
	}

	public void setData(List<YgGoodsBean> data) {
		// Cancels the old rotation first; otherwise two chains would advance the rows twice as
		// often.
		removeCallbacks(next);
		removeAllViews();
		current = 0;
		for (int i = 0; i < data.size(); i++) {
			View row = row(data.get(i));
			row.setVisibility(i == 0 ? VISIBLE : GONE);
			addView(row);
		}
		postDelayed(next, 3000);
	}

	public void setClickListener(OnAdapterClickListener<YgGoodsBean> clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Nothing restarts the rotation on reattach; it resumes only on the next setData call.
		removeCallbacks(next);
		super.onDetachedFromWindow();
	}

	private View row(final YgGoodsBean bean) {
		final LinearLayout row = new LinearLayout(getContext());
		row.setGravity(Gravity.CENTER_VERTICAL);
		TextView title = new TextView(getContext());
		title.setSingleLine(true);
		title.setTextSize(13);
		title.setTextColor(getResources().getColor(R.color.app_text_black));
		title.setText(bean.getGoods_title() + "  ");
		row.addView(title);
		final TextView state = new TextView(getContext());
		state.setTextSize(13);
		state.setTextColor(getResources().getColor(R.color.app_color));
		row.addView(state);
		// Stays null unless the countdown branch runs.
		int[] time = null;
		// An announce number counts only when it is non-null and non-empty.
		if (bean.getGoods_announce_num() != null && !"".equals(bean.getGoods_announce_num())) {
			state.setText(Html.fromHtml("<font color=#808080>获得者：</font>" + bean.getGoods_announce_user_nickname()));
		} else if (bean.getSystem_time() > 0 && bean.getGoods_announce_time() > 0
				&& (time = Tools.getTimeDifference(bean.getSystem_time(), bean.getGoods_announce_time())) != null) {
			// The state text is hidden while the timer runs; the timer's listener brings it back
			// as the calculating text at zero.
			state.setVisibility(GONE);
			final RushBuyCountDownTimerView timer = new RushBuyCountDownTimerView(getContext());
			timer.setViewSize(13);
			// The array from Tools.getTimeDifference is passed as hour, minute and second.
			timer.setTime(time[0], time[1], time[2]);
			timer.setOnCountDownListener(new RushBuyCountDownTimerView.OnCountDownListener() {
				@Override
				public void isCountDownListener(boolean countdown) {
					timer.setVisibility(GONE);
					state.setVisibility(VISIBLE);
					state.setText("正在计算...");
				}
			});
			row.addView(timer);
			timer.start();
		} else {
			// Unannounced items with a missing time or no usable difference go straight to the
			// calculating text.
			state.setText("正在计算...");
		}
		// The bean is captured per row, so each tap reports the item of that row.
		row.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onAdapterClick(v, bean);
				}
			}
		});
		return row;
	}
}
