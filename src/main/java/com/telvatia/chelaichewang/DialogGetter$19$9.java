package com.telvatia.chelaichewang;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

/**
 * End-date field handler. It opens a date picker whose result is handled by DialogGetter$19$9$1.
 */
class DialogGetter$19$9 implements View.OnClickListener {
	final DialogGetter$19 dialog;
	private final Context context;
	private final Calendar calendar;
	private final TextView jsd_select_time_end;

	DialogGetter$19$9(DialogGetter$19 dialog, Context context2, Calendar calendar2,
			TextView jsd_select_time_end2) {
		super();
		this.dialog = dialog;
		this.context = context2;
		this.calendar = calendar2;
		this.jsd_select_time_end = jsd_select_time_end2;
	}

	/**
	 * Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH; the picker opens on the date
	 * the dialog was created.
	 */
	@Override
	public void onClick(View v) {
		new DatePickerDialog(this.context,
				new DialogGetter$19$9$1(this, this.jsd_select_time_end), this.calendar.get(1),
				this.calendar.get(2), this.calendar.get(5)).show();
		// Clearing the preset name makes a later confirm carry the custom range instead of a
		// preset.
		this.dialog.selectedTime = "";
	}
}
