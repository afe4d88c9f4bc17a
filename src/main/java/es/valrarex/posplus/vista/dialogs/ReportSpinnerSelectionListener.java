package es.valrarex.posplus.vista.dialogs;

import android.view.View;
import android.widget.AdapterView;

import es.valrarex.posplus.model.Report;

/**
 * Reloads the summary for the current customer when the report type changes. It does nothing until
 * customerId is above 0.
 */
class ReportSpinnerSelectionListener implements AdapterView.OnItemSelectedListener{
	final ReportSummaryDialog dialog;
	ReportSpinnerSelectionListener(ReportSummaryDialog dialog)
	{
		this.dialog = dialog;
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		if(dialog.customerId > 0)
		{
			dialog.typeAdapter.getItem(position);
			// The report is looked up by the spinner position. It loads only when the report id
			// is positive.
			long reportId = ((Report)dialog.typeAdapter.getItem(position)).getIdValue();
			if(reportId > 0)
				dialog.loadByCustomer(String.valueOf(dialog.customerId), String.valueOf(reportId));
		}
		
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
