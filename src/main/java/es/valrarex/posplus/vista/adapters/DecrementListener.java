/*
 * Lowers a report line's quantity by one when its minus control is tapped. It writes the new
 * quantity back into the row's text field using the owner's separators. Then it sends message 706
 * to the main handler, the same code the increment and key listeners send.
 */
package es.valrarex.posplus.vista.adapters;

import android.view.View;
import android.widget.EditText;

import es.valrarex.posplus.model.ReportItem;
import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.vista.MainActivity;

class DecrementListener implements View.OnClickListener {

    final ReportAdapter2 owner;
    final ReportItem item;
    final EditText quantityField;

    DecrementListener(ReportAdapter2 owner, ReportItem item, EditText quantityField) {
        this.owner = owner;
        this.item = item;
        this.quantityField = quantityField;
    }

    @Override
    public void onClick(View v) {
        double value = item.getQuantityAsDouble() - 1.0;
        // Stored with String.valueOf of a double, so 1.0 becomes "1.0". The field shows the
        // formatted form instead.
        item.setQuantity(String.valueOf(value));
        quantityField.setText(
                MoneyFormat.formatQuantityWithSeparators(owner.getContext(), item.getQuantity())
        );
        MainActivity.mainHandler.sendEmptyMessage(706);
    }
}
