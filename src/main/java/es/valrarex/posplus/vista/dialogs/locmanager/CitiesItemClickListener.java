/*
 * Selects the tapped city in the fragment's adapter: the row's code is parsed as a long id and
 * passed to selectById, then the adapter is notified so the list redraws the selection.
 */
package es.valrarex.posplus.vista.dialogs.locmanager;

import android.view.View;
import android.widget.AdapterView;

import es.valrarex.posplus.model.Item;

class CitiesItemClickListener implements AdapterView.OnItemClickListener{
    final CitiesFragment fragment;

    CitiesItemClickListener(final CitiesFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int pos,
                            final long itemId) {
        fragment.adapter.selectById(Long.parseLong(((Item) fragment.adapter.getItem(pos)).getCode()));
        fragment.adapter.notifyDataSetChanged();
    }
}
