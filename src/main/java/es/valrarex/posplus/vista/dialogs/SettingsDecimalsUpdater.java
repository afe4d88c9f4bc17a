/*
 * Runnable that shows the PREFNUMBDEC integer preference in the money decimals field, showing 2
 * when the preference is unset.
 */
package es.valrarex.posplus.vista.dialogs;

class SettingsDecimalsUpdater implements Runnable {
    final SettingsManActivity activity;

    SettingsDecimalsUpdater(SettingsManActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.moneyDecEdit.setText(String.valueOf(activity.prefs.getInt("PREFNUMBDEC", 2)));
    }
}
