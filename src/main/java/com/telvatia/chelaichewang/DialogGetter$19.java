package com.telvatia.chelaichewang;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvatia.chelaichewang.act.record.RecordAct;

import java.util.Calendar;
import java.util.Date;

/**
 * Time-range dialog. A choice is either a preset name with zero times or custom start/end millis.
 * Presets report and close at once; custom dates are reported by the confirm button.
 */
class DialogGetter$19 extends Dialog {
	final DialogGetter getter;
	private final Context context;
	LinearLayout layout;
	private final RecordAct.ClickResultListener clickListener;
	/**
	 * Null until a choice is made. Presets set "yesterday", "today", "week" or "month"; "all" sets
	 * an empty name.
	 */
	String selectedTime = null;
	Date startDate;
	Date endDate;
	String start;
	String end;
	/**
	 * Epoch millis at local midnight of the picked day; 0 means no custom date is set.
	 */
	long startTime;
	long endTime;

	DialogGetter$19(DialogGetter getter, Context dialogContext, int themeResId, Context context,
			RecordAct.ClickResultListener liClickResultListener) {
		// The themed context backs the dialog window, while the separate context is used to
		// inflate the layout and build the date pickers.
		super(dialogContext, themeResId);
		this.getter = getter;
		this.context = context;
		this.clickListener = liClickResultListener;
	}

	/**
	 * Builds the layout and wires every entry. Each preset listener receives the views it
	 * recolors, and both date pickers share one calendar taken at creation.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Taken once, so both pickers start on the date the dialog was built.
		final Calendar calendar = Calendar.getInstance();
		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService("layout_inflater");
		// Inflated with no parent; setContentView at the end attaches it to the dialog.
		this.layout = (LinearLayout) inflater.inflate(R.layout.dialog_select_time, null);
		// Visibility 0 is View.VISIBLE.
		this.layout.findViewById(R.id.jsd_select_time_cancel).setVisibility(0);
		this.layout.findViewById(R.id.jsd_select_time_cancel).setOnClickListener(
				new DialogGetter$19$1(this));
		this.layout.findViewById(R.id.jsd_select_time_ensure).setOnClickListener(
				new DialogGetter$19$2(this, this.clickListener));
		final TextView jsd_select_time_all = (TextView) this.layout
				.findViewById(R.id.jsd_select_time_all);
		final TextView jsd_select_time_yesterday = (TextView) this.layout
				.findViewById(R.id.jsd_select_time_yesterday);
		final TextView jsd_select_time_today = (TextView) this.layout
				.findViewById(R.id.jsd_select_time_today);
		final TextView jsd_select_time_week = (TextView) this.layout
				.findViewById(R.id.jsd_select_time_week);
		final TextView jsd_select_time_month = (TextView) this.layout
				.findViewById(R.id.jsd_select_time_month);
		jsd_select_time_all.setVisibility(0);
		jsd_select_time_all.setOnClickListener(new DialogGetter$19$3(this, jsd_select_time_all,
				jsd_select_time_yesterday, jsd_select_time_today, jsd_select_time_week,
				jsd_select_time_month, this.clickListener));

		jsd_select_time_yesterday.setVisibility(0);
		jsd_select_time_yesterday.setOnClickListener(
				new DialogGetter$19$4(this, jsd_select_time_all, jsd_select_time_yesterday,
						jsd_select_time_today, jsd_select_time_month, this.clickListener));

		jsd_select_time_today.setVisibility(0);
		jsd_select_time_today.setOnClickListener(
				new DialogGetter$19$5(this, jsd_select_time_today, jsd_select_time_yesterday,
						jsd_select_time_all, jsd_select_time_week, jsd_select_time_month,
						this.clickListener));

		jsd_select_time_week.setVisibility(0);
		jsd_select_time_week.setOnClickListener(new DialogGetter$19$6(this,
				jsd_select_time_yesterday, jsd_select_time_today, jsd_select_time_week,
				jsd_select_time_all, jsd_select_time_month, this.clickListener));

		jsd_select_time_month.setVisibility(0);
		jsd_select_time_month.setOnClickListener(new DialogGetter$19$7(this,
				jsd_select_time_yesterday, jsd_select_time_today, jsd_select_time_week,
				jsd_select_time_month, jsd_select_time_all, this.clickListener));

		TextView jsd_select_time_start = (TextView) this.layout
				.findViewById(R.id.jsd_select_time_start);
		jsd_select_time_start.setVisibility(0);
		jsd_select_time_start.setOnClickListener(new DialogGetter$19$8(this, this.context,
				calendar, jsd_select_time_start));

		TextView jsd_select_time_end = (TextView) this.layout
				.findViewById(R.id.jsd_select_time_end);
		jsd_select_time_end.setVisibility(0);
		jsd_select_time_end.setOnClickListener(
				new DialogGetter$19$9(this, this.context, calendar, jsd_select_time_end));

		// Attached only after every listener is set, so the dialog shows with all entries already
		// wired.
		this.setContentView(this.layout);
	}
}
