package com.telvatia.chelaichewang;

import android.view.View;

import com.telvatia.chelaichewang.act.record.RecordAct;

/**
 * Confirm button: passes the dialog's current name and start/end millis on to the listener.
 */
class DialogGetter$19$2 implements View.OnClickListener {
	final DialogGetter$19 dialog;
	private final RecordAct.ClickResultListener clickListener;

	DialogGetter$19$2(DialogGetter$19 dialog, RecordAct.ClickResultListener clickListener2) {
		super();
		this.dialog = dialog;
		this.clickListener = clickListener2;
	}

	/**
	 * Reports the state exactly as it stands; before any choice the name is still null and both
	 * times are 0.
	 */
	@Override
	public void onClick(View v) {
		this.clickListener.clickResult(true, this.dialog.selectedTime,
				this.dialog.startTime, this.dialog.endTime);
	}
}
