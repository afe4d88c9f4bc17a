/*
 * Narrows a StringAdapter's Report entries to those whose name or id contains the typed text,
 * ignoring case. The matching runs in performFiltering on the Filter's worker thread against the
 * adapter's source items, and publishResults then swaps the matches into the displayed list.
 */
package es.valrarex.posplus.vista.adapters;

import android.widget.Filter;

import es.valrarex.posplus.model.Report;

import java.util.ArrayList;

class RTypeFilter extends Filter{

	final StringAdapter adapter; 
	
	RTypeFilter(StringAdapter adapter) {
		super();
		this.adapter = adapter;
	}
	
	@Override
	public CharSequence convertResultToString(Object resultValue) {
			return ((Report)resultValue).getName();
	}
	
	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		FilterResults filterResults = new FilterResults();
		if (constraint != null) {
			ArrayList<Report> filterData = new ArrayList<>();
			// Both sides are upper-cased, so "ab" matches a name such as "Tabla".
			constraint = constraint.toString().toUpperCase();
			for (Report product : adapter.items) {
				if (product.getName().toUpperCase().contains(constraint) 
						|| product.getId().toUpperCase().contains(constraint)) { 
					filterData.add(product);
				}
			}
			filterResults.values = filterData;
			filterResults.count = filterData.size();
		}
		return filterResults;
	}
	
	
	
	@SuppressWarnings("unchecked")
	@Override
	protected void publishResults(CharSequence contraint,
			FilterResults filterResults) {
		// A null text or an empty result leaves the displayed list untouched.
		if (filterResults != null && filterResults.count > 0) {
			adapter.clear();
			adapter.addAll((ArrayList<Report>) filterResults.values);
			adapter.notifyDataSetChanged();
		}
	}
}
