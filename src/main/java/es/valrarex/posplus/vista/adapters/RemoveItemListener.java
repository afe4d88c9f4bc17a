/*
 * Deletes a line from the current ticket when its remove control is tapped, then sends message 707
 * to the main handler. The line is removed by the list's own remove of the given item object.
 */
package es.valrarex.posplus.vista.adapters;

import android.view.View;

import es.valrarex.posplus.model.ReportItem;
import es.valrarex.posplus.vista.MainActivity;

class RemoveItemListener implements View.OnClickListener {

    final ReportAdapter2 owner;
    final ReportItem item;

    RemoveItemListener(ReportAdapter2 owner, ReportItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        MainActivity.posApp.getStore().getCurrentTicket().getItems().remove(item);
        MainActivity.mainHandler.sendEmptyMessage(707);
    }
}
