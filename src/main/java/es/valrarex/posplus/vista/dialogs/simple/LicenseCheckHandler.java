/*
 * Purchase-flow callback. If the billing helper is gone or the result is a failure, it re-enables
 * the activity's controls and stops. If the purchase's payload does not match the account email,
 * it returns without doing anything. Otherwise it consumes the purchase asynchronously, with the
 * activity's consume listener.
 */
package es.valrarex.posplus.vista.dialogs.simple;

import es.valrarex.posplus.billing.BillingHelper;
import es.valrarex.posplus.billing.BillingResult;
import es.valrarex.posplus.billing.LicensePurchase;

class LicenseCheckHandler implements BillingHelper.LicenseCheckListener
{
	final LicBuyActivity activity;

	LicenseCheckHandler (LicBuyActivity actividad)
	{
		activity = actividad;
	}

	@Override
	public void onPurchaseFinished (BillingResult result, LicensePurchase license)
	{
		
		if (activity.licenseBilling == null)
		{
			activity.enableButtons();
			
			return;
		}
		
		if (result.isFailure())
		{
			activity.enableButtons();
			
			return;
		}
		
		if (!activity.matchesAccount (license))
		{
			return;
		}
		
		activity.licenseBilling.consumeAsync (license, activity.purchaseCallback);
	}
}
