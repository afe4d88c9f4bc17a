/*
 * Runnable that shows the PRNTPORT preference in the port field.
 */
package es.valrarex.posplus.vista.dialogs;

class SettingsPortUpdater implements Runnable {
    final SettingsManActivity activity;

    SettingsPortUpdater(SettingsManActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        String port;

        port = activity.prefs.getString("PRNTPORT", "");

        // A missing key and a stored empty string both fall back to 3553.
        if(port.isEmpty()){
            port = "3553";
        }
        activity.portEdit.setText(port);
    }

}
