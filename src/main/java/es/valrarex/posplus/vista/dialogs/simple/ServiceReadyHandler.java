/*
 * Billing-setup callback. After a successful setup, and only while the activity still holds its
 * billing helper, it starts an asynchronous inventory query that reports to the activity's
 * inventory listener. It reaches the activity through the response handler's outer field.
 */
package es.valrarex.posplus.vista.dialogs.simple;

import es.valrarex.posplus.billing.BillingHelper;
import es.valrarex.posplus.billing.BillingResult;

class ServiceReadyHandler implements BillingHelper.ServiceReadyListener
{
	final LicBuyActivity.ResponseHandler responseHandler;

	ServiceReadyHandler (LicBuyActivity.ResponseHandler manejadormensaje)
	{
		responseHandler = manejadormensaje;
	}

	@Override
	public void onSetupFinished (BillingResult result)
	{
		if (!result.isSuccess())
			return;
		
		else if (responseHandler.outer.licenseBilling == null)
			return;

		responseHandler.outer.licenseBilling.queryInventoryAsync (responseHandler.outer.serviceListener);
	}
}
