/*
 * checkUpdateInfo asks the protocol object for update data and, in the callback, reads it back
 * through fetchUpdate. It shows a dialog only when the request succeeded, res_code is 1, the
 * server versionCode exceeds the local one and the activity is not finishing; the dialog's
 * positive button opens the returned url with an ACTION_VIEW intent.
 */
package com.telvatia.chelaichewang.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.telvatia.chelaichewang.MyApplication;
import com.telvatia.chelaichewang.MyHttpCache;
import com.telvatia.chelaichewang.Tools.Tools;
import com.telvatia.chelaichewang.bean.enums.ResultListenerCodeEnum;

import org.json.JSONObject;

/**
 * 版本更新检查: 服务器版本号高于本机时提示下载新版本.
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
		final MyApplication myApp = MyApplication.getInstance();
		myApp.getProtocol().requestUpdate(activity, true, new MyHttpCache.ResultListener() {
			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
				JSONObject json = myApp.getProtocol().fetchUpdate();
				// Equal versions show nothing, since a server code of 12 against a local 12 fails
				// the greater-than test; the isFinishing check avoids showing a dialog on an
				// activity that is closing.
				if (!isSucc || json == null || json.optInt("res_code") != 1
						|| json.optInt("versionCode") <= Tools.getAppVersionCode(activity) || activity.isFinishing()) {
					return false;
				}
				final String url = json.optString("url");
				new AlertDialog.Builder(activity).setTitle("发现新版本 " + json.optString("versionName"))
						.setMessage(json.optString("content"))
						.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
							}
						}).setNegativeButton("以后再说", null).show();
				return true;
			}
		});
	}
}
