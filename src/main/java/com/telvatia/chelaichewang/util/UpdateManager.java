package com.telvatia.chelaichewang.util;
// SKELETON: made real by a later issue

import android.app.Activity;

/**
 * 版本更新检查.
 */
public class UpdateManager {
	private Activity activity;

	public UpdateManager(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 检查新版本, from 为调用处 ("main")
	 */
	public void checkUpdateInfo(String from) {
	}
}
