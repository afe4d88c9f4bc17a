/*
 * Turns a date chosen in a date picker dialog into a Handler message. The date is formatted by
 * DateUtils, stored under "DATE_VALUE" in the message's data Bundle, and sent with the `what` code
 * given at construction.
 */
package es.valrarex.posplus.utils;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.DatePicker;

final class DatePickedNotifier implements DatePickerDialog.OnDateSetListener {
	final Handler handler;
	final int what;

	DatePickedNotifier(final Handler handler, final int what) {
		this.handler = handler;
		this.what = what;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {

		// DatePicker reports months from 0, so 1 is added before formatting; picking March arrives
		// as monthOfYear 2 and is formatted as month 3.
		String strDate = DateUtils.formatDate(year, monthOfYear + 1,
				dayOfMonth);

		Message msg = handler.obtainMessage();
		msg.what = what;
		Bundle bundle = msg.getData();
		bundle.putString("DATE_VALUE", strDate);
		handler.sendMessage(msg);
	}
}
