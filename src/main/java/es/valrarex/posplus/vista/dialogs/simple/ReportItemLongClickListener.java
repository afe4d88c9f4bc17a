package es.valrarex.posplus.vista.dialogs.simple;

import android.view.View;
import android.widget.AdapterView;

import es.valrarex.posplus.model.Report;
import es.valrarex.posplus.model.Report2;
import es.valrarex.posplus.vista.MainActivity;

/**
 * Chooses the menu for a long-pressed report from its type, and remembers the report as the
 * fragment's selection.
 */
class ReportItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final DialReportManCWD fragment;

    ReportItemLongClickListener(DialReportManCWD dialReportManCWD) {
        this.fragment = dialReportManCWD;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long adapterId) {
        final Report2 report = (Report2) adapterView.getItemAtPosition(position);
        this.fragment.selectedReport = report;
        final Report type = MainActivity.posApp.getDataManager().getReptypeTable().findByKey(report.getIdReportTypeAsInt());
        // Receipt wins over the stockEdit flag. Types that do not edit stock always get the
        // delivery menu, whatever isChargeMoney returns.
        if (type.isReceipt()) {
            this.fragment.showInvoiceMenu(position, report);
        } else {
            if (type.isStockEdit()) {
                if (type.isChargeMoney()) {
                    this.fragment.showRefundMenu(position, report);
                } else {
                    this.fragment.showReportMenu(position, report);
                }
            } else {
                type.isChargeMoney();
                this.fragment.showDeliveryNoteConversionMenu(position, report);
            }
        }
        // Returning false leaves the long press unconsumed, so the list may still run its own
        // long-press handling.
        return false;
    }
}
