/*
 * Swaps the history view when the header spinner changes, showing a WorkSessionHistoryFragment for
 * position 1 and a DateRangeHistoryFragment for any other position. Each selection builds a new
 * fragment and replaces the container's content, so the previous search fields are not kept.
 */
package es.valrarex.posplus.vista.fragments;

import android.view.View;
import android.widget.AdapterView;

import es.valrarex.posplus.R;

class ReportTypeSelectedListener implements AdapterView.OnItemSelectedListener {
    final HistoryFragment fragment;

    ReportTypeSelectedListener(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if(position != 1) {
            this.fragment.currentFragment = new DateRangeHistoryFragment();
        } else {
            this.fragment.currentFragment = new WorkSessionHistoryFragment();
        }

        this.fragment.getActivity().getFragmentManager().beginTransaction().replace(R.id.activity_main_fl_container, this.fragment.currentFragment).commit();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
