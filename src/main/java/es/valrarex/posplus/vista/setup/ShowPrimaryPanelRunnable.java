/*
 * Sets LicenseFragment's boughtLayout to VISIBLE, so it is shown and takes layout space.
 */
package es.valrarex.posplus.vista.setup;

import android.view.View;

class ShowPrimaryPanelRunnable implements Runnable {
	
	final LicenseFragment parent;
	
	ShowPrimaryPanelRunnable(LicenseFragment parent) {
		this.parent = parent;
	}
	
	@Override
	public void run() {
		parent.boughtLayout.setVisibility(View.VISIBLE);		
	}
}
