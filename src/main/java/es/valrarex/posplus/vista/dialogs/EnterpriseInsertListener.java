/*
 * Turns the text typed in a dialog into a new Option and stores it through the type-VAT DAO. When
 * the store succeeds, the option is added to the in-memory type-VAT table and shown in the owning
 * EnterpriseEditActivity's VAT-type view.
 */
package es.valrarex.posplus.vista.dialogs;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Option;
import es.valrarex.posplus.vista.MainActivity;

class EnterpriseInsertListener implements DialogInterface.OnClickListener {

    final EnterpriseEditActivity activity;
    final EditText text;

    EnterpriseInsertListener(final EnterpriseEditActivity activity,
            final EditText text) {
        super();
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final Option option = new Option();
        option.setName(this.text.getText().toString());

        // Only a returned id above 0 counts as a stored row; on 0 or less no message is shown and
        // nothing else changes.
        final long localId = MainActivity.posApp.getDataManager().getTypeVatDao().insert(option.toArray());
        if (localId > 0) {
            Toast.makeText(activity,
                    activity.getResources().getString(
                            R.string.dialog_message_inserted_succesfully),
                    Toast.LENGTH_LONG).show();
            // The id is written into the option before it enters the table and before the adapter
            // looks it up.
            option.setId(String.valueOf(localId));
            MainActivity.posApp.getDataManager().getTypeVatTable().addItem(option);
            activity.vatTypeView.setText(option.toString());
            activity.vatTypeAdapter.refresh();
            activity.vatTypeAdapter.findPosition(option.getIdValue());
        }
    }

}
