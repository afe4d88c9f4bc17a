/*
 * Handles the confirm button of the text input dialog on the provider update screen. It builds an
 * Option from the typed text and inserts it through getTypeVatDao. When the insert succeeds it
 * adds the Option to getTypeVatTable and shows it in the activity's vatTypeView.
 */
package es.valrarex.posplus.vista.dialogs;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Option;
import es.valrarex.posplus.vista.MainActivity;

class ProviderUpdateInputListener implements DialogInterface.OnClickListener {
    final ProviderUpdateActivity activity;
    final EditText                  input    ;


    ProviderUpdateInputListener(ProviderUpdateActivity activity, EditText input){
        this.activity = activity;
        this.input    = input   ;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Option item;

        item = new Option();
        item.setName(input.getText().toString());

        long newId = MainActivity.posApp.getDataManager().getTypeVatDao().insert(item.toArray());

        // A non-positive id means the insert failed, so the table, view and adapter are left
        // untouched and no toast is shown.
        if(newId > 0) {
            Toast.makeText(activity, activity.getResources().getString(R.string.dialog_message_inserted_succesfully), Toast.LENGTH_LONG).show();

            // The id is set before the item enters the table, so the stored copy carries it, for
            // example 20 as "20".
            item.setId(String.valueOf(newId));
            MainActivity.posApp.getDataManager().getTypeVatTable().addItem(item);

            activity.vatTypeView.setText(item.toString());
            activity.vatTypeAdapter.refresh();
            activity.vatTypeAdapter.findPosition(item.getIdValue());
        }

    }



}
