/*
 * Handles a tap in ReportSummaryDialog's options list for one report. The tapped index picks an
 * action on that Report2, and each action runs with the dialog's context and uiHandler. Indices 0
 * to 5 export the invoice, build a PDF, open a date picker preset to the report's date, open
 * customer selection for a result, start a refund, or start a delete and drop the row. Any other
 * index does nothing. The position is the report's row in dialog.reports, and only the delete case
 * uses it.
 */
package es.valrarex.posplus.vista.dialogs;

import android.content.DialogInterface;
import android.content.Intent;

import es.valrarex.posplus.model.Report2;
import es.valrarex.posplus.utils.DialogFactory;
import es.valrarex.posplus.utils.receipt.ReceiptJobs;
import es.valrarex.posplus.utils.receipt.SalesReport;

class ReportOptionListener implements DialogInterface.OnClickListener {
    final ReportSummaryDialog dialog;
    final Report2 item;
    final int position;

    ReportOptionListener(ReportSummaryDialog dialog, Report2 item, int position) {
        this.dialog = dialog;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int conta) {
        switch (conta) {
            case 0:
                    SalesReport.startInvoiceExportTask(dialog.context, dialog.uiHandler, item);
                break;
            case 1:
                    SalesReport.generatePdf(dialog.context, dialog.uiHandler, item, true);
                break;
            case 2:
                // CAMBIAR LA FECHA
                    DialogFactory.createDatePickerWithDate(dialog.context, dialog.uiHandler, 13104, item.getCurrentDate()).show();
                break;
            case 3:
                // ASIGNAR CLIENTE
                    Intent loadCustomerIntent = new Intent(dialog.context, CustomerSelectionActivity.class);
                    // The chosen customer comes back to the dialog under request code 513. Only
                    // this case cancels the options dialog, and it does so after launching.
                    dialog.startActivityForResult(loadCustomerIntent, 513);
                    dialogInterface.cancel();
                break;
            case 4:
                    ReceiptJobs.startRefundJob(dialog.context, dialog.uiHandler, item);
                break;
            case 5:
                // BORRAR Y QUITAR DEL LISTADO
                    ReceiptJobs.startDeleteJob(dialog.context, dialog.uiHandler, item);
                    // The row is removed from dialog.reports by position, and the adapter redrawn,
                    // right after startDeleteJob returns. No outcome of the job is checked first.
                    dialog.reports.remove(position);
                    dialog.reportAdapter.notifyDataSetChanged();
                break;
        }
    }   //END onClick
}   //END CLASS
