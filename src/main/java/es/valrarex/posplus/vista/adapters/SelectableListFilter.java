/*
 * Filter used by SelectableListAdapter that keeps the items whose description contains the typed
 * text, ignoring case, and replaces the adapter's displayed rows with them. Matching always scans
 * the full items list, so each new text searches all entries rather than narrowing the last
 * result.
 */
package es.valrarex.posplus.vista.adapters;

import android.widget.Filter;

import es.valrarex.posplus.model.Item;

import java.util.ArrayList;

class SelectableListFilter extends Filter {
    final SelectableListAdapter adapter;

    SelectableListFilter(SelectableListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        return ((Item)resultValue).getDescription();
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults filterResults = new FilterResults();
        // A null constraint returns count 0, and publishResults then leaves the rows as they are.
        if (constraint != null) {
            ArrayList resultFilter = new ArrayList<Item>();
            String texto = constraint.toString().toUpperCase();
            for (Item producto : adapter.items) {
                if (producto.getDescription().toUpperCase().contains(texto))
                    resultFilter.add(producto);
            }
            // Now assign the values and count to the FilterResults object
            filterResults.values = resultFilter;
            filterResults.count = resultFilter.size();
        }
        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence contraint, FilterResults results) {
        // No matches keep the previous rows visible; refresh on the adapter restores the full
        // list.
        if (results != null && results.count > 0) {
            adapter.clear();
            adapter.addAll((ArrayList) results.values);
            adapter.notifyDataSetChanged();
        }
    }
}
