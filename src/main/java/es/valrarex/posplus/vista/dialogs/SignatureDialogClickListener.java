/*
 * Opens the DialSignature screen for result with request code 272, so the captured signature comes
 * back to RegisterSaleActivity under that code.
 */
package es.valrarex.posplus.vista.dialogs;

import android.content.Intent;
import android.view.View;

import es.valrarex.posplus.vista.dialogs.simple.DialSignature;

class SignatureDialogClickListener implements View.OnClickListener {
	final RegisterSaleActivity activity;

	SignatureDialogClickListener(RegisterSaleActivity registerSaleActivity) {
		activity = registerSaleActivity;
	}

	@Override
	public void onClick(View arg0) {
		Intent intent = new Intent(activity, DialSignature.class);
		activity.startActivityForResult(intent,
				272);
	}
}
