/*
 * Holds a single payStatus string with a getter and setter.
 */
package com.telvatia.chelaichewang.bean;

public class JDPOPENBean {
	private String payStatus;

	public String getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}
}
