// Stand-in for SwiftPass's PayPlugin: the pay screen closes at once, and the calling activity's
// onActivityResult gets RESULT_CANCELED with resultCode "cancel" (only "success" means paid).
package com.switfpass.pay.activity;

import android.app.Activity;
import android.os.Bundle;

import com.switfpass.pay.bean.RequestMsg;

import standin.pay.CancelledPayActivity;

public class PayPlugin {
	private static final int REQUEST_CODE = 3002;

	public static void unifiedAppPay(Activity activity, RequestMsg msg) {
		cancel(activity);
	}

	public static void unifiedH5Pay(Activity activity, RequestMsg msg) {
		cancel(activity);
	}

	private static void cancel(Activity activity) {
		Bundle result = new Bundle();
		result.putString("resultCode", "cancel");
		CancelledPayActivity.start(activity, REQUEST_CODE, result);
	}
}
