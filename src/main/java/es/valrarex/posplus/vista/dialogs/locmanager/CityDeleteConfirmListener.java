/*
 * Positive button of the city delete confirmation. The city at the options listener's position
 * gives its code as the id, and the city DAO deletes that row. On success the row is removed from
 * the in-memory city table, and the adapter's selection is cleared before it reloads.
 */
package es.valrarex.posplus.vista.dialogs.locmanager;

import android.app.AlertDialog;
import android.content.DialogInterface;

import es.valrarex.posplus.model.Item;
import es.valrarex.posplus.vista.MainActivity;

class CityDeleteConfirmListener implements DialogInterface.OnClickListener {
    final CityOptionsListener listener;
    final AlertDialog dialog;

    CityDeleteConfirmListener(final CityOptionsListener listener, final AlertDialog dialog) {
        super();
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        final long locId = Long.parseLong(
                MainActivity.posApp.getDataManager().getCityTable().getItems().get(listener.position).getCode());
        // A code of 0 or less, or a delete reporting no rows, skips the table change; the adapter
        // is still notified and the dialog dismissed.
        if (locId > 0) {
            if (MainActivity.posApp.getDataManager().getCityDao().deleteById(locId) > 0) {
                MainActivity.posApp.getDataManager().getCityTable().getItems().remove(listener.position);
                listener.fragment.adapter.selectById(-1L);
                listener.fragment.adapter.reload();
            }
        }
        listener.fragment.adapter.notifyDataSetChanged();
        dialog.dismiss();
    }
}
