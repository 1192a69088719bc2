package com.telvatia.chelaichewang;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Receives the end date picked in the date picker. It stores the date as text, a Date and epoch
 * millis, and shows it in the end field.
 */
class DialogGetter$19$9$1 implements DatePickerDialog.OnDateSetListener {
	final DialogGetter$19$9 owner;
	private final TextView jsd_select_time_end;

	DialogGetter$19$9$1(DialogGetter$19$9 owner, TextView jsd_select_time_end2) {
		super();
		this.owner = owner;
		this.jsd_select_time_end = jsd_select_time_end2;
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
		// The picker's month is 0-based, hence the +1: monthOfYear 11 becomes month 12.
		sb.append(mYear).append("-").append((mMonth + 1 < 10 ? 0 + (mMonth + 1) : mMonth + 1))
				.append("-").append((mDay < 10 ? 0 + mDay : mDay));
		this.owner.dialog.end = sb.toString();
		// Parsed in the default time zone, so endTime is local midnight of the picked day.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			if (this.owner.dialog.end != null) {
				this.owner.dialog.endDate = sdf.parse(this.owner.dialog.end);
				this.owner.dialog.endTime = this.owner.dialog.endDate.getTime();
				this.jsd_select_time_end.setText(this.owner.dialog.end);
			}
		} catch (ParseException e) {
			// On a parse failure, end keeps the new text while endDate and endTime keep their
			// earlier values.
			e.printStackTrace();
		}
	}
}
