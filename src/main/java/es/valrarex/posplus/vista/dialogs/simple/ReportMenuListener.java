/*
 * Turns a click on the long-press menu of one sales document into the matching job for that
 * document. Every branch takes the screen's context and handler from the fragment field, so
 * exports, PDFs, conversions and deletions report back as messages to that handler instead of
 * returning anything here. The document and the printer type are fixed at construction, and one
 * instance serves one menu.
 */
package es.valrarex.posplus.vista.dialogs.simple;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Report2;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.utils.DialogFactory;
import es.valrarex.posplus.utils.receipt.ReceiptJobs;
import es.valrarex.posplus.utils.receipt.SalesReport;
import es.valrarex.posplus.vista.dialogs.CustomerSelectionActivity;

/**
 * Full report menu (ten entries, in the order of DialReportManCWD.showReportMenu). The option is
 * the printer type and decides how entry 1 prints.
 */
class ReportMenuListener implements DialogInterface.OnClickListener {
    final Report2 reportItem;
    final DialReportManCWD fragment;
    final int option;

    ReportMenuListener(DialReportManCWD dialReportManCWD, final Report2 report2, final int option) {
        this.fragment = dialReportManCWD;
        this.reportItem = report2;
        this.option = option;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int position) {
        // The position is the index of the tapped entry. Positions 5, 7 and 8 only show a toast,
        // and any value outside 0 to 9 falls to default and does nothing.
        switch (position) {
            case 0:
                SalesReport.startInvoiceExportTask(this.fragment.context, this.fragment.handler, this.reportItem);
                break;
            case 1:
                // With printer type 2 the PDF goes to the network printer; otherwise entry 1
                // behaves like entry 2.
                if (this.option == 2) {
                    SalesReport.startInvoicePdfTask(this.fragment.context, this.fragment.handler, this.reportItem, false);
                    break;
                }
                // falls through
            case 2:
                SalesReport.generatePdf(this.fragment.context, this.fragment.handler, this.reportItem, true);
                break;
            case 3: {
                // The picker opens on the document's current date and answers through the handler
                // with message 13104, so the new date is applied outside this listener.
                final Dialog dialog2 = DialogFactory.createDatePickerWithDate(
                        this.fragment.context, this.fragment.handler, 13104,
                        this.reportItem.getCurrentDate());
                dialog2.show();
                break;
            }
            case 4:
                this.fragment.startActivityForResult(new Intent(this.fragment.context, CustomerSelectionActivity.class), 513);
                // Only this entry cancels the menu itself, because the customer choice comes back
                // later to the fragment under request 513.
                dialog.cancel();
                break;
            case 6:
                ReceiptJobs.startConvertJob(this.fragment.context, this.fragment.handler, this.reportItem, 2L);
                break;
            case 5:
            case 7:
            case 8:
                CommonUtils.showToast(this.fragment.context, R.string.message_under_development);
                break;
            case 9:
                // The handler reloads the list when the job ends (message 288).
                ReceiptJobs.startDeleteJob(this.fragment.context, this.fragment.handler, this.reportItem);
                break;
            default:
                break;
        }
    }
}
