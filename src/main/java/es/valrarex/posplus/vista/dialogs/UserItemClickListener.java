/*
 * Marks the tapped user in the list by passing the user's parsed id to the adapter's findPosition,
 * then redraws the rows.
 */
package es.valrarex.posplus.vista.dialogs;

import android.view.View;
import android.widget.AdapterView;

import es.valrarex.posplus.model.User;

class UserItemClickListener implements AdapterView.OnItemClickListener {
    final UserManActivity activity;
    UserItemClickListener(UserManActivity act) {this.activity = act;}
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // A non-numeric user id makes parseLong throw NumberFormatException.
        activity.userAdapter
                .findPosition(Long.parseLong(((User)activity.userAdapter.getItem(position)).getId()));
        activity.userAdapter.notifyDataSetChanged();
    }
}
