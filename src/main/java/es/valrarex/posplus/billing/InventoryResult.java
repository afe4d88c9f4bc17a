package es.valrarex.posplus.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the billing service reports as owned, by SKU.
 */
public class InventoryResult {
	Map<String, LicensePurchase> purchaseMap = new HashMap<String, LicensePurchase>();

	InventoryResult() {
	}

	public LicensePurchase getPurchase(String sku) {
		return purchaseMap.get(sku);
	}

	void addPurchase(LicensePurchase p) {
		purchaseMap.put(p.getSku(), p);
	}
}
