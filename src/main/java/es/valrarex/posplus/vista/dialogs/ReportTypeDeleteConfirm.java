/*
 * Handles the Yes button of the report type delete confirmation. It reads the type at the owner's
 * row position, deletes it through getReptypeDao and removes it from the in-memory list. It then
 * refreshes the adapter and dismisses the dialog whichever branch ran.
 */
package es.valrarex.posplus.vista.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Report;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.vista.MainActivity;

class ReportTypeDeleteConfirm implements DialogInterface.OnClickListener {
    final ReportTypeOptionsListener owner;
    final AlertDialog               parent;

    ReportTypeDeleteConfirm(ReportTypeOptionsListener owner, AlertDialog dialog){
        this.owner   = owner;
        this.parent  = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Report item;

        long id;

        item = MainActivity.posApp.getDataManager().getReptypeTable().getItems().get(owner.position);
        // The stored id is a string, so "5" parses to 5, while a non-numeric id throws
        // NumberFormatException before anything changes.
        id   = Long.parseLong(item.getId());

        // Only stored rows (id above zero) that are not the default type are deleted. Anything
        // else only gets the warning toast.
        if(id > 0 && !item.isDefault()) {
            if (MainActivity.posApp.getDataManager().getReptypeDao().deleteById(id) > 0) {
                // Removal from the list happens only when the DAO reports a deleted row, so a
                // failed delete leaves the list and the store matching.
                MainActivity.posApp.getDataManager().getReptypeTable().getItems().remove(owner.position);

                owner.activity.adapter.findPositionById(-1);
                owner.activity.adapter.refresh();
            }
            owner.activity.adapter.notifyDataSetChanged();
        } else {
            CommonUtils.showToast(owner.activity.context, R.string.message_warning_defaultvalues);
        }
        parent.dismiss();
    }
}
