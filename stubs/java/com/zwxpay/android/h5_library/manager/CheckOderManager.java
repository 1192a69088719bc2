// Stand-in for zwxpay's H5 CheckOderManager: every order is answered "NOTPAY" through the
// QueryPayListener, on the main thread.
package com.zwxpay.android.h5_library.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class CheckOderManager {

	public interface QueryPayListener {
		void getPayState(String state);
	}

	public void checkState(Context context, String prepayId, final QueryPayListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.getPayState("NOTPAY");
			}
		});
	}
}
