/*
 * Carries the values for starting one payment: a token, a bill id, an agent id and a pay type,
 * plus an error flag, each with a plain getter and setter.
 */
package com.telvatia.chelaichewang.bean;

public class PaymentInfo {
	private String token_id;
	private String agent_bill_id;
	private String agent_id;
	private String pay_type;

	/**
	 * Defaults to false and changes only through setHasError. A fresh bean therefore reports no
	 * error even when none of the other fields have been set.
	 */
	private boolean hasError;

	public String getToken_id() {
		return token_id;
	}

	public void setToken_id(String token_id) {
		this.token_id = token_id;
	}

	public String getAgent_bill_id() {
		return agent_bill_id;
	}

	public void setAgent_bill_id(String agent_bill_id) {
		this.agent_bill_id = agent_bill_id;
	}

	public String getAgent_id() {
		return agent_id;
	}

	public void setAgent_id(String agent_id) {
		this.agent_id = agent_id;
	}

	public String getPay_type() {
		return pay_type;
	}

	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}

	public boolean isHasError() {
		return hasError;
	}

	public void setHasError(boolean hasError) {
		this.hasError = hasError;
	}

}
