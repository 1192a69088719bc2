// Stand-in for iapppay's IPayResultCallback: the pay result (0 paid, anything else not paid).
package com.iapppay.interfaces.callback;

public interface IPayResultCallback {
	void onPayResult(int resultCode, String signValue, String resultInfo);
}
