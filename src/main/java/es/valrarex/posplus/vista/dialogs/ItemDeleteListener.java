/*
 * Confirms deletion of a user. The row at the holder's position in the in-memory user table gives
 * the id and the user DAO deletes it. On success the row leaves the table, and the holder's
 * activity adapter is cleared of its selection and refreshed.
 */
package es.valrarex.posplus.vista.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;

import es.valrarex.posplus.model.User;
import es.valrarex.posplus.vista.MainActivity;

class ItemDeleteListener implements DialogInterface.OnClickListener {

    final UserManOptionsListener holder;

    final AlertDialog dialog;

    ItemDeleteListener(final UserManOptionsListener holder, final AlertDialog dialog) {
        super();
        this.holder = holder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        final long usrId = Long.parseLong(((User) MainActivity.posApp.getDataManager().getUserTable().getItems()
                .get(holder.position)).getId());
        // An id of 0 or less, or a delete that reports no rows, leaves the table alone; the
        // adapter is still notified and the dialog still dismissed.
        if (usrId > 0) {
            if (MainActivity.posApp.getDataManager().getUserDao().deleteUser(usrId) > 0) {
                MainActivity.posApp.getDataManager().getUserTable().getItems().remove(holder.position);
                holder.activity.userAdapter.findPosition(-1L);
                holder.activity.userAdapter.refresh();
            }
        }
        holder.activity.userAdapter.notifyDataSetChanged();
        this.dialog.dismiss();
    }
}
