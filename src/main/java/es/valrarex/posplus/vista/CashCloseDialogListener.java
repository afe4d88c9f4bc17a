/*
 * Dialog button handler that opens the DialCashClose screen for a result and then cancels the
 * dialog whose button was pressed.
 */
package es.valrarex.posplus.vista;

import android.content.DialogInterface;
import android.content.Intent;

import es.valrarex.posplus.vista.dialogs.simple.DialCashClose;

class CashCloseDialogListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    CashCloseDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int id) {
        // Create the intent to start the cash close dialog
        Intent settingsActivity = new Intent(activity, DialCashClose.class);
        // The result is delivered to the activity's onActivityResult under request code 278, so
        // that handler must check for the same code.
        activity.startActivityForResult(settingsActivity, 278);
        dialog.cancel();
    }
}
