package com.telvatia.chelaichewang;

import android.view.View;
import android.widget.TextView;

import com.telvatia.chelaichewang.act.record.RecordAct;

/**
 * Handler for the "month" entry; it holds every preset view so it can highlight its own and reset
 * the rest.
 */
class DialogGetter$19$7 implements View.OnClickListener {
	final DialogGetter$19 dialog;
	private final TextView jsd_select_time_yesterday;
	private final TextView jsd_select_time_today;
	private final TextView jsd_select_time_week;
	private final TextView jsd_select_time_month;
	private final TextView jsd_select_time_all;
	private final RecordAct.ClickResultListener clickListener;

	DialogGetter$19$7(DialogGetter$19 dialog, TextView jsd_select_time_yesterday2,
			TextView jsd_select_time_today2, TextView jsd_select_time_week2,
			TextView jsd_select_time_month2, TextView jsd_select_time_all2,
			RecordAct.ClickResultListener liClickResultListener) {
		super();
		this.dialog = dialog;
		this.jsd_select_time_yesterday = jsd_select_time_yesterday2;
		this.jsd_select_time_today = jsd_select_time_today2;
		this.jsd_select_time_week = jsd_select_time_week2;
		this.jsd_select_time_month = jsd_select_time_month2;
		this.jsd_select_time_all = jsd_select_time_all2;
		this.clickListener = liClickResultListener;
	}

	/**
	 * Highlights "month", reports it and closes the dialog.
	 */
	@Override
	public void onClick(View v) {
		this.jsd_select_time_yesterday.setBackgroundResource(R.color.white);
		this.jsd_select_time_today.setBackgroundResource(R.color.white);
		this.jsd_select_time_week.setBackgroundResource(R.color.white);
		// Only the tapped entry gets the divider color; the other entries go back to white.
		this.jsd_select_time_month.setBackgroundResource(R.color.listview_divide_color);
		this.jsd_select_time_all.setBackgroundResource(R.color.white);
		this.dialog.selectedTime = "month";
		// Zeroing both times drops any custom range picked earlier, so the listener sees only the
		// preset name.
		this.dialog.startTime = 0;
		this.dialog.endTime = 0;
		this.clickListener.clickResult(true, this.dialog.selectedTime,
				this.dialog.startTime, this.dialog.endTime);
		this.dialog.getter.timeSelectDialog.dismiss();
	}
}
