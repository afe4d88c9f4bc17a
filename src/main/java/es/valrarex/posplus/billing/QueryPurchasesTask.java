/*
 * Background job that runs BillingHelper's inventory query and turns a failure into its
 * BillingResult. It then clears the async flag and posts the outcome through a ListenerNotifier,
 * unless the helper is disposed or no listener is set.
 */
package es.valrarex.posplus.billing;

import android.os.Handler;

import java.util.List;

class QueryPurchasesTask implements Runnable {
	final BillingHelper billing;
	final boolean forceRefresh;
	final List skus;
	final BillingHelper.InventoryListener listener;
	final Handler handler;
	
	QueryPurchasesTask(BillingHelper h, boolean forceRefresh, List skus, BillingHelper.InventoryListener listener, Handler handler) {
		this.billing = h;
		this.forceRefresh = forceRefresh;
		this.skus = skus;
		this.listener = listener;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		BillingResult result = new BillingResult(0, "Inventory refresh successful.");
		// Stays null when the query throws, so the listener then gets the failure result with a
		// null inventory.
		InventoryResult inventory = null;
		try {
			inventory = billing.queryInventory(forceRefresh, skus);
		} catch (BillingResultException ex) {
			result = ex.getResult();
		}

		billing.flagEndAsync();

		if (!billing.disposed && listener != null) {
			Runnable notif = new ListenerNotifier(this, result, inventory);
			this.handler.post(notif);
		}		
	}
	
}
