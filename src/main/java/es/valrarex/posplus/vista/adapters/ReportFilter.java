/*
 * Filters the items list of an RTypeAdapter by a case-insensitive substring of each report's name
 * or id, then puts the matches into the adapter's displayed list.
 */
package es.valrarex.posplus.vista.adapters;

import android.widget.Filter;

import es.valrarex.posplus.model.Report;

import java.util.ArrayList;

class ReportFilter extends Filter {
    final RTypeAdapter adapter;

    ReportFilter(RTypeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        // A picked suggestion becomes text through the report's name.
        String str = ((Report) (resultValue)).getName();
        return str;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();

        if (constraint != null) {
            ArrayList<Report> suggestions = new ArrayList<>();

            for (Report report : adapter.items) {
                // The constraint is upper-cased like the compared name and id, so "ab" matches a
                // name "Cabin".
                String comparePrefix = constraint.toString().toUpperCase();

                if (report.getName().toUpperCase().contains(comparePrefix) || report.getId().toUpperCase().contains(comparePrefix)) {
                    suggestions.add(report);
                }
            }

            results.values = suggestions;
            results.count = suggestions.size();
        }

        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // With no match, or a null constraint, count is 0 and the adapter keeps the rows it
        // already shows.
        if (results != null && results.count > 0) {
            adapter.clear();
            adapter.addAll((ArrayList<Report>) results.values);
            adapter.notifyDataSetChanged();
        }
    }
}
