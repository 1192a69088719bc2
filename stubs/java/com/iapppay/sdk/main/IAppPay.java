// Stand-in for iapppay's IAppPay: no pay screen; every payment answers cancelled through the
// IPayResultCallback on the main thread.
package com.iapppay.sdk.main;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.iapppay.interfaces.callback.IPayResultCallback;

public class IAppPay {
	private static final int PAY_CANCEL = 2;

	public static void init(Activity activity, String appId) {
	}

	public static void startPay(Activity activity, String params, final IPayResultCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onPayResult(PAY_CANCEL, null, "支付已取消");
			}
		});
	}
}
