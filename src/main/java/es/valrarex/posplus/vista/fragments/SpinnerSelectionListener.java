/*
 * When a work session is picked in the spinner, loads the reports between its open and close dates
 * into the fragment's history list, with progress reported through the fragment's load handler.
 */
package es.valrarex.posplus.vista.fragments;

import android.view.View;
import android.widget.AdapterView;

import es.valrarex.posplus.model.Product;
import es.valrarex.posplus.utils.DateUtils;
import es.valrarex.posplus.vista.MainActivity;

class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    final WorkSessionHistoryFragment fragment;

    SpinnerSelectionListener(final WorkSessionHistoryFragment workSessionHistoryFragment) {
        fragment = workSessionHistoryFragment;
    }

    @Override
    public void onItemSelected(final AdapterView<?> parent,
                               final View view,
                               final int position,
                               final long id) {
        Product product;
        String strFrom;
        String strTo;

        product = (Product) parent.getItemAtPosition(position);
        strFrom = product.getOpenDate();
        // An empty close date is replaced by today plus one day, so the range runs from the open
        // date through all of today.
        strTo = product.getCloseDate().isEmpty() ? DateUtils.addDays(DateUtils.getToday(), 1) : product.getCloseDate();
        MainActivity.posApp.getDataManager().getReportDao().loadByDateRange(fragment.loadHandler, fragment.historyItems, strFrom, strTo);
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent) {
    }
}
