package es.valrarex.posplus.vista.dialogs.simple;

import android.view.View;

/**
 * Closes the signature screen without a signature (result 61937).
 */
class SignatureCloseListener implements View.OnClickListener {
	final DialSignature activity;

	SignatureCloseListener(DialSignature activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(61937);
		activity.finish();
	}
}
