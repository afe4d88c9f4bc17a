/*
 * Raises a report line's quantity by one when its plus control is tapped. It shows the new value
 * in the row's quantity field with the owner's separators. Then it sends message 706 to the main
 * handler, as the decrement and key listeners do.
 */
package es.valrarex.posplus.vista.adapters;

import android.view.View;
import android.widget.EditText;

import es.valrarex.posplus.model.ReportItem;
import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.vista.MainActivity;

class IncrementListener implements View.OnClickListener {

    final ReportAdapter2 owner;
    final ReportItem item;
    final EditText quantityField;

    IncrementListener(ReportAdapter2 owner, ReportItem item, EditText quantityField) {
        this.owner = owner;
        this.item = item;
        this.quantityField = quantityField;
    }

    @Override
    public void onClick(View v) {
        double value = item.getQuantityAsDouble() + 1.0;
        // Stored with String.valueOf of a double, so 3.0 becomes "3.0". The text field shows the
        // formatted form.
        item.setQuantity(String.valueOf(value));
        quantityField.setText(
                MoneyFormat.formatQuantityWithSeparators(owner.getContext(), item.getQuantity())
        );
        MainActivity.mainHandler.sendEmptyMessage(706);
    }
}
