/*
 * Adds an item by the code typed in the fragment's search field when an Enter key is pressed.
 */
package es.valrarex.posplus.vista.fragments;

import android.view.KeyEvent;
import android.view.View;

class EnterKeyListener implements View.OnKeyListener {
    final PosFragment fragment;

    EnterKeyListener(final PosFragment itemGridFragment2) {
        fragment = itemGridFragment2;
    }

    @Override
    public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
        String barcode;
        boolean result;

        barcode = fragment.itemSearch.getText().toString();
        result = false;

        // 66 and 160 are Android's Enter and numeric keypad Enter key codes; with an empty field
        // the event is left unconsumed.
        if (keyCode == 160 || keyCode == 66) {
            if (barcode.length() > 0) {
                fragment.addItemByCode(barcode);
                result = true;
            }

        }

        return result;
    }
}
