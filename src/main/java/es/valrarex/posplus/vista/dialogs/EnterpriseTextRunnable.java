/*
 * Posted by EnterpriseItemClickListener to show the chosen option's text in the enterprise
 * screen's VAT type view.
 */
package es.valrarex.posplus.vista.dialogs;

import es.valrarex.posplus.model.Option;

class EnterpriseTextRunnable implements Runnable {
	final EnterpriseItemClickListener owner;
	final Option item;
	EnterpriseTextRunnable(EnterpriseItemClickListener owner, Option item){this.owner = owner;this.item=item;}
	@Override
	public void run() {
		owner.activity.vatTypeView.setText(item.toString());
	}	
}
