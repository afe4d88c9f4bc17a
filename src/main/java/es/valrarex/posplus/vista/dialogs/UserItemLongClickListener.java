/*
 * A long press marks the user as a tap does, then shows the item options for that position.
 */
package es.valrarex.posplus.vista.dialogs;

import android.view.View;
import android.widget.AdapterView;

import es.valrarex.posplus.model.User;

class UserItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final UserManActivity activity;
    UserItemLongClickListener(UserManActivity act) {this.activity = act;}
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
        activity.userAdapter
                .findPosition(Long.parseLong(((User)activity.userAdapter
                        .getItem(position)).getId()));
        activity.userAdapter.notifyDataSetChanged();
        activity.showItemOptions(position);
        // Returning true consumes the long press, so no click is delivered for it.
        return true;
    }
}
