/*
 * Runnable that rewrites a price EditText with the given text, truncated by MoneyFormat to the
 * decimals set in the preferences of the activity's app context.
 */
package es.valrarex.posplus.vista.dialogs;

import android.widget.EditText;

import es.valrarex.posplus.utils.MoneyFormat;

class FormatTextRunnable implements Runnable {
    final ItemUpdateActivity activity;
    final EditText textField;
    final String text;

    FormatTextRunnable(ItemUpdateActivity activity, EditText textField, String text) {
        this.activity = activity;
        this.textField = textField;
        this.text = text;
    }   //END FormatTextRunnable

    @Override
    public void run() {
        // The activity's priceWatcher is detached around setText so that this programmatic change
        // does not reach it and set off another reformat. It is re-added right after.
        textField.removeTextChangedListener(activity.priceWatcher);
        textField.setText(MoneyFormat.truncateToPrefDecimals(activity.appContext, text));
        textField.addTextChangedListener(activity.priceWatcher);
    }   //END run
}   //END CLASS
