/*
 * Confirm handler for deleting the tax at the owner's position. It removes the tax from the
 * database and from the cached tax table, then refreshes the list. The confirmation dialog is
 * dismissed in every case.
 */
package es.valrarex.posplus.vista.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Discount;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.vista.MainActivity;

class TaxDeleteConfirmListener implements DialogInterface.OnClickListener {
    final TaxOptionsListener owner;
    final AlertDialog dialog;
    TaxDeleteConfirmListener(TaxOptionsListener own, AlertDialog dial){this.owner=own; dialog=dial;}

    @Override
    public void onClick(DialogInterface dial, int which) {
        Discount data = (Discount) MainActivity.posApp.getDataManager()
                .getTaxTable().getItems().get(owner.position);
        // Long.parseLong throws NumberFormatException if the stored id is not numeric.
        long id = Long.parseLong(data.getId());
        // Only stored entries that are not the default may be deleted; the default one or those
        // without a positive id get a warning toast.
        if(id>0 && !data.isDefault()){
            if (MainActivity.posApp.getDataManager()
                    .getTaxDao()
                    .deleteById(id) > 0) {
                // The cached entry is removed only when the database reports at least one deleted
                // row, which keeps the table and storage in step.
                MainActivity.posApp.getDataManager()
                        .getTaxTable().getItems().remove(owner.position);
                owner.activity.adapter
                        .findPosition(-1L);
                owner.activity.adapter.refresh();
            }
            // The list is redrawn even when the delete removed no row.
            owner.activity.adapter.notifyDataSetChanged();
        }
        else
            CommonUtils.showToast(owner.activity.context, R.string.message_warning_defaultvalues);
        dialog.dismiss();
    }
}
