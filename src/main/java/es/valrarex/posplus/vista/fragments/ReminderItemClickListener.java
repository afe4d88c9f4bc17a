/*
 * Registered as the reminder grid's tap listener, but its handler takes no action, so options open
 * only through a long press.
 */
package es.valrarex.posplus.vista.fragments;

import android.view.View;
import android.widget.AdapterView;

class ReminderItemClickListener implements AdapterView.OnItemClickListener {
    final RemindersFragment fragment;

    ReminderItemClickListener(RemindersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
