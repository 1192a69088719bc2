// Stand-in for JD WePay's WePay: the pay screen closes at once, and the calling activity's
// onActivityResult gets the requestCode, RESULT_CANCELED and a cancelled TradeResultInfo.
package com.wangyin.wepay;

import android.app.Activity;
import android.os.Bundle;

import standin.pay.CancelledPayActivity;

public class WePay {

	public static String pay(Activity activity, TradeInfo tradeInfo, int requestCode) {
		TradeResultInfo info = new TradeResultInfo();
		info.resultStatus = 0;
		Bundle result = new Bundle();
		result.putSerializable("payResult", info);
		CancelledPayActivity.start(activity, requestCode, result);
		return null;
	}
}
