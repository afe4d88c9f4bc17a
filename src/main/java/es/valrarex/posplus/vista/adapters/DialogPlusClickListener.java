/*
 * Raises by one the quantity in the one-element array shared with the quantity dialog and shows it
 * with three decimals. There is no upper limit or stock check.
 */
package es.valrarex.posplus.vista.adapters;

import android.view.View;
import android.widget.EditText;

import es.valrarex.posplus.utils.MoneyFormat;

/**
 * Cuando se toca el botón '+' del diálogo.
 */
class DialogPlusClickListener implements View.OnClickListener {

    final SaleGridAdapter3 adapter;
    final EditText quantityField;
    final double[] quantity;

    DialogPlusClickListener(SaleGridAdapter3 adapter, double[] quantity, EditText quantityField) {
        this.adapter = adapter;
        this.quantity = quantity;
        this.quantityField = quantityField;
    }

    @Override
    public void onClick(View v) {
        // For example 2.5 becomes 3.5.
        quantity[0]++;
        quantityField.setText(MoneyFormat.formatThreeDecimals(String.valueOf(quantity[0])));
    }

}
