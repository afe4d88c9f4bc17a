/*
 * Reacts to the choice made in a category's options list for one row: item 0 opens a
 * CategoryDialog preloaded with that row's category, and item 1 opens a yes/no warning whose
 * buttons are handled by CategoryDeleteConfirm and CategoryDeleteCancel. The activity and row
 * position are kept in fields so those two button handlers can reach them through their owner
 * reference.
 */
package es.valrarex.posplus.vista.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Category;
import es.valrarex.posplus.utils.DialogFactory;
import es.valrarex.posplus.vista.dialogs.simple.CategoryDialog;

class CategoryOptionsListener implements DialogInterface.OnClickListener{
    final CategotyManActivity activity;
    final int                 position;

    CategoryOptionsListener(CategotyManActivity activity, int position){
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any other index falls through the switch and does nothing.
        switch(which){
            case 0:
                // Se edita.
                CategoryDialog dialog2;

                dialog2 = new CategoryDialog(activity, activity.handler);
                // The adapter item at the stored position is cast to Category, and the dialog gets
                // the activity's handler.
                dialog2.setCategory((Category) activity.adapter.getItem(position));

                dialog2.show();
                break;
            case 1:
                // Ha elegido Borrar, primero se pide confirmación.
                AlertDialog dialog3;

                dialog3 = DialogFactory.createAlertDialog(activity,
                        activity.getResources().getString(R.string.message_warning),
                        activity.getResources().getString(R.string.message_areyousuretodelete)
                );
                dialog3.setButton(
                        DialogInterface.BUTTON_POSITIVE,
                        activity.getResources().getString(R.string.option_yes),
                        new CategoryDeleteConfirm(this, dialog3)
                );
                dialog3.setButton(
                        DialogInterface.BUTTON_NEGATIVE,
                        activity.getResources().getString(R.string.option_no),
                        new CategoryDeleteCancel (this, dialog3)
                );

                dialog3.show();
                break;
        }
    }


}
