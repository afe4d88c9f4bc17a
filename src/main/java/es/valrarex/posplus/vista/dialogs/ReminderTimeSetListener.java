package es.valrarex.posplus.vista.dialogs;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

/**
 * When a time is confirmed in the picker, posts a ReminderTimeTextRunnable with the hour and
 * minute onto timeText's queue, so the text is updated there.
 */
class ReminderTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	final ReminderCreateActivity activity;

	ReminderTimeSetListener(ReminderCreateActivity reminderCreateActivity) {
		activity = reminderCreateActivity;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		activity.timeText.post(new ReminderTimeTextRunnable(this, hourOfDay,
				minute));
	}
}
