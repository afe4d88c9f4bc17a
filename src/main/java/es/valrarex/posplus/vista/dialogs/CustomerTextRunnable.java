/*
 * Posted by CustomerItemClickListener to show the chosen option's text in the activity's VAT type
 * view.
 */
package es.valrarex.posplus.vista.dialogs;

import es.valrarex.posplus.model.Option;

class CustomerTextRunnable implements Runnable {
	final CustomerItemClickListener owner;
	final Option item;
	CustomerTextRunnable(CustomerItemClickListener owner, Option op){this.owner = owner;item=op;}
	@Override
	public void run() {
		owner.activity.vatTypeView.setText(item.toString());				
	}
}
