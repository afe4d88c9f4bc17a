/*
 * Shows the stored K_KEY value through formatWithDashes; with no stored key, the placeholder "- -
 * - -" goes through the same formatter.
 */
package es.valrarex.posplus.vista.setup;

import es.valrarex.posplus.utils.MoneyFormat;

class KeyLabelUpdater implements Runnable {
	
	final LicenseFragment parent;
	
	KeyLabelUpdater(LicenseFragment parent) {
		this.parent = parent;
	}
	
	@Override
	public void run() {
		parent.keyText.setText(MoneyFormat.formatWithDashes(parent.prefs.getString("K_KEY", "- - - -")));
	}
}
