/*
 * Handles a tap on a navigation cell by dropping every later cell, redrawing, reloading the file
 * grid and posting message 61442.
 */
package es.valrarex.posplus.vista.adapters;

import android.view.View;

class CategoryNavClickListener implements View.OnClickListener {
	final CategoryNavAdapter adapter;
	final int position;

	CategoryNavClickListener(CategoryNavAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		// Removes from the end so the lower indexes stay valid: size 5 and position 2 remove index
		// 4, then 3.
		for (int i = adapter.departments.size() - 1; i > position; --i) {
			adapter.departments.remove(i);
		}
		adapter.notifyDataSetChanged();
		adapter.listener.loadDirectory();
		adapter.handler.sendEmptyMessage(61442);
	}
}
