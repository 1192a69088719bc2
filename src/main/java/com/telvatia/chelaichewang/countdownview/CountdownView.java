/*
 * The countdown runs on the main thread by posting the tick Runnable again and again; each tick
 * computes the time left from endTime and writes it through showTime. start, dynamicShow and
 * reattachment each cancel any pending tick before running it at once, so only one chain of ticks
 * is posted at a time.
 */
package com.telvatia.chelaichewang.countdownview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * 倒计时视图: start(毫秒) 后自行走时, 到 0 时回调 OnCountdownEndListener.
 * 隐去的较大时间段并入下一段, 如不显示小时则分钟可超过 59.
 */
public class CountdownView extends TextView {
	private static final long DAY = 24 * 3600 * 1000L;
	private static final long HOUR = 3600 * 1000L;
	private static final long MINUTE = 60 * 1000L;

	private DynamicConfig config = new DynamicConfig();
	private OnCountdownEndListener onCountdownEndListener;
	private Handler handler = new Handler(Looper.getMainLooper());
	private long endTime;
	private boolean running;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			long left = endTime - SystemClock.elapsedRealtime();
			showTime(Math.max(0, left));
			if (left <= 0) {
				running = false;
				if (onCountdownEndListener != null) {
					onCountdownEndListener.onEnd(CountdownView.this);
				}
			} else {
				// The delay lands the next tick on a whole second: with 2350 ms left it waits 350
				// ms, then with 2000 left it waits 1000. When milliseconds are shown it ticks
				// every 10 ms.
				handler.postDelayed(this, config.showMillisecond ? 10 : (left % 1000 == 0 ? 1000 : left % 1000));
			}
		}
	};

	public CountdownView(Context context) {
		super(context);
	}

	public CountdownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void start(long millisecond) {
		handler.removeCallbacks(tick);
		// Uses elapsedRealtime, not wall-clock time, so changing the device clock leaves the end
		// point unchanged.
		endTime = SystemClock.elapsedRealtime() + millisecond;
		running = true;
		tick.run();
	}

	public void dynamicShow(DynamicConfig dynamicConfig) {
		config = dynamicConfig;
		if (running) {
			handler.removeCallbacks(tick);
			tick.run();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (running) {
			handler.removeCallbacks(tick);
			tick.run();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the ticks but leaves running true, so onAttachedToWindow resumes from the same
		// endTime.
		handler.removeCallbacks(tick);
	}

	public void setOnCountdownEndListener(OnCountdownEndListener onCountdownEndListener) {
		this.onCountdownEndListener = onCountdownEndListener;
	}

	private void showTime(long left) {
		StringBuilder sb = new StringBuilder();
		if (config.showDay) {
			sb.append(left / DAY).append("天");
			left %= DAY;
		}
		if (config.showHour) {
			append(sb, left / HOUR);
			left %= HOUR;
		}
		if (config.showMinute) {
			append(sb, left / MINUTE);
			left %= MINUTE;
		}
		if (config.showSecond) {
			append(sb, left / 1000);
			left %= 1000;
		}
		if (config.showMillisecond) {
			// Hundredths of a second, shown as two digits.
			append(sb, left / 10);
		}
		setText(sb);
	}

	private void append(StringBuilder sb, long value) {
		// Puts a colon between parts except right after the day suffix: with showDay, 90061000 ms
		// gives 1天01:01:01.
		if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '天') {
			sb.append(':');
		}
		sb.append(String.format(Locale.CHINA, "%02d", value));
	}

	public interface OnCountdownEndListener {
		void onEnd(CountdownView cv);
	}
}
