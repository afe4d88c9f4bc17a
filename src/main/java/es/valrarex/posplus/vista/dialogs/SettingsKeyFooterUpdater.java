/*
 * Runnable that fills the footer field from the KEYSETTFOOTER preference, leaving it blank when
 * the key is absent.
 */
package es.valrarex.posplus.vista.dialogs;

class SettingsKeyFooterUpdater implements Runnable {
    final SettingsManActivity activity;

    SettingsKeyFooterUpdater(SettingsManActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.footerEdit.setText(activity.prefs.getString("KEYSETTFOOTER", ""));
    }
}
