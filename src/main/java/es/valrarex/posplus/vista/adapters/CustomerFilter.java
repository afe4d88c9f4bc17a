/*
 * Filters CustomerAdapter's full items list by a case-insensitive substring of the name or VAT id
 * and puts the matches into the adapter's displayed list.
 */
package es.valrarex.posplus.vista.adapters;

import android.widget.Filter;

import es.valrarex.posplus.model.Customer;

import java.util.ArrayList;

class CustomerFilter extends Filter {
    final CustomerAdapter adapter;

    CustomerFilter(CustomerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        // A picked suggestion is turned back into text as the customer's name.
        String str = ((Customer) (resultValue)).getName();
        return str;
    }

    /**
     * Case-insensitive substring match on name or VAT id over the full items list. A null
     * constraint returns empty results.
     */
    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();

        if (constraint != null) {
            ArrayList<Customer> suggestions = new ArrayList<>();

            for (Customer customer : adapter.items) {
                String comparePrefix = constraint.toString().toUpperCase();

                if (customer.getName().toUpperCase().contains(comparePrefix) || customer.getVatId().toUpperCase().contains(comparePrefix)) {
                    suggestions.add(customer);
                }
            }

            results.values = suggestions;
            results.count = suggestions.size();
        }

        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // With no match, or a null constraint, count is 0 and the displayed list keeps its
        // previous rows instead of being emptied; e.g. typing "zz" with no such customer leaves
        // the last matches shown.
        if (results != null && results.count > 0) {
            adapter.clear();
            adapter.addAll((ArrayList<Customer>) results.values);
            adapter.notifyDataSetChanged();
        }
    }
}
