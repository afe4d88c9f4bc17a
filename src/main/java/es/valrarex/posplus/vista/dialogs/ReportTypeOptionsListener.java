/*
 * Reacts to the choice made in a report type's options list for one row. Item 0 opens
 * ReportTypeUpdateActivity with the row position, and item 1 stores a copy of the type as a new
 * non-default row. Item 2 opens a yes/no warning handled by ReportTypeDeleteConfirm and
 * ReportTypeDeleteCancel. Those handlers read the activity and position back from this object, so
 * the position must still match the in-memory list when Yes is pressed.
 */
package es.valrarex.posplus.vista.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Report;
import es.valrarex.posplus.utils.DialogFactory;
import es.valrarex.posplus.vista.MainActivity;

class ReportTypeOptionsListener implements DialogInterface.OnClickListener {
    final ReportTypeManActivity activity;
    final int         position;

    ReportTypeOptionsListener(ReportTypeManActivity activity, int position){
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any other index falls through and does nothing.
        switch(which){
            case 0:
                // Se edita.
                Intent intent;

                intent = new Intent(activity.getBaseContext(), ReportTypeUpdateActivity.class);
                // The extra holds the list position rather than the stored id, and 265 is the
                // request code returned with the result.
                intent.putExtra("POS_RTYPE", position);

                activity.startActivityForResult(intent, 265);

                break;
            case 1:
                Report item;

                // Se copia.
                item = new Report();

                // The source comes from the in-memory report type list at the position the menu
                // was opened for.
                item.copyFrom(MainActivity.posApp.getDataManager().getReptypeTable().getItems().get(position));

                // The copy must not keep the source's id, so -1 marks it as not yet stored, nor
                // the default flag, which only one type holds.
                item.setId(String.valueOf(-1));
                item.setIsDefault("0");

                // insert returns the new row id; zero or below counts as failure and only shows
                // the not-copied toast.
                long newId = MainActivity.posApp.getDataManager().getReptypeDao().insert(item.toArray());

                if(newId > 0) {
                    item.setId(String.valueOf(newId));

                    // Only a stored copy is added to the in-memory list, already carrying its new
                    // id; for example, 11 becomes "11".
                    MainActivity.posApp.getDataManager().getReptypeTable().addItem(item);

                    Toast.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.dialog_message_copied_succesfully), Toast.LENGTH_LONG).show();

                    // findPositionById gets the new id before refresh, whereas the delete path
                    // passes -1.
                    activity.adapter.findPositionById(newId);
                    activity.adapter.refresh();
                } else {
                    Toast.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.dialog_message_no_copied), Toast.LENGTH_LONG).show();
                }
                break;
            case 2:
                // Ha elegido Borrar, primero se pide confirmación.
                AlertDialog dialog2;

                dialog2 = DialogFactory.createAlertDialog(activity,
                              activity.getResources().getString(R.string.message_warning),
                              activity.getResources().getString(R.string.message_areyousuretodelete)
                          );
                dialog2.setButton(
                        DialogInterface.BUTTON_POSITIVE,
                        activity.getResources().getString(R.string.option_yes),
                        new ReportTypeDeleteConfirm(this, dialog2)
                );
                dialog2.setButton(
                        DialogInterface.BUTTON_NEGATIVE,
                        activity.getResources().getString(R.string.option_no),
                        new ReportTypeDeleteCancel(this, dialog2)
                );

                dialog2.show();
                break;
        }
    }


}
