/*
 * Keeps the report-type spinner's chosen position in the fragment's adapter, where the date search
 * reads it back as the KSUMMRTYPE extra. When nothing is selected, the last stored position stays.
 */
package es.valrarex.posplus.vista.fragments;

import android.view.View;
import android.widget.AdapterView;

class ReportSpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
    final DateRangeHistoryFragment fragment;

    ReportSpinnerSelectedListener(DateRangeHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        this.fragment.reportTypeAdapter.setSelectedPosition(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
