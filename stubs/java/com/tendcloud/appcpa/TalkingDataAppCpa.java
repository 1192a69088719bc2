// Stand-in for TalkingData's TalkingDataAppCpa (ad tracking): events are only logged.
package com.tendcloud.appcpa;

import android.util.Log;

public class TalkingDataAppCpa {
	private static final String TAG = "TalkingDataAppCpa";

	/**
	 * Logged only; the real SDK reports events to TalkingData.
	 */
	public static void onRegister(String accountId) {
		Log.d(TAG, "register " + accountId);
	}

	public static void onLogin(String accountId) {
		Log.d(TAG, "login " + accountId);
	}

	public static void onCustEvent1() {
		Log.d(TAG, "custom event 1");
	}

	public static void onCustEvent5() {
		Log.d(TAG, "custom event 5");
	}
}
