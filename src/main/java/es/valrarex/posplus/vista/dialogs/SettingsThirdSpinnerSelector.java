/*
 * Runnable that selects the given position in the thousands separator spinner; the true argument
 * asks the spinner to animate the change.
 */
package es.valrarex.posplus.vista.dialogs;

class SettingsThirdSpinnerSelector implements Runnable {
    final SettingsManActivity activity;
    final int position;

    SettingsThirdSpinnerSelector(SettingsManActivity activity, int position){
        this.activity        = activity;
        this.position        = position;
    }

    @Override
    public void run() {
        activity.thousandSepSpinner.setSelection(position, true);
    }
}
