/*
 * Lowers by one the quantity in the one-element array shared with the quantity dialog, never below
 * zero, and shows it with three decimals.
 */
package es.valrarex.posplus.vista.adapters;

import android.view.View;
import android.widget.EditText;

import es.valrarex.posplus.utils.MoneyFormat;

/**
 * Cuando se toca el botón '-' del diálogo.
 */
class DialogMinusClickListener implements View.OnClickListener {

    final SaleGridAdapter3 adapter;
    final EditText quantityField;
    final double[] quantity;

    DialogMinusClickListener(SaleGridAdapter3 adapter, double[] quantity, EditText quantityField) {
        this.adapter = adapter;
        this.quantity = quantity;
        this.quantityField = quantityField;
    }

    @Override
    public void onClick(View v) {
        quantity[0]--;
        // Clamps after subtracting, so 0.4 becomes -0.6 and then 0.
        quantity[0] = (0 <= quantity[0]) ? quantity[0] : 0;
        quantityField.setText(MoneyFormat.formatThreeDecimals(String.valueOf(quantity[0])));
    }

}
