// Stand-in for JD WePay's TradeInfo: the pay order given to WePay.pay.
package com.wangyin.wepay;

public class TradeInfo {
	public String token;
	public String merchantNum;
	public String merchantSign;
	public String merchantRemark;
	public String merchantJdPin;
	public String merchantMobile;
	public String merchantUserId;
	public String notifyUrl;
	public String tradeNum;
	public String tradeName;
	public String tradeDescription;
	public String tradeTime;
	public String tradeAmount;
	public String currency;
}
