/*
 * Static builders for the app's dialogs: a plain alert, date pickers and progress dialogs. The
 * date pickers return their result through a listener that posts a message to the caller's
 * Handler, so callers read the chosen date in their Handler rather than from a return value. Only
 * createProgressSpinner shows its dialog before returning; every other method returns an unshown
 * dialog for the caller to show.
 */
package es.valrarex.posplus.utils;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import java.util.Calendar;

public class DialogFactory {
	
	public static AlertDialog createAlertDialog(Context ctx, String strTitle,
			String strMessage) {
		AlertDialog dialog = new AlertDialog.Builder(ctx).create();
		dialog.setTitle(strTitle);
		dialog.setMessage(strMessage);
		return dialog;
	}

	public static Dialog createDatePicker(Context ctx, Handler handler,
			int what) {
		// The picker opens on the current date; Calendar.MONTH is zero-based just like the
		// picker's month, so it passes through unchanged.
		final Calendar c = Calendar.getInstance();
		DatePickerDialog.OnDateSetListener listener = new HandlerDateListener(handler, what);
		
		DatePickerDialog datePickerDialog = new DatePickerDialog(ctx, listener,
				c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		return datePickerDialog;
	}

	public static Dialog createDatePickerWithDate(Context ctx, Handler handler, int what, String strDate) {
		final Calendar c = Calendar.getInstance();
		DatePickerDialog.OnDateSetListener listener = new DatePickedNotifier(handler, what);

		// The initial date is parsed from strDate by DateUtils, and the month is handed to the
		// picker as is, where DatePickerDialog reads it as zero-based (0 = January).
		int year = DateUtils.getYear(strDate);
		int month = DateUtils.getMonth(strDate);
		int day = DateUtils.getDay(strDate);
		
		DatePickerDialog datePickerDialog = new DatePickerDialog(ctx, listener,
				year, month, day);
		return datePickerDialog;
	}
	
	/**
	 * Indeterminate and not cancelable, so the user cannot dismiss it and the caller must dismiss
	 * it when the work ends.
	 */
	public static ProgressDialog createProgressSpinner(Context ctx,
			String strMessage) {
		ProgressDialog dialog = new ProgressDialog(ctx);
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.setMessage(strMessage);
		dialog.show();
		return dialog;
	}
	
	/**
	 * Determinate and not cancelable; the caller sets progress values and must call show() itself.
	 */
	public static ProgressDialog createProgressDialog(Context ctx,
		String strMessage) {
		ProgressDialog dialog = new ProgressDialog(ctx);
		dialog.setIndeterminate(false);
		dialog.setCancelable(false);
		dialog.setMessage(strMessage);
		return dialog;
	}
	
	/**
	 * Same as createProgressDialog but drawn as a horizontal bar, so progress values are visible
	 * as a filled fraction.
	 */
	public static ProgressDialog createHorizontalProgressDialog(Context ctx,
			String strMessage) {
			ProgressDialog dialog = new ProgressDialog(ctx);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setIndeterminate(false);
			dialog.setCancelable(false);
			dialog.setMessage(strMessage);
			return dialog;
	}
}
