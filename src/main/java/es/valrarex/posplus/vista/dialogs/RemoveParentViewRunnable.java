/*
 * Removes the grandparent of the given view from the received layout, so that grandparent must be
 * a direct child of the layout.
 */
package es.valrarex.posplus.vista.dialogs;

import android.view.View;

class RemoveParentViewRunnable implements Runnable{
	final ItemRemoveClickListener owner;
	final View view;
	RemoveParentViewRunnable(ItemRemoveClickListener owner, View v){this.owner=owner; view = v;}


	@Override
	public void run() {
		owner.owner.activity.receivedLayout.removeView((View) view.getParent().getParent());
	}
}
