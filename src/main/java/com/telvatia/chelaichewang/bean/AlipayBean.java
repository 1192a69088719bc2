/*
 * Holds a msg string and its sign as plain fields, with no checks or signing.
 */
package com.telvatia.chelaichewang.bean;

public class AlipayBean {
	private String msg;
	private String sign;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
