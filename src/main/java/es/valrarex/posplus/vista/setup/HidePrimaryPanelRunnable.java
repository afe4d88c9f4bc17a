/*
 * Sets LicenseFragment's mainLayout to GONE, so it is hidden and takes no layout space.
 */
package es.valrarex.posplus.vista.setup;

import android.view.View;

class HidePrimaryPanelRunnable implements Runnable {
	
	final LicenseFragment parent;
	
	HidePrimaryPanelRunnable(LicenseFragment parent) {
		this.parent = parent;
	}
	
	@Override
	public void run() {
		parent.mainLayout.setVisibility(View.GONE);		
	}
}
