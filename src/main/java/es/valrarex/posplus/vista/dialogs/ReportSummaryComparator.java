/*
 * Orders reports by report-type id from highest to lowest, then by report id from lowest to
 * highest, parsing both ids as integers.
 */
package es.valrarex.posplus.vista.dialogs;

import java.util.Comparator;

import es.valrarex.posplus.model.Report2;

class ReportSummaryComparator implements Comparator<Report2>{

	final ReportSummaryDialog dialog;

	ReportSummaryComparator(ReportSummaryDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public int compare(Report2 object, Report2 object2) {
		// Example: types "3" and "1" put the type-3 report first, and equal types with ids "5" and
		// "7" put id 5 first.
		if(Integer.parseInt(object.getIdReportType())>Integer.parseInt(object2.getIdReportType())){
			return -1;
		}else if(Integer.parseInt(object.getIdReportType())<Integer.parseInt(object2.getIdReportType())){
			return 1;
		}else if(Integer.parseInt(object.getId())>Integer.parseInt(object2.getId())){
			return 1;
		}else if(Integer.parseInt(object.getId())<Integer.parseInt(object2.getId())){
			return -1;
		}
		return 0;
	}

}
