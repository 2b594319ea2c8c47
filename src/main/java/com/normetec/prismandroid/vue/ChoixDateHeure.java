/*
 * Shows a non-cancelable dialog with a date picker and a 24-hour time picker as soon as it is
 * constructed, and hands the chosen moment to the subclass's action. Confirming builds a calendar
 * from both pickers, calls action with it and then dismisses. The cancel button only dismisses, so
 * action is not called.
 */
package com.normetec.prismandroid.vue;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.neogls.prismandroid.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public abstract class ChoixDateHeure extends AlertDialog {

	private Context activity;

	private Calendar calendar;

	protected ChoixDateHeure(final Context activity) {
		super(activity);
		this.activity = activity;
		final View dialogView = android.view.View.inflate(activity,
				R.layout.dialogdatetime, null);

		((TimePicker) dialogView.findViewById(R.id.time_picker))
				.setIs24HourView(true);

		dialogView.findViewById(R.id.date_time_set).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						DatePicker dp = (DatePicker) dialogView
								.findViewById(R.id.date_picker);
						TimePicker tp = (TimePicker) dialogView
								.findViewById(R.id.time_picker);
						// DatePicker months are zero-based, as GregorianCalendar expects, so the
						// month passes through unchanged. Seconds and milliseconds stay at zero.
						calendar = new GregorianCalendar(dp.getYear(), dp
								.getMonth(), dp.getDayOfMonth(),
								tp.getCurrentHour().intValue(), tp
										.getCurrentMinute().intValue());
						action(calendar);
						ChoixDateHeure.this.dismiss();
					}
				});

		dialogView.findViewById(R.id.annulerChoixdate).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						ChoixDateHeure.this.dismiss();
					}
				});

		this.setCancelable(false);
		this.setView(dialogView);
		// Showing from the constructor means creating an anonymous subclass is enough to display
		// the dialog.
		this.show();
	}

	public abstract void action(Calendar calendar);

}
