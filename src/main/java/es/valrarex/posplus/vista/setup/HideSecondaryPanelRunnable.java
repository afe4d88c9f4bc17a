/*
 * Sets LicenseFragment's offlineLayout to GONE, so it is hidden and takes no layout space.
 */
package es.valrarex.posplus.vista.setup;

import android.view.View;

class HideSecondaryPanelRunnable implements Runnable {
	
	final LicenseFragment parent;
	
	HideSecondaryPanelRunnable(LicenseFragment parent) {
		this.parent = parent;
	}
	
	@Override
	public void run() {
		parent.offlineLayout.setVisibility(View.GONE);		
	}
}
