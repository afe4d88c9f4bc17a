package es.valrarex.posplus.vista.setup;

import es.valrarex.posplus.billing.BillingHelper;
import es.valrarex.posplus.billing.BillingResult;
import es.valrarex.posplus.billing.InventoryResult;
import es.valrarex.posplus.billing.LicensePurchase;

/**
 * Handles the purchase inventory. A failed query is ignored. For each purchase key, a purchase
 * whose payload matches is consumed through licenseManager.
 */
class FileResultListener implements BillingHelper.InventoryListener {
	
	final LicenseFragment parent;
	
	FileResultListener(LicenseFragment parent) {
		this.parent = parent;
	}

	@Override
	public void onQueryInventoryFinished(BillingResult result, InventoryResult inventory) {
		// Si el fragment ya no tiene manager, no hacemos nada
		if (parent.licenseManager == null)
			return;
		
		// Procesamos el resultado
		if (result.isFailure()) {
			// Ocurrió un error al intentar obtener las compras
		}
		else { // Funcionó correctamente
			// Solo nos interesa tratar las licencias.
			for (int i = 0; i < parent.purchaseKeys.length; i++) {
				String pkey = parent.purchaseKeys[i];
				LicensePurchase p = inventory.getPurchase(pkey);
		        // Guardamos el payload de la compra
		        if (p != null)
		        	parent.devPayload = p.getDeveloperPayload();
		        
		        // devPayload is overwritten for each purchase found, so after the loop it holds
		        // the last one's payload.
		        if (p != null && parent.matchesDevPayload(p)) {
		        	parent.licenseManager.consumeAsync(inventory.getPurchase(pkey), parent.resultListener);
		        }
			}
		}
	}
}
