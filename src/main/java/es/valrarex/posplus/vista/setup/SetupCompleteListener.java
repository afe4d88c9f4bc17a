/*
 * After BillingHelper setup succeeds, and only while the helper still exists, queries the
 * inventory with the fragment's statusListener. It reaches the fragment through the handler's
 * owner field.
 */
package es.valrarex.posplus.vista.setup;

import es.valrarex.posplus.billing.BillingResult;
import es.valrarex.posplus.billing.BillingHelper;

class SetupCompleteListener implements BillingHelper.ServiceReadyListener {
    final LicenseFragment.LicenseHandler handler;

    SetupCompleteListener(LicenseFragment.LicenseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onSetupFinished(BillingResult result) {
        if (!result.isSuccess()) {
            return;
        }
        if (handler.owner.licenseManager == null) {
            return;
        }
        handler.owner.licenseManager.queryInventoryAsync(handler.owner.statusListener);
    }
}
