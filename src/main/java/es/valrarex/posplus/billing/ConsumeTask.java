/*
 * Background job that consumes each queued purchase in turn through BillingHelper and collects one
 * BillingResult per purchase in the same order. It then clears the helper's async flag and posts
 * the results, via the handler, to whichever listeners are set.
 */
package es.valrarex.posplus.billing;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

class ConsumeTask implements Runnable {
	final BillingHelper billing;
	final List purchases;
	final BillingHelper.ConsumeListener consumeListener;
	final Handler handler;
	final BillingHelper.ConsumeBatchListener batchListener;
	
	ConsumeTask(BillingHelper h, List pList, BillingHelper.ConsumeListener listener, Handler handler, BillingHelper.ConsumeBatchListener batchListener) {
		this.billing = h;
		this.purchases = pList;
		this.consumeListener = listener;
		this.handler = handler;
		this.batchListener = batchListener;
	}

	@Override
	public void run() {
		List returnVals = new ArrayList();
		
		for(Object object: purchases) {
			try {
				billing.consume((LicensePurchase) object);
				// Response 0 marks success; a failed consume records the exception's own result
				// instead, so the list keeps one entry per purchase.
				returnVals.add(new BillingResult(0, "Successful consume of sku " + ((LicensePurchase) object).getSku()));
			} catch (BillingResultException ex) {	
				returnVals.add(ex.getResult());
			}
		}
		
		billing.flagEndAsync();
		
		// No callbacks are posted once the helper is disposed; both may run if both listeners are
		// given.
		if(!billing.disposed && consumeListener != null) {
			Runnable runner = new ConsumeCallbackTask(this, returnVals);
			handler.post(runner);
		}
		
		if(!billing.disposed && batchListener != null) {
			Runnable runner = new ConsumeFinishedTask(this, returnVals);
			handler.post(runner);
		}
	}
	
}
