/*
 * Handles the inventory query result. It stops without consuming anything when the activity has no
 * billing helper or the query failed, and otherwise checks each SKU of purchaseSkus in array
 * order.
 */
package es.valrarex.posplus.vista.dialogs.simple;

import es.valrarex.posplus.billing.BillingHelper;
import es.valrarex.posplus.billing.BillingResult;
import es.valrarex.posplus.billing.InventoryResult;
import es.valrarex.posplus.billing.LicensePurchase;

/**
 * Consumes every owned license in activity.purchaseSkus whose developer payload verifies. Each consume
 * result goes to activity.purchaseCallback.
 */
class LicBuyInventoryListener implements BillingHelper.InventoryListener {
    final LicBuyActivity activity;

    LicBuyInventoryListener(LicBuyActivity licBuyActivity) {
        this.activity = licBuyActivity;
    }

    @Override
    public void onQueryInventoryFinished(BillingResult billingResult, InventoryResult inventoryResult) {
        if (activity.licenseBilling == null) {
            return;
        }
        if (billingResult.isFailure()) {
            return;
        }
        // Consume every owned license whose payload is valid
        for (int i = 0; i < activity.purchaseSkus.length; i++) {
            String sku = activity.purchaseSkus[i];
            LicensePurchase purchase = inventoryResult.getPurchase(sku);
            // A SKU that is not owned yields a null purchase and is skipped. matchesAccount
            // decides whether the payload is valid, and the purchase is looked up again for the
            // consume call.
            if (purchase != null && activity.matchesAccount(purchase)) {
                activity.licenseBilling.consumeAsync(inventoryResult.getPurchase(sku), activity.purchaseCallback);
            }
        }
    }
}
