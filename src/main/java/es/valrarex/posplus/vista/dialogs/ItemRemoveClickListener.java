/*
 * Removes a payment row. It drops the payment tied to the stored view from the sale, queues
 * removal of the clicked row from the layout, and recalculates change.
 */
package es.valrarex.posplus.vista.dialogs;

import android.view.View;

class ItemRemoveClickListener implements View.OnClickListener{
	final RegisterSaleItemSelectedListener owner;
	final View view;
	ItemRemoveClickListener(RegisterSaleItemSelectedListener owner, View v){this.owner=owner; view = v;}
	@Override
	public void onClick(View v) {
		owner.activity.sale.removePayment(view);
		// The row removal is queued, so updateChange runs before the row leaves the screen.
		owner.activity.receivedLayout.post(
				new RemoveParentViewRunnable(this, v));
		owner.activity.updateChange();			
	}
	
}
