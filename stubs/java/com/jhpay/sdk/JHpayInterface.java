// Stand-in for JHpay's JHpayInterface: no pay screen; every payment answers not paid (3) through
// the ResponseListener last given to refreshCallBack, on the main thread.
package com.jhpay.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class JHpayInterface {
	private static final int PAY_FAIL = 3;
	private static ResponseListener listener;

	public static void startSafe(Activity activity) {
	}

	public static void refreshCallBack(ResponseListener responseListener) {
		listener = responseListener;
	}

	public static void startPayment(Activity activity, HashMap<String, String> params) {
		answerNotPaid();
	}

	public static void startPaymentNoSelectionInterface(Activity activity, HashMap<String, String> params, int payType) {
		answerNotPaid();
	}

	private static void answerNotPaid() {
		final ResponseListener target = listener;
		if (target == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				target.responseData(PAY_FAIL, "未支付");
			}
		});
	}
}
