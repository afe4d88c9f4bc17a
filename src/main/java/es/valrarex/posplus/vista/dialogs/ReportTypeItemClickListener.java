/*
 * On a tap in the report type list, looks up the tapped report's numeric id in the activity's
 * adapter and has the list redraw.
 */
package es.valrarex.posplus.vista.dialogs;

import android.view.View;
import android.widget.AdapterView;

import es.valrarex.posplus.model.Report;

class ReportTypeItemClickListener implements AdapterView.OnItemClickListener {

	final ReportTypeManActivity activity;


	ReportTypeItemClickListener(ReportTypeManActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
		Report report = (Report) activity.adapter.getItem(index);
		// Long.parseLong throws NumberFormatException if the report id is not a whole number.
		long idReport = Long.parseLong(report.getId());
		activity.adapter.findPositionById(idReport);
		activity.adapter.notifyDataSetChanged();
	}
}
