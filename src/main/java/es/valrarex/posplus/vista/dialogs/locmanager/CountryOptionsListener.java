/*
 * Acts on the entry picked from the country options menu for the row at position. Entry 0 opens
 * LocManUpdateActivity for that row, 1 stores a copy of the country through the country DAO, and 2
 * asks for confirmation before CountryDeleteConfirmListener deletes it. Positions index the
 * in-memory country table, and the results show in the CountriesFragment's adapter.
 */
package es.valrarex.posplus.vista.dialogs.locmanager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Item;
import es.valrarex.posplus.utils.DialogFactory;
import es.valrarex.posplus.vista.MainActivity;
import es.valrarex.posplus.vista.dialogs.LocManUpdateActivity;

class CountryOptionsListener implements DialogInterface.OnClickListener {
    final CountriesFragment fragment;
    final int position;

    CountryOptionsListener(final CountriesFragment fragment, final int position) {
        super();
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        switch (which) {
            // Update
            case 0:
                final Intent updateIntent = new Intent(fragment.rootView.getContext(),
                        LocManUpdateActivity.class);
                // The update screen gets the row position and 0 under CSC_LOCMANAGER, where the
                // city listener passes 2 and the state listener 1. Request code 0x010C is one that
                // CountriesFragment.onActivityResult accepts.
                updateIntent.putExtra("POS_LOCMANAGER", position);
                updateIntent.putExtra("CSC_LOCMANAGER", 0);
                fragment.startActivityForResult(updateIntent, 0x010C);
                break;
            // Copy
            case 1:
                // The copy is loaded from the original's array form and its code is set to -1
                // before the insert. The code is then replaced by the id the DAO returns, so the
                // copy never carries the original's code.
                final Item itm = new Item();
                itm.loadFrom(MainActivity.posApp.getDataManager().getCountryTable().getItems().get(position).toArray());
                itm.setCode("-1");
                final long id = MainActivity.posApp.getDataManager().getCountryDao().insertRow(itm.toArray());
                if (id > 0) {
                    itm.setCode(String.valueOf(id));
                    MainActivity.posApp.getDataManager().getCountryTable().addItem(itm);
                    Toast.makeText(fragment.rootView.getContext(),
                            fragment.getResources().getString(
                                    R.string.dialog_message_copied_succesfully), Toast.LENGTH_LONG).show();
                    // Selecting the new id before reload marks the copy as the chosen row. A
                    // returned id of 0 or less adds nothing and only shows the not-copied message.
                    fragment.adapter.selectById(id);
                    fragment.adapter.reload();
                } else {
                    Toast.makeText(fragment.rootView.getContext(),
                            fragment.getResources().getString(R.string.dialog_message_no_copied),
                            Toast.LENGTH_LONG).show();
                }
                break;
            // Delete
            case 2:
                final AlertDialog deleteDialog = DialogFactory.createAlertDialog(fragment.rootView.getContext(),
                        fragment.getResources().getString(R.string.message_warning),
                        fragment.getResources().getString(
                                R.string.message_areyousuretodelete));
                // The same AlertDialog goes to both button listeners so each can dismiss it; the
                // confirm listener reaches the row through this listener's position and fragment.
                deleteDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                        fragment.getResources().getString(R.string.option_yes),
                        new CountryDeleteConfirmListener(this, deleteDialog));
                deleteDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                        fragment.getResources().getString(R.string.option_no),
                        new CountryDeleteCancelListener(this, deleteDialog));
                deleteDialog.show();
                break;
            default:
                break;
        }
    }
}
