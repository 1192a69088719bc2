// Stand-in for Alipay's PayTask: no pay screen; pay answers the user-cancelled result
// (resultStatus 6001; only 9000 means paid).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
