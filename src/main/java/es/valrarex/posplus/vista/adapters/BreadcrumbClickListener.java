/*
 * Handles a tap on a breadcrumb cell: the path is cut back to the tapped category, and the grid
 * adapter is then asked to show it.
 */
package es.valrarex.posplus.vista.adapters;

import android.view.View;

import es.valrarex.posplus.model.Category;

class BreadcrumbClickListener implements View.OnClickListener {
	final BreadcrumbAdapter adapter;
	final int position;

	BreadcrumbClickListener(BreadcrumbAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		Category entry = adapter.categories.get(position);
		adapter.setPath(entry);
		adapter.listener.showCategory(entry);
	}
}
