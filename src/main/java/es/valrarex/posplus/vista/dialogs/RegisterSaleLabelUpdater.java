/*
 * Runnable that sets the activity's signature text to the label_signed string resource.
 */
package es.valrarex.posplus.vista.dialogs;

import es.valrarex.posplus.R;

class RegisterSaleLabelUpdater implements Runnable
{
	final RegisterSaleActivity activity;
	
	RegisterSaleLabelUpdater(RegisterSaleActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		activity.signatureText.setText(activity.getResources().getString(R.string.label_signed));
	}
}
