/*
 * Shows exactly one search panel on the date-range screen. The barcode radio button shows the
 * report-number panel, and any other checked id, including -1 when the group is cleared, shows the
 * dates panel.
 */
package es.valrarex.posplus.vista.fragments;

import android.view.View;
import android.widget.RadioGroup;

import es.valrarex.posplus.R;

class SearchTypeCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final DateRangeHistoryFragment fragment;

    SearchTypeCheckedListener(DateRangeHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if(checkedId != R.id.fh_rbtn_barcode) {
            this.fragment.barcodeOptions.setVisibility(View.GONE);
            this.fragment.datesOptions.setVisibility(View.VISIBLE);
        } else {
            this.fragment.datesOptions.setVisibility(View.GONE);
            this.fragment.barcodeOptions.setVisibility(View.VISIBLE);
        }

    }
}
