/*
 * Filters a TaxAdapter's Discount entries, keeping those whose name or id contains the typed text,
 * ignoring case. The matching runs in performFiltering on the Filter's worker thread, and
 * publishResults then replaces the adapter's contents on the UI thread.
 */
package es.valrarex.posplus.vista.adapters;

import android.widget.Filter;

import es.valrarex.posplus.model.Discount;

import java.util.ArrayList;

class NameCodeFilter extends Filter{

	final TaxAdapter adapter; 
	
	NameCodeFilter(TaxAdapter adapter) {
		super();
		this.adapter = adapter;
	}
	
	@Override
	public CharSequence convertResultToString(Object resultValue) {
			return ((Discount)resultValue).getName();
	}
	
	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		FilterResults filterResults = new FilterResults();
		if (constraint != null) {
			ArrayList<Discount> filterData = new ArrayList<Discount>();
			constraint = constraint.toString().toUpperCase();
			for (Discount product : adapter.items) {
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
		// A null text or a text with no matches leaves the shown list as it was, rather than
		// emptying it.
		if (filterResults != null && filterResults.count > 0) {
			adapter.clear();
			adapter.addAll((ArrayList<Discount>) filterResults.values);
			adapter.notifyDataSetChanged();
		}
	}
}
