/*
 * Posted by CurrencyFragment.applyValues to select the saved thousands separator position, with
 * animation, after queued view work.
 */
package es.valrarex.posplus.vista.setup;

class ThousandsSepSelector implements Runnable {
	
	final CurrencyFragment parent;
	final int initialSpinnerValue;
	
	ThousandsSepSelector(CurrencyFragment parent, int value) {
		this.parent = parent;
		initialSpinnerValue = value;
	}
	
	@Override
	public void run() {
		parent.thousandsSpinner.setSelection(initialSpinnerValue, true);		
	}
}
