/*
 * Click listener that closes the dialog it was built with when its view is tapped, and does
 * nothing else.
 */
package es.valrarex.posplus.vista.adapters;

import android.app.Dialog;
import android.view.View;

class DismissListener implements View.OnClickListener {
    final SaleGridAdapter3 owner;
    final Dialog dialog;

    DismissListener(SaleGridAdapter3 owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View arg0) {
        dialog.dismiss();
    }
}
