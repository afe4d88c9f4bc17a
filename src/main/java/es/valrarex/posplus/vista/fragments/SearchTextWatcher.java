/*
 * Starts a new item search each time the search text changes. It first cancels the previous
 * SearchThread, so that scan stops at its next check.
 */
package es.valrarex.posplus.vista.fragments;

import android.text.Editable;
import android.text.TextWatcher;

import es.valrarex.posplus.vista.MainActivity;

class SearchTextWatcher implements TextWatcher {
	private final ItemsFragment owner;

	SearchTextWatcher(ItemsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void afterTextChanged(Editable s) {
		owner.searchField.getText().toString().toUpperCase();
		// A thread can run only once, so a new SearchThread is created for every change, over the
		// item table's current list.
		if (owner.searchThread != null) {
			owner.searchThread.cancel();
			owner.searchThread = owner.new SearchThread(MainActivity.posApp.getDataManager().getItemTable().getItems());
		} else {
			owner.searchThread = owner.new SearchThread(MainActivity.posApp.getDataManager().getItemTable().getItems());
		}
		owner.searchThread.start();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
