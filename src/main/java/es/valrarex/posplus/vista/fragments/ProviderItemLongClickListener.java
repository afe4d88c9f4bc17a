/*
 * On a long press this does the same id lookup and redraw as a tap, then opens the provider
 * options dialog for that position. It returns true so the press counts as handled.
 */
package es.valrarex.posplus.vista.fragments;

import android.view.View;
import android.widget.AdapterView;

import es.valrarex.posplus.model.Customer;

class ProviderItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ProvidersFragment fragment;

    ProviderItemLongClickListener(ProvidersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        this.fragment.adapter.findPositionById(Long.parseLong(((Customer)this.fragment.adapter.getItem(position)).getId()));
        this.fragment.adapter.notifyDataSetChanged();
        this.fragment.showOptions(position);
        return true;
    }
}
