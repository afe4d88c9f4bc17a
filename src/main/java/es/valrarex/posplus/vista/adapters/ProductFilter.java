/*
 * Filter used by ProductAdapter. It scans the adapter's allItems for products whose brief
 * description or barcode contains the typed text, ignoring case, and replaces the adapter's rows
 * with the matches. convertResultToString returns the brief description, which is the text an
 * autocomplete view shows for a chosen entry.
 */
package es.valrarex.posplus.vista.adapters;

import android.widget.Filter;

import es.valrarex.posplus.model.Item2;

import java.util.ArrayList;

class ProductFilter extends Filter {
    final ProductAdapter adapter;

    ProductFilter(ProductAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        return ((Item2)resultValue).getBriefDescription();
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults filterResults = new FilterResults();
        // A null constraint yields empty results, and publishResults then changes nothing.
        if (constraint != null) {
            ArrayList<Item2> matches = new ArrayList<>();
            String texto = constraint.toString().toUpperCase();
            for (Item2 producto : adapter.allItems) {
                if (producto.getBriefDescription().toUpperCase().contains(texto)
                        || producto.getBarcode().toUpperCase().contains(texto))
                    matches.add(producto);
            }
            // Now assign the values and count to the FilterResults object
            filterResults.values = matches;
            filterResults.count = matches.size();
        }
        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence contraint, FilterResults results) {
        // With no matches the previous rows stay. Since ProductAdapter starts empty, it shows
        // nothing until some search matches.
        if (results != null && results.count > 0) {
            adapter.clear();
            adapter.addAll((ArrayList) results.values);
            adapter.notifyDataSetChanged();
        }
    }
}
