/*
 * Opens the phone dialer from the reminder list, with a toast when the device has no app for it.
 */
package es.valrarex.posplus.vista.adapters;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

/**
 * Opens the phone dialer when a reminder's phone icon is tapped.
 */
class PhoneClickListener implements View.OnClickListener {
	final ReminderAdapter adapter;

	PhoneClickListener(ReminderAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		// No number is set on the intent.
		Intent intent = new Intent(Intent.ACTION_DIAL);
		try {
			adapter.context.startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			// Without an app for ACTION_DIAL, startActivity throws, and the failure becomes a long
			// toast.
			Toast.makeText(adapter.context, "Please install a phone application", Toast.LENGTH_LONG).show();
		}
	}
}
