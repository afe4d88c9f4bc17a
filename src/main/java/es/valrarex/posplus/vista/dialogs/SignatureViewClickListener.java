/*
 * Opens ImageViewer with the sale's signature string under "img" when one is present. An empty
 * signature, the state the clear action sets, shows a toast asking for a signature instead.
 */
package es.valrarex.posplus.vista.dialogs;

import android.content.Intent;
import android.view.View;

import es.valrarex.posplus.R;
import es.valrarex.posplus.utils.CommonUtils;

class SignatureViewClickListener implements View.OnClickListener {
	final RegisterSaleActivity activity;

	SignatureViewClickListener(RegisterSaleActivity registerSaleActivity) {
		activity = registerSaleActivity;
	}

	@Override
	public void onClick(View v) {
		// getSignature must not return null here, since isEmpty is called on it directly.
		if (!activity.sale.getSignature().isEmpty()) {
			Intent intent = new Intent(activity, ImageViewer.class);
			intent.putExtra("img", activity.sale.getSignature());
			activity.startActivity(intent);
		} else {
			CommonUtils.showToast(activity,
					R.string.message_need_a_signature);
		}
	}
}
