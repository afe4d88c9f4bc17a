package es.valrarex.posplus.vista.dialogs.simple;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Redraws the signature footer whenever the name or the ID number field changes.
 */
class SignatureNameWatcher implements TextWatcher {
	final DialSignature activity;

	SignatureNameWatcher(DialSignature activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.updateDrawing();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
