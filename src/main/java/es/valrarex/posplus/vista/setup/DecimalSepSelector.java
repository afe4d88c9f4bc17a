/*
 * Posted by CurrencyFragment.applyValues to select the saved decimal separator position, with
 * animation, after queued view work.
 */
package es.valrarex.posplus.vista.setup;

class DecimalSepSelector implements Runnable {
	
	final CurrencyFragment parent;
	final int initialSpinnerValue;
	
	DecimalSepSelector(CurrencyFragment parent, int value) {
		this.parent = parent;
		initialSpinnerValue = value;
	}
	
	@Override
	public void run() {
		parent.decimalSepSpinner.setSelection(initialSpinnerValue, true);		
	}
}
