/*
 * Dialog button listener whose click only cancels the dialog it belongs to and leaves the fragment
 * untouched.
 */
package es.valrarex.posplus.vista.setup;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final BusinessInfoFragment fragment;

    CancelDialogListener(BusinessInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.cancel();
    }
}
