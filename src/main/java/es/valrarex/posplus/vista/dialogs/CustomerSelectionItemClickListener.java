/*
 * Marks the tapped customer row as selected in the selection screen's adapter, looking it up by
 * id, then redraws the list.
 */
package es.valrarex.posplus.vista.dialogs;

import android.view.View;
import android.widget.AdapterView;

import es.valrarex.posplus.model.ShopInfo;

class CustomerSelectionItemClickListener implements AdapterView.OnItemClickListener {
    final CustomerSelectionActivity activity;

    CustomerSelectionItemClickListener(CustomerSelectionActivity activity){
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ShopInfo item;
        long    value;

        item = (ShopInfo)adapterView.getItemAtPosition(position);

        // The id is held as a string and parsed, so "42" selects 42; a non-numeric id throws
        // NumberFormatException.
        value = Long.parseLong(item.getId());

        activity.customerAdapter.selectCustomerById(value);
        activity.customerAdapter.notifyDataSetChanged();
    }
}
