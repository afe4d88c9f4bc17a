/*
 * Orders reports by report type descending, then by id descending, both parsed as integers: type 2
 * sorts before type 1, and within a type id 7 before id 5. Non-numeric values throw
 * NumberFormatException.
 */
package es.valrarex.posplus.vista.adapters;

import es.valrarex.posplus.model.Report2;

import java.util.Comparator;

class ReportComparator implements Comparator<Report2> {
    final ReportAdapter adapter;

    ReportComparator(ReportAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int compare(Report2 lhs, Report2 rhs) {
        if (Integer.parseInt(lhs.getIdReportType()) > Integer.parseInt(rhs.getIdReportType())) {
            return -1;
        }
        if (Integer.parseInt(lhs.getIdReportType()) < Integer.parseInt(rhs.getIdReportType())) {
            return 1;
        }

        if (Integer.parseInt(lhs.getId()) > Integer.parseInt(rhs.getId())) {
            return -1;
        }
        if (Integer.parseInt(lhs.getId()) < Integer.parseInt(rhs.getId())) {
            return 1;
        }

        return 0;
    }
}
