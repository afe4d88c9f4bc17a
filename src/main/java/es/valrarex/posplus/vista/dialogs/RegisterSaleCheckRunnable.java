/*
 * UI-thread task that sets the open cash drawer checkbox of the register sale screen from the
 * stored preference.
 */
package es.valrarex.posplus.vista.dialogs;

import es.valrarex.posplus.utils.PosPrefs;

class RegisterSaleCheckRunnable implements Runnable {
    final RegisterSaleActivity activity;
    RegisterSaleCheckRunnable(RegisterSaleActivity activty){this.activity = activty;}

    @Override
    public void run() {
        activity.openDrawerCheckBox.setChecked(PosPrefs.getOpenCashDrawer(activity));
    }
}
