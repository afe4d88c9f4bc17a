/*
 * Handles the Yes button of the category delete confirmation: it removes the chosen category
 * subtree from the table and its DAO, redraws the list, then closes the dialog.
 */
package es.valrarex.posplus.vista.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;

import es.valrarex.posplus.vista.MainActivity;

class CategoryDeleteConfirm implements DialogInterface.OnClickListener {
    final CategoryOptionsListener owner;
    final AlertDialog             parent;

    CategoryDeleteConfirm(CategoryOptionsListener owner, AlertDialog dialog){
        this.owner   = owner;
        this.parent  = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // owner.position is the list row the options menu was opened for.
        MainActivity.posApp.getDataManager().getCategoryTable().removeSubtreeAt(owner.position, MainActivity.posApp.getDataManager().getCategoryDao());

        owner.activity.adapter.notifyDataSetChanged();

        parent.dismiss();
    }
}
