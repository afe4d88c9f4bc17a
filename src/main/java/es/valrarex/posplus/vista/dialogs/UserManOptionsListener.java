/*
 * Handles the option list shown for one user, picked by its position in the user table. Option 0
 * opens UserUpdateActivity, 1 disables the user, and 2 asks for confirmation before deleting. Any
 * other item value does nothing.
 */
package es.valrarex.posplus.vista.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.User;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.utils.DialogFactory;
import es.valrarex.posplus.vista.MainActivity;

class UserManOptionsListener implements DialogInterface.OnClickListener {
    final UserManActivity activity;
    final int  position;

    UserManOptionsListener(UserManActivity activity, int pos) {
        this.activity = activity;
        position = pos;
    }

    public void onClick(DialogInterface dialog, int item) {
        switch (item) {

        case 0: // Modificar

            Intent updateIntent = new Intent(activity.getBaseContext(),
                    UserUpdateActivity.class);
            // The update screen receives the list position under "POS_USER" and reports back under
            // request code 267.
            updateIntent.putExtra("POS_USER", position);
            activity.startActivityForResult(updateIntent, 267);

            break;

        case 1: // Deshabilitar
        	// Disabling blanks the password and email on the cached User object and writes it
        	// back. The toast appears only if the DAO reports at least one updated row, but the
        	// list is refreshed either way.
        	User user = MainActivity.posApp.getDataManager().getUserTable().getItems().get(position);
        	user.setPassword("");
        	user.setEmail("");
            if (MainActivity.posApp.getDataManager().getUserDao().updateUser(user.toArray()) > 0)
                CommonUtils.showToast(activity, R.string.message_user_disabled);
            activity.userAdapter.notifyDataSetChanged();

            break;

        case 2: // Borrar

            // Confirmación de eliminación.
            final AlertDialog alert = DialogFactory.createAlertDialog(activity,
                                      activity.getResources().getString(R.string.message_warning),
                                      activity.getResources().getString(R.string.message_areyousuretodelete));

            alert.setButton(AlertDialog.BUTTON_POSITIVE,
            		activity.getResources().getString(R.string.option_yes),
                            new ItemDeleteListener(this, alert));
            alert.setButton(AlertDialog.BUTTON_NEGATIVE,
            		activity.getResources().getString(R.string.option_no),
                            new ItemCancelListener(this, alert));
            alert.show();

            break;
        }
    }
}
