/*
 * Runnable that shows the PREFNUMBDECW integer preference in the weight decimals field, showing 3
 * when the preference is unset.
 */
package es.valrarex.posplus.vista.dialogs;

class SettingsWeightDecimalsUpdater implements Runnable {
    final SettingsManActivity activity;

    SettingsWeightDecimalsUpdater(SettingsManActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.weightDecEdit.setText(String.valueOf(activity.prefs.getInt("PREFNUMBDECW", 3)));
    }
}
