package com.telvatia.chelaichewang;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Start-date field handler. It opens a date picker whose result is handled by DialogGetter$19$8$1.
 */
class DialogGetter$19$8 implements View.OnClickListener {
	final DialogGetter$19 dialog;
	private final Context context;
	private final Calendar calendar;
	private final TextView jsd_select_time_start;

	DialogGetter$19$8(DialogGetter$19 dialog, Context context2, Calendar calendar2,
			TextView jsd_select_time_start2) {
		super();
		this.dialog = dialog;
		this.context = context2;
		this.calendar = calendar2;
		this.jsd_select_time_start = jsd_select_time_start2;
	}

	/**
	 * Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. Nothing here moves the shared
	 * calendar, so the picker opens on the date the dialog was created.
	 */
	@Override
	public void onClick(View v) {
		new DatePickerDialog(this.context,
				new DialogGetter$19$8$1(this, this.jsd_select_time_start),
				this.calendar.get(1), this.calendar.get(2), this.calendar.get(5)).show();
	}
}
