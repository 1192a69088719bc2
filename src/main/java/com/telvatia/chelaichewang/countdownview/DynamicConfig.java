/*
 * CountdownView reads these package-private flags directly; by default hours, minutes and seconds
 * show, while days and milliseconds do not.
 */
package com.telvatia.chelaichewang.countdownview;

/**
 * CountdownView 显示哪些时间段 (天, 时, 分, 秒, 毫秒).
 */
public class DynamicConfig {
	boolean showDay;
	boolean showHour = true;
	boolean showMinute = true;
	boolean showSecond = true;
	boolean showMillisecond;

	public static class Builder {
		private DynamicConfig config = new DynamicConfig();

		public Builder setShowDay(boolean show) {
			config.showDay = show;
			return this;
		}

		public Builder setShowHour(boolean show) {
			config.showHour = show;
			return this;
		}

		public Builder setShowMinute(boolean show) {
			config.showMinute = show;
			return this;
		}

		public Builder setShowSecond(boolean show) {
			config.showSecond = show;
			return this;
		}

		public Builder setShowMillisecond(boolean show) {
			config.showMillisecond = show;
			return this;
		}

		public DynamicConfig build() {
			// Returns the builder's own instance, so setters called after build still change that
			// config.
			return config;
		}
	}
}
