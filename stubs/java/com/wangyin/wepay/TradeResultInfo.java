// Stand-in for JD WePay's TradeResultInfo: the pay result, extra "payResult" of the activity
// result (resultStatus 1 paid, 0 cancelled, -1 failed).
package com.wangyin.wepay;

import java.io.Serializable;

public class TradeResultInfo implements Serializable {
	public int resultStatus;
	public String token;
}
