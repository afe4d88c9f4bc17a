/*
 * Filters PaymentMethodAdapter2 by a case-insensitive substring of each method's name or id. It
 * searches the adapter's items list and then replaces the adapter's shown rows with the matches.
 */
package es.valrarex.posplus.vista.adapters;

import android.widget.Filter;

import es.valrarex.posplus.model.PaymentMethod;

import java.util.ArrayList;

class PaymentMethodListFilter extends Filter {
	final PaymentMethodAdapter2 adapter;

	PaymentMethodListFilter(PaymentMethodAdapter2 adapter) {
		this.adapter = adapter;
	}

	@Override
	public CharSequence convertResultToString(Object o) {
		return ((PaymentMethod) o).getName();
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		FilterResults result = new FilterResults();
		// A null constraint yields empty results with a count of zero.
		if (constraint != null) {
			ArrayList<PaymentMethod> list = new ArrayList<>();
			// Both sides are upper-cased, so "ca" matches a name "Cash".
			constraint = constraint.toString().toUpperCase();

			for (PaymentMethod method : adapter.items) {
				if (method.getName().toUpperCase().contains(constraint) || method.getId().toUpperCase().contains(constraint)) {
					list.add(method);
				}
			}

			result.values = list;
			result.count = list.size();
		}
		return result;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		// A result with no matches leaves the shown rows as they were instead of emptying the
		// list.
		if (results != null && results.count > 0) {
			adapter.clear();
			adapter.addAll((ArrayList<PaymentMethod>) results.values);
			adapter.notifyDataSetChanged();
		}
	}
}
