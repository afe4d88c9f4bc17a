/*
 * A long press on a reminder opens the options dialog for that grid position and returns true,
 * marking the press as handled.
 */
package es.valrarex.posplus.vista.fragments;

import android.view.View;
import android.widget.AdapterView;

class ReminderItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final RemindersFragment fragment;

    ReminderItemLongClickListener(RemindersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        this.fragment.showItemOptions(position);
        return true;
    }
}
