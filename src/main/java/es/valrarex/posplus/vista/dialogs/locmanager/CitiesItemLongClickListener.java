/*
 * On a long press, selects the city row by its code parsed as a long id, redraws the list and
 * opens the fragment's options menu for that row position. Returning true consumes the press, so
 * no tap is handled for it as well.
 */
package es.valrarex.posplus.vista.dialogs.locmanager;

import android.view.View;
import android.widget.AdapterView;

import es.valrarex.posplus.model.Item;

class CitiesItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final CitiesFragment fragment;

    CitiesItemLongClickListener(final CitiesFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> adapterView, final View view, final int pos,
                                   final long itemId) {
        fragment.adapter.selectById(Long.parseLong(((Item) fragment.adapter.getItem(pos)).getCode()));
        fragment.adapter.notifyDataSetChanged();
        fragment.showOptionsDialog(pos);
        return true;
    }
}
