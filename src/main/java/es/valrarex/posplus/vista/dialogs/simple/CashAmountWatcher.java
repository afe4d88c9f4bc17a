/*
 * Keeps a shared PriceTag in step with an amount text field: after each edit the text is stored
 * through setAmount, and the DialCashClose it was given is asked to recompute its totals.
 */
package es.valrarex.posplus.vista.dialogs.simple;

import android.text.Editable;
import android.text.TextWatcher;

import es.valrarex.posplus.model.PriceTag;

class CashAmountWatcher implements TextWatcher {
    final PriceTag amountHolder;
    final DialCashClose cashClose;

    CashAmountWatcher( DialCashClose cashClose, final PriceTag amountHolder ) {
        this.cashClose = cashClose;
        this.amountHolder = amountHolder;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String string = editable.toString();
        // A cleared field or a lone dot counts as zero instead of handing it to setAmount.
        if (string.isEmpty() || string.equals(".")) string = "0.00";
        amountHolder.setAmount(string);
        // Comes after setAmount so that updateTotals sees the amount just stored.
        this.cashClose.updateTotals();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
