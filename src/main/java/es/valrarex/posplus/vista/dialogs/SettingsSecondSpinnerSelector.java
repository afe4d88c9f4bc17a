/*
 * Runnable that selects the given position in the decimal separator spinner; the true argument
 * asks the spinner to animate the change.
 */
package es.valrarex.posplus.vista.dialogs;

class SettingsSecondSpinnerSelector implements Runnable {
    final SettingsManActivity activity;
    final int position;

    SettingsSecondSpinnerSelector(SettingsManActivity activity, int position){
        this.activity        = activity;
        this.position        = position;
    }

    @Override
    public void run() {
        activity.decimalSepSpinner.setSelection(position, true);
    }
}
