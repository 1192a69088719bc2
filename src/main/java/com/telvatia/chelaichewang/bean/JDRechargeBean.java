/*
 * Plain holder of string fields: a token, merchant details, a notify URL, trade details and a
 * currency. Setters store values as given and getters return them, so every field is null until
 * set. Nothing here formats, validates, signs or sends anything.
 */
package com.telvatia.chelaichewang.bean;

public class JDRechargeBean {
	private String token;
	private String merchantNum;
	/**
	 * Stored as given; nothing in this class computes or checks the signature against the other
	 * fields.
	 */
	private String merchantSign;
	private String merchantRemark;
	private String merchantJdPin;
	private String merchantMobile;
	private String merchantUserId;
	private String notifyUrl;
	private String tradeNum;
	private String tradeName;
	private String tradeDescription;
	/**
	 * tradeTime and tradeAmount are plain strings; no format, unit or range is enforced here.
	 */
	private String tradeTime;
	private String tradeAmount;
	private String currency;

	/**
	 * Returns null until setToken is called.
	 */
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getMerchantNum() {
		return merchantNum;
	}

	public void setMerchantNum(String merchantNum) {
		this.merchantNum = merchantNum;
	}

	public String getMerchantSign() {
		return merchantSign;
	}

	public void setMerchantSign(String merchantSign) {
		this.merchantSign = merchantSign;
	}

	public String getMerchantRemark() {
		return merchantRemark;
	}

	public void setMerchantRemark(String merchantRemark) {
		this.merchantRemark = merchantRemark;
	}

	public String getMerchantJdPin() {
		return merchantJdPin;
	}

	public void setMerchantJdPin(String merchantJdPin) {
		this.merchantJdPin = merchantJdPin;
	}

	public String getMerchantMobile() {
		return merchantMobile;
	}

	public void setMerchantMobile(String merchantMobile) {
		this.merchantMobile = merchantMobile;
	}

	public String getMerchantUserId() {
		return merchantUserId;
	}

	public void setMerchantUserId(String merchantUserId) {
		this.merchantUserId = merchantUserId;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getTradeNum() {
		return tradeNum;
	}

	public void setTradeNum(String tradeNum) {
		this.tradeNum = tradeNum;
	}

	public String getTradeName() {
		return tradeName;
	}

	public void setTradeName(String tradeName) {
		this.tradeName = tradeName;
	}

	public String getTradeDescription() {
		return tradeDescription;
	}

	public void setTradeDescription(String tradeDescription) {
		this.tradeDescription = tradeDescription;
	}

	public String getTradeTime() {
		return tradeTime;
	}

	public void setTradeTime(String tradeTime) {
		this.tradeTime = tradeTime;
	}

	public String getTradeAmount() {
		return tradeAmount;
	}

	public void setTradeAmount(String tradeAmount) {
		this.tradeAmount = tradeAmount;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}
}
