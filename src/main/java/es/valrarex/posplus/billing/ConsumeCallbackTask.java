/*
 * Runnable posted to a handler that reports only the first purchase of its owning ConsumeTask,
 * with the first result, to the single-consume listener.
 */
package es.valrarex.posplus.billing;

import java.util.List;

class ConsumeCallbackTask implements Runnable {
	final ConsumeTask owner;
	final List results;
	
	ConsumeCallbackTask(ConsumeTask task, List results) {
		this.owner = task;
		this.results = results;
	}

	@Override
	public void run() {
		owner.consumeListener.onConsumeFinished((LicensePurchase) owner.purchases.get(0), (BillingResult) results.get(0));
	}
	
}
