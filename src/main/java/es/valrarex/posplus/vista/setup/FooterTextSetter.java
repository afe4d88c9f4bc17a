/*
 * Sets the footer field to values[5] as read when the runnable runs, not when it was posted.
 */
package es.valrarex.posplus.vista.setup;

class FooterTextSetter implements Runnable {
	
	final CurrencyFragment parent;
	
	FooterTextSetter(CurrencyFragment parent) {
		this.parent = parent;
	}
	
	@Override
	public void run() {
		parent.footerField.setText(parent.values[5]);
	}
}
