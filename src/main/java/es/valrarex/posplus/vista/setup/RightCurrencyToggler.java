/*
 * Sets the right-currency check box to the flag captured at construction, which applyValues
 * derives from values[1].
 */
package es.valrarex.posplus.vista.setup;

class RightCurrencyToggler implements Runnable {
	
	final CurrencyFragment parent;
	final boolean initialValue;
	
	RightCurrencyToggler(CurrencyFragment parent, boolean value) {
		this.parent = parent;
		initialValue = value;
	}
	
	@Override
	public void run() {
		parent.rightCurrencyCheck.setChecked(initialValue);		
	}
}
