/*
 * Runnable that fills the invoice name field from the PRNTINVNME preference, leaving it blank when
 * the key is absent.
 */
package es.valrarex.posplus.vista.dialogs;

class SettingsInvoiceNameUpdater implements Runnable {
    final SettingsManActivity activity;

    SettingsInvoiceNameUpdater(SettingsManActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.invoiceNameEdit.setText(activity.prefs.getString("PRNTINVNME", ""));
    }
}
