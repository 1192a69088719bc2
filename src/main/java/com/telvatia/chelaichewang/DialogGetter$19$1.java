package com.telvatia.chelaichewang;

import android.view.View;

/**
 * Cancel button: closes the time dialog without reporting any selection.
 */
class DialogGetter$19$1 implements View.OnClickListener {
	final DialogGetter$19 dialog;

	DialogGetter$19$1(DialogGetter$19 dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		this.dialog.getter.timeSelectDialog.dismiss();
	}
}
