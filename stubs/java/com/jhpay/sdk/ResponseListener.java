// Stand-in for JHpay's ResponseListener: the pay result (2 paid, 3 not paid).
package com.jhpay.sdk;

public interface ResponseListener {
	void responseData(int code, String message);
}
