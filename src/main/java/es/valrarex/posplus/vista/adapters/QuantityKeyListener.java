/*
 * Keeps a report line's quantity in step with its text field. On each key event the field's text
 * is parsed and stored, then message 706 is sent to the main handler.
 */
package es.valrarex.posplus.vista.adapters;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import es.valrarex.posplus.model.ReportItem;
import es.valrarex.posplus.vista.MainActivity;

class QuantityKeyListener implements View.OnKeyListener {

    final ReportAdapter2 owner;
    final EditText quantityField;
    final ReportItem item;

    QuantityKeyListener(ReportAdapter2 owner, EditText quantityField, ReportItem item) {
        this.owner = owner;
        this.quantityField = quantityField;
        this.item = item;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        String txt = quantityField.getText().toString();
        // A lone sign or separator, or a sign followed by a separator, counts as 0. Commas become
        // dots, so "2,5" stores 2.5.
        double quantity = txt.isEmpty() || txt.equals("-") || txt.equals("+") || txt.equals(".") ||
                txt.equals(",") || txt.equals("-.") || txt.equals("+.") || txt.equals("-,") || txt.equals("+,") ?
                0 : Double.parseDouble(txt.replace(",", "."));
        item.setQuantity(String.valueOf(quantity));
        MainActivity.mainHandler.sendEmptyMessage(706);
        // Returning false lets the field still handle the key itself.
        return false;
    }
}
