package es.valrarex.posplus.vista.dialogs;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the customer list of the selection dialog by the typed text on every edit.
 */
class SearchTextWatcher implements TextWatcher {
	final CustomerSelectionActivity activity;

	SearchTextWatcher(CustomerSelectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.customerAdapter.getFilter().filter(s.toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
