/*
 * Checks the radio button with the given id in the paper width group; applyValues passes
 * ads_rbtn_80 or ads_rbtn_58.
 */
package es.valrarex.posplus.vista.setup;

class PaperWidthSelector implements Runnable {
	
	final CurrencyFragment parent;
	final int selectedId;
	
	PaperWidthSelector(CurrencyFragment parent, int selectedId) {
		this.parent = parent;
		this.selectedId = selectedId;
	}
	
	@Override
	public void run() {
		parent.paperWidthGroup.check(selectedId);		
	}
}
