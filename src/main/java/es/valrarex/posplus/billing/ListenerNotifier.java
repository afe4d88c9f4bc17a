/*
 * Runnable posted to a handler that passes a query's result and inventory, which may be null, to
 * the owning QueryPurchasesTask's listener.
 */
package es.valrarex.posplus.billing;

class ListenerNotifier implements Runnable {
	final InventoryResult inventory;
	final BillingResult result;
	final QueryPurchasesTask owner;
	
	ListenerNotifier(QueryPurchasesTask t, BillingResult r, InventoryResult l) {
		this.owner = t;
		this.result = r;
		this.inventory = l;
	}

	@Override
	public void run() {
		owner.listener.onQueryInventoryFinished(result, inventory);
	}
}
