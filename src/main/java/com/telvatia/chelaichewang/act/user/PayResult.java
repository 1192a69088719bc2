package com.telvatia.chelaichewang.act.user;
// SKELETON: made real by a later issue

public class PayResult {
	public PayResult(String rawResult) {
	}

	public String getResultStatus() {
		return null;
	}
}
