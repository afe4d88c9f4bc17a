/*
 * Starts directions in a maps app from a reminder cell. It first restricts the view intent to the
 * Google Maps package, then retries with any app that handles the URL. If neither exists, it shows
 * a toast.
 */
package es.valrarex.posplus.vista.adapters;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import java.util.Locale;

class OpenMapsListener implements View.OnClickListener {
	final ReminderAdapter adapter;

	OpenMapsListener(ReminderAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		String shop_address = "Calle Ejemplo 1, 00000, CIUDAD";
		// Locale.ENGLISH keeps a dot as the decimal separator in the coordinates whatever the
		// device locale.
		String uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=%f,%f (%s)", 0.0f, 0.0f, shop_address);
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
		intent.setPackage("com.google.android.apps.maps");
		try {
			// Uses the adapter's context. ActivityNotFoundException here means no app matches the
			// restricted intent.
			adapter.context.startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			// Google Maps is missing: let any app that handles the URL open it
			try {
				Intent unrestrictedIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
				adapter.context.startActivity(unrestrictedIntent);
			} catch (ActivityNotFoundException innerEx) {
				Toast.makeText(adapter.context, "Please install a maps application", Toast.LENGTH_LONG).show();
			}
		}
	}
}
