package com.telvatia.chelaichewang;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Receives the start date picked in the date picker. It stores the date as text, a Date and epoch
 * millis, and shows it in the start field.
 */
class DialogGetter$19$8$1 implements DatePickerDialog.OnDateSetListener {
	final DialogGetter$19$8 owner;
	private final TextView jsd_select_time_start;

	DialogGetter$19$8$1(DialogGetter$19$8 owner, TextView jsd_select_time_start2) {
		super();
		this.owner = owner;
		this.jsd_select_time_start = jsd_select_time_start2;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		int mYear = 0;
		int mMonth = 0;
		int mDay = 0;
		mYear = year;
		mMonth = monthOfYear;
		mDay = dayOfMonth;
		StringBuilder sb = new StringBuilder();
		// The picker's month is 0-based, hence the +1: monthOfYear 0 becomes month 1.
		sb.append(mYear).append("-").append((mMonth + 1 < 10 ? 0 + (mMonth + 1) : mMonth + 1))
				.append("-").append((mDay < 10 ? 0 + mDay : mDay));
		this.owner.dialog.start = sb.toString();
		// Parsed in the default time zone, so startTime is local midnight of the picked day.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			if (this.owner.dialog.start != null) {
				this.owner.dialog.startDate = sdf.parse(this.owner.dialog.start);
				this.owner.dialog.startTime = this.owner.dialog.startDate.getTime();
				this.jsd_select_time_start.setText(this.owner.dialog.start);
			}
		} catch (ParseException e) {
			// On a parse failure, start keeps the new text while startDate and startTime keep
			// their earlier values.
			e.printStackTrace();
		}
	}
}
