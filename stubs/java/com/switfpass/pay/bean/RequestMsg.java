// Stand-in for SwiftPass's RequestMsg: the pay order given to PayPlugin.
package com.switfpass.pay.bean;

public class RequestMsg {
	private String tokenId;
	private String tradeType;
	private String appId;
	private double money;
	private String outTradeNo;

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	public void setTradeType(String tradeType) {
		this.tradeType = tradeType;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public void setOutTradeNo(String outTradeNo) {
		this.outTradeNo = outTradeNo;
	}
}
