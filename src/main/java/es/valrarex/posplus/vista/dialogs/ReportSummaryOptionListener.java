/*
 * Runs the action picked from a report's option list, using the owning ReportSummaryDialog's
 * context and UI handler for each export, print, date, customer, conversion, refund or delete job.
 * Options 0, 2 and 4 close the option dialog afterwards. Every other index returns and leaves it
 * open.
 */
package es.valrarex.posplus.vista.dialogs;

import android.content.DialogInterface;
import android.content.Intent;

import es.valrarex.posplus.model.Report2;
import es.valrarex.posplus.utils.DialogFactory;
import es.valrarex.posplus.utils.connection.PrintDispatcher;
import es.valrarex.posplus.utils.receipt.ReceiptJobs;
import es.valrarex.posplus.utils.report.ReportExporter;

class ReportSummaryOptionListener implements DialogInterface.OnClickListener{
	final ReportSummaryDialog dialog;
	final Report2 summary;

	/**
	 * Index of the report in the dialog's reports list, used only when deleting.
	 */
	final int position;

	ReportSummaryOptionListener(
			final ReportSummaryDialog reportsummarydialog,
			Report2 report, final int position) {
		this.dialog  = reportsummarydialog;
		this.summary = report;
		this.position = position;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int optionPosition) {

		// The parameter named dialog is the option list itself and shadows the field, while
		// this.dialog is the owning report dialog.
		switch(optionPosition){
		case 0:
			ReportExporter.exportDocumentAsync(this.dialog.context, this.dialog.uiHandler, summary);
			break;
			
		case 1:
			// Reports that ReceiptJobs cannot convert are printed by their type, and convertible
			// ones are printed with a copy.
			if(!ReceiptJobs.canConvert(summary)){
				PrintDispatcher.printSaleByType(this.dialog.context, this.dialog.uiHandler,summary);
			}else{
				PrintDispatcher.printSaleWithCopy(this.dialog.context, this.dialog.uiHandler,summary);
			}
			return; //Don't cancel the dialog
		case 2:
			ReportExporter.exportDocumentAsyncFlagged(this.dialog.context, this.dialog.uiHandler, summary, true);
			break;
		case 3:
			DialogFactory.createDatePickerWithDate(this.dialog.context, this.dialog.uiHandler, 13104, summary.getCurrentDate()).show();
			return;
		case 4:
			//Set customer for selected report
			//launch a customer selection activity
			final Intent getCustomerIntent = 
			new Intent(this.dialog.context, CustomerSelectionActivity.class);

			this.dialog.startActivityForResult(getCustomerIntent, 513);
			break;
		case 5:
			ReceiptJobs.startConvertJob(this.dialog.context, this.dialog.uiHandler, summary, 2L);
			return; //Return, don't cancel the dialog
		case 6:
			ReceiptJobs.startRefundJob(this.dialog.context, this.dialog.uiHandler, summary);
			return;
		case 7:
			//Delete receipt
			ReceiptJobs.startDeleteJob(this.dialog.context, this.dialog.uiHandler, summary);
			// The row leaves the list right after the delete job starts, and the adapter is then
			// notified so the list redraws, so position must still match the list at this point.
			this.dialog.reports.remove(position);
			this.dialog.reportAdapter.notifyDataSetChanged();

			return; //Dialog is not dismissed
		default:
			return; //Don't cancel either
		}

		dialog.cancel();

	}
}
