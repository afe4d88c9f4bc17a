/*
 * Posted by CurrencyFragment.applyValues to select the saved position in the currency mode
 * spinner, with animation, after queued view work.
 */
package es.valrarex.posplus.vista.setup;

class CurrencyModeSelector implements Runnable {
	
	final CurrencyFragment parent;
	final int initialSpinnerValue;
	
	CurrencyModeSelector(CurrencyFragment parent, int value) {
		this.parent = parent;
		initialSpinnerValue = value;
	}
	
	@Override
	public void run() {
		parent.currencyModeSpinner.setSelection(initialSpinnerValue, true);		
	}
}
