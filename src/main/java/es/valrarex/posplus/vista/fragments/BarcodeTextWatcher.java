/*
 * Watches a barcode input field and acts once the text ends in a newline, as a scanner sends after
 * a code. It then upper-cases the text, strips the newlines and walks the item table of the
 * fragment's data manager looking for the first item whose barcode matches exactly; on a match it
 * beeps and refreshes the sale.
 */
package es.valrarex.posplus.vista.fragments;

import android.text.Editable;
import android.text.TextWatcher;

import es.valrarex.posplus.model.Item2;

/**
 * Clase que se encarga de detectar el enter cuando se introduce un código de barras
 *
 */
class BarcodeTextWatcher implements TextWatcher {
    final PosFragment fragment;

    BarcodeTextWatcher(final PosFragment itemGridFragment2) {
        fragment = itemGridFragment2;
    }

    @Override
    public void afterTextChanged(final Editable s) {
        String barcode;
        Item2 item;
        int size;
        if (s.length() > 0) {
            barcode = s.toString().toUpperCase();

            // Only text whose last character is a newline is looked up, so partial input typed key
            // by key is ignored.
            if (s.charAt(s.length() - 1) == '\n') {
                barcode = barcode.replace("\n", "");
                boolean find = false;

                size = fragment.posApp.getDataManager().getItemTable().getItems().size();

                for (int i = 0; !find && i < size; i++) {
                    item = fragment.posApp.getDataManager().getItemTable().getItems().get(i);
                    if (!find && item.getBarcode().equals(barcode)) {
                        if (item != null) {
                            fragment.playBeep();
                            fragment.refreshSale();
                        }
                        find = true;
                    }
                }
            }
        }
    }


    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                  final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before,
                              final int count) {
    }
}
