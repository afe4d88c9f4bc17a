/*
 * Reports the date picked in a date picker dialog to a Handler. The date is formatted by
 * DateUtils, placed under "DATE_VALUE" in the message data and sent with the stored `what` code;
 * createDatePicker installs it.
 */
package es.valrarex.posplus.utils;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.DatePicker;

final class HandlerDateListener implements DatePickerDialog.OnDateSetListener {
	final Handler handler;
	final int what;

	HandlerDateListener(final Handler handler, final int what) {
		this.handler = handler;
		this.what = what;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {

		// Months arrive zero-based from DatePicker, hence the +1; December arrives as 11 and is
		// formatted as 12.
		String strDate = DateUtils.formatDate(year, monthOfYear + 1,
				dayOfMonth);

		Message msg = handler.obtainMessage();
		msg.what = what;
		Bundle bundle = msg.getData();
		bundle.putString("DATE_VALUE", strDate);
		handler.sendMessage(msg);
	}
}
