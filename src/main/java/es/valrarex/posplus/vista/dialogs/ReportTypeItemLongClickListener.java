/*
 * On a long press in the report type list, does the same id lookup and redraw as a tap, then opens
 * the options dialog for that row.
 */
package es.valrarex.posplus.vista.dialogs;

import android.view.View;
import android.widget.AdapterView;

import es.valrarex.posplus.model.Report;

class ReportTypeItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final ReportTypeManActivity activity;

	ReportTypeItemLongClickListener(ReportTypeManActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int index, long id) {
		Report report = (Report) activity.adapter.getItem(index);
		long idReport = Long.parseLong(report.getId());
		activity.adapter.findPositionById(idReport);
		activity.adapter.notifyDataSetChanged();
		activity.showOptionsDialog(index);
		// Returning true consumes the long press, so it is not also handled as a tap.
		return true;
	}
}
