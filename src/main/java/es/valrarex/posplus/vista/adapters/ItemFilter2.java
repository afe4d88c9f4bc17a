/*
 * Filter for a CouponAdapter that keeps the ProductDetail entries of the adapter's coupons list
 * whose name or id contains the typed text, ignoring case. It then swaps the matches into the
 * adapter. Android runs performFiltering off the UI thread and publishResults on it.
 */
package es.valrarex.posplus.vista.adapters;

import android.widget.Filter;

import es.valrarex.posplus.model.ProductDetail;

import java.util.ArrayList;

class ItemFilter2 extends Filter {
    final CouponAdapter adapter;

    ItemFilter2(CouponAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        return ((ProductDetail)resultValue).getName();
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults filterResults = new FilterResults();
        // A null constraint returns empty results with count 0, which publishResults ignores.
        if (constraint != null) {
            ArrayList resultFilter = new ArrayList<ProductDetail>();
            String texto = constraint.toString().toUpperCase();
            for (ProductDetail producto : adapter.coupons) {
                if (producto.getName().toUpperCase().contains(texto)
                        || producto.getId().toUpperCase().contains(texto))
                    resultFilter.add(producto);
            }
            // Now assign the values and count to the FilterResults object
            filterResults.values = resultFilter;
            filterResults.count = resultFilter.size();
        }
        return filterResults;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void publishResults(CharSequence contraint, FilterResults results) {
        // Zero matches leave the adapter's current rows in place rather than emptying the list.
        if (results != null && results.count > 0) {
            adapter.clear();
            adapter.addAll((ArrayList) results.values);
            adapter.notifyDataSetChanged();
        }
    }
}
