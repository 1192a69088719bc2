/*
 * Parses a semicolon-separated payment result string and keeps only the resultStatus value, taken
 * from between its braces.
 */
package com.telvatia.chelaichewang.act.user;

/**
 * 支付宝支付结果: resultStatus={9000};memo={...};result={...}
 */
public class PayResult {
	private String resultStatus;

	public PayResult(String rawResult) {
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus=")) {
				// For the part "resultStatus={9000}" this yields 9000.
				resultStatus = part.substring("resultStatus={".length(), part.lastIndexOf('}'));
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
