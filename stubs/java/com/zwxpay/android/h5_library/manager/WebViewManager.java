// Stand-in for zwxpay's H5 WebViewManager: no pay page; the pay screen opens and closes at once
// unpaid, and the caller then asks CheckOderManager for the state.
package com.zwxpay.android.h5_library.manager;

import android.content.Context;

import standin.pay.CancelledPayActivity;

public class WebViewManager {
	private final Context context;

	public WebViewManager(Context context) {
		this.context = context;
	}

	public void showWebView(String url) {
		CancelledPayActivity.start(context, -1, null);
	}
}
