/*
 * Runnable that fills the receipt name field from the PRNTRCPTNME preference, leaving it blank
 * when the key is absent.
 */
package es.valrarex.posplus.vista.dialogs;

class SettingsReceiptNameUpdater implements Runnable {
    final SettingsManActivity activity;

    SettingsReceiptNameUpdater(SettingsManActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.receiptNameEdit.setText(activity.prefs.getString("PRNTRCPTNME", ""));
    }
}
