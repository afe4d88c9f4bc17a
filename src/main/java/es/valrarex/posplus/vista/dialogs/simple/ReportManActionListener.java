/*
 * Runs the action picked by index from a report's menu, using the fragment's context and handler
 * and the Report2 given at construction. Index 0 starts an invoice export, 1 and 2 build PDFs
 * through SalesReport, 3 shows a date picker seeded with the report's date under code 13104, 4
 * starts customer selection for result 513, and 5 starts a refund job. Other indexes do nothing.
 */
package es.valrarex.posplus.vista.dialogs.simple;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import es.valrarex.posplus.model.Report2;
import es.valrarex.posplus.utils.DialogFactory;
import es.valrarex.posplus.utils.receipt.ReceiptJobs;
import es.valrarex.posplus.utils.receipt.SalesReport;
import es.valrarex.posplus.vista.dialogs.CustomerSelectionActivity;

class ReportManActionListener implements DialogInterface.OnClickListener {
    final Report2 reportItem;
    final DialReportManCWD fragment;
    final int option;

    ReportManActionListener(DialReportManCWD dialReportManCWD, final Report2 report2, final int option) {
        this.fragment = dialReportManCWD;
        this.reportItem = report2;
        this.option = option;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int position) {
        switch (position) {
            case 0:
                SalesReport.startInvoiceExportTask( this.fragment.context, this.fragment.handler, this.reportItem );
                break;
            case 1:
                // option only matters here: with 2 it starts startInvoicePdfTask with false, and
                // any other value falls into case 2 and calls generatePdf with true.
                if (this.option == 2) {
                    SalesReport.startInvoicePdfTask(this.fragment.context, this.fragment.handler, this.reportItem, false);
                    break;
                }
                // falls through
            case 2:
                SalesReport.generatePdf(this.fragment.context, this.fragment.handler, this.reportItem, true);
                break;
            case 3: {
                final Dialog dialog2 = DialogFactory.createDatePickerWithDate(
                        this.fragment.context, this.fragment.handler, 13104,
                        this.reportItem.getCurrentDate());
                dialog2.show();
                break;
            }
            case 4:
                this.fragment.startActivityForResult(new Intent(this.fragment.context, CustomerSelectionActivity.class), 513);
                // The only case that cancels the menu dialog itself.
                dialog.cancel();
                break;
            case 5:
                ReceiptJobs.startRefundJob(this.fragment.context, this.fragment.handler, this.reportItem);
                break;
            default:
                break;
        }
    }
}
