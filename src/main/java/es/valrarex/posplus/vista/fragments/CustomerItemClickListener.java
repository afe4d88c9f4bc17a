/*
 * When an item is picked from the customer list, finds that customer's row again by id in the
 * fragment's adapter, redraws, and scrolls the list view to it.
 */
package es.valrarex.posplus.vista.fragments;

import android.view.View;
import android.widget.AdapterView;

import es.valrarex.posplus.model.ShopInfo;

class CustomerItemClickListener implements AdapterView.OnItemClickListener {
    final CustomerListFragment owner;

    CustomerItemClickListener(CustomerListFragment owner) {
        this.owner = owner;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ShopInfo customer = (ShopInfo)parent.getItemAtPosition(position);
        // position is reused for the index the adapter returns for this id. A non-numeric id makes
        // Long.parseLong throw.
        position = owner.adapter.findPositionById(Long.parseLong(customer.getId()));
        owner.adapter.notifyDataSetChanged();
        owner.listView.setSelection(position);
    }
}
