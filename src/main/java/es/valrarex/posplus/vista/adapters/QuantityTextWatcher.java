package es.valrarex.posplus.vista.adapters;

import android.text.Editable;
import android.text.TextWatcher;

import es.valrarex.posplus.vista.MainActivity;

/**
 * Watches a quantity field. In the quantity dialog of the sale grid it keeps the shared one-element
 * array in step with the typed text; on a ticket line it asks the main screen to refresh the
 * totals (message 706), like QuantityKeyListener.
 */
class QuantityTextWatcher implements TextWatcher {

    final SaleGridAdapter3 gridAdapter;
    final double[] quantity;
    final ReportAdapter2 reportAdapter;

    QuantityTextWatcher(SaleGridAdapter3 adapter, double[] quantity) {
        this.gridAdapter = adapter;
        this.quantity = quantity;
        this.reportAdapter = null;
    }

    QuantityTextWatcher(ReportAdapter2 adapter) {
        this.gridAdapter = null;
        this.quantity = null;
        this.reportAdapter = adapter;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (quantity != null) {
            String txt = s.toString();
            // Parsed like QuantityKeyListener: a bare sign or separator, or an empty field, counts
            // as 0 and a comma is read as the decimal point.
            quantity[0] = txt.isEmpty() || txt.equals("-") || txt.equals("+") || txt.equals(".") ||
                    txt.equals(",") || txt.equals("-.") || txt.equals("+.") || txt.equals("-,") || txt.equals("+,") ?
                    0 : Double.parseDouble(txt.replace(",", "."));
        } else {
            MainActivity.mainHandler.sendEmptyMessage(706);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
