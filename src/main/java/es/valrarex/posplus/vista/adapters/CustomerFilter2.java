package es.valrarex.posplus.vista.adapters;

import android.widget.Filter;

import es.valrarex.posplus.model.ShopInfo;

import java.util.ArrayList;

/**
 * Custom filter for customer list in adapter.
 */
class CustomerFilter2 extends Filter {

    final FilterableCustomerAdapter adapter;

    CustomerFilter2(FilterableCustomerAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        // The customer's name is the text used for a chosen result.
        return ((ShopInfo) resultValue).getName();
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults filteredResults = new FilterResults();
        // A null constraint returns empty results with count 0. publishResults ignores these, so
        // the list stays as it was.
        if (constraint != null) {
            ArrayList<ShopInfo> filtered = new ArrayList<>();

            // Matching ignores case and checks the keyword against both name and VAT id.
            String keyword = constraint.toString().toUpperCase();
            for (ShopInfo s : adapter.customers) {
                if (s.getName().toUpperCase().contains(keyword) ||
                        s.getVatId().toUpperCase().contains(keyword)) {
                    filtered.add(s);
                }
            }

            // The results point to a new list built by this pass only, so a later pass cannot
            // change it.
            filteredResults.values = filtered;
            filteredResults.count = filtered.size();
        }
        return filteredResults;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // With no matches, the previously shown rows stay.
        if (results != null && results.count > 0) {
            adapter.clear();
            adapter.addAll((ArrayList<ShopInfo>) results.values);
            adapter.notifyDataSetChanged();
        }
    }

}
