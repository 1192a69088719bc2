/*
 * Countdown label showing either H:M:S or M:S:hundredths. setTime stores a duration; start or
 * startMsec fixes an end time on the elapsedRealtime clock, and tick redraws and reschedules
 * itself on a main-looper Handler until zero, then notifies the listener. Detaching cancels the
 * pending tick, and reattaching resumes against the same end time, so time spent detached still
 * counts.
 */
package com.telvatia.chelaichewang.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * 抢购倒计时: setTime(时, 分, 秒) 后 start() 按 时:分:秒 走时,
 * startMsec() 按 分:秒:百分秒 走时; 到 0 时回调 OnCountDownListener.
 */
public class RushBuyCountDownTimerView extends LinearLayout {
	private TextView timeText;
	private OnCountDownListener onCountDownListener;
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Duration from setTime; each start computes a new end time from it, so starting again
	 * restarts the full duration.
	 */
	private long totalTime;
	private long endTime;
	private boolean showMsec;
	private boolean running;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// elapsedRealtime is not affected by wall-clock changes.
			long left = endTime - SystemClock.elapsedRealtime();
			showTime(Math.max(0, left));
			if (left <= 0) {
				running = false;
				if (onCountDownListener != null) {
					onCountDownListener.isCountDownListener(true);
				}
			} else {
				// In seconds mode the delay reaches the next whole second, e.g. 3450 ms left waits
				// 450 ms; exact multiples wait 1000 ms. The hundredths mode ticks every 10 ms.
				handler.postDelayed(this, showMsec ? 10 : (left % 1000 == 0 ? 1000 : left % 1000));
			}
		}
	};

	public RushBuyCountDownTimerView(Context context) {
		this(context, null);
	}

	public RushBuyCountDownTimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		timeText = new TextView(context);
		addView(timeText);
	}

	/**
	 * 设置倒计时时长; 分, 秒须在 0 到 59 之间, 且总时长大于 0
	 */
	public void setTime(int hour, int minute, int second) {
		// Hours have no upper bound; 0:0:0 and out-of-range minutes or seconds throw.
		if (hour < 0 || minute < 0 || minute > 59 || second < 0 || second > 59 || hour + minute + second == 0) {
			throw new IllegalArgumentException("倒计时时间设置错误");
		}
		// Stops any running countdown before the new duration is shown.
		handler.removeCallbacks(tick);
		running = false;
		// Example: 1, 2, 3 gives (62·60 + 3)·1000 = 3723000 ms; the long literal keeps large hour
		// values from overflowing int.
		totalTime = ((hour * 60L + minute) * 60 + second) * 1000;
		showTime(totalTime);
	}

	public void setViewSize(int size) {
		timeText.setTextSize(size);
	}

	public void start() {
		run(false);
	}

	public void startMsec() {
		run(true);
	}

	public void setOnCountDownListener(OnCountDownListener onCountDownListener) {
		this.onCountDownListener = onCountDownListener;
	}

	private void run(boolean msec) {
		handler.removeCallbacks(tick);
		showMsec = msec;
		endTime = SystemClock.elapsedRealtime() + totalTime;
		running = true;
		// Runs at once so the first value appears without waiting one interval.
		tick.run();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Resumes only a countdown that was running when the view was detached.
		if (running) {
			handler.removeCallbacks(tick);
			tick.run();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(tick);
		super.onDetachedFromWindow();
	}

	private void showTime(long left) {
		if (showMsec) {
			// Example: 125340 ms shows 02:05:34, where the last field is 340 / 10.
			timeText.setText(String.format(Locale.CHINA, "%02d:%02d:%02d", left / 60000, left / 1000 % 60, left % 1000 / 10));
		} else {
			// Example: 3723000 ms shows 01:02:03.
			timeText.setText(String.format(Locale.CHINA, "%02d:%02d:%02d", left / 3600000, left / 60000 % 60, left / 1000 % 60));
		}
	}

	public interface OnCountDownListener {
		/**
		 * The view always passes true, once the countdown reaches zero.
		 */
		void isCountDownListener(boolean countdown);
	}
}
