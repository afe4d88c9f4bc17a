/*
 * Runs the option picked from the extended options menu for one report, chosen by row index. The
 * options are export, PDF, date picker, customer picker, convert and delete, and rows 4, 6 and 7
 * only show an under-development toast. The report and its list position are kept so that delete
 * can also drop the row from the dialog's list.
 */
package es.valrarex.posplus.vista.dialogs;

import android.content.DialogInterface;
import android.content.Intent;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Report2;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.utils.DialogFactory;
import es.valrarex.posplus.utils.receipt.ReceiptJobs;
import es.valrarex.posplus.utils.receipt.SalesReport;

class ReportSummaryExtendedOptionsListener implements DialogInterface.OnClickListener {

	final ReportSummaryDialog dialog;
	final Report2 report;
	final int position;

	ReportSummaryExtendedOptionsListener(ReportSummaryDialog dialog, Report2 report, int position) {
		this.dialog = dialog;
		this.report = report;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface listener, int index) {

		switch (index) {
			case 0:
				SalesReport.startInvoiceExportTask(dialog.context, dialog.uiHandler, report);
				break;
			case 1:
				SalesReport.generatePdf(dialog.context, dialog.uiHandler, report, true);
				break;
			case 2:
				DialogFactory.createDatePickerWithDate(dialog.context, dialog.uiHandler, 0x3330, report.getCurrentDate()).show();
				break;
			case 3:
				Intent itn = new Intent(dialog.context, CustomerSelectionActivity.class);
				// Request code 0x201 marks the customer pick when its result comes back. The
				// options menu is cancelled right after the picker is started.
				dialog.startActivityForResult(itn, 0x201);
				listener.cancel();
				break;
			case 6:
			case 7:
			case 4:
				CommonUtils.showToast(dialog.context, R.string.message_under_development);
				break;
			case 5:
				// This menu passes 2L to the convert job, while ReportSummaryOptionsListener
				// passes 4L for its convert row.
				ReceiptJobs.startConvertJob(dialog.context, dialog.uiHandler, report, 2L);
				break;
			case 8:
				ReceiptJobs.startDeleteJob(dialog.context, dialog.uiHandler, report);
				// position must still index this report in dialog.reports. The row is removed as
				// soon as the job is started, without waiting on its outcome.
				dialog.reports.remove(position);
				dialog.reportAdapter.notifyDataSetChanged();
				break;
			default:
				break;
		}
	}
}
