/*
 * Handles the options dialog for one tax row, picked by its position in the cached tax table.
 * Option 0 opens TaxUpdateActivity for that position with request code 269. Option 1 stores a copy
 * of the tax and adds it to the table. Option 2 asks for confirmation before the delete, which
 * TaxDeleteConfirmListener carries out. Any other choice does nothing.
 */
package es.valrarex.posplus.vista.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Discount;
import es.valrarex.posplus.utils.DialogFactory;
import es.valrarex.posplus.vista.MainActivity;

class TaxOptionsListener implements DialogInterface.OnClickListener {
    final TaxManActivity activity;
    final int position;

    TaxOptionsListener(TaxManActivity actv, int pos){
        this.activity = actv;
        this.position = pos;
    }

    @Override
    public void onClick(DialogInterface dial, int which) {
        switch(which){
            case 0:
                Intent intent = new Intent(activity.getBaseContext(),
                        TaxUpdateActivity.class);
                // The update screen receives the list position under POS_TAX, not the tax id, so
                // it relies on the table keeping its order.
                intent.putExtra("POS_TAX", position);
                activity.startActivityForResult(intent, 269);
                break;
            case 1:
                Discount data = new Discount();
                data.copyFrom((Discount)MainActivity.posApp.getDataManager()
                        .getTaxTable().getItems().get(position));
                // The copy gets id -1 before insertion; a positive returned id replaces it and
                // marks success. It does not keep the default flag, which only one tax holds.
                data.setId("-1");
                data.setIsDefault("0");
                long dataId = MainActivity.posApp.getDataManager()
                        .getTaxDao()
                        .insert(data.toArray());
                // On failure the copy is not added to the table, and only a toast reports it.
                if (dataId > 0) {
                    data.setId(String.valueOf(dataId));
                    MainActivity.posApp.getDataManager()
                            .getTaxTable().addItem(data);
                    Toast.makeText(activity.getBaseContext(),
                            activity.getResources().getString(R.string.dialog_message_copied_succesfully),
                            Toast.LENGTH_LONG).show();
                    // Selecting by the new id marks the copy as the chosen row once the list is
                    // refreshed.
                    activity.adapter.findPosition(dataId);
                    activity.adapter.refresh();
                } else
                    Toast.makeText(activity.getBaseContext(),
                            activity.getResources().getString(R.string.dialog_message_no_copied),
                            Toast.LENGTH_LONG).show();
                break;
            case 2:
                AlertDialog alerDialog = DialogFactory
                        .createAlertDialog(activity,
                                activity.getResources().getString(R.string.message_warning),
                                activity.getResources().getString(R.string.message_areyousuretodelete));
                // Both buttons are given the dialog itself so their handlers can dismiss it, and
                // the yes handler also reads this listener's position.
                alerDialog.setButton(AlertDialog.BUTTON_POSITIVE,
                        activity.getResources().getString(R.string.option_yes),
                        new TaxDeleteConfirmListener(this, alerDialog));
                alerDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                        activity.getResources().getString(R.string.option_no),
                        new DialogDismissListener(this, alerDialog));
                alerDialog.show();
                break;
        }
    }
}
