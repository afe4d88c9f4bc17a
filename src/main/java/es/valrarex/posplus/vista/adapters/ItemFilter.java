/*
 * Filters a UserAdapter's full user list by a case-insensitive substring of short name or id. It
 * then replaces the adapter's shown rows with the matches.
 */
package es.valrarex.posplus.vista.adapters;

import android.widget.Filter;

import es.valrarex.posplus.model.User;

import java.util.ArrayList;

class ItemFilter extends Filter {

    final UserAdapter adapter;

    ItemFilter(UserAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        // A picked result is shown by its short name.
        return ((User) resultValue).getShortName();
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();

        // A null constraint leaves the results with count 0, so publishResults keeps the current
        // rows.
        if (constraint != null) {
            String pattern = constraint.toString().toUpperCase();
            ArrayList<User> filtered = new ArrayList<>();

            // Reads adapter.items, the full list rather than the shown rows, so each search starts
            // from every user.
            for (User user : adapter.items) {
                if (user.getShortName().toUpperCase().contains(pattern)
                        || user.getId().toUpperCase().contains(pattern)) {
                    filtered.add(user);
                }
            }

            results.values = filtered;
            results.count = filtered.size();
        }

        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // With zero matches the shown rows stay as they were. For example, pattern "ZZ" over users
        // "ANA" and "LUIS" leaves both visible.
        if (results != null && results.count > 0) {
            adapter.clear();
            adapter.addAll((ArrayList<User>) results.values);
            adapter.notifyDataSetChanged();
        }
    }
}
