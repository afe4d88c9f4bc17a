/*
 * Filter for LocationAdapter that keeps the locations whose description contains the typed text,
 * ignoring case, and swaps them into the adapter's shown rows.
 */
package es.valrarex.posplus.vista.adapters;

import android.widget.Filter;

import es.valrarex.posplus.model.Item;

import java.util.ArrayList;

class LocationFilter extends Filter {

    final LocationAdapter owner;

    LocationFilter(LocationAdapter owner) {
        this.owner = owner;
    }

    /**
     * A chosen result is turned into text through its description, not its code.
     */
    public CharSequence convertResultToString(Object resultValue) {
        return ((Item) (resultValue)).getDescription();
    }

    /**
     * Both sides are upper-cased, so typing mad matches a description of Madrid. A null constraint
     * returns the empty results with count 0.
     */
    protected Filter.FilterResults performFiltering(CharSequence constraint) {
        Filter.FilterResults oReturn = new Filter.FilterResults();
        if (constraint != null) {
            ArrayList<Item> itemsFound = new ArrayList<>();
            String constraintUp = constraint.toString().toUpperCase();
            for (Item item : owner.locations) {
                if (item.getDescription().toUpperCase().contains(constraintUp)) {
                    itemsFound.add(item);
                }
            }
            oReturn.values = itemsFound;
            oReturn.count = itemsFound.size();
        }
        return oReturn;
    }

    protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
        // When nothing matches, or the constraint was null, the shown rows are left as they were
        // rather than emptied.
        if (results != null && results.count > 0) {
            owner.clear();
            owner.addAll((ArrayList<Item>) results.values);
            owner.notifyDataSetChanged();
        }
    }
}
