/*
 * Runnable that fills the address field from the PRNTADDRESS preference, leaving it blank when the
 * key is absent.
 */
package es.valrarex.posplus.vista.dialogs;

class SettingsAddressUpdater implements Runnable {
    final SettingsManActivity activity;

    SettingsAddressUpdater(SettingsManActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.addressEdit.setText(activity.prefs.getString("PRNTADDRESS", ""));
    }
}
