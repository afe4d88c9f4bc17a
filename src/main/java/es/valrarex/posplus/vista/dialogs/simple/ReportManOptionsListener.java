/*
 * Runs the action picked by index from a report's options list against the Report2 given at
 * construction, through the fragment's context and handler. Indexes 0 and 2 start asynchronous
 * exports, 1 prints, 3 shows a date picker seeded with the report's date under code 13104, 4
 * starts customer selection for result 513, 5 starts a conversion job and 6 a refund job. Other
 * indexes do nothing.
 */
package es.valrarex.posplus.vista.dialogs.simple;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import es.valrarex.posplus.model.Report2;
import es.valrarex.posplus.utils.DialogFactory;
import es.valrarex.posplus.utils.connection.PrintDispatcher;
import es.valrarex.posplus.utils.receipt.ReceiptJobs;
import es.valrarex.posplus.utils.report.ReportExporter;
import es.valrarex.posplus.vista.dialogs.CustomerSelectionActivity;

class ReportManOptionsListener implements DialogInterface.OnClickListener {
    final Report2 reportItem;
    final DialReportManCWD fragment;

    ReportManOptionsListener( DialReportManCWD dialReportManCWD, Report2 report2 ) {
        this.fragment = dialReportManCWD;
        this.reportItem = report2;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int position ) {
        switch ( position ) {
            case 0:
                // The export runs asynchronously and the options dialog is cancelled right away;
                // index 2 does the same with the flag set to true.
                ReportExporter.exportDocumentAsync(
                        this.fragment.context, this.fragment.handler, this.reportItem);
                dialog.cancel();
                break;
            case 1:
                // Reports that canConvert accepts print with a copy; the others print according to
                // their type.
                if ( ReceiptJobs.canConvert(this.reportItem) ) {
                    PrintDispatcher.printSaleWithCopy(
                            this.fragment.context, this.fragment.handler, this.reportItem);
                } else {
                    PrintDispatcher.printSaleByType(
                            this.fragment.context, this.fragment.handler, this.reportItem);
                }
                break;
            case 2:
                ReportExporter.exportDocumentAsyncFlagged(
                        this.fragment.context, this.fragment.handler, this.reportItem, true);
                dialog.cancel();
                break;
            case 3:
                // The handler and 13104 are passed to the date picker; this listener does not wait
                // for the result.
                Dialog dialog2 = DialogFactory.createDatePickerWithDate(
                        this.fragment.context, this.fragment.handler, 13104,
                        this.reportItem.getCurrentDate()
                );
                dialog2.show();
                break;
            case 4:
                this.fragment.startActivityForResult(
                        new Intent( this.fragment.context, CustomerSelectionActivity.class),
                        513 );
                // Only cases 0, 2 and 4 cancel the dialog from here.
                dialog.cancel();
                break;
            case 5:
                ReceiptJobs.startConvertJob(
                        this.fragment.context, this.fragment.handler, this.reportItem,
                        2L
                );
                break;
            case 6:
                ReceiptJobs.startRefundJob(
                        this.fragment.context, this.fragment.handler, this.reportItem);
                break;
            default:
                break;
        }
    }
}
