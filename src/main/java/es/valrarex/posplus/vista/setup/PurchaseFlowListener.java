/*
 * Checks a finished purchase flow and stops if the helper is missing, the result failed, or the
 * payload does not match the fragment's.
 */
package es.valrarex.posplus.vista.setup;

import es.valrarex.posplus.billing.BillingHelper;
import es.valrarex.posplus.billing.BillingResult;
import es.valrarex.posplus.billing.LicensePurchase;

class PurchaseFlowListener implements BillingHelper.LicenseCheckListener {
    final LicenseFragment fragment;

    PurchaseFlowListener(LicenseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPurchaseFinished(BillingResult result, LicensePurchase purchase) {
        if (fragment.licenseManager == null) {
            return;
        }
        
        if (result.isFailure()) {
            return;
        }
        
        if (!fragment.matchesDevPayload(purchase)) {
            return;
        }
        
        // Consumption reports to resultListener, which is the fragment's LicenseOneYearListener.
        fragment.licenseManager.consumeAsync(purchase, fragment.resultListener);
    }
}
