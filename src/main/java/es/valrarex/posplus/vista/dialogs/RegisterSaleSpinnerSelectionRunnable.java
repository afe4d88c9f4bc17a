/*
 * Selects the given position in the report spinner, with animation, when run on the thread that
 * owns the view.
 */
package es.valrarex.posplus.vista.dialogs;

class RegisterSaleSpinnerSelectionRunnable implements Runnable {
	final RegisterSaleActivity activity;
	final int position;
	RegisterSaleSpinnerSelectionRunnable(RegisterSaleActivity activty, int pos){this.activity = activty;position=pos;}
	
	@Override
	public void run() {
		activity.spinnerReport.setSelection(position, true);
	}
}
