/*
 * Handles a tap on a provider row by taking the tapped Customer, parsing its id as a long and
 * passing it to the adapter's findPositionById, then redrawing the list.
 */
package es.valrarex.posplus.vista.fragments;

import android.view.View;
import android.widget.AdapterView;

import es.valrarex.posplus.model.Customer;

class ProviderItemClickListener implements AdapterView.OnItemClickListener {
    final ProvidersFragment fragment;

    ProviderItemClickListener(ProvidersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Customer customer = (Customer)this.fragment.adapter.getItem(position);
        // Long.parseLong throws NumberFormatException if the stored id is not a decimal number.
        this.fragment.adapter.findPositionById(Long.parseLong(customer.getId()));
        this.fragment.adapter.notifyDataSetChanged();
    }
}
