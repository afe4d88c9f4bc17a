/*
 * Clears the sale's signature to an empty string, then posts a SignedOutLabelUpdater onto
 * signatureText's queue to refresh the label.
 */
package es.valrarex.posplus.vista.dialogs;

import android.view.View;

class RegisterSaleClearListener implements View.OnClickListener {
	final RegisterSaleActivity activity;

	RegisterSaleClearListener(RegisterSaleActivity registerSaleActivity) {
		activity = registerSaleActivity;
	}

	@Override
	public void onClick(View v) {
		activity.sale.setSignature("");
		activity.signatureText.post(new SignedOutLabelUpdater(this));
	}
}
