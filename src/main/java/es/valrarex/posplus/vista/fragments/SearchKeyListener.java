/*
 * Key listener for the item search field that consumes nothing: returning false lets every key
 * reach the field's default handling.
 */
package es.valrarex.posplus.vista.fragments;

import android.view.KeyEvent;
import android.view.View;

class SearchKeyListener implements View.OnKeyListener {
	private final ItemsFragment owner;

	SearchKeyListener(ItemsFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}
}
