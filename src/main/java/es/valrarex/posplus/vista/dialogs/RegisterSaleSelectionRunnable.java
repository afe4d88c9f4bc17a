/*
 * Selects the given position in the payment spinner, with animation, when run on the thread that
 * owns the view.
 */
package es.valrarex.posplus.vista.dialogs;

class RegisterSaleSelectionRunnable implements Runnable {
	final RegisterSaleActivity activity;
	final int position;
	RegisterSaleSelectionRunnable(RegisterSaleActivity activty, int pos){this.activity = activty;position=pos;}

	@Override
	public void run() {
		activity.spinnerPayment.setSelection(position, true);
	}
}
