/*
 * When a search suggestion on the providers screen is tapped, scrolls that fragment's list to the
 * matching entry.
 */
package es.valrarex.posplus.vista.fragments;

import android.view.View;
import android.widget.AdapterView;

import es.valrarex.posplus.model.Customer;

class SearchItemClickListener implements AdapterView.OnItemClickListener {
	private final ProvidersFragment owner;

	SearchItemClickListener(ProvidersFragment providers) {
		this.owner = providers;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Customer customer = (Customer)parent.getItemAtPosition(position);
		// The customer id is a string parsed as a long, so a non-numeric id throws. The row is
		// found first, then the list is redrawn and scrolled to it.
		int position2 = this.owner.adapter.findPositionById(Long.parseLong(customer.getId()));
		this.owner.adapter.notifyDataSetChanged();
		this.owner.listView.setSelection(position2);
	}
}
