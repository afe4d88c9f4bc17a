/*
 * Runnable that selects the given position in the currency mode spinner; the true argument asks
 * the spinner to animate the change.
 */
package es.valrarex.posplus.vista.dialogs;

class SettingsFirstSpinnerSelector implements Runnable {
    final SettingsManActivity activity;
    final int position;

    SettingsFirstSpinnerSelector(SettingsManActivity activity, int position){
        this.activity        = activity;
        this.position        = position;
    }

    @Override
    public void run() {
        activity.currencyModeSpinner.setSelection(position, true);
    }
}
