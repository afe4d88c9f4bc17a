/*
 * Runnable posted to a handler that hands all of the owning ConsumeTask's purchases, with the
 * matching result list, to the batch listener.
 */
package es.valrarex.posplus.billing;

import java.util.List;

class ConsumeFinishedTask implements Runnable {
	final ConsumeTask owner;
	final List results;
	
	ConsumeFinishedTask(ConsumeTask task, List results) {
		this.owner = task;
		this.results = results;
	}
	
	@Override
	public void run() {
		owner.batchListener.onConsumeMultiFinished(owner.purchases, results);
	}
	
}
