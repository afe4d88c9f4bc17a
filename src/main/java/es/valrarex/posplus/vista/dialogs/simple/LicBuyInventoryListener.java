package es.valrarex.posplus.vista.dialogs.simple;

import es.valrarex.posplus.billing.BillingHelper;
import es.valrarex.posplus.billing.BillingResult;
import es.valrarex.posplus.billing.InventoryResult;
import es.valrarex.posplus.billing.LicensePurchase;

/**
 * Consumes every owned license in activity.skus whose developer payload verifies. Each consume
 * result goes to activity.consumeListener.
 */
class LicBuyInventoryListener implements BillingHelper.InventoryListener {
    final LicBuyActivity activity;

    LicBuyInventoryListener(LicBuyActivity licBuyActivity) {
        this.activity = licBuyActivity;
    }

    @Override
    public void onInventoryLoaded(BillingResult billingResult, InventoryResult inventoryResult) {
        // A null helper or a failed query returns silently. Nothing is consumed and no failure
        // callback runs.
        if (activity.billingHelper == null) {
            return;
        }
        if (billingResult.isFailure()) {
            return;
        }
        // Consume every owned license whose payload is valid
        for (int i = 0; i < activity.skus.length; i++) {
            String sku = activity.skus[i];
            LicensePurchase purchase = inventoryResult.getPurchase(sku);
            if (purchase != null && activity.verifyDeveloperPayload(purchase)) {
                activity.billingHelper.consumeAsync(inventoryResult.getPurchase(sku), activity.consumeListener);
            }
        }
    }
}
