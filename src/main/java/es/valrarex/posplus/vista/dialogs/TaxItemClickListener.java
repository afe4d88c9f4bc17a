/*
 * Marks the tapped tax in the list by passing its parsed id to the adapter's findPosition, then
 * redraws the rows.
 */
package es.valrarex.posplus.vista.dialogs;

import android.view.View;
import android.widget.AdapterView;

import es.valrarex.posplus.model.Discount;

class TaxItemClickListener implements AdapterView.OnItemClickListener {
    final TaxManActivity activity;
    TaxItemClickListener(TaxManActivity actv){this.activity=actv;}

    @Override
    public void onItemClick(AdapterView<?> parent, View v,
                            int position, long id) {
        // The id is read from the adapter's item at that position, and a non-numeric id throws
        // NumberFormatException.
        activity.adapter
                .findPosition(Long.parseLong(
                        ((Discount)activity.adapter.getItem(position))
                                .getId()));
        activity.adapter.notifyDataSetChanged();
    }
}
