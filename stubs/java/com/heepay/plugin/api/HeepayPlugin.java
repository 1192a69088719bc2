// Stand-in for Heepay's HeepayPlugin: the pay screen closes at once, and the calling activity's
// onActivityResult gets RESULT_CANCELED with respCode "-1" (only "01" means paid).
package com.heepay.plugin.api;

import android.app.Activity;
import android.os.Bundle;

import standin.pay.CancelledPayActivity;

public class HeepayPlugin {
	private static final int REQUEST_CODE = 3001;

	public static void pay(Activity activity, String params) {
		Bundle result = new Bundle();
		result.putString("respCode", "-1");
		CancelledPayActivity.start(activity, REQUEST_CODE, result);
	}
}
